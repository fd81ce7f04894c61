/*
 * A list row for a push message. onBind casts the adapter item to PushMessage and calls
 * bindMessage, which shows the date, the time and HTML-highlighted text, then sets up two buttons
 * from msgType and status. The action button either opens a screen through ActivityStack or, for
 * type 10, sends a rejection; the consent button sends an acceptance. Both replies go through
 * sendResponse, which calls ContactManager.batchUpdate and reports the result with toasts. For an
 * acceptance that fails with code 9998, it shows a dialog whose button calls the optional
 * MessageListener.
 */
package com.renrimex.shangyitong.module.order.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.WebViewActivity;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.module.order.model.PushMessage;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.Date;

@ViewBinding(layoutId = R.layout.view_message)
public class MessageItemView extends ListItemView {

    @ViewBinding(layoutId = R.id.tv_message_time)
    private TextView dateText;

    @ViewBinding(layoutId = R.id.tv_message_times)
    private TextView timeText;

    @ViewBinding(layoutId = R.id.tv_message_content)
    private TextView contentText;

    @ViewBinding(layoutId = R.id.btn_message)
    private Button actionButton;

    @ViewBinding(layoutId = R.id.btn_consent)
    private Button consentButton;

    /**
     * Optional; only the 9998 dialog in sendResponse calls it, to hand the follow-up to the owner.
     */
    private MessageListener listeners;

    @Override
    protected void onBind(Object data, int position) {
        // The adapter must supply PushMessage items; anything else throws ClassCastException here.
        PushMessage messageItem = (PushMessage)data;
        bindMessage(messageItem, position);
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageListener getListeners() {
        return listeners;
    }

    public void setListeners(MessageListener listeners) {
        this.listeners = listeners;
    }

    protected void bindMessage(final PushMessage data, int position) {
        PushMessage messageItem = data;
        // createTime is used as epoch milliseconds; the same instant is split into a date line and
        // an "HH:mm" time line.
        dateText.setText(DateUtils.formatDate(new Date(messageItem.createTime),"yyyy-MM-dd"));
        timeText.setText(DateUtils.formatDate(new Date(messageItem.createTime),"HH:mm"));
        final int type = (int) messageItem.msgType;
        String content;
        // Rows are reused, so the buttons go back to a default state (consent hidden, action
        // visible and enabled) before the per-type and per-status settings below.
        this.consentButton.setVisibility(View.GONE);
        this.actionButton.setEnabled(true);
        this.actionButton.setVisibility(View.VISIBLE);
        // Only types 1, 3, 5, 6, 9 and 10 set the content text; any other type leaves contentText
        // and the button label as they were after the previous bind.
        switch (type){
            case 1:
                content = "您的客户 <font color='#ff6b47'>" + messageItem.friendName + "</font>向您 <font color='#ff6b47'>订货了</font>请您尽快确认发货";
                contentText.setText(Html.fromHtml(content));
                actionButton.setText("发货");
                break;
            case 3:
                content = "您的供应商 <font color='#ff6b47'>" + messageItem.friendName + "</font>已收到 <font color='#ff6b47'>货款</font>请您查看";
                contentText.setText(Html.fromHtml(content));
                actionButton.setText("详情");
                break;
            case 5:
                content = "您的客户 <font color='#ff6b47'>" + messageItem.friendName + "</font>向您 <font color='#ff6b47'>付款</font>请您查看";
                contentText.setText(Html.fromHtml(content));
                actionButton.setText("详情");
                break;
            case 6:
                content = "您的客户 <font color='#ff6b47'>" + messageItem.friendName + "</font>向您 <font color='#ff6b47'>退款单</font>请您查看";
                contentText.setText(Html.fromHtml(content));
                actionButton.setText("详情");
                break;
            case 9:
                content = " <font color='#ff6b47'>" + messageItem.msg + "</font>";
                contentText.setText(Html.fromHtml(content));
                actionButton.setText("查看");
                break;
            case 10:
                content ="您有一个好友 <font color='#ff6b47'>" + messageItem.friendName +"</font>向您申请数据互通，请您及时处理！";
                contentText.setText(Html.fromHtml(content));
                // Type 10 sets no button label here; "拒绝" is set below for statuses 0 to 2.
                break;
            default:
                break;
        }

        if(type == 10){  //互联数据的控制按钮和提示文字
            // Statuses 0, 1 and 2 show both buttons with the action button as reject; status 3
            // hides both. Any other status keeps the defaults set at the top.
            if(messageItem.status == 2L ||messageItem.status == 1L ||messageItem.status == 0){
                this.consentButton.setVisibility(View.VISIBLE);
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText("拒绝");
            }else if(messageItem.status == 3L){
                this.consentButton.setVisibility(View.GONE);
                this.actionButton.setVisibility(View.GONE);
                this.actionButton.setEnabled(false);
            }

        }else {
            // Non-type-10 messages hide the action button only for status 3; consent stays hidden
            // from the reset.
            if(messageItem.status == 2L ||messageItem.status == 1L ||messageItem.status == 0) {
                this.actionButton.setVisibility(View.VISIBLE);
            } else if(messageItem.status == 3L) {
                this.actionButton.setVisibility(View.GONE);
            }
        }


        // Listeners are replaced on every bind and capture the final data, so a click acts on the
        // message currently shown in this row.
        consentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consent button always sends action 4; the type-10 reject path sends 5, and
                // sendResponse's toast and dialog logic branch on these two values.
                sendResponse(data.friendUserId, data.friendType, 4, data.id);  //前一个参数为好友ID
            }
        });
        actionButton.setOnClickListener(new OnClickListener() {  //互联：0 1 2为拒绝借口传5
            @Override
            public void onClick(View v) {
                // Routing by type: 10 sends a rejection; 9 opens msgUrl in WebViewActivity; 5 and
                // 6 open CreateBillActivity with type 2 and 4; 3 opens CreateReturnActivity with
                // type 6; every other type, including 1, opens the order by orderId.
                if(type == 10){
                    sendResponse(data.friendUserId, data.friendType, 5, data.id);
                }else if(type == 9){  //点击消息进入网页
                    ActivityStack.start(WebViewActivity.class,"title","活动","url",data.msgUrl);
                }else if(type == 5) { //付款单
                    ActivityStack.start(CreateBillActivity.class, "type", 2, "id", data.orderId);
                }else if(type == 6){ //退款单
                     ActivityStack.start(CreateBillActivity.class, "type", 4, "id", data.orderId);
                 } else if(type == 3){
                    ActivityStack.start(CreateReturnActivity.class, "type", 6, "id", data.orderId);
                }else{
                    ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", data.orderId);
                }
            }
        });
    }

    private void sendResponse(long friendUserId, long friendType, final int action, long id) {
        // The first and sixth arguments (8 and 1) are passed through unchanged; the result arrives
        // in the callback below, which only ever shows UI.
        ContactManager.getInstance().batchUpdate(8, friendUserId, friendType, action, id, 1, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (error == null) {
                    if(action == 5){
                        ToastUtils.showToast("已拒绝");
                    }else {
                        ToastUtils.showToast("互通成功");
                    }
                } else if (error.code == 9998) {
                    if(action == 4){
                        // The dialog cannot be cancelled, so it only closes through its button,
                        // and that button calls listeners.onAction when a listener is set.
                        PopupFactory.showDialog(error.message, "去处理", new BaseDialog.DialogListener() {

                            @Override
                            public boolean onButtonClick(Dialog dialog, int buttonIndex) {
                                if (listeners != null) {
                                    listeners.onAction();
                                }
                                return true;
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).setCancelable(false);
                    }
                } else {
                    // Any other error shows the server's message as it came back.
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    public interface MessageListener {
        public void onAction();
    }
}

/*
 * Binds one push message to a list row: a date and time from createTime, an HTML-coloured sentence
 * chosen by msgType, and one or two buttons whose visibility follows status. The action button
 * either opens a screen (web page, return bill, supplier return or order detail) or, for type 10
 * data-sharing requests, sends a reject through submitAction; the consent button sends an accept.
 * submitAction reports the server result as a toast. For an accept that fails with code 9998, it
 * instead shows a blocking dialog whose button calls OnMessageActionListener.onAction.
 */
package com.renrimex.shangyitong.module.order.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.WebViewActivity;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.bill.activity.SupplierReturnActivity;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.module.order.model.PushMessage;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.Date;

@ViewBinding(layoutId = R.layout.view_message)
public class OrderMessageItemView extends ListItemView {

    // 组件
    @ViewBinding(layoutId = R.id.tv_message_time)
    private TextView timeView;
    @ViewBinding(layoutId = R.id.tv_message_times)
    private TextView timesView;
    @ViewBinding(layoutId = R.id.tv_message_content)
    private TextView contentView;
    @ViewBinding(layoutId = R.id.btn_message)
    private Button actionButton;
    @ViewBinding(layoutId = R.id.btn_consent)
    private Button consentButton;

    // 对外传递事件
    private OnMessageActionListener listener;

    @Override
    protected void onBind(Object item, int position) {
        bindMessage((PushMessage) item, position);
    }

    public OnMessageActionListener getListeners() {
        return listener;
    }

    public void setListeners(OnMessageActionListener listener) {
        this.listener = listener;
    }

    public OrderMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---------------------------public method----------------------------

    /**
     * 绑定数据
     */
    protected void bindMessage(final PushMessage message, int position) {
        // new Date treats createTime as milliseconds since the epoch; the same instant is split
        // into a date label and a separate HH:mm label.
        timeView.setText(DateUtils.formatDate(new Date(message.createTime), "yyyy-MM-dd"));
        timesView.setText(DateUtils.formatDate(new Date(message.createTime), "HH:mm"));

        // Narrowed to int so it can drive the switch, and final so the click listener below can
        // capture it.
        final int msgType = (int) message.msgType;
        String content = "";
        // Reset on each bind because rows are reused. The consent button stays hidden unless this
        // is a type 10 row with status 0–2, and the action button is re-enabled after an earlier
        // type 10, status 3 row disabled it.
        consentButton.setVisibility(View.GONE);
        actionButton.setEnabled(true);

        switch (msgType) {
            case 2: {
                // Html.fromHtml turns the font tags into #ff6b47 coloured spans around the
                // supplier name and the key words.
                content = "您的供应商 <font color='#ff6b47'>" + message.friendName + "</font>" + "向您 <font color='#ff6b47'>发货了</font>请您尽快确认收货";
                contentView.setText(Html.fromHtml(content));
                actionButton.setText("确认入库");
                break;
            }
            case 3: {
                content = "您的供应商 <font color='#ff6b47'>" + message.friendName + "</font>" + "向您 <font color='#ff6b47'>收款单</font>请您查看";
                contentView.setText(Html.fromHtml(content));
                actionButton.setText("详情");
                break;
            }
            case 4: {
                content = "您的供应商 <font color='#ff6b47'>" + message.friendName + "</font>" + "向您 <font color='#ff6b47'>退款单</font>请您查看";
                contentView.setText(Html.fromHtml(content));
                actionButton.setText("详情");
                break;
            }
            // 营销，跳转 html 页面
            case 9: {
                content = " <font color='#ff6b47'>" + message.msg + "</font>";
                contentView.setText(Html.fromHtml(content));
                actionButton.setText("查看");
                break;
            }

            // Type 10 sets no button text here; the status block below labels the action button as
            // reject.
            case 10: {
                content = "您有一个好友 <font color='#ff6b47'>" + message.friendName + "</font>" + "向您申请数据互通，请您及时处理！";
                contentView.setText(Html.fromHtml(content));
                break;
            }
        }

        // 根据处理状态显示按钮
        if (msgType == 10) {
            if (message.status == 2 || message.status == 1 || message.status == 0) {
                consentButton.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拒绝");
            } else if (message.status == 3) {
                consentButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                actionButton.setEnabled(false);
            }
        } else {
            if (message.status == 2 || message.status == 1 || message.status == 0) {
                actionButton.setVisibility(View.VISIBLE);
            } else if (message.status == 3) {
                actionButton.setVisibility(View.GONE);
            }
        }

        // Both listeners are re-created on every bind so they capture this row's message rather
        // than one from a reused row.
        consentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 4 is the accept path, and only its 9998 error leads to the follow-up
                // dialog in submitAction.
                submitAction(message.friendUserId, message.friendType, 4, message.id);
            }
        });
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgType == 10) {
                    // Action 5 is the reject path for type 10 requests.
                    submitAction(message.friendUserId, message.friendType, 5, message.id);
                } else if (msgType == 9) {
                    ActivityStack.start(WebViewActivity.class, "title", "活动", "url", message.msgUrl);
                } else if (msgType == 3) {
                    ActivityStack.start(CreateReturnActivity.class, "type", 6, "id", message.orderId);
                } else if (msgType == 4) {
                    ActivityStack.start(SupplierReturnActivity.class, "type", 9, "id", message.orderId);
                } else {
                    // Type 2 and any type not listed above open the order screen with the
                    // message's orderId.
                    ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", message.orderId);
                }
            }
        });
    }

    // ---------------------------private method----------------------------

    /**
     * 提交数据互通请求
     */
    private void submitAction(long pendUserId, long pendFriendType, final int actionId, long sysId) {
        // The callback captures actionId to choose the success toast: 5 shows "已拒绝", and any other
        // action shows "互通成功".
        ContactManager.getInstance().batchUpdate(
                6, pendUserId, pendFriendType, actionId, sysId, 2,
                new ApiRequest.Callback<Void>() {
                    @Override
                    public void onResult(Void empty, ApiError error) {
                        if (error == null) {
                            if (actionId == 5) {
                                ToastUtils.showToast("已拒绝");
                            } else {
                                ToastUtils.showToast("互通成功");
                            }
                        } else {
                            // 9998 is handled only for accept (action 4): a non-cancelable dialog
                            // shows the server message and its button calls onAction. A reject
                            // that fails with 9998 shows nothing, and every other error code shows
                            // its message as a toast.
                            if (error.code == 9998) {
                                if (actionId == 4) {
                                    PopupFactory.showDialog(error.message, "去处理", new BaseDialog.DialogListener() {
                                        @Override
                                        public boolean onButtonClick(Dialog d, int button) {
                                            // The listener is optional; when it is null the button
                                            // has no further effect.
                                            if (listener != null) {
                                                listener.onAction();
                                            }
                                            return true;
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }).setCancelable(false);
                                }
                            } else {
                                ToastUtils.showToast(error.message);
                            }
                        }
                    }
                });
    }

    // ---------------------------inner class----------------------------

    public interface OnMessageActionListener {
        void onAction();
    }


}

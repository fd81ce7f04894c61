/*
 * Collects a walk-in customer's address, name and phone, plus an order time, filling the fields
 * from the Friend given to the constructor. Tapping the time label opens a picker that replaces
 * orderTime. OK copies the edited fields back into that same Friend and passes it to
 * OnIndividualContactListener before dismissing. No field is required: a blank name becomes the
 * placeholder "散客".
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvanex.android.callback.Consumer;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseDialog;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.control.TimeSelectorDialog;
import com.renrimex.shangyitong.module.contact.model.Friend;

import java.util.Date;

// 添加散客信息弹框
@ViewBinding(layoutId = R.layout.dialog_individual_contact)
public class IndividualContactDialog extends BaseDialog implements View.OnClickListener {
    // 对外传递事件
    private OnIndividualContactListener listener;

    // 数据
    private Friend contact;
    /**
     * Replaced by each picker selection; the value held when OK is pressed is sent to the
     * listener.
     */
    private Date orderTime;

    // 组件
    @ViewBinding(layoutId = R.id.edt_address)
    private SytEditText addressEdit;
    @ViewBinding(layoutId = R.id.edt_name)
    private SytEditText nameEdit;
    @ViewBinding(layoutId = R.id.edt_phone)
    private EditText phoneEdit;
    @ViewBinding(layoutId = R.id.tv_order_time)
    private TextView orderTimeView;
    @ViewBinding(layoutId = R.id.btn_cancel)
    private Button cancelButton;
    @ViewBinding(layoutId = R.id.btn_ok)
    private Button okButton;


    /**
     * Stores references only. The Friend is overwritten in place on OK, so the caller's object
     * changes as well.
     */
    public IndividualContactDialog(Context context, Friend contact, Date orderTime) {
        super(context);
        this.contact = contact;
        this.orderTime = orderTime;
    }

    // ---------------------------public method----------------------------

    public OnIndividualContactListener getListener() {
        return listener;
    }

    public void setListener(OnIndividualContactListener listener) {
        this.listener = listener;
    }

    // ---------------------------override method----------------------------

    @Override
    protected void initViews() {
        super.initViews();
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        orderTimeView.setOnClickListener(this);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        addressEdit.setText(contact.address);
        nameEdit.setText(contact.name);
        phoneEdit.setText(contact.phone);
        orderTimeView.setText("订单时间: " +
                DateUtils.formatDate(orderTime, "yyyy-MM-dd HH:mm"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择时间
            case R.id.tv_order_time:
                // The picker opens at the current orderTime, and the callback refreshes the label
                // with the same pattern used in onContentReady.
                TimeSelectorDialog.show(2,
                        orderTime, new Consumer<Date>() {
                    @Override
                    public void accept(Date date) {
                        orderTime = date;
                        orderTimeView.setText("订单时间: " +
                                DateUtils.formatDate(orderTime, "yyyy-MM-dd HH:mm"));
                    }
                });
                break;
            // 取消（返回上一页）
            case R.id.btn_cancel:
                cancel();
                break;
            // 保存
            case R.id.btn_ok:
                // The address is saved as typed, even when empty; only the name has a fallback.
                contact.address = addressEdit.getString();
                // A blank or whitespace-only name sets both name and toUserName to "散客", so the
                // two fields always match after saving.
                if (!StringUtils.isBlank(nameEdit.getString())){
                    contact.name = nameEdit.getString();
                    contact.toUserName = nameEdit.getString();
                }else {
                    contact.name = "散客";
                    contact.toUserName = "散客";
                }
                // The phone is read from the plain EditText and trimmed, e.g. " 123 " becomes
                // "123".
                contact.phone = phoneEdit.getText().toString().trim();
                // Here the listener runs before dismiss, the reverse of ContactEditDialog, which
                // closes before notifying.
                if (listener != null) {
                    listener.onContactEdited(contact, orderTime);
                }
                dismiss();
                break;
        }
    }

    // ---------------------------inner class----------------------------

    public interface OnIndividualContactListener {
        void onContactEdited(Friend contact, Date orderTime);
    }
}

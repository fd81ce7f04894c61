/*
 * Shows one existing contact as read-only name and phone text, with an editable address and an
 * order time that opens a time picker. The Friend and Date given to the constructor are kept as
 * state. onContentReady copies them into the views, and the picker replaces orderTime. OK writes
 * the address back into that same Friend and passes it, with the time, to OnContactEditListener.
 * Cancel closes without calling the listener, so the caller hears only about saves with a
 * non-blank address.
 */
package com.renrimex.shangyitong.module.order.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvanex.android.callback.Consumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseDialog;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.control.TimeSelectorDialog;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.Date;

// 编辑客户信息弹框
@ViewBinding(layoutId = R.layout.dialog_edit_contact)
public class ContactEditDialog extends BaseDialog implements View.OnClickListener {
    // 对外传递事件
    private OnContactEditListener listener;

    // 数据
    private Friend contact;
    /**
     * Starts as the constructor's value and is replaced by each date picked in the time selector;
     * whatever it holds when OK passes validation is what the listener receives.
     */
    private Date orderTime;

    // 组件
    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameView;
    @ViewBinding(layoutId = R.id.edt_address)
    private SytEditText addressEdit;
    @ViewBinding(layoutId = R.id.tv_order_time)
    private TextView orderTimeView;
    @ViewBinding(layoutId = R.id.btn_cancel)
    private Button cancelButton;
    @ViewBinding(layoutId = R.id.btn_ok)
    private Button okButton;

    /**
     * Only stores references, because the views are not bound yet; all view work waits for
     * initViews and onContentReady. The Friend is changed in place on save, so the caller's own
     * object gets the new address.
     */
    public ContactEditDialog(Context context, Friend contact, Date orderTime) {
        super(context);
        this.contact = contact;
        this.orderTime = orderTime;
    }

    // ---------------------------public method----------------------------

    public OnContactEditListener getListener() {
        return listener;
    }

    public void setListener(OnContactEditListener listener) {
        this.listener = listener;
    }

    // ---------------------------override method----------------------------

    @Override
    protected void initViews() {
        super.initViews();
        orderTimeView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        // Name and phone are joined with one space, e.g. name "abc" and phone "123" show as "abc
        // 123"; this label is display-only and nothing here is written back from it.
        userNameView.setText(contact.name + " " + contact.phone);
        addressEdit.setText(contact.address);
        // Uses the same prefix and "yyyy-MM-dd HH:mm" pattern as the picker callback, so the label
        // looks the same before and after a change.
        orderTimeView.setText("订单时间: " +
                DateUtils.formatDate(orderTime, "yyyy-MM-dd HH:mm"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择时间
            case R.id.tv_order_time:
                // The picker opens at the current orderTime; its callback updates both the field
                // and the label, so a later OK sends the picked time.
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
                // A blank address stops the save: the dialog stays open and the listener is not
                // called.
                if (validateAddress()) {
                    // The address is written before the callback so the listener sees the edited
                    // Friend; cancel runs first, so the listener fires while the dialog is already
                    // closing.
                    contact.address = addressEdit.getString();
                    cancel();
                    if (listener != null) {
                        listener.onContactEdited(contact, orderTime);
                    }
                }
                break;
        }
    }

    // ---------------------------private method----------------------------

    private boolean validateAddress() {
        boolean valid = true;

        // isBlank rejects empty and whitespace-only text, so "   " shows the toast and returns
        // false.
        if (StringUtils.isBlank(addressEdit.getString())) {
            ToastUtils.showToast("地址不能为空");
            valid = false;
        }

        return valid;
    }

    /**
     * 修改联系人信息，是否修改好方入好友档案
     */
    private void confirmModify() {
        PopupFactory.showDialog("是否修改客户信息中的资料", "取消", "修改",
                new com.renrimex.shangyitong.control.BaseDialog.DialogListener() {
                    @Override
                    public boolean onButtonClick(Dialog d, int which) {
                        dismiss();
                        if (which == 2) {
                            // 保存好友
                            ContactManager.getInstance().addContact(1, contact,
                                    new ApiRequest.Callback<Void>() {
                                        @Override
                                        public void onResult(Void aVoid, ApiError error) {
                                            if (error == null) {
                                                ToastUtils.showToast("修改客户信息成功");
                                                if (listener != null) {
                                                    listener.onContactEdited(contact, orderTime);
                                                }
                                            } else {
                                                ToastUtils.showToast(error.message);
                                            }
                                        }
                                    });
                        }
                        return true;
                    }

                    @Override
                    public void onCancel() {
                        dismiss();
                    }
                });
    }

    // ---------------------------inner class----------------------------

    public interface OnContactEditListener {
        /**
         * Receives the same Friend instance that was passed to the constructor, now holding the
         * edited address, plus the latest order time.
         */
        void onContactEdited(Friend contact, Date orderTime);
    }
}

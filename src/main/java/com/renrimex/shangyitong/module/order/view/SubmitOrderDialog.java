/*
 * Dialog with three action buttons and a dismiss area. Each tap first closes the dialog with
 * cancel, then a button calls its matching SubmitListener method, while the dismiss area only
 * closes. setStatus(1) relabels the three buttons for the receiving side; other values keep the
 * layout's labels.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseDialog;

@ViewBinding(layoutId = R.layout.dialog_button_submit)
public class SubmitOrderDialog extends BaseDialog implements View.OnClickListener {
    @ViewBinding(layoutId = R.id.btn_submit)
    private Button submitButton;
    @ViewBinding(layoutId = R.id.btn_send_goods)
    private Button sendGoodsButton;
    @ViewBinding(layoutId = R.id.delivery_and_collection)
    private Button deliveryButton;
    @ViewBinding(layoutId = R.id.view_submit)
    private View dismissArea;

    private int status = 0;
    private SubmitListener listener;

    public SubmitOrderDialog(Context context) {
        super(context);
    }

    public interface SubmitListener {
        void onSubmit();

        void onSendGoods();

        void onDeliver();
    }

    public void setStatus(int status) {
        this.status = status;
        // Only 1 changes the labels, and calling it later with another value does not restore the
        // original text.
        if (status == 1) {
            submitButton.setText("直接收货");
            sendGoodsButton.setText("待收货");
            deliveryButton.setText("收货并付款");
        }
    }

    public SubmitListener getListener() {
        return listener;
    }


    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        super.initViews();
        submitButton.setOnClickListener(this);
        dismissArea.setOnClickListener(this);
        sendGoodsButton.setOnClickListener(this);
        deliveryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // The dialog is cancelled before the listener runs, so the action starts with the
                // dialog already closing; the other buttons use the same order.
                cancel();
                if (listener != null) {
                    listener.onSubmit();
                }
                break;
            case R.id.view_submit:
                cancel();
                break;
            case R.id.btn_send_goods:
                cancel();
                if (listener != null) {
                    listener.onSendGoods();
                }
                break;
            case R.id.delivery_and_collection:
                cancel();
                if (listener != null) {
                    listener.onDeliver();
                }
                break;
        }
    }
}

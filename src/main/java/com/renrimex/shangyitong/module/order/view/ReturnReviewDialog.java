/*
 * Asks for a return-for-review reason and free-text notes before submission. Tapping the reason
 * row opens a single-choice list of four fixed reasons and writes the choice into the title view.
 * OK checks that a reason was picked, closes the dialog and passes the title and notes to
 * OnReviewSubmitListener. Cancel closes without calling the listener.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseDialog;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

// 编辑返回重审信息
@ViewBinding(layoutId = R.layout.dialog_edit_returnreview)
public class ReturnReviewDialog extends BaseDialog implements View.OnClickListener {
    // 对外传递事件
    private OnReviewSubmitListener listener;

    @ViewBinding(layoutId = R.id.ll_review_type)
    private LinearLayout reviewTypeLayout;
    @ViewBinding(layoutId = R.id.view_review_title)
    private TextView reviewTitleView;
    @ViewBinding(layoutId = R.id.edt_review)
    private EditText reviewEdit;
    @ViewBinding(layoutId = R.id.btn_cancel)
    private Button cancelButton;
    @ViewBinding(layoutId = R.id.btn_ok)
    private Button okButton;

    public ReturnReviewDialog(Context context) {
        super(context);
    }

    // ---------------------------public method----------------------------

    public OnReviewSubmitListener getListener() {
        return listener;
    }

    public void setListener(OnReviewSubmitListener listener) {
        this.listener = listener;
    }

    // ---------------------------override method----------------------------

    @Override
    protected void initViews() {
        super.initViews();
        reviewTypeLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消（返回上一页）
            case R.id.btn_cancel:
                cancel();
                break;
            // 保存
            case R.id.btn_ok:
                // When validation fails the dialog stays open and nothing is sent; on success it
                // closes before the listener runs.
                if (validateInput()) {
                    cancel();
                    if (listener != null) {
                        // The reason is read back from the title view's displayed text, and the
                        // notes are sent as typed, possibly empty.
                        listener.onReviewSubmitted(reviewTitleView.getText().toString(),
                                reviewEdit.getText().toString());
                    }
                }
                break;
            case R.id.ll_review_type:
                // The list is rebuilt on every tap; only the picked string is kept, and the index
                // is ignored.
                List<String>  list = new ArrayList<String>();
                list.add("数量不一致");
                list.add("款数不一致");
                list.add("金额不一致");
                list.add("其他");
                SingleItemSelectorDialog.showItems("", list, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
                    @Override
                    public void accept(SingleItemSelectorDialog d, Integer index, String item) {
                        reviewTitleView.setText(item);
                    }
                });
                break;

        }
    }

    // ---------------------------private method----------------------------

    private boolean validateInput() {
        boolean valid = true;

        // A reason counts as chosen once the title differs from "请选择", so the layout's initial
        // title must be exactly that placeholder for this check to block an unchosen reason.
        if (reviewTitleView.getText().toString().equals("请选择")) {
            ToastUtils.showToast("请选择返回重审理由");
            valid = false;
        }

        return valid;
    }

    // ---------------------------inner class----------------------------

    public interface OnReviewSubmitListener {
        /**
         * title is the chosen reason text and content is the notes as typed, untrimmed.
         */
        void onReviewSubmitted(String title, String content);
    }
}

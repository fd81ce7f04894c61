/*
 * Dialog whose content is a single EditText, with its content area made visible once content is
 * ready. Callers set the input type, hint, length limit and starting text, then read the result
 * with getInputText. Showing the dialog focuses the field and raises the soft keyboard.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;

@ViewBinding(layoutId = R.layout.dialog_edit_text)
public class EditTextDialog extends BaseDialog {

    @ViewBinding(layoutId = R.id.edt_content)
    private EditText editText;

    public EditTextDialog(Context context) {
        super(context);
    }


    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setContentVisible(true);
    }

    public void setInputTypeAndHint(int inputType, String hint) {
        editText.setInputType(inputType);
        editText.setHint(hint);

    }


    /**
     * Zero or negative lengths change nothing. A positive length replaces every existing filter
     * with a single length limit.
     */
    public void setMaxLength(int maxLength) {
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }


    public String getInputText() {
        return editText.getText().toString();
    }


    public void setText(String text) {
        editText.setText(text);
        // The cursor is placed at the length of the trimmed text, so for "ab  " it sits at 2,
        // before the trailing spaces.
        editText.setSelection(editText.getText().toString().trim().length());
    }

    @Override
    public void show() {
        super.show();
        // This is deferred through the view's message queue, so focus and the keyboard are
        // requested after show() has returned.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                ViewUtils.showSoftInput(editText);
            }
        });
    }
}

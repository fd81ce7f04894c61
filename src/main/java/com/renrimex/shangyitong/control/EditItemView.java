/*
 * A form row with a title, an editable field, a read-only text that mirrors it and an optional
 * money label. setEditable swaps which of the two value views is visible, setValue writes the same
 * text into both, and getValue always reads the EditText. Edits are forwarded through a
 * TextWatcher to the registered OnTextChangedListener along with the row itself, so one listener
 * can serve many rows.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.util.InputUtils;

@ViewBinding(layoutId = R.layout.item_template_edit)
public class EditItemView extends BaseLayout implements ValueHolder {

    @ViewBinding(layoutId = R.id.tv_name)
    private TextView titleView;

    @ViewBinding(layoutId = R.id.edt_content)
    private EditText editText;

    @ViewBinding(layoutId = R.id.tv_money)
    private TextView moneyView;

    @ViewBinding(layoutId = R.id.tv_content)
    private TextView valueText;

    private OnTextChangedListener listener;

    public EditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onTextChanged(EditItemView.this, s.toString());
                }
            }
        });
    }



    /**
     * Both views hold the same value, so toggling changes only what is shown, not what getValue
     * returns.
     */
    public void setEditable(boolean editable){
        if (editable){
            editText.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.GONE);
        }else {
            editText.setVisibility(View.GONE);
            valueText.setVisibility(View.VISIBLE);
        }
    }

    public interface OnTextChangedListener {
        void onTextChanged(EditItemView editItemView, String text);
    }

    public OnTextChangedListener getListener() {
        return listener;
    }

    public void setListener(OnTextChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getValue() {
        return editText.getText().toString();
    }

    /**
     * Null clears both views to an empty string, which keeps the edit field and the read-only text
     * identical.
     */
    @Override
    public void setValue(Object value) {
        if (value != null) {
            editText.setText(value.toString());
        }else {
            editText.setText("");
        }
        if (value != null) {
            valueText.setText(value.toString());
        }else {
            valueText.setText("");
        }

    }

    /**
     * Only type 1 shows the money label; every other value hides it.
     */
    public void setType(int type){
        if (type == 1) {
            moneyView.setVisibility(VISIBLE);
        }else {
            moneyView.setVisibility(GONE);
        }
    }

    public void setInputType(int inputType){
        editText.setInputType(inputType);
        // Only this exact input type gets a key listener; DigitsKeyListener(false, true) accepts
        // digits and a decimal point but no sign.
        if (inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
            editText.setKeyListener(new DigitsKeyListener(false, true));
        }
    }

    public void setTitleAndHint(String title,String hint){
        this.titleView.setText(title);
        this.editText.setHint(hint);
        this.valueText.setHint(hint);
    }

    public void limitDecimalInput(){
        InputUtils.limitDecimalInput(editText);
    }

    public void setValueGravity(int gravity) {
        editText.setGravity(gravity);
        valueText.setGravity(gravity);
    }

    /**
     * Resizes BaseLayout's contentView rather than this view itself.
     */
    public void setHeight(int height){
        ViewUtils.setHeight(contentView,height);
    }

}

/*
 * Wraps an EditText and a trailing unit label into one field, configured from unprefixed XML
 * attributes. The constructor reads hint, unit and inputType, then sets the input type, filters,
 * hint and unit visibility. onInit attaches a watcher that passes the whole current text to the
 * listener after each change. The getters parse the text as an int, long or double, with 0 passed
 * as the default.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.util.InputUtils;

@ViewBinding(layoutId = R.layout.view_syt_edit_text)
public class SytEditText
        extends BaseLayout {
    @ViewBinding(layoutId = R.id.edt_content)
    private EditText editText;
    @ViewBinding(layoutId = R.id.tv_unit)
    private TextView unitView;
    private TextChangeListener listener;


    public SytEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so editText and unitView are used only once the superclass constructor
        // has returned.
        readAttributes(attrs);
    }

    // 功能:长度  限制
    public void setEditLenght(int editLenght) {
        // setFilters replaces every existing filter, including the 8-character limit set for
        // inputType int.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(editLenght)});
    }

    // 功能: 小数点输入限制
    public void limitDecimalInput() {
        InputUtils.limitDecimalInput(editText);
    }

    // 功能:可输入
    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner EditText changes; this layout's own enabled state stays as it was, since
        // super.setEnabled is not called.
        editText.setEnabled(enabled);
    }

    // 功能:获取焦点
    public void focusInput() {
        editText.requestFocus();
    }

    public void setEditColor(int colors) {
        // colors is a color resource id, which is resolved through the resources before being
        // applied.
        editText.setTextColor(getResources().getColor(colors));
    }

    @Override
    protected void onInit() {
        super.onInit();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start,
                    int count,
                    int after
            ) {
            }

            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count
            ) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, including ones made through setText, and sends the
                // full text rather than the changed range.
                if (listener != null) {
                    listener.onTextChanged(
                            SytEditText.this,
                            getString()
                    );
                }
            }
        });
    }

    public TextChangeListener getListener() {
        return listener;
    }

    public void setListener(TextChangeListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

    public String getString() {
        return editText.getText().toString();
    }

    public int getInt() {
        // 0 is passed as the default value for the parse.
        return InputUtils.parseIntOrDefault(editText.getText().toString(), 0);
    }

    public long getLong() {
        return InputUtils.parseLongOrDefault(editText.getText().toString(), 0L);
    }

    public double getDouble() {
        return InputUtils.parseDoubleOrDefault(editText.getText().toString(), 0.0);
    }

    private void readAttributes(AttributeSet attributes) {
        // Reads attributes with a null namespace, so only unprefixed hint, unit and inputType in
        // the layout XML are seen.
        int hintId = attributes.getAttributeResourceValue(
                null,
                "hint",
                0
        );
        // A nonzero id means the hint was given as a resource reference, which is resolved;
        // otherwise the literal value is used, and that is null when the attribute is absent.
        String hint = hintId != 0      // 功能:根据id号码返回提示词
                ?ViewUtils.getString(hintId)
                :attributes.getAttributeValue(null, "hint");
        int unitIdFromUser = attributes.getAttributeResourceValue(
                null,
                "unit",
                0
        );
        // When unit is a resource reference, the text shown is GoodsManager's getUnit(), not
        // the resource.
        String unit = unitIdFromUser != 0   // 功能:取得单位
                ?GoodsManager.getInstance().getUnit()
                :attributes.getAttributeValue(null, "unit");
        String inputType = attributes.getAttributeValue(null, "inputType");
        // Any value other than int or float, including no value at all, gets plain text input.
        if (inputType != null && inputType.equals("int")) {   // 功能: 整型输入
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);   // 功能: 整型输入
            // This also caps integer input at 8 characters.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8) });  // 功能: 整型输入
        } else if (inputType != null && inputType.equals("float")) {    // 功能: 浮点型输入
            editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);   // 功能: 浮点型输入
            // This listener accepts digits and a decimal point but no sign.
            editText.setKeyListener(new DigitsKeyListener(false, true)); // 功能: 浮点型输入
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);  // 功能:除此以外的都是 文本的形式。
        }
        editText.setHint(hint);
        // A missing or blank unit hides the label, so it takes no space.
        if (StringUtils.isBlank(unit)) {   // 功能:验证是否要显示单位
            unitView.setVisibility(GONE);
        } else {
            unitView.setVisibility(VISIBLE);
            unitView.setText(unit);
        }
    }

    public interface TextChangeListener {
        void onTextChanged(
                SytEditText editText,
                String content
        );
    }
}

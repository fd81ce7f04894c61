/*
 * Lets the user type an opening balance and returns it through a static callback set by open.
 * isAdd chooses between the add and edit titles, and a default above 0 is prefilled into the
 * field. Saving runs through onRightPreClick: the text must pass StringUtils.isNumeric, is then
 * parsed to a Double and handed to the callback, and the screen finishes.
 */
package com.renrimex.shangyitong.module.contact.activity;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torvanex.android.callback.Consumer;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.StyledText;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.util.InputUtils;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.activity_initial_amount)
public class InitialAmountActivity extends BaseActivity {    private boolean isAdd = true;
    private double defaultValue;
    @ViewBinding(layoutId = R.id.edt_amount)
    private EditText amountEdit;    private static Consumer<Double> callback;

    public static void open(boolean isAdd, Double defaultValue, Consumer<Double> callback) {
        // Static and shared, so a second open replaces the earlier caller's consumer.
        InitialAmountActivity.callback = callback;
        // A null default omits the extra, so readIntentExtras reads -1 and nothing is prefilled. A
        // default of 0 is not prefilled either, because only values above 0 are.
        if (defaultValue != null) {            ActivityStack.start(InitialAmountActivity.class, "is_add", isAdd, "default_value", defaultValue);        } else {
            ActivityStack.start(InitialAmountActivity.class, "is_add", isAdd);
        }
    }
    @ViewBinding(layoutId = R.id.tv_description)
    private TextView descriptionView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }    @Override
    protected void initContent() {
        // The keyboard allows digits and a decimal point, and limitDecimalInput further restricts
        // what can be typed.
        super.initContent();        readIntentExtras();        setTitleText(isAdd ? "添加期初账款" : "修改期初账款");        setRightText("保存");        amountEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);        InputUtils.limitDecimalInput(amountEdit);        if (defaultValue > 0) {
            amountEdit.setText(String.valueOf(defaultValue));        }
        // The first seven characters of the description string are shown in red.
        descriptionView.setText(new StyledText(ViewUtils.getString(R.string.initial_amount_description)).setColor(ViewUtils.getColor(R.color.syt_red), 0, 7).getSpannable());    }    private void readIntentExtras() {
        isAdd = getIntent().getBooleanExtra("is_add", true);
        defaultValue = getIntent().getDoubleExtra("default_value", -1);
    }    @Override
    protected void onRightPreClick() {
        if (isAmountValid()) {            if (callback != null) {
                // Parsing relies on the isNumeric check having passed. The screen finishes even
                // when no callback is set.
                callback.accept(Double.valueOf(amountEdit.getText().toString()));
            }            finish();
        }
    }    @Override
    protected void onDestroy() {
        // Clearing the static callback stops the caller's consumer from being held after this
        // screen closes. A screen recreated after a rotation still answers through it.
        super.onDestroy();        if (isFinishing()) {            callback = null;        }
    }    private boolean isAmountValid() {
        String amountStr = amountEdit.getText().toString();        if (!StringUtils.isNumeric(amountStr)) {
            ToastUtils.showToast("请输入正确的数字");            return false;        }        return true;
    }}

/*
 * Two-option selector: setData labels the two radio buttons from the first two list items. A
 * RadioGroup listener installed in onInit keeps the index of the checked button, 0 or 1, in
 * selectedIndex. getValue and getSelectedItem map that index back into the item list, and setValue
 * checks whichever button matches the value's position. The listener is told the chosen item on
 * every checked change.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选框
 */
@ViewBinding(layoutId = R.layout.item_template_radio_selector)
public class RadioSelectorView extends BaseLayout implements ValueHolder {
    @ViewBinding(layoutId = R.id.tv_name)
    private TextView titleView;
    @ViewBinding(layoutId = R.id.radio_group)
    private RadioGroup radioGroup;
    @ViewBinding(layoutId = R.id.rb1)
    private RadioButton firstButton;
    @ViewBinding(layoutId = R.id.rb2)
    private RadioButton secondButton;

    private OnSelectedListener listener;

    /**
     * Index into items; it starts at 0, so getValue returns the first item before any user choice.
     */
    private int selectedIndex = 0;
    /**
     * Starts empty, so calling getValue or getSelectedItem before setData throws
     * IndexOutOfBoundsException.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * 选择改变事件监听器
     */
    public interface OnSelectedListener {
        void onSelected(Object value);
    }

    public RadioSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public Object getSelectedItem() {
        return items.get(selectedIndex);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setData(List<Object> items) {
        this.items = items;

        // Needs at least two items; entries after the second are stored but never shown.
        firstButton.setText(items.get(0).toString());
        secondButton.setText(items.get(1).toString());
    }

    @Override
    public void setEnabled(boolean enabled) {
        firstButton.setEnabled(enabled);
        secondButton.setEnabled(enabled);
    }

    public void setValueGravity(int gravity) {
        radioGroup.setGravity(gravity);
    }

    @Override
    protected void onInit() {
        super.onInit();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than rb1 maps to index 1, including -1, which RadioGroup reports
                // when the check is cleared.
                selectedIndex = (checkedId == R.id.rb1 ? 0 : 1);
                if (listener != null) listener.onSelected(items.get(selectedIndex));
            }
        });

    }

    @Override
    public Object getValue() {
        return items.get(selectedIndex);
    }

    @Override
    public void setValue(Object value) {
        // indexOf compares with equals. A value not in the list gives -1 and, like any index other
        // than 0, checks the second button.
        if (items.indexOf(value) == 0) {
            firstButton.setChecked(true);
            secondButton.setChecked(false);
        } else {
            firstButton.setChecked(false);
            secondButton.setChecked(true);
        }
    }
}

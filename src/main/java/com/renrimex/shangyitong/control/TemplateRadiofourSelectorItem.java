/*
 * Labelled row of exactly four radio buttons, each mapped by position to an entry in a list of
 * items. setData labels the buttons from the first four items. The checked-change listener turns
 * the checked button into selectedIndex and passes the matching item to the ValueListener.
 * getValue and getSelectedItem read the item at that index, and setValue checks the button at an
 * item's position. setData must run before any selection or read, because the index is applied to
 * the items list, which starts empty.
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

@ViewBinding(layoutId = R.layout.item_template_radiofour_selector)
public class TemplateRadiofourSelectorItem extends BaseLayout implements ValueHolder {
    @ViewBinding(layoutId = R.id.tv_name)
    private TextView titleView;

    @ViewBinding(layoutId = R.id.radio_group)
    private RadioGroup radioGroup;

    @ViewBinding(layoutId = R.id.rb1)
    private RadioButton radioButton1;

    @ViewBinding(layoutId = R.id.rb2)
    private RadioButton radioButton2;

    @ViewBinding(layoutId = R.id.rb3)
    private RadioButton radioButton3;

    @ViewBinding(layoutId = R.id.rb4)
    private RadioButton radioButton4;

    private ValueListener listener;

    public ValueListener getListener() {
        return listener;
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Starts at 0, so until a check change happens the first item counts as selected even when no
     * button is checked.
     */
    private int selectedIndex = 0;

    /**
     * Holds the very list passed to setData, so later changes the caller makes to that list show
     * up here.
     */
    private List<Object> items = new ArrayList<Object>();

    public TemplateRadiofourSelectorItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public Object getSelectedItem() {
        return items.get(selectedIndex);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * Needs at least four items, or get throws IndexOutOfBoundsException. Extra items get no
     * button, but they stay in the list, so setValue can still find their positions.
     */
    public void setData(List<Object> items) {

        this.items = items;
        radioButton1.setText(items.get(0).toString());
        radioButton2.setText(items.get(1).toString());
        radioButton3.setText(items.get(2).toString());
        radioButton4.setText(items.get(3).toString());

    }


    /**
     * Only the four buttons are switched; the title and the group itself keep their state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        radioButton1.setEnabled(enabled);
        radioButton2.setEnabled(enabled);
        radioButton3.setEnabled(enabled);
        radioButton4.setEnabled(enabled);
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
                // Any id other than rb1, rb2 or rb3 maps to index 3, including -1 when the group
                // is cleared.
                if (checkedId == R.id.rb1) {
                    selectedIndex = 0;
                } else if (checkedId == R.id.rb2) {
                    selectedIndex = 1;
                } else if (checkedId == R.id.rb3) {
                    selectedIndex = 2;
                } else {
                    selectedIndex = 3;
                }
                // Fires for user taps and also for the programmatic checks made by setValue.
                if (listener != null) {
                    listener.onValueChanged(items.get(selectedIndex));
                }
            }
        });
    }

    @Override
    public Object getValue() {
        return items.get(selectedIndex);
    }

    @Override
    public void setValue(Object value) {
        // indexOf compares with equals. A value that is not found (-1), or that sits at index 3 or
        // later, checks the fourth button.
        int temp = items.indexOf(value);
        if (temp == 0) {
            radioButton1.setChecked(true);
            radioButton2.setChecked(false);
            radioButton3.setChecked(false);
            radioButton4.setChecked(false);
        } else if (temp == 1) {
            radioButton1.setChecked(false);
            radioButton2.setChecked(true);
            radioButton3.setChecked(false);
            radioButton4.setChecked(false);
        } else if (temp == 2) {
            radioButton1.setChecked(false);
            radioButton2.setChecked(false);
            radioButton3.setChecked(true);
            radioButton4.setChecked(false);
        } else {
            radioButton1.setChecked(false);
            radioButton2.setChecked(false);
            radioButton3.setChecked(false);
            radioButton4.setChecked(true);
        }
    }


    /**
     * Receives the item at the newly selected index.
     */
    public interface ValueListener {
        void onValueChanged(Object value);
    }
}

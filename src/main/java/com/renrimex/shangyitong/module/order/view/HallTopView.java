/*
 * Header bar with a title, two check boxes, a delete label and two clickable containers. Each
 * check box change stores its state in a field and then reports both states together to the
 * HallListener, so the listener always sees the full pair. Clicks on the classification and delete
 * views go to the listener, while the right container opens SelectionAddOrderGridActivity itself.
 * Listener calls are skipped while no listener is set.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.order.activity.SelectionAddOrderGridActivity;

@ViewBinding(layoutId = R.layout.view_hall_top)
public class HallTopView extends BaseLayout implements View.OnClickListener {

    @ViewBinding(layoutId = R.id.view_hall_title)
    private TextView titleView;

    @ViewBinding(layoutId = R.id.view_right_hall)
    private LinearLayout rightContainer;


    @ViewBinding(layoutId = R.id.view_hall_ification)
    private LinearLayout classificationContainer;

    @ViewBinding(layoutId = R.id.ck1_hall)
    private CheckBox firstCheckBox;

    @ViewBinding(layoutId = R.id.ck2_hall)
    private CheckBox secondCheckBox;

    @ViewBinding(layoutId = R.id.view_del_hall)
    private TextView deleteView;

    private HallListener listener;

    /**
     * These start as true and false whatever the check boxes' own states are, and only follow the
     * boxes after a check-change event.
     */
    private boolean firstChecked = true;
    private boolean secondChecked = false;


    public HallTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HallListener getListener() {
        return listener;
    }

    public void setListener(HallListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDelText(String title){
        deleteView.setText(title);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // Each box gets its own CheckChangeListener instance, and the handler tells the boxes
        // apart by view id.
        firstCheckBox.setOnCheckedChangeListener(new CheckChangeListener());
        secondCheckBox.setOnCheckedChangeListener(new CheckChangeListener());

        rightContainer.setOnClickListener(this);
        classificationContainer.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }


    private void notifyCheckChanged() {
        if (listener != null) {
            listener.onCheckChanged(firstChecked, secondChecked);
        }
    }



    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and is ignored.
        switch (v.getId()) {
            case R.id.view_right_hall:
                // Opens the grid screen directly with a fixed argument of 1L, without going
                // through the listener.
                SelectionAddOrderGridActivity.openForOrder(1L);
                break;

            case R.id.view_hall_ification://点击分类
                if (listener != null) {
                    listener.onClassificationClick();
                }
                break;

            case R.id.view_del_hall://删除事件
                if (listener != null) {
                    listener.onDeleteClick();
                }
                break;
        }
    }

    public interface HallListener {
        void onCheckChanged(boolean firstChecked, boolean secondChecked);

        void onClassificationClick();

        void onDeleteClick();
    }


    /**
     * Updates only the field that matches the changed box, then sends both fields. For example,
     * ticking the second box while the first is still on reports (true, true).
     */
    private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.ck1_hall:
                    firstChecked = isChecked;
                    notifyCheckChanged();
                    break;
                case R.id.ck2_hall:
                    secondChecked = isChecked;
                    notifyCheckChanged();
                    break;
            }
        }
    }
}

/*
 * A settings-style row that shows a title in one text view and a value in another, with both views
 * bound to the layout through ViewBinding annotations on BaseLayout. Values arrive through the
 * ValueHolder setValue method in their toString form. A child-click listener, if it is registered
 * first, is handed the value view whenever the title is set.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

@ViewBinding(layoutId = R.layout.item_template_account_set)
public class AccountSetItemView extends BaseLayout implements ValueHolder {

    @ViewBinding(layoutId = R.id.tv_name)
    private TextView nameView;

    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView valueView;

    private OnChildViewClickListener childClickListener;

    public void setOnItemChildViewClickListener(OnChildViewClickListener onItemChildViewClickListener) {
        childClickListener = onItemChildViewClickListener;
    }

    public interface OnChildViewClickListener{
        void onClick(View view);

    }

    private OnValueChangedListener valueListener;

    public OnValueChangedListener getListener() {
        return valueListener;
    }

    public void setListener(OnValueChangedListener valueListener) {
        this.valueListener = valueListener;
    }

    public interface OnValueChangedListener {
        void onValueChanged(Object value);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    /**
     * The child-click listener receives the value view here, so it must be registered before
     * setTitle to get that call.
     */
    public void setTitle(String title){
        this.nameView.setText(title);
        if (childClickListener != null)
            childClickListener.onClick(valueView);
    }

    public AccountSetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public Object getValue() {
        return null;
    }

    /**
     * Null leaves the previous value text in place rather than clearing it.
     */
    @Override
    public void setValue(Object value) {
        if (value != null) {
            valueView.setText(value.toString());
        }
    }
}

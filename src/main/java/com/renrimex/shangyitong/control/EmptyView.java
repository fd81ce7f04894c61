/*
 * Empty-state panel with a message and an optional action button. setMessage fills both.
 * showBelowList sizes the panel to the list's height minus an optional header and makes it
 * visible, and hide removes it. Button taps go to the OnButtonClickListener given to setListener,
 * if any.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

@ViewBinding(layoutId = R.layout.view_empty)
public class EmptyView extends BaseLayout {
    @ViewBinding(layoutId = R.id.tv_content)
    private TextView messageView;
    @ViewBinding(layoutId = R.id.btn_cmd)
    private TextView buttonView;

    private OnButtonClickListener listener;
    private OnEmptyListener emptyListener;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static interface OnEmptyListener {
        public void onEmpty(EmptyView view);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // The listener field is read at tap time, so setListener works whether it is called before
        // or after init.
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyView.this.listener != null) {
                    EmptyView.this.listener.onButtonClick(EmptyView.this);
                }
            }
        });
    }

    public void setMessage(String message, String button) {
        // A blank message leaves the previous text in place instead of clearing it.
        if (!StringUtils.isBlank(message)) {
            messageView.setText(message);
        }
        // A blank button label hides the button entirely; any other label shows the button with
        // that text.
        if (StringUtils.isBlank(button)) {
            buttonView.setVisibility(View.GONE);
        } else {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(button);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public OnButtonClickListener getListener() {
        return listener;
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        public void onButtonClick(EmptyView view);
    }

    public void showBelowList(ListView listView, View topView) {
        if (listView != null) {
            int headOffSet = 0;
            if (topView != null) {
                headOffSet = topView.getHeight();
            }
            // The height is the list height less the top view's height; for example, a 1200 px
            // list with a 200 px header gives a 1000 px panel. With no list, only visibility
            // changes.
            ViewUtils.setHeight(this, listView.getHeight() - headOffSet);
        }
        this.setVisibility(View.VISIBLE);
    }
}

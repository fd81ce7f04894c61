/*
 * Go-to-top button for a ScrollListenerListView. It registers itself as the list's scroll
 * listener, shows itself once the first visible row index passes 5, and smooth-scrolls to row 0 on
 * tap. setListView must be called before any tap, because the click handler and the visibility
 * check use the list directly.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

@ViewBinding(layoutId = R.layout.view_goto_top)
public class GoToTopView extends BaseLayout implements ScrollListenerListView.OnScrollChangedListener {
    private ScrollListenerListView listView;

    public GoToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden until updateVisibility finds the list scrolled far enough.
        setVisibility(View.GONE);
    }

    @Override
    protected void onInit() {
        super.onInit();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
    }

    public void setListView(ScrollListenerListView view) {
        // Unhooks from the previous list only if this view is still its listener.
        if (listView != null && listView.getOnScrollChangedListener() == this) {
            listView.setOnScrollChangedListener(null);
        }
        this.listView = view;
        this.listView.setOnScrollChangedListener(this);
        updateVisibility();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        updateVisibility();
    }

    private void updateVisibility() {
        // Strict comparison: position 6 shows the button, and positions 0 to 5 hide it.
        int visibility = listView.getFirstVisiblePosition() > 5 ? View.VISIBLE : View.GONE;
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
    }
}

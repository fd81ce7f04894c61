/*
 * Go-to-top button that watches one ScrollListenerGridView, is visible only once the grid has
 * scrolled past its sixth row, and smooth-scrolls the grid back to position 0 when tapped. It
 * registers itself as the grid's scroll-changed listener, and every scroll change recomputes its
 * visibility. It starts hidden.
 */
package com.renrimex.shangyitong.control.list.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.ScrollListenerGridView;

/**
 * Go to top button.
 */
@ViewBinding(layoutId = R.layout.view_goto_top)
public class GoToTopGridView extends BaseLayout implements ScrollListenerGridView.OnScrollChangedListener {

    private ScrollListenerGridView listView;

    public GoToTopGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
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

    public void setListView(ScrollListenerGridView listView) {
        // Detaches from the old grid only if this view is still its listener, so a listener
        // installed later by other code is not cleared. The new grid's existing listener is
        // replaced.
        if (this.listView != null) {
            if (this.listView.getOnScrollChangedListener() == this) {
                this.listView.setOnScrollChangedListener(null);
            }
        }
        this.listView = listView;
        this.listView.setOnScrollChangedListener(this);
        updateVisibility();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        updateVisibility();
    }

    private void updateVisibility() {
        // Visible from first visible position 6 onward; at position 5 it is hidden. The check
        // skips setVisibility calls that would change nothing.
        int visibility = listView.getFirstVisiblePosition() > 5 ? View.VISIBLE : View.GONE;
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
    }
}

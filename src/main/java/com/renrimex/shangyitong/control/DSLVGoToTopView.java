/*
 * Go-to-top button for a DragSortListView. It registers itself as the list's scroll listener and
 * shows itself once the first visible row index passes 5. A tap smooth-scrolls the list to row 0.
 * setListView must be called before any tap or scroll check, because both use the list directly.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.list.dslv.DragSortListView;

@ViewBinding(layoutId = R.layout.view_goto_top)
public class DSLVGoToTopView extends BaseLayout implements ScrollListenerListView.OnScrollChangedListener {
    private DragSortListView listView;

    public DSLVGoToTopView(Context context, AttributeSet attrs) {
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

    public void setListView(DragSortListView view) {
        // Detaches from the old list only if this view is still its listener, so a listener
        // installed elsewhere is left alone.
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
        // The threshold is strict: a first visible position of 6 shows the button, and 5 hides it.
        int visibility = listView.getFirstVisiblePosition() > 5 ? View.VISIBLE : View.GONE;
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
    }
}

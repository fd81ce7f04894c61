/*
 * A sort option in a sort bar that shows the option's label and an arrow whose direction reflects
 * its sort type. The owner binds a SortView.SortItem, marks which item is current and toggles the
 * type. Both setCurrent and toggleSortType redraw the title color and the arrow from the bound
 * item.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.util.ImageUtils;
import com.renrimex.shangyitong.util.LogUtils;

@ViewBinding(layoutId = R.layout.view_sort_item)
class SortItemView extends BaseLayout {
    @ViewBinding(layoutId = R.id.tv_content)
    private TextView titleView;

    @ViewBinding(layoutId = R.id.img_arrow)
    private ImageView arrowView;

    private SortView.SortItem sortOption;
    private boolean current;

    public SortItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before setCurrent or toggleSortType, since refreshView reads sortOption.
     */
    public void bind(SortView.SortItem sortOption) {
        this.sortOption = sortOption;
        titleView.setText(sortOption.label);
    }

    public SortView.SortItem getSortItem() {
        return sortOption;
    }

    public void setCurrent(boolean current) {
        this.current = current;
        refreshView();
    }

    public void toggleSortType() {
        // Flips between 1 and 2, and any other value becomes 1. The change is written to the bound
        // SortItem, so its owner sees it.
        sortOption.sortType = (sortOption.sortType == 1) ? 2 : 1;
        refreshView();
    }

    private void refreshView() {
        LogUtils.logInfo("SORT", "isCurrent:" + current);

        titleView.setTextColor(ViewUtils.getColor(current ? R.color.syt_red : R.color.c3));
        // Type 1 shows the arrow icon rotated 180 degrees; any other type shows it unrotated.
        if (sortOption.sortType == 1) {
            arrowView.setImageBitmap(ImageUtils.loadRotatedBitmap(R.mipmap.arrow_sort, 180));
        } else {
            arrowView.setImageResource(R.mipmap.arrow_sort);
        }
    }

}

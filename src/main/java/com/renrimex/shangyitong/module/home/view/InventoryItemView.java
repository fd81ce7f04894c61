/*
 * Expandable inventory row for one goods entry held in a ResultHolder. It shows a header view and
 * the stock and unshipped totals, and when expanded it adds a nested list of SKU rows with their
 * sales total. The holder's success flag doubles as the expanded state. Clicking the handle flips
 * that flag and calls the listener's onExpandToggle; the view does not rebind itself. Edit and
 * delete-edit flags are kept here and applied to the header again on each bind, and
 * dispatchTouchEvent filters touches by edit mode and by where they land.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.App2;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.control.WrapContentListView;
import com.torvanex.android.ui.control.ListDataAdapter;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.common.ResultHolder;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.util.ImageUtils;

@ViewBinding(layoutId = R.layout.item_home_inventory)
public class InventoryItemView extends BaseLayout implements View.OnClickListener {
    @ViewBinding(layoutId = R.id.header_view)
    public HomeInventoryItemHeaderView headerView;

    @ViewBinding(layoutId = R.id.view_expand_handle)
    private View expandHandle;

    @ViewBinding(layoutId = R.id.img_expand_handle)
    private ImageView expandImage;

    @ViewBinding(layoutId = R.id.tv_quantity)
    private TextView quantityView;

    @ViewBinding(layoutId = R.id.tv_order_quantity)
    private TextView orderQuantityView;

    @ViewBinding(layoutId = R.id.ll_items_container)
    private View itemsContainer;

    @ViewBinding(layoutId = R.id.lv_items)
    private WrapContentListView itemList;

    @ViewBinding(layoutId = R.id.tv_sale_count)
    private TextView saleCountView;


    /**
     * The holder bound last. onClick writes its success flag, so bind must have run before any
     * click.
     */
    private ResultHolder<Goods> data;

    private InventoryItemListener listener;

    private boolean isEdit = false;
    private boolean isDeleteEdit = false;


    public InventoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();

        expandHandle.setOnClickListener(this);
    }

    public InventoryItemListener getListener() {
        return listener;
    }

    public void setIsEdit(boolean isEdit) {
        // The flag is stored as well as applied, because bind applies it to the header again after
        // clear().
        this.isEdit = isEdit;

        headerView.setDragEnabled(isEdit);
    }

    public void setIsDeleteEdit(boolean mIsDeleteEdit) {
        this.isDeleteEdit = mIsDeleteEdit;

        headerView.setDeleteVisible(isDeleteEdit);
    }

    public void setListener(InventoryItemListener listener) {
        this.listener = listener;

        headerView.setListener(listener);
    }

    public void bind(ResultHolder<Goods> data, int position) {
        this.data = data;

        // The header is cleared before new data is bound. The stored edit flags are then applied
        // again so that a reused row keeps the current mode.
        headerView.clear();
        headerView.bindData(data, position);
        headerView.setDragEnabled(isEdit);
        headerView.setDeleteVisible(isDeleteEdit);

        // For quantity 12000 and unit 件 this reads "库存总数:12,000件".
        quantityView.setText(String.format("库存总数:%,d%s", data.data.quantity, GoodsManager.getInstance().getUnit()));
        if (data.data.orderQuantity != 0) {
            orderQuantityView.setText(String.format("(未发%,d%s)", data.data.orderQuantity, GoodsManager.getInstance().getUnit()));
            orderQuantityView.setTextColor(getResources().getColor(R.color.syt_red));
        } else {
            orderQuantityView.setText("");
        }

        headerView.setItemSelected(data.failed);

        // success is read as the expanded state. Expanded rows get a fresh adapter over itemList
        // and the arrow icon rotated by 180 degrees; collapsed rows hide the container and show
        // the icon unrotated.
        if (data.success) {
            itemsContainer.setVisibility(VISIBLE);

            InventoryGoodsAdapter adapter = new InventoryGoodsAdapter();
            adapter.setData(data.data.itemList);
            itemList.setAdapter(adapter);

            saleCountView.setText(String.format("已售合计: %,d%s)", getSaleCount(), GoodsManager.getInstance().getUnit()));
            expandImage.setImageBitmap(ImageUtils.loadRotatedBitmap(R.mipmap.arrow_list_expand, 180));
        } else {
            itemsContainer.setVisibility(GONE);
            expandImage.setImageResource(R.mipmap.arrow_list_expand);
        }
    }

    /**
     * Sums salesQuantity over every SKU of the bound goods. SKUs selling 5, 0 and 12 give 17, and
     * an empty itemList gives 0.
     */
    private int getSaleCount() {
        int result = 0;

        for (GoodsSku item : data.data.itemList) {
            result += item.salesQuantity;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_expand_handle:
                data.success = !data.success;

                if (listener != null) {
                    listener.onExpandToggle();
                }

                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // In edit mode every touch is refused, so neither this row nor its children react.
        if (isEdit) {
            return false;
        }

        // Touches below the header pass on only if a listener exists and its onSwipe(null) returns
        // true. Touches on the header always reach the normal dispatch.
        if (event.getY() > headerView.getHeight()) {
            if (listener == null || !listener.onSwipe(null)) {
                return false;
            }
        }

        return super.dispatchTouchEvent(event);
    }


    static class InventoryGoodsAdapter extends ListDataAdapter<GoodsSku> {

        @Override
        protected View createView(GoodsSku data) {
            // Rows are built with the application context from App2 and no attributes; bindView
            // then renders them through setData.
            return new InventoryGoodsItemView(App2.getInstance(), null);
        }

        @Override
        protected void bindView(View view, GoodsSku data) {
            InventoryGoodsItemView v = (InventoryGoodsItemView) view;
            v.setData(data);
        }

    }


    public interface InventoryItemListener extends ListItemView.ItemActionListener<ResultHolder<Goods>> {
        /**
         * Called after the expand flag in the bound holder has been flipped.
         */
        void onExpandToggle();
    }
}

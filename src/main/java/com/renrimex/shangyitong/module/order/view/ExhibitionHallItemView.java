/*
 * Renders one goods cell in the exhibition-hall grid. Its size and text scale come from the
 * account's shared hall summary, and its visibility switches come from static flags on
 * ExhibitionHallListActivity. onBind casts the list item to Goods and hands it to bindData.
 * bindData first resizes the image and its container, then picks font sizes and check-mark
 * margins, then fills in the picture, name, price and stock. The check mark appears only while the
 * activity's delete-mode flag is on, and it reflects goods.selected.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.grid.SwipeItemView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.order.activity.ExhibitionHallListActivity;
import com.renrimex.shangyitong.module.order.model.CountSummary;
import com.renrimex.shangyitong.util.ImageUtils;

/**
 * 展厅列表项
 */
@ViewBinding(layoutId = R.layout.item_hall_list)
public class ExhibitionHallItemView extends SwipeItemView {


    // 组件
    @ViewBinding(layoutId = R.id.hall_image_view)
    private ImageView hallImageView;
    @ViewBinding(layoutId = R.id.tv_hall_name)
    private TextView hallNameView;
    @ViewBinding(layoutId = R.id.tv_hall_price)
    private TextView hallPriceView;
    @ViewBinding(layoutId = R.id.tv_hall_stock)
    private TextView hallStockView;
    @ViewBinding(layoutId = R.id.iv_selected)
    private ImageView selectedImage;
    @ViewBinding(layoutId = R.id.hall_view)
    private LinearLayout hallView;

    public ExhibitionHallItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---------------------------override method----------------------------

    @Override
    public void onBind(Object item, int position) {
        // Assumes each item in this list is a Goods; any other type throws ClassCastException
        // here.
        bindData((Goods) item, position);
    }

    // ---------------------------public method----------------------------

    /**
     * 绑定数据，展示界面
     */
    public void bindData(Goods goods, int position) {
        // Cell geometry comes from the shared hall summary, not from the goods. Every cell uses
        // summary.countB and itemHeight in dp, e.g. itemWidth 100 becomes 300 px at density
        // 3.0.
        CountSummary summary = AccountManager.getInstance().getHall();
        // The image height comes from summary.countA and its width from summary.countB, both
        // converted through ViewUtils.dpToPx.
        LinearLayout.LayoutParams linnearLayout = (LinearLayout.LayoutParams) hallImageView.getLayoutParams();
        linnearLayout.height = ViewUtils.dpToPx(summary.countA);
        linnearLayout.width = ViewUtils.dpToPx(summary.countB);
        hallImageView.setLayoutParams(linnearLayout);

        LinearLayout.LayoutParams linnearLayout2 = (LinearLayout.LayoutParams) hallView.getLayoutParams();
        // The container matches the image width but keeps wrap_content height, so the text lines
        // under the image still fit whatever the font size.
        linnearLayout2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        linnearLayout2.width = ViewUtils.dpToPx(summary.countB);
        hallView.setLayoutParams(linnearLayout2);


        // The check-mark margins set below are raw pixel values passed to setMargins, not
        // converted like the sizes above.
        FrameLayout.LayoutParams linnearLayout3 = (FrameLayout.LayoutParams) selectedImage.getLayoutParams();

        // countC picks one of three text scales. 2 gives 12/13 sp, 3 gives 10/11 sp, and any other
        // value, including 0, falls to the smallest 8/9 sp set.
        if (summary.countC == 2) {
            hallNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            hallPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            hallStockView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            linnearLayout3.setMargins(0, 10, 30, 0);
            selectedImage.setLayoutParams(linnearLayout3);
        } else if (summary.countC == 3) {
            hallNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            hallPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            hallStockView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            linnearLayout3.setMargins(0, 15, 25, 0);
            selectedImage.setLayoutParams(linnearLayout3);
        } else {
            hallNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            hallPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            hallStockView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            linnearLayout3.setMargins(0, 5, 5, 0);
            selectedImage.setLayoutParams(linnearLayout3);
        }

        // These static flags are read by every cell. The four branches amount to showing price
        // exactly when showFlagA is true and stock exactly when showFlagB is true.
        boolean showPrice = ExhibitionHallListActivity.showFlagA;
        boolean showStock = ExhibitionHallListActivity.showFlagB;

        if (showPrice && showStock) {
            hallPriceView.setVisibility(VISIBLE);
            hallStockView.setVisibility(VISIBLE);
        } else if (showPrice && !showStock) {
            hallPriceView.setVisibility(VISIBLE);
            hallStockView.setVisibility(GONE);
        } else if (!showPrice && showStock) {
            hallPriceView.setVisibility(GONE);
            hallStockView.setVisibility(VISIBLE);
        } else {

            hallPriceView.setVisibility(GONE);
            hallStockView.setVisibility(GONE);
        }

        // img_defaul_bg is passed as the default image for displayThumbnail.
        ImageUtils.displayThumbnail(hallImageView, goods.picUrl, R.mipmap.img_defaul_bg);
        hallNameView.setText(goods.name);
        // Two decimal places, e.g. price 12.5 shows as "￥12.50".
        hallPriceView.setText(String.format("￥%.2f", goods.price));
        // The quantity is followed directly by GoodsManager's unit with no space, e.g. quantity 5
        // and unit "件" give "库存:5件".
        hallStockView.setText("库存:" + goods.quantity + GoodsManager.getInstance().getUnit());
        boolean selectShow = ExhibitionHallListActivity.isDeleteMode;
        selectedImage.setVisibility(selectShow ? VISIBLE : GONE);

        // The image resource is only updated in delete mode; outside it the view is GONE, so the
        // stale resource is never seen.
        if (selectShow) {
            if (goods.selected) {
                selectedImage.setImageResource(R.mipmap.check_box_selected);
            } else {
                selectedImage.setImageResource(R.mipmap.button_selection1);
            }
        }

    }


}

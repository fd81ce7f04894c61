/*
 * Renders one goods cell of a swipeable grid. On every bind, bindGoods reads the CountSummary from
 * AccountManager.getWidth() and sizes the image from it. Its countC value then picks one of three
 * presets for text size, length limit and icon margins, and the image, name, price and selection
 * icon are filled from the Goods. onBind is the list's entry point and only casts its data to
 * Goods. Taps on the selection icon go to the OnSelectListener set through setDeleteListener, so
 * that setter is expected to run before the icon can be tapped.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.grid.SwipeItemView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.order.model.CountSummary;
import com.renrimex.shangyitong.util.ImageUtils;

/**
 * 商品列表条目
 */
@ViewBinding(layoutId = R.layout.item_order_list)
public class GoodsGridItemView extends SwipeItemView {

    @ViewBinding(layoutId = R.id.goods_image_view)
    private ImageView image;

    @ViewBinding(layoutId = R.id.tv_name)
    private TextView nameText;

    @ViewBinding(layoutId = R.id.tv_price)
    private TextView priceText;

    @ViewBinding(layoutId = R.id.iv_selected)
    private ImageView selectedIcon;

    /**
     * Receives the bound Goods when the selection icon is tapped; each setDeleteListener call
     * replaces it.
     */
    private OnSelectListener listener;

    /**
     * 点击删除按钮
     */
    public interface OnSelectListener {
        void onSelect(Goods news);
    }

    @Override
    public void onBind(Object data, int position) {
        // Throws ClassCastException if the list supplies anything but a Goods.
        bindGoods((Goods) data, position);
    }

    public void setDeleteListener(OnSelectListener listener) {
        this.listener = listener;
    }


    public GoodsGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindGoods(Goods data, int position) {
        // Read fresh on each bind, so a changed size setting takes effect as cells are rebound.
        CountSummary sizeData = AccountManager.getInstance().getWidth();
        //按网格尺寸动态设置图片宽高
        LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) (image.getLayoutParams());
        // countA and countB are dp values converted to pixels, so countA 100 gives 100 dp of
        // height whatever the screen density.
        imageLp.height = ViewUtils.dpToPx(sizeData.countA);
        imageLp.width = ViewUtils.dpToPx(sizeData.countB);
        image.setLayoutParams(imageLp);
        //动态修改选择按钮的边距
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) (selectedIcon.getLayoutParams());
        // countC picks a preset: 2 gives the largest text and a 12-character limit, 3 the middle
        // one, and any other value, including 0, falls to the smallest.
        if (sizeData.countC == 2) {
            //设置商品名称长度
            nameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            priceText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // setMargins takes pixels, unlike the image size above, so these margins do not scale
            // with density.
            frameLayoutParams.setMargins(0, 10, 30, 0);
            selectedIcon.setLayoutParams(frameLayoutParams);
        } else if (sizeData.countC == 3) {
            nameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            priceText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            frameLayoutParams.setMargins(0, 10, 20, 0);
            selectedIcon.setLayoutParams(frameLayoutParams);
        } else {
            // With the 8-character limit, ￥12345.67 (9 characters) shows as ￥12345.6.
            nameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            priceText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            frameLayoutParams.setMargins(0, 5, 5, 0);
            selectedIcon.setLayoutParams(frameLayoutParams);
        }

        // A new click handler is installed on every bind and replaces the previous one, so a
        // recycled cell reports the goods it currently shows.
        selectedIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is GONE for unselected goods, and GONE views receive no clicks, so this
                // only fires for a selected item.
                listener.onSelect(data);
            }
        });
        ImageUtils.displayThumbnail(image, data.picUrl, R.mipmap.img_defaul_bg);
        nameText.setText(data.name);
        // Always two decimals: a price of 8.5 prints as ￥8.50.
        priceText.setText(String.format("￥%.2f", data.price));
        selectedIcon.setVisibility(data.selected ? View.VISIBLE : View.GONE);


    }
}

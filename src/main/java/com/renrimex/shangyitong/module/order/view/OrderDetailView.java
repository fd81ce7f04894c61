/*
 * A card for one goods line in an order. bind takes a ResultHolder<OrderGoods>: its data is the
 * goods, and its success flag is used as this card's expanded or collapsed state. The status
 * decides whether the unit price is an editable field, plain text, or plain text plus an editable
 * sale price. When the card is expanded, a new ColorListAdapter fills itemsList with one
 * OrderGoodsItemView per GoodsItem. Price edits and per-color count edits write into the shared
 * OrderGoods and GoodsItem objects, recompute the quantity and total line, and call
 * DetailListener.onDataChanged. Tapping the expand handle flips success and calls onExpand; the
 * card does not redraw itself.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.App2;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.control.WrapContentListView;
import com.torvanex.android.ui.control.ListDataAdapter;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.common.ResultHolder;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.order.model.GoodsItem;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.util.ImageUtils;
import com.renrimex.shangyitong.util.TextFormatter;

/**
 * 订单详情_商品View
 */
@ViewBinding(layoutId = R.layout.item_order_detail)
public class OrderDetailView extends BaseLayout implements View.OnClickListener {

    @ViewBinding(layoutId = R.id.view_title_container)
    private View titleContainer;

    //展开收起按钮
    @ViewBinding(layoutId = R.id.view_expand_handle)
    private View expandHandle;
    @ViewBinding(layoutId = R.id.img_expand_handle)
    private ImageView expandIcon;

    @ViewBinding(layoutId = R.id.goods_image_view)
    private GoodsImageView goodsImage;
    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView goodsName;

    //销售单价
    @ViewBinding(layoutId = R.id.view_sale_price)
    private LinearLayout salePriceLayout;
    @ViewBinding(layoutId = R.id.edt_sale_price)
    private SytEditText salePriceEdit;

    @ViewBinding(layoutId = R.id.tv_goods_price)
    private TextView priceText;
    @ViewBinding(layoutId = R.id.edt_price)
    private SytEditText priceEdit;

    @ViewBinding(layoutId = R.id.tv_summary)
    private TextView summaryText;

    //颜色数量的信息
    @ViewBinding(layoutId = R.id.ll_items_container)
    private View itemsContainer;
    @ViewBinding(layoutId = R.id.lv_items)
    private WrapContentListView itemsList;

    /**
     * The same holder object is changed in place: success by onClick, and price and xsPrice by the
     * edit listeners.
     */
    private ResultHolder<OrderGoods> order;
    /**
     * Taken from bind's index argument and passed on as the index of each row's bind.
     */
    private int orderType;
    /**
     * Chooses which price views bind shows, and is passed to each color row as its mode.
     */
    private long status;
    private DetailListener listener;

    public OrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();
        this.priceEdit.limitDecimalInput();
        this.salePriceEdit.limitDecimalInput();
        //点击事件：点击展开收起
        this.expandHandle.setOnClickListener(this);
    }

    public DetailListener getListener() {
        return listener;
    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    //初始化视图
    public void bind(ResultHolder<OrderGoods> data, long orderId, int index, long status) {
        // This is a reference comparison, so binding the same holder again (for example after an
        // expand toggle) skips reloading the image and name, while price, summary and the list are
        // still refreshed.
        boolean changed = this.order != data;
        this.order = data;
        this.orderType = index;
        this.status = status;

        if (changed) {
            //图片显示
            this.goodsImage.setUrl(data.data.goodsPicUrl);
            //商品名称
            this.goodsName.setText(data.data.goodsName);
        }
        //总数  合计
        this.updateSummary();
        //销售单价
        this.salePriceLayout.setVisibility(View.GONE); // 默认不显示
        // 商品单价：可编辑时出现编辑框输入价格
        if (this.status == 0|| this.status == 6) {
            // Statuses 0 and 6 are the only ones with an editable unit price; its edits flow
            // through priceListener.
            this.priceEdit.setVisibility(View.VISIBLE);
            this.priceText.setVisibility(View.GONE);
            //在setText之前将editext的Listener设置为null,通常我们让setText之后的TextChangeListener不要执行
            this.priceEdit.setListener(null);
            this.priceEdit.setText(String.format("%.2f", data.data.price));
            this.priceEdit.setListener(this.priceListener);
        }
        else if (this.status == 1 ||this.status == 7 ||this.status == 9 ||this.status == 4) {
            // Statuses 1, 7, 9 and 4 show the price as read-only "%.2f元" text; statuses not
            // handled in any branch leave both price views as the last bind left them.
            this.priceEdit.setVisibility(View.GONE);
            this.priceText.setVisibility(View.VISIBLE);
            this.priceText.setText(String.format("%.2f元", data.data.price));


        }
        else if (this.status == 2) {
            // Status 2 shows the read-only price plus an editable sale price.
            this.priceEdit.setVisibility(View.GONE);
            this.priceText.setVisibility(View.VISIBLE);
            this.priceText.setText(String.format("%.2f元", data.data.price));
            this.salePriceLayout.setVisibility(View.VISIBLE);
            // Unlike the price field, this listener is attached before setText and is not
            // detached, so the initial text also goes through salePriceListener.
            this.salePriceEdit.setListener(this.salePriceListener);
            // An xsPrice of 0 is shown as an empty field rather than "0.00元".
            if (data.data.xsPrice != 0) {
                this.salePriceEdit.setText(String.format("%.2f元", data.data.xsPrice));
            } else {
                this.salePriceEdit.setText("");
            }
        } else if (this.status == 3 ||this.status == 5) {
            this.priceEdit.setVisibility(View.GONE);
            this.priceText.setVisibility(View.VISIBLE);
            this.priceText.setText(String.format("%.2f元", data.data.price));

        }
        // success means expanded here; it has nothing to do with a request result.
        if (data.success) {
            // 展开
            this.itemsContainer.setVisibility(View.VISIBLE);
            //将数据格式化成UI展示格式
            ColorListAdapter adp = new ColorListAdapter();
            // A new adapter is built on every expanded bind, so rows are recreated from the
            // current itemList.
            adp.setData(data.data.itemList);
            this.itemsList.setAdapter(adp);

            // The expanded state uses the same arrow drawable rotated by 180 degrees; the
            // collapsed state uses it unrotated.
            this.expandIcon.setImageBitmap(ImageUtils.loadRotatedBitmap(R.mipmap.arrow_list_expand, 180));
        } else {
            // 收起
            this.itemsContainer.setVisibility(View.GONE);
            this.expandIcon.setImageResource(R.mipmap.arrow_list_expand);
        }
    }

    //设置界面数量金额信息
    private void updateSummary() {
        //总数
        int total = this.getTotalCount();
        //合计金额
        double amt = total * this.order.data.price;

        // The total is the summed realNum times the unit price. For example, realNum 3 and 2 at
        // price 12.5 give 5 and 62.5, shown as "数量: 5<unit>   合计: ￥62.50元".
        TextFormatter.setTemplateArgs(this.summaryText,
                "数量: {0}   合计: {1}",
                new Object[] { TextFormatter.formatNumber(total)
                        + GoodsManager.getInstance().getUnit(),
                        "￥" + String.format("%.2f", amt) +"元"});
    }

    //计算总数
    private int getTotalCount() {
        // Adds up realNum over every color item into an int; an empty itemList gives 0.
        int count = 0;
        for (GoodsItem item : this.order.data.itemList) {
            count += item.realNum;
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_expand_handle:
                // onClick only flips the flag; the listener's owner is expected to rebind so the
                // list and icon follow.
                this.order.success = !this.order.success;
                if (this.listener != null) {
                    this.listener.onExpand();
                }
                break;
        }
    }

    /**
     * Writes the parsed price back into the order, then refreshes the summary and notifies the
     * owner.
     */
    private SytEditText.TextChangeListener priceListener = new SytEditText.TextChangeListener() {
        @Override
        public void onTextChanged(SytEditText textView, String content) {
            order.data.price = textView.getDouble();
            updateSummary();
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    };

    private SytEditText.TextChangeListener salePriceListener = new SytEditText.TextChangeListener() {
        @Override
        public void onTextChanged(SytEditText textView, String content) {
            // The sale price is only stored; it does not appear in the summary and triggers no
            // callback.
            order.data.xsPrice = textView.getDouble();
        }
    };

    public interface DetailListener {
        void onExpand();
        void onDataChanged();
    }

    class ColorListAdapter extends ListDataAdapter<GoodsItem> {


        @Override
        protected View createView(GoodsItem data) {
            // Rows are built on the App2 application context with no attributes, and each gets a
            // listener once at creation.
            OrderGoodsItemView itemView = new OrderGoodsItemView(App2.getInstance(), null);
            itemView.setListener(new OrderGoodsItemView.CountChangeListener() {
                @Override
                public void onCountChanged(long count) {
                    // The row has already written its new realNum into the shared GoodsItem, so
                    // recomputing from order picks up the change.
                    OrderDetailView.this.updateSummary();
                    if (OrderDetailView.this.listener != null) {
                        OrderDetailView.this.listener.onDataChanged();
                    }
                }
            });
            return itemView;
        }

        @Override
        protected void bindView(View convertView, GoodsItem data) {
            OrderGoodsItemView itemView = (OrderGoodsItemView) convertView;
            // The card's status becomes the row's mode, which decides whether the row's
            // actual-quantity field can be edited.
            itemView.bind(data, orderType, status);
        }

    }

}

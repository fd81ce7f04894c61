/*
 * Editor for one goods record and its SKU rows, with the edits kept in a second Goods object,
 * order. setGoods stores both and calls showGoods, which either shows the empty view for null
 * goods or fills in the name, an editable unit price and a list of GoodsColorEditorItem rows.
 * Typing a price writes order.price. Both that and a row count change recompute the totals from
 * order and then call EditorListener.onChanged.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvanex.android.App2;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.ui.control.ListDataAdapter;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.module.order.OrderCacheManager;
import com.renrimex.shangyitong.module.order.model.GoodsPair;
import com.renrimex.shangyitong.util.AppInfo;
import com.renrimex.shangyitong.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_order_goods_editor)
public class OrderGoodsEditorView extends BaseLayout {

    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView goodsNameView;

    @ViewBinding(layoutId = R.id.tv_price)
    private TextView priceLabelView;

    @ViewBinding(layoutId = R.id.edt_price)
    private SytEditText priceEditor;

    @ViewBinding(layoutId = R.id.lv_goods_items)
    private ListView itemsList;

    @ViewBinding(layoutId = R.id.tv_total_count)
    private TextView totalCountView;

    @ViewBinding(layoutId = R.id.tv_total_money)
    private TextView totalMoneyView;

    @ViewBinding(layoutId = R.id.ll_view_order)
    private LinearLayout itemsContainer;

    @ViewBinding(layoutId = R.id.view_order_empty)
    private EmptyView emptyView;

    /**
     * Decides which rows appear, one per SKU in its itemList.
     */
    private Goods goods;
    /**
     * Holds the edited unit price and the SKU entries whose dataNum values are summed into the
     * totals.
     */
    private Goods order;
    private EditorListener listener;

    /**
     * Read in showGoods and whenever the adapter creates a row, so set it before setGoods.
     */
    private boolean editorColorItem = false;

    public OrderGoodsEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();

        priceEditor.limitDecimalInput();

        // Assumes setGoods has set order; the parsed price is stored before the totals are
        // recomputed, so the totals use the new value.
        priceEditor.setListener(new SytEditText.TextChangeListener() {
            @Override
            public void onTextChanged(SytEditText editor, String text) {
                order.price = priceEditor.getDouble();
                updateTotals();
                notifyListener();
            }
        });

    }

    public EditorListener getListener() {
        return listener;
    }

    public void setListener(EditorListener listener) {
        this.listener = listener;
    }

    /**
     * order must be non-null whenever goods is, since showGoods reads its price and itemList.
     */
    public void setGoods(Goods goods, Goods order) {
        this.goods = goods;
        this.order = order;
        showGoods();
    }

    public void setEditorColorItem(boolean editorColorItem) {
        this.editorColorItem = editorColorItem;
    }

    public void showGoods() {
        if (goods != null) {
            itemsContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            if (!StringUtils.isBlank(goods.name)) {
                priceEditor.setVisibility(View.VISIBLE);
            } else {
                priceEditor.setVisibility(View.GONE);
            }
            // Final visibility follows editorColorItem only: hidden when true, shown otherwise.
            priceEditor.setVisibility(editorColorItem ? View.GONE : View.VISIBLE);
            goodsNameView.setText(goods.name);
            // Seeds the editor with order.price to two decimals in the default locale, for example
            // 8 becomes "8.00".
            priceEditor.setText(String.format("%.2f", order.price));

            updateTotals();

            // Rebuilt on every call, so rows are recreated with the current editorColorItem.
            GoodsItemAdapter adapter = new GoodsItemAdapter();
            adapter.setData(getListData());
            itemsList.setDividerHeight(0);
            itemsList.setAdapter(adapter);

            AppInfo.fitListViewHeight(itemsList, adapter);

        } else {
            itemsContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setMessage("无商品数据", "");
        }
    }

    /**
     * Pairs each goods SKU, in goods order, with what OrderCacheManager.findGoodsDetail returns
     * for that SKU id in order.
     */
    private List<GoodsPair> getListData() {
        List<GoodsPair> pairs = new ArrayList<>();
        for (GoodsSku style : goods.itemList) {
            pairs.add(new GoodsPair(style, OrderCacheManager.findGoodsDetail(order, style.skuId)));
        }
        return pairs;
    }

    /**
     * Total money is the unit price times the summed count. For example, a price of 2.5 with
     * dataNum values 4 and 6 gives a count of 10 and a total of 25.0.
     */
    private void updateTotals() {
        int totalCount = 0;
        for (GoodsSku sku : order.itemList) {
            totalCount += sku.dataNum;
        }
        double totalMoney = order.price * totalCount;

        TextFormatter.setTemplateAmount(totalCountView, "合计" + GoodsManager.getInstance().getUnit() + "数:{0}", totalCount, false);
        TextFormatter.setTemplatePrice(totalMoneyView, "合计金额:{0}", totalMoney, true);
    }



    private void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    class GoodsItemAdapter extends ListDataAdapter<GoodsPair> {

        @Override
        protected View createView(GoodsPair t) {
            // Each row is created with the App2 application context and reads editorColorItem at
            // creation time.
            GoodsColorEditorItem editorItem = new GoodsColorEditorItem(App2.getInstance(), null,editorColorItem);
            editorItem.setListener(new GoodsColorEditorItem.ColorCountListener() {
                @Override
                public void onCountChanged(int value) {
                    // The reported value is ignored; totals are always recomputed from
                    // order.itemList.
                    updateTotals();
                    notifyListener();
                }
            });
            return editorItem;
        }

        @Override
        protected void bindView(View view, GoodsPair t) {
            GoodsColorEditorItem editorItem = (GoodsColorEditorItem) view;
            editorItem.setData(t);
        }

    }

    public interface EditorListener {
        void onChanged();
    }
}

/*
 * Shows one goods line in an order summary: an editable unit price, the unit count summed over its
 * SKUs and a delete button, with edits and deletions reported through OnGoodsEditListener. The
 * compact flag, fixed at construction, hides the price editor and adds a right margin to the
 * count. setData stores the Goods that the delete handler and the price watcher both read later,
 * so price edits are written straight into that Goods object.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.view_order_goods_summary_item)
public class GoodsSummaryItemView extends BaseLayout {
    @ViewBinding(layoutId = R.id.btn_delete)
    private TextView deleteButton;

    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView nameText;

    @ViewBinding(layoutId = R.id.edt_money)
    private SytEditText moneyEdit;

    @ViewBinding(layoutId = R.id.tv_goods_unit)
    private TextView unitText;

    /**
     * Fixed in the constructor; setData applies it again on each bind.
     */
    private boolean compact;

    private Goods goods;

    private OnGoodsEditListener listener;

    public GoodsSummaryItemView(Context context, AttributeSet attrs, boolean compact) {
        super(context, attrs);
        this.compact = compact;
    }

    public OnGoodsEditListener getListener() {
        return listener;
    }

    public void setListener(OnGoodsEditListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onInit() {
        super.onInit();

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the goods field at click time, so it reports the goods from the latest
                    // setData call, or null if none has run yet.
                    listener.onDelete(goods);
                }
            }
        });
    }

    public void setData(Goods src) {
        this.goods = src;

        nameText.setText(src.name);
        moneyEdit.setEditColor(R.color.c9);
        moneyEdit.limitDecimalInput();

        long totalCount = 0;
        moneyEdit.setVisibility(compact ? View.GONE : View.VISIBLE);
        if (compact) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) unitText.getLayoutParams();
            // Only compact items get this 30-pixel right margin on the unit text.
            param.setMargins(0, 0, 30, 0);
            unitText.setLayoutParams(param);
        }
        unitText.setVisibility(View.VISIBLE);
        // Prefills the editor from the model; String.valueOf on a double prints 12.0, not 12.
        moneyEdit.setText(String.valueOf(src.price));
        // Sums dataNum over every SKU: SKUs of 3 and 5 give 8, shown before the unit name, and an
        // empty list gives 0.
        for (GoodsSku sku : src.itemList) {
            totalCount += sku.dataNum;
        }

        TextFormatter.setTemplateAmount(unitText, "{0}" + GoodsManager.getInstance().getUnit(), totalCount, false);

        // The watcher writes through the goods field rather than src, so it always updates the
        // goods bound most recently. Blank text sets the price to 0.0, and onMoneyChanged fires in
        // both cases.
        moneyEdit.setListener(new SytEditText.TextChangeListener() {
            @Override
            public void onTextChanged(SytEditText editText, String text) {
                if (!StringUtils.isBlank(text)) {
                    goods.price = moneyEdit.getDouble();
                } else {
                    goods.price = 0.0;
                }

                if (listener != null) {
                    listener.onMoneyChanged();
                }
            }
        });
    }

    /**
     * Callbacks for the owner: onMoneyChanged after each price edit, and onDelete with the bound
     * goods when the delete button is tapped.
     */
    interface OnGoodsEditListener {
        void onMoneyChanged();

        void onDelete(Goods goods);
    }


}

/*
 * Row in a stock-adjustment list for one SKU color. It shows sales and stock counts, a toggle for
 * adding or removing stock, and a number field whose value is written into the bound SelectedItem.
 * onBind and setData render the same way, and setData runs again after the toggle flips checked.
 * Edits change the SelectedItem in place, so the list's owner reads the choices directly from its
 * items.
 */
package com.renrimex.shangyitong.module.goods.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.SelectedItem;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.item_update_goods)
public class UpdateGoodsView extends ListItemView<SelectedItem> implements SytEditText.TextChangeListener {

    @ViewBinding(layoutId = R.id.tv_color)
    private TextView colorView;

    @ViewBinding(layoutId = R.id.tv_inventory_count)
    private TextView inventoryView;

    @ViewBinding(layoutId = R.id.tv_flag)
    private TextView flagView;

    @ViewBinding(layoutId = R.id.edt_number)
    private SytEditText numberEdit;

    /**
     * Holds the bound item. getData returns it, and both the toggle and the text listener modify
     * it.
     */
    private SelectedItem stockChange;


    public UpdateGoodsView(Context context) {
        super(context, null);
    }

    @Override
    protected void onInit() {
        super.onInit();
        numberEdit.setListener(this);
        numberEdit.setUnit(GoodsManager.getInstance().getUnit());
        flagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping checked and calling setData redraws the label at once: false to true
                // turns "-减库存" into "+增库存". setData also rewrites the number field from
                // colorItem.quantity.
                stockChange.checked = !stockChange.checked;
                setData(stockChange);
            }
        });

    }

    @Override
    public void onTextChanged(SytEditText editText, String string) {
        if (editText == numberEdit) {
            // The typed value goes straight into colorItem.quantity, so the list data always holds
            // the latest input.
            stockChange.colorItem.quantity = editText.getInt();
        }

    }


    @Override
    public SelectedItem getData() {
        return stockChange;
    }

    @Override
    protected void onBind(SelectedItem e, int position) {
        stockChange = e;
        //TODO 优化：数字单独颜色
        TextFormatter.setTemplateAmount(colorView,e.sku.color +"(已售{0}"+ GoodsManager.getInstance().getUnit()+")", e.sku.salesQuantity,false);
        // As on the color line above, the count fills {0} and the GoodsManager unit follows it;
        // sku.quantity 30 puts 30 in the slot.
        TextFormatter.setTemplateAmount(inventoryView, "(库存{0}"+GoodsManager.getInstance().getUnit()+")", e.sku.quantity, false );
        if (e.checked) {
            flagView.setText("+增库存");
        } else {
            flagView.setText("-减库存");
        }
        // Zero is shown as an empty field rather than "0", so a row with no change shows no
        // number.
        if (e.colorItem.quantity == 0) {
            numberEdit.setText("");
        } else {
            numberEdit.setText(String.valueOf(e.colorItem.quantity));
        }
    }

    public void setData(SelectedItem e) {
        stockChange = e;
        //TODO 优化：数字单独颜色
        TextFormatter.setTemplateAmount(colorView,e.sku.color +"(已售{0}"+ GoodsManager.getInstance().getUnit()+")", e.sku.salesQuantity,false);
        TextFormatter.setTemplateAmount(inventoryView, "(库存{0}"+GoodsManager.getInstance().getUnit()+")", e.sku.quantity, false );
        if (e.checked) {
            flagView.setText("+增库存");
        } else {
            flagView.setText("-减库存");
        }
        if (e.colorItem.quantity == 0) {
            numberEdit.setText("");
        } else {
            numberEdit.setText(String.valueOf(e.colorItem.quantity));
        }
    }


}

/*
 * Renders each BillItem as a PrintGoodsItemView: createView builds a fresh view per item and
 * bindView passes the item to its setData. The constructor stores a type and bill id alongside the
 * adapter's data.
 */
package com.renrimex.shangyitong.module.bill.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.ui.control.ListDataAdapter;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.bill.view.PrintGoodsItemView;

public class BillAdapter extends ListDataAdapter<BillItem> {

    private int type;
    private long billId;
    public BillAdapter (int type,long  billId) {
        super();
        this.type = type;
        this.billId = billId;
    }

    @Override
    protected View createView(BillItem billItem) {

        PrintGoodsItemView view = new PrintGoodsItemView(App2.getInstance(), null);
        return view;
    }

    @Override
    protected void bindView(View view, BillItem billItem) {
         ((PrintGoodsItemView)view).setData(billItem);
    }
}

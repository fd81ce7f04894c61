/*
 * Renders one row of the statistic history list from a BillItem. The list framework calls onBind
 * with each row's data object, and onBind casts it and hands it to showRecord. showRecord fills
 * the avatar and name, picks the type text by billType, and writes the total amount. The unit text
 * on quantity rows is read from the shared GoodsManager instance each time a row is bound.
 */
package com.renrimex.shangyitong.module.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.statistic.report.BillItem;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.item_history_list)
public class HistoryItemView extends ListItemView {
    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView userHeaderView;
    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameText;
    @ViewBinding(layoutId = R.id.tv_type)
    private TextView typeText;
    @ViewBinding(layoutId = R.id.tv_money)
    private TextView amountText;

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBind(Object data, int position) {
        // The cast assumes the adapter only hands BillItem objects to this view; any other type
        // throws ClassCastException here.
        showRecord((BillItem) data, position);
    }

    /**
     * Fills one row from a BillItem. billType 1 and 3 show the quantity with the getUnit()
     * text appended, and 2 and 4 show a fixed label. Any other billType leaves typeText holding
     * whatever the row showed before.
     */
    protected void showRecord(BillItem r, int position) {
        userHeaderView.setUserInfo(r.headUrl, r.userName, r.gender);
        userNameText.setText(r.userName);
        switch (r.billType) {
            case 1:
                TextFormatter.setTemplateAmount(typeText, "发货: {0}" + GoodsManager.getInstance().getUnit(), r.quantity, false);
                break;
            case 2:
                typeText.setText("收款");
                break;
            case 3:
                TextFormatter.setTemplateAmount(typeText, "退货: {0}" + GoodsManager.getInstance().getUnit(), r.quantity, false);
                break;
            case 4:
                typeText.setText("退款");
        }
        // %s prints r.value through its string form, so a value of 12.5 gives " 总额:12.5元"; this
        // line runs for every billType, including the ones the switch skips.
        amountText.setText(String.format(" 总额:%s元", r.value));
    }
}

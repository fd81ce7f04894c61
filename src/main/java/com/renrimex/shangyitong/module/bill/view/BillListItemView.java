/*
 * Binds one BillItem into a list row. The avatar and name are always set, then a branch on
 * record.type picks the type label, colours, amount format and whether item and quantity counts
 * appear. onBind is the adapter entry point and casts its data to BillItem, so any other object
 * type fails with a ClassCastException. Every branch formats billTime as yyyy-MM-dd HH:mm and sets
 * the discard icon from isSettled.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.util.TextFormatter;

import java.math.BigDecimal;
import java.util.Date;

@ViewBinding(layoutId = R.layout.item_bill_list)
public class BillListItemView extends ListItemView {
    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView userHeadView;
    @ViewBinding(layoutId = R.id.tv_type)
    private TextView typeView;
    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameView;
    @ViewBinding(layoutId = R.id.tv_time)
    private TextView timeView;
    @ViewBinding(layoutId = R.id.tv_money)
    private TextView moneyView;
    @ViewBinding(layoutId = R.id.img_discard)
    private ImageView discardIcon;
    @ViewBinding(layoutId = R.id.tv_paragraph)
    private TextView paragraphView;
    @ViewBinding(layoutId = R.id.tv_paragraphs)
    private TextView paragraphsView;
    /**
     * Kept for the ContextCompat colour lookups in the syt_red branches.
     */
    private Context context;

    @Override
    protected void onBind(Object data, int position) {
        bindRecord((BillItem) data, position);
    }


    public BillListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected void bindRecord(BillItem record, int position) {
        userHeadView.setUserInfo(record.headUrl, record.cusName, record.gender);
        userNameView.setText(record.cusName);

        // Reset on each bind, so counts shown for an earlier record do not stay visible for one
        // with goodsNum 0 or a type whose branch never shows them.
        paragraphView.setVisibility(View.GONE);
        paragraphsView.setVisibility(View.GONE);

        // Types 2 and 3 share one branch: the label comes from typeName and the amount goes
        // through the "{0}元" template, unlike the fallback branch, which uses setPriceText.
        if (record.type == 2 || record.type == 3) {
            timeView.setText(DateUtils.formatDate(new Date(record.billTime), "yyyy-MM-dd HH:mm"));
            typeView.setTextColor(-16711936);
            moneyView.setTextColor(-16711936);
            typeView.setText(record.typeName);//列表上账单类型名称
            // Both counts appear together. goodsNum fills "{0}款" after a cast to long, so 3 shows
            // as 3款, while goodsSaleNum is shown followed by the goods unit.
            if (record.goodsNum != 0) {
                paragraphView.setVisibility(View.VISIBLE);
                paragraphsView.setVisibility(View.VISIBLE);
                TextFormatter.setTemplateAmount(paragraphView, "{0}款", (long) record.goodsNum, false);
                // The second count's unit is whatever GoodsManager's getUnit returns, appended
                // to the template.
                TextFormatter.setTemplateAmount(paragraphsView, "{0}" + GoodsManager.getInstance().getUnit(), (long) record.goodsSaleNum, false);
            }
            moneyView.setText(TextFormatter.fillTemplatePrice("{0}元", record.realMoney));
            discardIcon.setVisibility(record.isSettled() ? View.VISIBLE : GONE);
        } else if(record.type == 6){
            timeView.setText(DateUtils.formatDate(new Date(record.billTime), "yyyy-MM-dd HH:mm"));
            typeView.setTextColor(Color.GREEN);
            moneyView.setTextColor(Color.GREEN);
            typeView.setText("付款");
            moneyView.setText(TextFormatter.fillTemplatePrice("{0}元", record.realMoney));
            discardIcon.setVisibility(record.isSettled() ? View.VISIBLE : View.GONE);
        }else if(record.type == 7){
            timeView.setText(DateUtils.formatDate(new Date(record.billTime), "yyyy-MM-dd HH:mm"));
            typeView.setTextColor(ContextCompat.getColor(context,R.color.syt_red));
            moneyView.setTextColor(ContextCompat.getColor(context,R.color.syt_red));
            typeView.setText("进货");
            moneyView.setText(TextFormatter.fillTemplatePrice("{0}元", record.realMoney));
            discardIcon.setVisibility(record.isSettled() ? View.VISIBLE : View.GONE);
        }else if(record.type == 8){
            timeView.setText(DateUtils.formatDate(new Date(record.billTime), "yyyy-MM-dd HH:mm"));
            typeView.setTextColor(Color.GREEN);
            moneyView.setTextColor(Color.GREEN);
            typeView.setText("退货");
            moneyView.setText(TextFormatter.fillTemplatePrice("{0}元", record.realMoney));
            discardIcon.setVisibility(record.isSettled() ? View.VISIBLE : View.GONE);
        } else if(record.type == 9){
            timeView.setText(DateUtils.formatDate(new Date(record.billTime), "yyyy-MM-dd HH:mm"));
            typeView.setTextColor(ContextCompat.getColor(context,R.color.syt_red));
            moneyView.setTextColor(ContextCompat.getColor(context,R.color.syt_red));
            typeView.setText(record.typeName);
            String moneyText = String.valueOf(record.realMoney);

            // Show the amount without its minus sign
            double realMoney ;
            // The sign test works on the decimal string. For example, realMoney -12.5 gives
            // "-12.5", the text after the first character parses to 12.5, and that passes through
            // BigDecimal back to a double. A non-negative value is used as it is.
            if(moneyText.substring(0, 1).equals("-")){
                String unsignedText = moneyText.substring(1,moneyText.length());
                double unsignedMoney = Double.parseDouble(unsignedText);
               BigDecimal bigDecimal = new BigDecimal(unsignedMoney);
                realMoney = bigDecimal.doubleValue();
            }else {
                realMoney = record.realMoney;
            }

            moneyView.setText(TextFormatter.fillTemplatePrice("{0}元",realMoney));
            discardIcon.setVisibility(record.isSettled() ? View.VISIBLE : View.GONE);
        }  else {
            typeView.setTextColor(ContextCompat.getColor(context,R.color.syt_red));
            moneyView.setTextColor(ContextCompat.getColor(context,R.color.syt_red));
            typeView.setText(record.typeName);
            timeView.setText(DateUtils.formatDate(new Date(record.billTime), "yyyy-MM-dd HH:mm"));
            if (record.goodsNum != 0) {
                paragraphView.setVisibility(View.VISIBLE);
                paragraphsView.setVisibility(View.VISIBLE);
                TextFormatter.setTemplateAmount(paragraphView, "{0}款", (long) record.goodsNum, false);
                TextFormatter.setTemplateAmount(paragraphsView, "{0}" + GoodsManager.getInstance().getUnit(), (long) record.goodsSaleNum, false);
            }
            TextFormatter.setPriceText(moneyView, record.realMoney);
            discardIcon.setVisibility(record.isSettled() ? View.VISIBLE : View.GONE);
        }
    }


}

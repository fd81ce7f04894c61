/*
 * Renders one production-record row from an OrderRecord: a discard marker when state is 1, the
 * creation date, and the signed quantity with the goods unit.
 */
package com.renrimex.shangyitong.module.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.statistic.report.OrderRecord;
import com.renrimex.shangyitong.util.TextFormatter;

import java.util.Date;

@ViewBinding(layoutId = R.layout.item_product_goods_statistic_list)
public class ProductGoodsItemView extends ListItemView {
    @ViewBinding(layoutId = R.id.tv_number)
    private TextView numberText;
    @ViewBinding(layoutId = R.id.tv_time)
    private TextView timeText;
    @ViewBinding(layoutId = R.id.imgDiscard)
    private ImageView discardImage;

    public ProductGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBind(Object data, int position) {
        showRecord((OrderRecord)data, position);
    }

    protected void showRecord(OrderRecord r, int position){
        // Any state other than 1 hides the marker, so a reused row never keeps the marker of the
        // row it showed before.
        if (r.state == 1){
            this.discardImage.setVisibility(View.VISIBLE);
        }else{
            this.discardImage.setVisibility(View.GONE);
        }
        // new Date reads createTime as epoch milliseconds, and only year, month and day are shown.
        this.timeText.setText(DateUtils.formatDate(new Date(r.createTime), "yyyy-MM-dd"));
        String text = "{0}" + GoodsManager.getInstance().getUnit();
        // The sign is written into the template and the size is passed on its own. For example,
        // number -5 gives "-{0}" plus the unit, filled with 5. Number 0 also takes the minus
        // branch.
        if (r.number > 0){
            text = "+" + text;
        }else{
            text = "-" + text;
        }
        TextFormatter.setTemplateAmount(this.numberText,text, Math.abs(r.number), false);
    }
}

/*
 * Renders one order record as a list row that, unlike the plain order row, can also show a
 * received deposit. The list calls onBind, which casts the item to OrderRecord and hands it to
 * bind. bind fills the avatar, name, time and summary, then styles the status by orderStatus: 0
 * and 6 get red text with an arrow, every other value gets gray text, and 5 also shows the discard
 * icon.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.order.model.OrderRecord;
import com.renrimex.shangyitong.util.TextFormatter;

import java.util.Date;

/**
 * 订金item
 */
@ViewBinding(layoutId = R.layout.item_home_order)
public class DepositOrderItemView extends ListItemView {
    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView headerView;

    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameView;

    @ViewBinding(layoutId = R.id.tv_dingjin)
    private TextView depositView;

    @ViewBinding(layoutId = R.id.tv_time)
    private TextView timeView;

    @ViewBinding(layoutId = R.id.tv_info)
    private TextView infoView;

    @ViewBinding(layoutId = R.id.tv_status)
    private TextView statusView;

    @ViewBinding(layoutId = R.id.img_discard)
    private ImageView discardView; // 舍弃icon


    public DepositOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(OrderRecord data, int position) {
        headerView.setUserInfo(data.headUrl, data.userName, data.gender);

        userNameView.setText(data.userName);

        // createTime is read as milliseconds since the epoch, as Date(long) expects.
        timeView.setText(DateUtils.formatDate(new Date(data.createTime), "yyyy-MM-dd HH:mm"));

        // With 2 styles, quantity 1500 and unit 件 the text begins "2款 1,500件 总额:"; %,d adds the
        // grouping separator.
        String info = String.format("%d款 %,d%s 总额:%s元",
                data.species, data.quantity, GoodsManager.getInstance().getUnit(), TextFormatter.formatPrice(data.totalPrice));
        infoView.setText(info);

        statusView.setText(data.status);
        // Hidden first so that, when this view is bound again, a deposit line from an earlier
        // record does not stay visible. It reappears only for status 0 or 6 with a non-blank
        // moneyRemarks.
        depositView.setVisibility(GONE);
        if (data.orderStatus == 0 || data.orderStatus == 6) {
            if (!StringUtils.isBlank(data.moneyRemarks)) {
                // moneyRemarks不为空时显示已收订金
                depositView.setVisibility(VISIBLE);
                depositView.setText("已收订金:" + data.moneyRemarks + "元");
            }

            statusView.setTextColor(ViewUtils.getColor(R.color.syt_red));
            ViewUtils.setDrawables(statusView, null, null, R.mipmap.arrow_gray, null);
        } else {
            statusView.setTextColor(ViewUtils.getColor(R.color.c9));
            // The cast selects the Drawable overload of setDrawables and clears the arrow set in
            // the other branch.
            ViewUtils.setDrawables(statusView, null, null, null, (Drawable) null);
        }

        discardView.setVisibility(data.orderStatus == 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBind(Object data, int position) {
        bind((OrderRecord) data, position);
    }
}

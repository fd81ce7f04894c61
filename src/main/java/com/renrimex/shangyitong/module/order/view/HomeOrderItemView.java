/*
 * Binds one OrderRecord to a home-list row: buyer avatar and name, creation time, quantity with
 * unit and total price, and a status label whose colour and arrow depend on orderStatus. Status 5
 * also shows a discard icon. onBind casts the list data and delegates to bindOrder.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.order.model.OrderRecord;
import com.renrimex.shangyitong.util.TextFormatter;

import java.util.Date;

@ViewBinding(layoutId = R.layout.item_home_order)
public class HomeOrderItemView extends ListItemView {
    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView userHeadView;

    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userName;

    @ViewBinding(layoutId = R.id.tv_time)
    private TextView timeText;

    @ViewBinding(layoutId = R.id.tv_info)
    private TextView infoText;

    @ViewBinding(layoutId = R.id.tv_status)
    private TextView statusText;

    @ViewBinding(layoutId = R.id.img_discard)
    private ImageView discardIcon;

    public HomeOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBind(Object data, int position) {
        bindOrder((OrderRecord) data, position);
    }

    public void bindOrder(OrderRecord order, int position) {
        userHeadView.setUserInfo(order.headUrl, order.userName, order.gender);
        userName.setText(order.userName);
        // createTime is taken as epoch milliseconds and shown as yyyy-MM-dd HH:mm.
        timeText.setText(DateUtils.formatDate(new Date(order.createTime), "yyyy-MM-dd HH:mm"));
        // %,d groups digits by the default locale, so a quantity of 12345 reads 12,345 before the
        // unit name; the total goes through TextFormatter.formatPrice.
        infoText.setText(String.format(" %,d%s 总额:%s元", order.quantity, GoodsManager.getInstance().getUnit(), TextFormatter.formatPrice(order.totalPrice)));
        statusText.setText(order.status);

        // Statuses 0 and 6 get red text with the arrow drawable. Every other status resets both
        // colour and drawables, so a recycled row does not keep the previous order's styling.
        if (order.orderStatus == 0 || order.orderStatus == 6) {
            statusText.setTextColor(ViewUtils.getColor(R.color.syt_red));
            ViewUtils.setDrawables(statusText, null, null, R.mipmap.arrow_gray, null);
        } else {
            statusText.setTextColor(ViewUtils.getColor(R.color.c9));
            // The cast makes the call resolve to the overload that takes Drawable arguments.
            ViewUtils.setDrawables(statusText, null, null, null, (Drawable) null);
        }

        // 5 表示废单,显示废单图标
        discardIcon.setVisibility(order.orderStatus == 5 ? VISIBLE : GONE);
    }
}

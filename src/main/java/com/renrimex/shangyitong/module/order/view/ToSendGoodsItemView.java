/*
 * Row for a FriendOrderInfo in the ship and receive lists. It shows the contact's avatar and name,
 * a count line, a quantity line and a total price line. The label words come from the type and
 * role passed to the constructor; both are fixed per view, so every row built with the same values
 * uses the same wording.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.order.model.FriendOrderInfo;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.item_to_send_the_goods)
public class ToSendGoodsItemView extends ListItemView {

    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView userHeadView;

    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userName;

    @ViewBinding(layoutId = R.id.tv_order_amount)
    private TextView orderAmount;

    @ViewBinding(layoutId = R.id.tv_received_amount)
    private TextView receivedAmount;

    @ViewBinding(layoutId = R.id.tv_initial_account)
    private TextView initialAccount;

    /**
     * 1 selects shipping wording and 3 receiving wording; any other value leaves the labels empty.
     */
    private long type;
    private long role;

    public ToSendGoodsItemView(Context context, AttributeSet attrs, long type, long role) {
        super(context, attrs);
        this.type = type;
        this.role = role;
    }

    @Override
    protected void onBind(Object data, int position) {
        bindOrder((FriendOrderInfo) data, position);
    }

    protected void bindOrder(FriendOrderInfo order, int position) {
        userHeadView.setUserInfo(order.headImageUrl, order.customerName, order.gender);
        userName.setText(order.customerName);

        String roleText = "";
        String typeText = "";
        // With type 1, role 1 and a count of 3, the count line puts 3 before 款商品发货. A role other
        // than 1 counts customers instead, or suppliers under type 3.
        if (type == 1) {
            typeText = "发货";
            roleText = this.role == 1 ? "款商品发货" : "个客户发货";
        } else if (type == 3) {
            typeText = "收货";
            roleText = this.role == 1 ? "款商品收货" : "个供应商收货";
        }
        // TextFormatter fills {0} with the amount; with any other type, the count appears alone
        // and the quantity line starts with a colon.
        TextFormatter.setTemplateAmount(initialAccount, "{0}" + roleText, order.count, false);
        TextFormatter.setTemplateAmount(orderAmount, typeText + ": {0}" + GoodsManager.getInstance().getUnit(), order.quantity, false);
        // 总额: {0}元
        TextFormatter.setTemplatePrice(receivedAmount, "总额: {0}元", order.totalPrice, false);
    }

}

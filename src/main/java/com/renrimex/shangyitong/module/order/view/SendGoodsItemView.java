/*
 * Renders one row in a list of orders awaiting shipment or receipt, grouped by goods or by
 * customer or supplier. The constructor fixes the order type and grouping type for the row's
 * lifetime. onBind casts each item to FriendOrderInfo, and bindData fills the avatar, name, count
 * line, quantity, total and a nested goods list from it.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.control.WrapContentListView;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.home.list.OrderAdapter;
import com.renrimex.shangyitong.module.order.model.FriendOrderInfo;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.item_to_send_the_goods)
public class SendGoodsItemView extends ListItemView {

    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView userHeader;
    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userName;
    @ViewBinding(layoutId = R.id.tv_order_amount)
    private TextView orderAmountText;
    @ViewBinding(layoutId = R.id.tv_received_amount)
    private TextView receivedAmountText;
    @ViewBinding(layoutId = R.id.tv_initial_account)
    private TextView initialAccountText;
    @ViewBinding(layoutId = R.id.lv_name)
    private WrapContentListView goodsList;
    /**
     * Only 1 (to send) and 3 (to receive) produce labels; any other value leaves the status and
     * detail text empty.
     */
    private long type;
    /**
     * A value of 1 groups by goods item; any other value groups by customer or supplier.
     */
    private long groupType;

    @Override
    protected void onBind(Object data, int position) {
        // The bound data must be a FriendOrderInfo, otherwise the cast throws.
        FriendOrderInfo friendOrder = (FriendOrderInfo) data;
        bindData(friendOrder, position);
    }

    public SendGoodsItemView(Context context, AttributeSet attrs, long orderType, long searchType) {
        super(context, attrs);
        this.type = orderType;
        this.groupType = searchType;
    }

    protected void bindData(FriendOrderInfo friendOrder, int position) {
        userHeader.setUserInfo(friendOrder.headImageUrl, friendOrder.customerName, friendOrder.gender);
        userName.setText(friendOrder.customerName);

        String amountText = "";
        String detailText = "";

        if (type == 1) {
            amountText = "待发货";
            // For example, type 1 with groupType 2 gives the template "{0}个客户待发货", and
            // friendOrder.count fills the {0} slot.
            detailText = groupType == 1 ? "款商品待发货" : "个客户待发货";
        } else if (type == 3) {
            amountText = "待收货";
            detailText = groupType == 1 ? "款商品待收货" : "个供应商待收货";
        }
        TextFormatter.setTemplateAmount(initialAccountText, "{0}" + detailText, friendOrder.count, false);
        // The quantity is followed by the text from GoodsManager's getUnit.
        TextFormatter.setTemplateAmount(orderAmountText, amountText + ": {0}" + GoodsManager.getInstance().getUnit(),
                friendOrder.quantity, false);
        // The total price fills the {0} slot of "总额: {0}元".
        TextFormatter.setTemplatePrice(receivedAmountText, "总额: {0}元", friendOrder.totalPrice, false);

        // A new OrderAdapter is built on every bind, so a reused row never keeps the previous
        // order's goods.
        OrderAdapter adapter = new OrderAdapter(friendOrder.items);
        goodsList.setAdapter(adapter);

    }
}

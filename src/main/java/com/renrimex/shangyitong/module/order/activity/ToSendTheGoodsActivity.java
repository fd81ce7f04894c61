/*
 * Shows pending shipments or pending receipts in two switchable tabs, chosen by the "orderType"
 * extra. initContent sets the title and the first tab's label, and onPageReady builds one
 * SendGoodsView per tab, in mode 1 or 2, as the switcher asks for them. The go-to-top button
 * follows the list of whichever tab is selected. onResume reloads both views once they exist.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.view.View;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.GoToTopView;
import com.renrimex.shangyitong.control.SwitcherView;
import com.renrimex.shangyitong.module.order.view.SendGoodsView;
import com.renrimex.shangyitong.util.LogUtils;

@ViewBinding(layoutId = R.layout.fragment_bill)
public class ToSendTheGoodsActivity extends BaseActivity {

    @ViewBinding(layoutId = R.id.view_switcher)
    private SwitcherView switcherView;
    @ViewBinding(layoutId = R.id.goto_top_view)
    private GoToTopView goToTopView;

    private SendGoodsView customerOrderView;
    private SendGoodsView productOrderView;
    /**
     * Overwritten in initContent; an intent without "orderType" gives 0, which matches neither
     * branch.
     */
    private int orderType = 1;
    /**
     * Label of the first tab; it stays empty when orderType is neither 1 nor 3.
     */
    private String groupLabel = "";

    @Override
    public void onResume() {
        LogUtils.logInfo("FRAGMENT", "待发货onResume");
        // Views are built only when the switcher requests them, so either one may still be null
        // here.
        if (customerOrderView != null) {
            customerOrderView.reload();
        }
        if (productOrderView != null) {
            productOrderView.reload();
        }
        super.onResume();
    }

    @Override
    protected void initContent() {
        super.initContent();
        orderType = getIntent().getIntExtra("orderType", 0);
        // Type 1 groups the first tab by customer for pending shipments, and type 3 groups it by
        // supplier for pending receipts. Any other value leaves the title unset.
        if (orderType == 1) {
            setTitleText("待发货单");
            groupLabel = "按客户";
        }else if (orderType == 3){
            setTitleText("待收货单");
            groupLabel = "按供应商";
        }
    }



    @Override
    protected void onPageReady() {
        final String[] titles = {groupLabel, "按产品"};
        switcherView.setAdapter(new SwitcherView.SwitcherAdapter() {
            @Override
            public View getContentView(int position) {
                if (position == 0) {
                    // Both views receive the same orderType; the final argument, 1L or 2L, selects
                    // the grouping for that tab.
                    customerOrderView = new SendGoodsView(ViewUtils.getAppContext(), null, orderType, 1L);
                    return customerOrderView;
                } else {
                    productOrderView = new SendGoodsView(ViewUtils.getAppContext(), null, orderType, 2L);
                    return productOrderView;
                }
            }

            @Override
            public String getTitle(int position) {
                return titles[position];
            }

            @Override
            public void onTabSelected(int index) {
                // Points the go-to-top button at the selected tab's list, so it scrolls the list
                // that is visible.
                if (index == 0) {
                    goToTopView.setListView(customerOrderView.goodsList.getListView());
                } else {
                    goToTopView.setListView(productOrderView.goodsList.getListView());
                }
            }
        });
        switcherView.setCount(titles.length);
        // Starts with the first tab's list, matching the tab shown first.
        goToTopView.setListView(customerOrderView.goodsList.getListView());
    }

}

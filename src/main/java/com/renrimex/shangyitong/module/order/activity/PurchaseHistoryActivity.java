/*
 * Presents order history as two switchable tabs, each a ToSendGoodsView built for the same
 * orderType. The two views differ only in the last constructor value, 1 for the first tab and 2
 * for the second. initContent reads orderType and sets the title and first tab label. onPageReady
 * installs the SwitcherView adapter, which creates the two views on demand and points the
 * GoToTopView at the list of whichever tab is selected. onResume reloads whichever views already
 * exist.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.view.View;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.GoToTopView;
import com.renrimex.shangyitong.control.SwitcherView;
import com.renrimex.shangyitong.module.order.view.ToSendGoodsView;
import com.renrimex.shangyitong.util.LogUtils;

@ViewBinding(layoutId = R.layout.fragment_bill)
public class PurchaseHistoryActivity extends BaseActivity{
    @ViewBinding(layoutId = R.id.view_switcher)
    private SwitcherView switcherView;
    @ViewBinding(layoutId = R.id.goto_top_view)
    private GoToTopView goToTopView;
    private ToSendGoodsView deliverFragment, receiveFragment;
    private int orderType=1;
    private String groupLabel = "";

    @Override
    public void onResume() {
        LogUtils.logInfo("FRAGMENT","应收账单onResume");
        // Both views stay null until the switcher asks for their pages, so these checks skip any
        // page not yet built.
        if (deliverFragment != null){
            deliverFragment.reload();
        }
        if (receiveFragment != null){
            receiveFragment.reload();
        }
        super.onResume();
    }

    @Override
    protected void initContent() {
        super.initContent();

        orderType = getIntent().getIntExtra("orderType",0);
        // Only 1 and 3 set a title and a label; any other value, including the default 0, leaves
        // groupLabel empty, so the first tab gets a blank title.
        if (orderType == 1) {
            setTitleText("发货历史");
            groupLabel = "按客户";
        } else if (orderType == 3) {
            setTitleText("收货历史");
            groupLabel = "按供应商";
        }
    }

    @Override
    protected void onPageReady() {
        final String[] titles = {groupLabel,"按产品"};

        switcherView.setAdapter(new SwitcherView.SwitcherAdapter() {
            @Override
            public View getContentView(int position) {
               if(position == 0){
                   // The adapter keeps the view it builds for page 0 in deliverFragment and the
                   // one for page 1 in receiveFragment, so onResume and onTabSelected can reach
                   // them later.
                   deliverFragment = new ToSendGoodsView(ViewUtils.getAppContext(), null,orderType,1L);
                   return deliverFragment;
               }else {
                   receiveFragment = new ToSendGoodsView(ViewUtils.getAppContext(), null,orderType,2L);
                   return receiveFragment;
               }

            }

            @Override
            public String getTitle(int position) {
                return titles[position];
            }

            @Override
            public void onTabSelected(int position) {
                if(position==0) {
                    goToTopView.setListView(deliverFragment.listView.getListView());
                }
                else {
                    goToTopView.setListView(receiveFragment.listView.getListView());
                }
            }
        });
        switcherView.setCount(titles.length);
        // This reads deliverFragment directly, so it relies on setCount having already asked the
        // adapter for page 0; until then the field is null.
        goToTopView.setListView(deliverFragment.listView.getListView());
    }
}

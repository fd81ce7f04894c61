/*
 * Hosts two summary pages in a SwitcherView, each a HomeFragment view built with the application
 * context, and keeps the shared GoToTopView pointed at the matching page's list. onLoadData
 * installs the adapter, sets the page count from the titles array, then points the button at the
 * first page.
 */
package com.renrimex.shangyitong.module.home.activity;

import android.view.View;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseFragment;
import com.renrimex.shangyitong.control.GoToTopView;
import com.renrimex.shangyitong.control.SwitcherView;
import com.renrimex.shangyitong.module.home.view.HomeFragment;

/**
 * Two HomeFragment tabs. The go-to-top button always follows the list of the selected tab.
 */
@ViewBinding(layoutId = R.layout.fragment_home_dealers)
public class HomeDealersFragment extends BaseFragment
{
    @ViewBinding(layoutId = R.id.view_switcherv)
    private SwitcherView switcherView;

    @ViewBinding(layoutId = R.id.goto_topv_view)
    private GoToTopView goToTopView;

    private HomeFragment flowView;
    private HomeFragment supplierView;

    @Override
    protected void onLoadData() {
        // The array length drives setCount, and getTitle indexes into it, so both pages take their
        // count and titles from this one array.
        final String[] titles = {"流水汇总", "供应商汇总"};
        switcherView.setAdapter(new SwitcherView.SwitcherAdapter() {
            @Override
            public View getContentView(int index) {
                // Index 0 builds the flow page and any other index builds the supplier page. Each
                // call makes a new instance and overwrites the stored field that onTabSelected
                // reads.
                if (index == 0) {
                    flowView = new HomeFragment(ViewUtils.getAppContext(),null);
                    return flowView;
                } else {
                    supplierView = new HomeFragment(ViewUtils.getAppContext(),null);
                    return supplierView;
                }
            }

            @Override
            public String getTitle(int index) {
                return titles[index];
            }

            @Override
            public void onTabSelected(int index) {
                if(index == 0){
                    goToTopView.setListView(flowView.orderList.getListView());
                }else{
                    goToTopView.setListView(supplierView.orderList.getListView());
                }
            }
        });
        switcherView.setCount(titles.length);
        // flowView must already be assigned here, so getContentView(0) has to have run by the time
        // setCount returns.
        goToTopView.setListView(flowView.orderList.getListView());
    }

}

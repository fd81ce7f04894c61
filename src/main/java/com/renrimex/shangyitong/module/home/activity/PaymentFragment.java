/*
 * Shows payables in a two-tab switcher: tab 0 is a bill flow list and tab 1 is a per-supplier
 * summary. Each tab's view is built when the switcher asks for it and kept in a field. The shared
 * go-to-top control is pointed at the inner list of whichever tab is selected. Each resume reloads
 * the flow list once it exists.
 */
package com.renrimex.shangyitong.module.home.activity;

import android.view.View;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseFragment;
import com.renrimex.shangyitong.control.GoToTopView;
import com.renrimex.shangyitong.control.SwitcherView;
import com.renrimex.shangyitong.module.bill.view.PayBillListView;
import com.renrimex.shangyitong.module.bill.view.SupplierBillSummaryView;
import com.renrimex.shangyitong.util.LogUtils;

/*
 * 应付款
 */

@ViewBinding(layoutId = R.layout.fragment_pay)
public class PaymentFragment extends BaseFragment {

    @ViewBinding(layoutId = R.id.view_switcher)
    private SwitcherView switcher;
    @ViewBinding(layoutId = R.id.goto_top_view)
    private GoToTopView  goToTopView;
    
    private PayBillListView flowSummary;
    private SupplierBillSummaryView supplierSummary;
    @Override
    public void onResume() {
        LogUtils.logInfo("FRAGMENT","应付onResume");
        // flowSummary stays null until the switcher requests tab 0's content, so the reload is
        // skipped before then.
        if(flowSummary != null){
            flowSummary.reload();
        }
        super.onResume();
    }
    @Override
    protected void onLoadData() {
        final String[] titles = new String[]{"流水汇总", "供应商汇总"};
        switcher.setAdapter(new SwitcherView.SwitcherAdapter() {
            @Override
            public View getContentView(int index) {
                if(index == 0) {
                    // These views are kept in fields so that onResume and onTabSelected can reach
                    // their inner lists.
                    flowSummary = new PayBillListView(ViewUtils.getAppContext(), null);
                    return flowSummary;
                } else {
                    supplierSummary = new SupplierBillSummaryView(ViewUtils.getAppContext(), null);
                    return supplierSummary;
                }
            }
            @Override
            public String getTitle(int index) {
                return titles[index];
            }
    
            @Override
            public void onTabSelected(int index) {
                if(index == 0) {
                    // This expects the selected tab's view to have been created already by
                    // getContentView.
                    goToTopView.setListView(flowSummary.listView.getListView());
                } else {
                    goToTopView.setListView(supplierSummary.summaryList.getListView());
                }
            }
        });
        switcher.setCount(titles.length);
        // The control starts out bound to tab 0's list, which assumes flowSummary was built during
        // the setup above.
        goToTopView.setListView(flowSummary.listView.getListView());

    }

}

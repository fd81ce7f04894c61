/*
 * Builds the receivable-bills tab as a two-page switcher. Page 0 lists all bill entries and page 1
 * summarises them per customer; the adapter creates each page and keeps it in a field. Those
 * fields let the go-to-top control follow whichever page's list is showing. They also let onResume
 * refresh each page that has been built.
 */
package com.renrimex.shangyitong.module.home.activity;

import android.view.View;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseFragment;
import com.renrimex.shangyitong.control.GoToTopView;
import com.renrimex.shangyitong.control.SwitcherView;
import com.renrimex.shangyitong.module.bill.view.AllBillListView;
import com.renrimex.shangyitong.module.bill.view.CustomerBillSummaryView;
import com.renrimex.shangyitong.util.LogUtils;

@ViewBinding(layoutId = R.layout.fragment_bill)
public class BillFragment extends BaseFragment {

    @ViewBinding(layoutId = R.id.view_switcher)
    private SwitcherView switcher;
    @ViewBinding(layoutId = R.id.goto_top_view)
    private GoToTopView goToTopView;
    private AllBillListView flowPage;
    private CustomerBillSummaryView summaryPage;

    @Override
    protected void onLoadData() {
        // Titles are indexed by page position, and their length sets the page count at setCount,
        // so positions 0 and 1 line up with the two branches of getContentView.
        final String[] titles = {"流水汇总", "客户汇总"};
        switcher.setAdapter(new SwitcherView.SwitcherAdapter() {
            @Override
            public View getContentView(int index) {
                // Any index other than 0 builds the summary page; with a count of two, that can
                // only be index 1.
                if (index == 0) {
                    flowPage = new AllBillListView(ViewUtils.getAppContext(), null);
                    return flowPage;
                }
                summaryPage = new CustomerBillSummaryView(ViewUtils.getAppContext(), null);
                return summaryPage;
            }

            @Override
            public String getTitle(int index) {
                return titles[index];
            }

            @Override
            public void onTabSelected(int index) {
                //当tab发生变化时，切换置顶组件作用的ListView
                if (index == 0) {
                    // Each page owns its own list, so on every tab change the go-to-top control is
                    // pointed at the list that just became visible.
                    goToTopView.setListView(flowPage.listView.getListView());
                } else {
                    goToTopView.setListView(summaryPage.summaryList.getListView());
                }
            }
        });
        switcher.setCount(titles.length);
        // This expects the switcher to have already asked the adapter for page 0 during setAdapter
        // or setCount, since flowPage is only assigned inside getContentView.
        goToTopView.setListView(flowPage.listView.getListView());

    }

    @Override
    public void onResume() {
        LogUtils.logInfo("FRAGMENT","应收账单onResume");
        // Either page may not exist yet when the fragment resumes, so each is refreshed only once
        // its field has been set.
        if (flowPage!=null){
            flowPage.reload();
        }
        if (summaryPage!=null){
            summaryPage.refresh();
        }
        super.onResume();
    }
}

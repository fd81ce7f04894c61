package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceivablesTest extends BillTestBase {
    @Before
    public void setUp() throws Exception {
        setUpAccount();
    }

    @Test
    public void theFlowShowsBillsWithTotalsAndAVoidedBillLeavesTheTotals() throws Exception {
        Friend zhang = contact(1, "张三", "13811115555");
        saveBill("收款单", zhang, 100, "");
        saveBill("退款单", zhang, 30, "");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.switchTab(1);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        final View tab = home.getSupportFragmentManager().findFragmentByTag("bill").getView();
        final ListView flow = ((GpListView) tab.findViewById(R.id.lv_all_bill)).getListView();
        TestServer.await(() -> rows(flow).size() == 2 && text(tab, R.id.tv_yingshou).equals("-70.00元"));
        assertEquals("[退款单|张三|" + today() + "|30.00元|张|, 收款单|张三|" + today() + "|100.00元|张|]", rows(flow).toString().replaceAll("\\d\\d:\\d\\d", "").replace(" |", "|"));
        assertEquals("0.00元 100.00元 30.00元", text(tab, R.id.tv_fahuo) + " " + text(tab, R.id.tv_shoukuan) + " " + text(tab, R.id.tv_tuikuan));

        // the per-customer summary
        for (View view : all(tab)) {
            if (view instanceof TextView && "客户汇总".equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        final ListView summary = ((GpListView) tab.findViewById(R.id.lv_summary)).getListView();
        TestServer.await(() -> rows(summary).size() == 1);
        assertEquals("[张三|-70.00元|已发: 0.00元|已收: 100.00元|期初欠款: 0.00元|张|]", rows(summary).toString());

        // 作废 on the refund: it stays in the flow, marked, and leaves the totals
        View refund = flow.getAdapter().getView(flow.getHeaderViewsCount(), null, flow);
        ((ViewGroup) refund.findViewById(R.id.cmd_button_container)).getChildAt(0).performClick();
        TestServer.await(() -> text(tab, R.id.tv_yingshou).equals("-100.00元"));
        assertEquals("0.00元", text(tab, R.id.tv_tuikuan));
        View marked = flow.getAdapter().getView(flow.getHeaderViewsCount(), null, flow);
        assertEquals(View.VISIBLE, marked.findViewById(R.id.img_discard).getVisibility());

    }
}

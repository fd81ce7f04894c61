package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;

import android.view.View;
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
public class PayablesTest extends BillTestBase {
    @Before
    public void setUp() throws Exception {
        setUpAccount();
    }

    @Test
    public void thePayablesTabShowsPurchasesPaymentsAndReturnsPerSupplier() throws Exception {
        Friend zhao = contact(2, "赵六", "13811117777");
        order("order/createAndStockOrder.do", zhao, 30, 10);
        saveBill("付款单", zhao, 100, "");
        saveBill("供应商退货单", zhao, 50, "");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.switchTab(2);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        final View tab = home.getSupportFragmentManager().findFragmentByTag("statistic").getView();
        final ListView flow = ((GpListView) tab.findViewById(R.id.lv_all_bill)).getListView();
        TestServer.await(() -> rows(flow).size() == 3 && text(tab, R.id.tv_yingfu).equals("150.00元"));
        assertEquals("[退货, 付款, 进货]", typesOf(flow));
        assertEquals("300.00元 100.00元 50.00元", text(tab, R.id.tv_jinhuo) + " " + text(tab, R.id.tv_fukuan) + " " + text(tab, R.id.tv_tuihuo));

        for (View view : all(tab)) {
            if (view instanceof TextView && "供应商汇总".equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        final ListView suppliers = ((GpListView) tab.findViewById(R.id.lv_summary)).getListView();
        TestServer.await(() -> rows(suppliers).size() == 1);
        assertEquals("[赵六|150.00元|已付: 100元|供货总额: 300元|期初待付: 0.00元|应付货款|赵|]", rows(suppliers).toString());
    }

    static String typesOf(ListView list) {
        StringBuilder types = new StringBuilder();
        for (String row : rows(list)) {
            types.append(types.length() == 0 ? "" : ", ").append(row.substring(0, row.indexOf('|')));
        }
        return "[" + types + "]";
    }
}

package com.renrimex.shangyitong.module.goods;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.SwitcherView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.module.goods.activity.OffSaleGoodsActivity;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OffSaleTest {
    @Before
    public void setUp() throws Exception {
        Shop.server = TestServer.start();
        TestServer.login("13900000705", "secret7");
    }

    @Test
    public void goodsGoOffSaleBySwipeAndInBatchThenBackOnSaleOrDeleted() throws Exception {
        for (String name : new String[]{"甲", "乙", "丙", "丁"}) {
            Shop.add(name, 10, 5, 0, "红", 1);
        }
        HomeActivity home = Shop.openInventory();
        Shop.awaitNames(home, "丁", "丙", "乙", "甲");
        Shop.command(Shop.goodsRow(home, 0).findViewById(R.id.header_view), "下架");
        TestServer.await(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        Shop.awaitNames(home, "丙", "乙", "甲");

        TestServer.click(home, R.id.img_btn_right);
        PopupWindow menu = org.robolectric.Shadows.shadowOf(home.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.pop_t).performClick();
        ((CheckBox) Shop.goodsRow(home, 1).findViewById(R.id.cb_check_all)).setChecked(true);
        ((CheckBox) Shop.goodsRow(home, 2).findViewById(R.id.cb_check_all)).setChecked(true);
        ShadowToast.reset();
        home.getSupportFragmentManager().findFragmentByTag("inventory").getView().findViewById(R.id.tv_xiajia).performClick();
        TestServer.await(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        Shop.awaitNames(home, "丙");

        Activity manage = Robolectric.buildActivity(OffSaleGoodsActivity.class).setup().get();
        SwitcherView tabs = manage.findViewById(R.id.view_switcher);
        GpListView offSale = (GpListView) tabs.getAdapter().getContentView(0);
        TestServer.await(() -> names(offSale).equals("[丁, 乙, 甲]"));
        Shop.rowOf(offSale, 0).findViewById(R.id.btn_on_sale).performClick();
        TestServer.await(() -> names(offSale).equals("[乙, 甲]"));
        Shop.rowOf(offSale, 0).findViewById(R.id.btn_delete).performClick();
        TestServer.await(() -> names(offSale).equals("[甲]"));
        tabs.setSelectedIndex(1);
        GpListView deleted = (GpListView) tabs.getAdapter().getContentView(1);
        TestServer.await(() -> names(deleted).equals("[乙]"));
        home.tabHost.setCurrentTabByTag("my");
        home.tabHost.setCurrentTabByTag("inventory");
        Shop.awaitNames(home, "丁", "丙");
    }

    @SuppressWarnings("unchecked")
    private static String names(GpListView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (Goods goods : (List<Goods>) list.getAdapter().getItems()) {
                names.add(goods.name);
            }
        }
        return names.toString();
    }
}

/*
 * Tests the goods list screen, whose first two fragments list the same goods, ordered by time and
 * by price; a search narrows both lists. names renders each row through the adapter and reads its
 * name label, so the checks see what is bound to the rows, not the raw data. The tests also cover
 * loading a search's next page when the list is scrolled to its end. They cover the supply list
 * opened from a friend's home page as well, which depends on the relation's canSeeSupplies flag
 * and the goods' status.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static com.renrimex.shangyitong.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.util.SharedPreferencesUtil;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    /** Rows made here stay referenced: the image loader holds their views only weakly. */
    private static final List<View> rows = new ArrayList<>();

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // rows after the header: the goods' names as bound
        for (int i = 1; adapter != null && i < adapter.getCount() && adapter.isEnabled(i); i++) {
            // A null convertView makes a fresh row on each call instead of reusing one.
            View row = adapter.getView(i, null, list);
            rows.add(row);
            names.add(((TextView) row.findViewById(R.id.productWhText)).getText().toString());
        }
        return names;
    }

    @Test
    public void searchStockGoodsByTimeAndByPrice() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        OldTree.signIn(api, "13200000014", "listpass1");
        String seller = (String) api.createUser("13200000015", "seller123", "周九", "330106").get("userId");
        api.addGoods(seller, 0, "浏览测试廉价款", 1000, 10);
        int dear = (Integer) api.addGoods(seller, 0, "浏览测试高价款", 3000, 10).get("id");
        // Type 1 goods are not listed on a screen opened with GOODS_TYPE 0, so the search below
        // finds only the two type 0 goods.
        api.addGoods(seller, 1, "浏览测试求购款", 0, 10);

        Intent start = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 0);
        ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, start).setup().get();
        ListView byTime = (ListView) products.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mcList);
        ListView byPrice = (ListView) products.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.mcList);
        // the whole market first, then a search in it
        await(() -> names(byTime).size() >= 2 && names(byPrice).size() >= 2);
        type(products, R.id.searchInput, "浏览测试");
        click(products, R.id.searchConfirm);
        await(() -> names(byTime).size() == 2 && names(byPrice).size() == 2);
        // By time the later-added dear item comes first; by price the order is ascending, 1000
        // before 3000.
        assertEquals("[浏览测试高价款, 浏览测试廉价款]", names(byTime).toString());
        assertEquals("[浏览测试廉价款, 浏览测试高价款]", names(byPrice).toString());
        // a search that found something is kept in the history
        assertTrue(SharedPreferencesUtil.getSPArray(products, "POOP").contains("浏览测试"));

        // Position 1 is the first row after the header, which in byTime is the dear item, so the
        // started Intent must carry its id.
        byTime.performItemClick(null, 1, 0);
        Intent detail = shadowOf(products).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(dear, detail.getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", 0));
    }

    @Test
    public void aSearchLoadsItsNextPageAtTheEnd() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        OldTree.signIn(api, "13200000018", "listpass1");
        String seller = (String) api.createUser("13200000019", "seller123", "吴十二", "330106").get("userId");
        // Indices 0 to 24 get the searched prefix (25 goods) and 25 to 44 another (20 goods).
        for (int i = 0; i < 45; i++) {
            api.addGoods(seller, 0, (i < 25 ? "翻页测试款" : "翻页别款") + i, 1000, 10);
        }
        Intent start = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 0);
        ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, start).setup().get();
        ListView byTime = (ListView) products.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mcList);
        // An unfiltered page holds 20 rows.
        await(() -> names(byTime).size() == 20);
        type(products, R.id.searchInput, "翻页测试");
        click(products, R.id.searchConfirm);
        // The size would stay 20 across the search, so the top row is awaited instead. The newest
        // match, index 24, comes first.
        await(() -> names(byTime).get(0).equals("翻页测试款24"));
        // swipe to the end of the first page
        for (int i = 0; i < 100 && byTime.canScrollList(1); i++) {
            byTime.scrollListBy(byTime.getHeight());
        }
        await(() -> names(byTime).size() == 25);
    }

    @Test
    public void aSuppliersSuppliesUnlessItHidesThem() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "13200000016", "listpass1").get("userId");
        String supplier = (String) api.createUser("13200000017", "seller123", "何十一", "330106").get("userId");
        api.befriend(me, supplier, 0);
        api.addGoods(supplier, 2, "供应毛线", 900, 0);
        // Status 2 goods stay out of the supply list, so only the other one is expected.
        api.addGoods(supplier, 2, "下架毛线", 900, 0).put("status", 2);

        Intent home = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", supplier);
        // The first pass hides the supplies and the second shows them, because canSeeSupplies on
        // the supplier-to-me relation is set to 1 - hidden. A hidden list is only flagged in the
        // Intent and not opened.
        for (int hidden : new int[]{1, 0}) {
            api.relation(supplier, me).put("canSeeSupplies", 1 - hidden);
            FriendHomeActivity page = Robolectric.buildActivity(FriendHomeActivity.class, home).setup().get();
            await(() -> "何十一".equals(((TextView) page.findViewById(R.id.header_tv_name)).getText().toString()));
            click(page, R.id.friend_home_btn_supply);
            Intent supplies = shadowOf(page).getNextStartedActivity();
            assertEquals(hidden == 1, supplies.getBooleanExtra("com.renrimex.shangyitong.intent.action.SHIELD_SUPPLIES", false));
            if (hidden == 0) {
                ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, supplies).setup().get();
                // newsConfirm is visible when the list shows a friend's supplies.
                assertEquals(View.VISIBLE, products.findViewById(R.id.newsConfirm).getVisibility());
                ListView list = (ListView) products.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mcList);
                await(() -> names(list).size() == 1);
                assertEquals("[供应毛线]", names(list).toString());
            }
        }
    }
}

/*
 * Puts a user's goods on the local server with several statuses, then checks that
 * MyGoodsListActivity, opened from MyExhibitionRoomActivity for goods type 0, sorts them into
 * published, waiting and off-shelf tabs. Goods with status 9 and goods of type 2 appear in no tab.
 * A published item must then open its detail with its id, list type and status.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.databean.ExhibitingGoodsBean;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MyExhibitionRoomActivityTest {

    /**
     * The tab's fragment is obtained through the pager adapter, and the pull-to-refresh widget's
     * inner ListView is returned.
     */
    private static ListView list(MyGoodsListActivity goods, int tab) {
        ViewPager pager = (ViewPager) goods.findViewById(R.id.viewpager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return ((PullToRefreshListView) page.getView().findViewById(R.id.ptr_goods_list)).getRefreshableView();
    }

    /**
     * Only ExhibitingGoodsBean items are counted, so a missing adapter or non-goods rows give a
     * shorter list instead of an error.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ExhibitingGoodsBean) {
                names.add(((ExhibitingGoodsBean) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    @Test
    public void myStockGoodsByStatus() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "15800000024", "roompass1").get("userId");
        // This item keeps the status addGoods gives it, which the detail intent later shows as 1.
        Map<String, Object> onSale = api.addGoods(me, 0, "在售尾货", 1000, 5);
        // The other statuses are set on the maps addGoods returns, before any screen reads them.
        api.addGoods(me, 0, "待发尾货", 1000, 5).put("status", 0);
        api.addGoods(me, 0, "下架尾货", 1000, 5).put("status", 2);
        api.addGoods(me, 0, "删掉尾货", 1000, 5).put("status", 9);
        // A type 2 item on sale checks that the type 0 lists leave it out.
        api.addGoods(me, 2, "在售供应", 1000, 0);

        MyExhibitionRoomActivity room = Robolectric.buildActivity(MyExhibitionRoomActivity.class).setup().get();
        click(room, R.id.my_zt_btn_poop);
        Intent open = shadowOf(room).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", -1));
        MyGoodsListActivity goods = Robolectric.buildActivity(MyGoodsListActivity.class, open).setup().get();

        // tabs: published, waiting, off the shelf
        ListView published = list(goods, 0);
        ListView waiting = list(goods, 1);
        // The first two tabs load asynchronously and are awaited together.
        await(() -> names(published).size() == 1 && names(waiting).size() == 1);
        assertEquals("[在售尾货]", names(published).toString());
        assertEquals("[待发尾货]", names(waiting).toString());
        ((ViewPager) goods.findViewById(R.id.viewpager)).setCurrentItem(2);
        ListView off = list(goods, 2);
        await(() -> names(off).size() == 1);
        assertEquals("[下架尾货]", names(off).toString());

        // a published one opens as mine (shelf actions), status passed on
        published.performItemClick(null, published.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(goods).getNextStartedActivity();
        assertEquals(onSale.get("id"), detail.getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", 0));
        // LIST_TYPE 0 opens the item as the user's own, and its status 1 travels with it.
        assertEquals(0, detail.getIntExtra("com.renrimex.shangyitong.intent.action.LIST_TYPE", -1));
        assertEquals(1, detail.getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_STUATUS", -1));
    }
}

/*
 * Exercises the goods detail screen against the stub server in three cases: a customer looking at
 * a friend's supply, a screen opened with too few extras, and an owner shelving off and deleting
 * their own goods. open builds the screen from intent extras and waits until the goods name has
 * loaded, so later clicks act on a filled screen. next reports which screen or action the latest
 * click started. Maps returned by the stub (goods, relations, cart lines) are live server state,
 * so a put on them changes what the app receives, and the app's writes can be read from them.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.databean.BuyItemsBean;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    /**
     * listType and status are passed through unchanged as extras. The customer test uses listType
     * 1 with a friend id. The owner uses 0 with a null friend, and passes the status the server
     * holds at that moment: 1, then 2 after shelving off.
     */
    private static ProductDetailActivity open(Map<String, Object> goods, String friendId, int listType, int status) throws Exception {
        Intent intent = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", (Integer) goods.get("id"))
                .putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", (Integer) goods.get("goodsType"))
                .putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", friendId)
                .putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0)
                .putExtra("com.renrimex.shangyitong.intent.action.LIST_TYPE", listType)
                .putExtra("com.renrimex.shangyitong.intent.extra.GOODS_STUATUS", status);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.productDetailName);
        // The name comes from the detail request, so its appearance shows the goods data has
        // loaded.
        await(() -> goods.get("name").equals(name.getText().toString()));
        return detail;
    }

    private static String next(ProductDetailActivity detail) {
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // An explicit Intent yields the simple class name, because the regex drops everything up
        // to the last dot (".activity.MessageChatActivity" becomes "MessageChatActivity"). An
        // implicit one yields its action, such as ACTION_DIAL. Each call pops one started Intent,
        // so the calls must match the clicks one to one.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName().replaceAll(".*\\.", "") : intent.getAction();
    }

    @Test
    public void customerAddsToCartBuysCallsChatsShares() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "13100000016", "detail123").get("userId");
        String supplier = (String) api.createUser("13100000017", "supply123", "吴十", "330782").get("userId");
        api.befriend(me, supplier, 0);
        api.relation(me, supplier).put("noteName", "义乌吴老板");
        // The supplier's goods of type 2 are priced 2599; the screen shows "25.99", so prices are
        // held in hundredths and divided by 100 for display.
        Map<String, Object> goods = api.addGoods(supplier, 2, "羊毛围巾", 2599, 0);

        ProductDetailActivity detail = open(goods, supplier, 1, 1);
        assertEquals("25.99", ((TextView) detail.findViewById(R.id.productDetailPrice)).getText().toString());
        // The area text is derived from the area id given to the supplier in createUser.
        assertEquals("浙江省 金华市 义乌市", ((TextView) detail.findViewById(R.id.productDetailArea)).getText().toString());

        // add two to the cart, under the supplier's name as I keep it (once the screen has the friend)
        Field friend = ProductDetailActivity.class.getDeclaredField("mfriendInfo");
        // mfriendInfo is private and loads asynchronously; the cart line takes the supplier's
        // display name from it, so adding before it loads would miss the note name.
        friend.setAccessible(true);
        await(() -> friend.get(detail) != null);
        click(detail, R.id.productAddShoppingCart);
        // One plus from the starting quantity gives the count of 2 asserted on the cart line.
        click(detail, R.id.productCarPlus);
        click(detail, R.id.productDetailConfirm);
        await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        // The newest cart line is the last one in api.cart.
        Map<String, Object> line = api.cart.get(api.cart.size() - 1);
        assertEquals(me, line.get("userId"));
        assertEquals(2, line.get("count"));
        assertEquals("义乌吴老板", line.get("supplierDisplayName"));

        click(detail, R.id.doContactPhone);
        assertEquals(Intent.ACTION_DIAL, next(detail));
        click(detail, R.id.newsButton);
        assertEquals("MessageChatActivity", next(detail));
        click(detail, R.id.titlebar_right_layout);
        assertEquals(Intent.ACTION_CHOOSER, next(detail));
        click(detail, R.id.shareButton);
        assertEquals("IssueProductActivity", next(detail));

        // buy now: the confirmation screen gets one supplier with one goods line
        click(detail, R.id.productBuyNow);
        click(detail, R.id.productDetailConfirm);
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals(CheckOrderListActivity.class.getName(), confirm.getComponent().getClassName());
        // The extra is a serialized ArrayList of BuyItemsBean, so the cast cannot be checked.
        @SuppressWarnings("unchecked")
        ArrayList<BuyItemsBean> items = (ArrayList<BuyItemsBean>) confirm.getSerializableExtra("com.renrimex.shangyitong.intent.action.BUY_ITEMS");
        assertEquals(supplier, items.get(0).getSupplierId());
        assertEquals(goods.get("id"), items.get(0).getGoodsList().get(0).getGoodsId());
    }

    @Test
    public void contactWithoutTheGoodsInfoSaysSoInsteadOfCrashing() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "13100000019", "detail123").get("userId");
        String supplier = (String) api.createUser("13100000020", "supply123", "郑十二", "330782").get("userId");
        api.befriend(me, supplier, 0);
        Map<String, Object> goods = api.addGoods(supplier, 2, "已删围巾", 2599, 0);
        // Status 9 is the value deletion leaves in the owner test; here it is set directly.
        goods.put("status", 9);
        // Only goods id, type and friend id are sent, and nothing is awaited before the click. The
        // contact button must then show its "no number obtained" toast rather than fail on the
        // missing data.
        Intent intent = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", (Integer) goods.get("id"))
                .putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 2)
                .putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", supplier);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        click(detail, R.id.doContact);
        assertEquals("没有获取到用户的号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerShelvesOffAndDeletes() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "13100000018", "detail123").get("userId");
        Map<String, Object> goods = api.addGoods(me, 0, "库存衬衫", 3000, 50);

        ProductDetailActivity detail = open(goods, null, 0, 1);
        click(detail, R.id.productShelveeOnOff);
        // Shelving off finishes the screen, and the server's status goes from 1 to 2.
        await(detail::isFinishing);
        assertEquals(2, goods.get("status"));

        detail = open(goods, null, 0, 2);
        click(detail, R.id.productDetailDel);
        // Deleting asks for confirmation in a dialog; clicking its positiveButton is what sends
        // the request.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick());
        await(detail::isFinishing);
        // Deletion leaves the goods map in place and only marks its status 9.
        assertEquals(9, goods.get("status"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests the goods-publishing screen. The first test publishes a supply (GOODS_TYPE 2): it checks
 * the refusals for a missing picture and a missing name, feeds a photo in through the album
 * helper's shared state, picks an industry on the range screen and releases the goods at once. It
 * then checks the stored goods and that only customers allowed to see supplies get the new-goods
 * chat message. The second test edits stock goods (GOODS_TYPE 0) and then copies them, checking
 * that price, count and pictures carry over.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static com.renrimex.shangyitong.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.example.localalbum.common.LocalImageHelper;
import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.ui.LocalAlbum;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.shangyou.util.huanxin.SendNewGoodsIMService;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class IssueProductActivityTest {

    @Test
    public void publishSupplyWithPhotoNotifiesCustomersWhoMaySeeIt() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "13300000011", "issuepass").get("userId");
        String seeing = (String) api.createUser("13300000012", "customer1", "客户甲", "110000").get("userId");
        String hidden = (String) api.createUser("13300000013", "customer2", "客户乙", "110000").get("userId");
        // Both users become my customers; the hidden one then has canSeeSupplies set to 0 directly
        // in the server's relation map.
        api.befriend(me, seeing, 1);
        api.befriend(me, hidden, 1);
        api.relation(me, hidden).put("canSeeSupplies", 0);
        HuanXinManager.getInstance().register(me);
        // The notifications go through chat, so the chat client must report me as the current user
        // first.
        await(() -> me.equals(EMChatManager.getInstance().getCurrentUser()));

        Intent start = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 2);
        IssueProductActivity issue = Robolectric.buildActivity(IssueProductActivity.class, start).setup().get();
        // no picture yet: refused before anything is sent
        click(issue, R.id.titlebar_right_layout);
        // Asserted at once with no await, since the picture check runs before any request.
        assertEquals("请至少添加一张商品图片", ShadowToast.getTextOfLatestToast());

        // a photo from the album is uploaded at once (object name from the server, OSS stand-in)
        click(issue, R.id.post_add_pic);
        // Adding a picture starts LocalAlbum; its result is delivered below.
        Intent album = shadowOf(issue).getNextStartedActivity();
        assertEquals(LocalAlbum.class.getName(), album.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album's choice is passed through the LocalImageHelper singleton, not the result
        // intent, so the checked file and the ok flag are set there and the result carries no
        // data.
        LocalImageHelper.LocalFile file = new LocalImageHelper.LocalFile();
        file.setAbsolutePath(photo.getAbsolutePath());
        LocalImageHelper.getInstance().getCheckedItems().add(file);
        LocalImageHelper.getInstance().setResultOk(true);
        shadowOf(issue).receiveResult(album, Activity.RESULT_OK, null);
        // The upload starts as soon as the result arrives, and the toast shows that it finished.
        await(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()));

        click(issue, R.id.titlebar_right_layout);
        // With a picture present, the next refusal is the missing name, so the picture is
        // validated before the name.
        assertEquals("请输入产品名称!", ShadowToast.getTextOfLatestToast());
        type(issue, R.id.productNameEt, "纯棉面料");
        type(issue, R.id.productSpecificationEt, "1.5米幅宽");
        type(issue, R.id.productPriceEt, "12.5");
        click(issue, R.id.productIndustryTypeTx);
        Intent pick = shadowOf(issue).getNextStartedActivity();
        // The range screen is built from the intent the issue screen started, and its result is
        // handed back to the issue screen.
        OperatingRangeActivity range = Robolectric.buildActivity(OperatingRangeActivity.class, pick).setup().get();
        AbsListView list = (AbsListView) range.findViewById(R.id.operating_range_ptrlist);
        await(() -> list.getAdapter() != null);
        // Position 1 is expected to choose industries.get(1), as asserted below.
        list.performItemClick(null, 1, 1);
        shadowOf(issue).receiveResult(pick, Activity.RESULT_OK, shadowOf(range).getResultIntent());

        click(issue, R.id.titlebar_right_layout);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Saving opens a popup; productReleasedImmediately puts the goods on sale, giving status 1
        // below.
        assertTrue(menu.getContentView().findViewById(R.id.productReleasedImmediately).performClick());
        await(issue::isFinishing);

        Map<String, Object> goods = api.goods.get(api.goods.size() - 1);
        assertEquals(me, goods.get("userId"));
        assertEquals(1, goods.get("status"));
        // The price is stored in hundredths, so 12.5 becomes 1250.
        assertEquals(1250, goods.get("price"));
        assertEquals(api.industries.get(1).get("name"), goods.get("industryTypeName"));
        List<?> pictures = (List<?>) goods.get("pictures");
        assertEquals(1, pictures.size());
        String objectName = (String) ((Map<?, ?>) pictures.get(0)).get("objectName");
        // The object name must sit under image/<userId>/.
        assertTrue(objectName, objectName.startsWith("image/" + me + "/"));

        // a supply: the customers who may see my supplies are told through the chat stand-in
        Intent notify = shadowOf(issue).getNextStartedService();
        assertEquals(SendNewGoodsIMService.class.getName(), notify.getComponent().getClassName());
        Robolectric.buildIntentService(SendNewGoodsIMService.class, notify).handleIntent();
        EMConversation told = EMChatManager.getInstance().getConversation(seeing);
        assertEquals(HuanXinManager.MESSAGE_TYPE_NEW_GOODS, HuanXinManager.getHxExtMessage(told.getLastMessage()).getMessageType());
        // The hidden customer has no conversation at all, so it received no message.
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(hidden));
    }

    @Test
    public void editStockGoodsKeepsItsPhotos() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "13300000014", "issuepass").get("userId");
        // A stored price of 4000 hundredths is shown as 40.00 below.
        Map<String, Object> goods = api.addGoods(me, 0, "库存裤子", 4000, 20);
        // ISSUE_PRODUCT_TYPE 1 opens the goods with GOODS_ID for editing.
        Intent start = new Intent().putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 0)
                .putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", (Integer) goods.get("id"))
                .putExtra("com.renrimex.shangyitong.intent.extra.ISSUE_PRODUCT_TYPE", 1);
        IssueProductActivity edit = Robolectric.buildActivity(IssueProductActivity.class, start).setup().get();
        await(() -> "40.00".equals(((TextView) edit.findViewById(R.id.productPriceEt)).getText().toString()));
        assertEquals("20", ((TextView) edit.findViewById(R.id.productCountEt)).getText().toString());
        type(edit, R.id.productPriceEt, "35.5");
        type(edit, R.id.productCountEt, "15");
        click(edit, R.id.titlebar_right_layout);
        await(edit::isFinishing);
        // The edits land in the same server map: 35.5 is stored as 3550, and the single picture
        // stays.
        assertEquals(3550, goods.get("price"));
        assertEquals(15, goods.get("count"));
        assertEquals(1, ((List<?>) goods.get("pictures")).size());

        // a copy is a new goods with the same photos, waiting to be put on sale ("发布")
        start.putExtra("com.renrimex.shangyitong.intent.extra.ISSUE_PRODUCT_TYPE", 2);
        IssueProductActivity copy = Robolectric.buildActivity(IssueProductActivity.class, start).setup().get();
        await(() -> "35.50".equals(((TextView) copy.findViewById(R.id.productPriceEt)).getText().toString()));
        click(copy, R.id.titlebar_right_layout);
        // productReleased saves the copy without putting it on sale, giving status 0.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.productReleased).performClick());
        await(copy::isFinishing);
        Map<String, Object> copied = api.goods.get(api.goods.size() - 1);
        assertEquals("库存裤子", copied.get("name"));
        assertEquals(0, copied.get("status"));
        // The copy's picture list equals the original's.
        assertEquals(goods.get("pictures"), copied.get("pictures"));
    }
}

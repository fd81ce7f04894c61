/*
 * Drives the goods screens under Robolectric through the Shop helper: adding goods with colour
 * rows, a category, an account set and an album photo; editing a goods item's name, price,
 * per-colour stock and photo; and adding and deleting categories. Each test saves through the
 * screens, then reads the stub's goods and class lists directly to check what the program sent.
 * The add test also provokes a refused save by inserting goods with the same name, then removes
 * them to show the picked photo survives the failed save.
 */
package com.renrimex.shangyitong.module.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.GoodsSelectorDialog;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.BillCategory;
import com.renrimex.shangyitong.module.goods.activity.AddGoodsActivity;
import com.renrimex.shangyitong.module.goods.activity.EditCategoryActivity;
import com.renrimex.shangyitong.module.goods.activity.UpdateGoodsActivity;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.util.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** The goods screens: add goods, edit goods and stock, edit categories. */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditTest {
    @Before
    public void setUp() throws Exception {
        // Logs a shop in before each test; the checks below read Shop.server.
        Shop.login();
    }

    @Test
    public void addGoodsWithColoursCategoryAndAlbumPhotoShowsInTheInventoryList() throws Exception {
        // One category exists, so the category picker has an entry 0.
        Shop.addClass("凉鞋类");
        boolean[] made = new boolean[1];
        // The flag is set only when no error came back, so the wait also requires success.
        BillApi.createAccountSet("门店账套", (ApiRequest.Callback<BillCategory>) (r, e) -> made[0] = e == null);
        TestServer.await(() -> made[0]);
        HomeActivity home = Shop.openInventory();
        // The account-set list must be loaded before the add form can offer it.
        TestServer.await(() -> !BillManager.getInstance().getItems().isEmpty());
        TestServer.click(home, R.id.img_btn_right);
        // The right button opens a popup window, and its pop_a entry starts the add screen.
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_a).performClick();
        Activity add = TestServer.next(home);
        assertEquals(AddGoodsActivity.class, add.getClass());
        Shop.type(add, R.id.edt_goods_name, "沙滩鞋");
        TestServer.click(add, R.id.btn_right);
        // With only a name typed, the save is refused.
        assertEquals("请完善商品信息!", ShadowToast.getTextOfLatestToast());

        Shop.type(add, R.id.edt_price, "80");
        Shop.type(add, R.id.edt_costPrice, "50");
        // Row 0 gets 红 with 6; btn_add appends row 1 for 蓝 with 4.
        Shop.typeRow(add, R.id.lv_add_goods_items, 0, "红", "6");
        TestServer.click(add, R.id.btn_add);
        Shop.typeRow(add, R.id.lv_add_goods_items, 1, "蓝", "4");
        TestServer.click(add, R.id.ll_goods_type);
        // Entry 0 of each picker: the 凉鞋类 category and the 门店账套 account set made above.
        Shop.pick(GoodsSelectorDialog.getInstance(), R.id.lv_numbers, 0);
        TestServer.click(add, R.id.tv_account_set);
        Shop.pick(SingleItemSelectorDialog.getInstance(), R.id.lv_numbers, 0);
        assertEquals("门店账套", ((TextView) add.findViewById(R.id.tv_account_set)).getText().toString());

        // External storage is mounted and READ_EXTERNAL_STORAGE granted so the album entry can
        // start its pick.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestServer.click(add, R.id.iv_pic);
        // Entry 1 of the photo selector opens the album.
        Shop.pick(SingleItemSelectorDialog.getInstance(), R.id.lv_numbers, 1);
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        // A picture file from Shop.picture in this colour, handed back as a file uri.
        File picture = Shop.picture(0xff2080c0);
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // refused after the photo went up (the name was taken meanwhile): the form keeps showing it
        Shop.add("沙滩鞋", 10, 5, 0, "红", 1);
        // Goods named 沙滩鞋 were added on the stub just before, so this save fails with 商品名称已存在.
        TestServer.click(add, R.id.btn_right);
        TestServer.await(() -> "商品名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        // A bitmap that is still usable means the form kept the photo through the refusal.
        assertFalse(((BitmapDrawable) ((ImageView) add.findViewById(R.id.img_goods)).getDrawable()).getBitmap().isRecycled());
        // Removes the clashing goods at index 0 so the retry can go through.
        Shop.server.goods.goods.remove(0);
        TestServer.click(add, R.id.btn_right);
        TestServer.await(add::isFinishing);
        // After that removal, the newly saved goods sit at index 0.
        JsonObject goods = Shop.server.goods.goods.get(0);
        assertEquals("沙滩鞋", goods.get("name").getAsString());
        // 10 is the sum of the colour rows, 6 + 4.
        assertEquals(10, goods.get("quantity").getAsLong());
        assertEquals("凉鞋类", goods.get("className").getAsString());
        // The account set that was picked is entry 0 of the program's loaded list.
        assertEquals(BillManager.getInstance().getItems().get(0).id, goods.get("accountSet_id").getAsString());
        String url = goods.get("picUrl").getAsString();
        byte[] stored = Shop.server.store.files.get(url.substring(url.lastIndexOf('/') + 1));
        // The stored bytes start with 0xFF 0xD8, the JPEG start-of-image marker, so the album
        // picture was uploaded as JPEG.
        assertTrue(stored.length > 0 && stored[0] == (byte) 0xFF && stored[1] == (byte) 0xD8);

        Shop.awaitNames(home, "沙滩鞋");
        assertEquals(10, Shop.rows(home).get(0).data.quantity);
        // Colours are stored with their per-colour counts, in row order.
        assertEquals("[红:6, 蓝:4]", Shop.colours(goods));
    }

    @Test
    public void editGoodsAdjustsStockPerColourDeletesAColourAndTakesANewPhoto() throws Exception {
        // Goods with 红 5, 黑 3 and 白 2, 10 in all.
        long id = Shop.add("外套", 100, 70, 0, "红", 5, "黑", 3, "白", 2);
        HomeActivity home = Shop.openInventory();
        Shop.awaitNames(home, "外套");
        // Tapping the row's header view opens the edit screen.
        Shop.tap(Shop.goodsRow(home, 0).findViewById(R.id.header_view));
        Activity edit = TestServer.next(home);
        assertEquals(UpdateGoodsActivity.class, edit.getClass());

        Shop.type(edit, R.id.edt_goods_name, "长外套");
        Shop.type(edit, R.id.edt_goods_price, "120");
        // Deleting row 2 removes 白, and the wait checks that two rows are left.
        Shop.command(Shop.row(edit, R.id.lv_goods_items, 2), "删除");
        TestServer.await(() -> ((ListView) edit.findViewById(R.id.lv_goods_items)).getAdapter().getCount() == 2);
        // For 红 the 4 is added to its stock, giving 5 + 4 = 9 at the end.
        type(Shop.row(edit, R.id.lv_goods_items, 0), "4");
        View black = Shop.row(edit, R.id.lv_goods_items, 1);
        // tv_flag switches 黑's number from adding stock to taking it away; taking 5 from a stock
        // of 3 is refused with 黑库存不足.
        black.findViewById(R.id.tv_flag).performClick();
        type(black, "5");
        TestServer.click(edit, R.id.btn_right);
        TestServer.await(() -> "黑库存不足".equals(ShadowToast.getTextOfLatestToast()));

        // Taking 2 instead leaves 3 - 2 = 1.
        type(black, "2");
        TestServer.click(edit, R.id.btn_add);
        // A new row 2 for 灰 with 1.
        Shop.typeRow(edit, R.id.lv_goods_items, 2, "灰", "1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestServer.click(edit, R.id.goods_image_view);
        // Entry 0 of the photo selector starts the camera.
        Shop.pick(SingleItemSelectorDialog.getInstance(), R.id.lv_numbers, 0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ImageUtil.photoFile.getParentFile().mkdirs();
        // The camera result carries no data, so the screen reads ImageUtil.photoFile, which is
        // filled beforehand with a picture in a different colour.
        Files.copy(Shop.picture(0xffc02020).toPath(), ImageUtil.photoFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        TestServer.click(edit, R.id.btn_right);
        TestServer.await(edit::isFinishing);

        JsonObject goods = Shop.server.goods.find(Shop.owner(), id);
        assertEquals("长外套", goods.get("name").getAsString());
        assertEquals(120.0, goods.get("price").getAsDouble(), 0);
        // Worked: 红 5 + 4 = 9, 黑 3 - 2 = 1, and 灰 is new with 1; 白 is gone, and 9 + 1 + 1 = 11.
        assertEquals("[红:9, 黑:1, 灰:1]", Shop.colours(goods));
        assertEquals(11, goods.get("quantity").getAsLong());
        String url = goods.get("picUrl").getAsString();
        // The new photo's file name must be in the stub's file store.
        assertEquals(true, Shop.server.store.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        // The inventory list picks up the new name.
        Shop.awaitNames(home, "长外套");
    }

    @Test
    public void categoriesAreAddedAndADeletedOneLeavesItsGoodsUncategorised() throws Exception {
        long tops = Shop.addClass("上衣");
        // Goods in the 上衣 category, used to check what deleting that category does to them.
        long id = Shop.add("T恤", 30, 20, tops, "白", 1);
        // The category editor is reached from the add-goods screen.
        Activity add = Robolectric.buildActivity(AddGoodsActivity.class).setup().get();
        TestServer.click(add, R.id.edit_category);
        Activity edit = TestServer.next(add);
        assertEquals(EditCategoryActivity.class, edit.getClass());
        TestServer.await(() -> ((ListView) edit.findViewById(R.id.lv_category)).getAdapter() != null);

        // btn_on_add appends row 1 after 上衣, and its name is typed with spaces around it.
        TestServer.click(edit, R.id.btn_on_add);
        ((EditText) Shop.row(edit, R.id.lv_category, 1).findViewById(R.id.eidt_order_name)).setText(" 裤子 ");
        TestServer.click(edit, R.id.btn_right);
        TestServer.await(edit::isFinishing);
        // The stored names show that the spaces were trimmed.
        assertEquals("[上衣, 裤子]", names());

        // A fresh editor opened directly lists both categories.
        Activity again = Robolectric.buildActivity(EditCategoryActivity.class).setup().get();
        TestServer.await(() -> ((ListView) again.findViewById(R.id.lv_category)).getAdapter() != null);
        // Deleting row 0, 上衣, needs no separate save: the wait sees it gone from the stub.
        Shop.command(Shop.row(again, R.id.lv_category, 0), "删除");
        TestServer.await(() -> "[裤子]".equals(names()));
        JsonObject goods = Shop.server.goods.find(Shop.owner(), id);
        // The goods from the deleted category are left with classfy_id 0 and an empty className.
        assertEquals(0, goods.get("classfy_id").getAsLong());
        assertEquals("", goods.get("className").getAsString());
    }

    /**
     * Sets the stock change typed into a colour row's number field.
     */
    private static void type(View row, String count) {
        ((SytEditText) row.findViewById(R.id.edt_number)).setText(count);
    }

    /**
     * Names of the categories this shop owns, in the stub's order, as a list string.
     */
    private static String names() {
        List<String> names = new ArrayList<>();
        for (JsonObject one : Shop.server.goods.classes) {
            if (one.get("user_id").getAsLong() == Shop.owner()) {
                names.add(one.get("fl_name").getAsString());
            }
        }
        return names.toString();
    }
}

package com.renrimex.shangyitong.module.goods;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.GoodsSelectorDialog;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.module.goods.activity.AddGoodsActivity;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddGoodsTest {
    @Before
    public void setUp() throws Exception {
        Shop.server = TestServer.start();
        TestServer.login("13900000702", "secret7");
    }

    @Test
    public void addGoodsWithColoursCategoryAndAlbumPhotoShowsInTheInventoryList() throws Exception {
        Shop.addClass("凉鞋类");
        Activity add = Robolectric.buildActivity(AddGoodsActivity.class).setup().get();
        TestServer.await(() -> true);
        Shop.type(add, R.id.edt_goods_name, "沙滩鞋");
        TestServer.click(add, R.id.btn_right);
        assertEquals("请完善商品信息!", ShadowToast.getTextOfLatestToast());

        Shop.type(add, R.id.edt_price, "80");
        Shop.type(add, R.id.edt_costPrice, "50");
        Shop.typeRow(add, R.id.lv_add_goods_items, 0, "红", "6");
        TestServer.click(add, R.id.btn_add);
        Shop.typeRow(add, R.id.lv_add_goods_items, 1, "蓝", "4");
        TestServer.click(add, R.id.ll_goods_type);
        Shop.pick(GoodsSelectorDialog.getInstance(), R.id.lv_numbers, 0);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestServer.click(add, R.id.iv_pic);
        Shop.pick(SingleItemSelectorDialog.getInstance(), R.id.lv_numbers, 1);
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        File picture = Shop.picture(0xff2080c0);
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        TestServer.click(add, R.id.btn_right);
        TestServer.await(add::isFinishing);
        JsonObject goods = Shop.server.goods.goods.get(0);
        assertEquals("沙滩鞋", goods.get("name").getAsString());
        assertEquals(10, goods.get("quantity").getAsLong());
        assertEquals("凉鞋类", goods.get("className").getAsString());
        String url = goods.get("picUrl").getAsString();
        byte[] stored = Shop.server.store.files.get(url.substring(url.lastIndexOf('/') + 1));
        assertTrue(stored.length > 0 && stored[0] == (byte) 0xFF && stored[1] == (byte) 0xD8);

        HomeActivity home = Shop.openInventory();
        Shop.awaitNames(home, "沙滩鞋");
        assertEquals(10, Shop.rows(home).get(0).data.quantity);
        assertArrayEquals(new String[]{"红", "蓝"}, new String[]{Shop.rows(home).get(0).data.itemList.get(0).color,
                Shop.rows(home).get(0).data.itemList.get(1).color});
    }
}

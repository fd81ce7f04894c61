package com.renrimex.shangyitong.module.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.module.goods.activity.UpdateGoodsActivity;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.util.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateGoodsTest {
    @Before
    public void setUp() throws Exception {
        Shop.server = TestServer.start();
        TestServer.login("13900000703", "secret7");
    }

    @Test
    public void editGoodsAdjustsStockPerColourDeletesAColourAndTakesANewPhoto() throws Exception {
        long id = Shop.add("外套", 100, 70, 0, "红", 5, "黑", 3, "白", 2);
        HomeActivity home = Shop.openInventory();
        Shop.awaitNames(home, "外套");
        Shop.tap(Shop.goodsRow(home, 0).findViewById(R.id.header_view));
        Activity edit = TestServer.next(home);
        assertEquals(UpdateGoodsActivity.class, edit.getClass());

        Shop.type(edit, R.id.edt_goods_name, "长外套");
        Shop.type(edit, R.id.edt_goods_price, "120");
        Shop.command(Shop.row(edit, R.id.lv_goods_items, 2), "删除");
        TestServer.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        type(Shop.row(edit, R.id.lv_goods_items, 0), "4");
        View black = Shop.row(edit, R.id.lv_goods_items, 1);
        black.findViewById(R.id.tv_flag).performClick();
        type(black, "5");
        TestServer.click(edit, R.id.btn_right);
        TestServer.await(() -> "黑库存不足".equals(ShadowToast.getTextOfLatestToast()));

        type(black, "2");
        TestServer.click(edit, R.id.btn_add);
        Shop.typeRow(edit, R.id.lv_goods_items, 2, "灰", "1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestServer.click(edit, R.id.goods_image_view);
        Shop.pick(SingleItemSelectorDialog.getInstance(), R.id.lv_numbers, 0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ImageUtil.photoFile.getParentFile().mkdirs();
        Files.copy(Shop.picture(0xffc02020).toPath(), ImageUtil.photoFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        TestServer.click(edit, R.id.btn_right);
        TestServer.await(edit::isFinishing);

        JsonObject goods = Shop.server.goods.find(Shop.server.goods.goods.get(0).get("owner").getAsLong(), id);
        assertEquals("长外套", goods.get("name").getAsString());
        assertEquals(120.0, goods.get("price").getAsDouble(), 0);
        assertEquals("[红:9, 黑:1, 灰:1]", Shop.colours(goods));
        assertEquals(11, goods.get("quantity").getAsLong());
        String url = goods.get("picUrl").getAsString();
        assertEquals(true, Shop.server.store.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals("长外套", Shop.rows(home).get(0).data.name);
    }

    private static void type(View row, String count) {
        ((SytEditText) row.findViewById(R.id.edt_number)).setText(count);
    }
}

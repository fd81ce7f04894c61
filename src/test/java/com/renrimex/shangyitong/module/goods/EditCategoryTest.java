package com.renrimex.shangyitong.module.goods;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.goods.activity.AddGoodsActivity;
import com.renrimex.shangyitong.module.goods.activity.EditCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditCategoryTest {
    @Before
    public void setUp() throws Exception {
        Shop.server = TestServer.start();
        TestServer.login("13900000704", "secret7");
    }

    @Test
    public void categoriesAreAddedAndADeletedOneLeavesItsGoodsUncategorised() throws Exception {
        long tops = Shop.addClass("上衣");
        long id = Shop.add("T恤", 30, 20, tops, "白", 1);
        Activity add = Robolectric.buildActivity(AddGoodsActivity.class).setup().get();
        TestServer.click(add, R.id.edit_category);
        Activity edit = TestServer.next(add);
        assertEquals(EditCategoryActivity.class, edit.getClass());
        TestServer.await(() -> ((ListView) edit.findViewById(R.id.lv_category)).getAdapter() != null);

        TestServer.click(edit, R.id.btn_on_add);
        ((EditText) Shop.row(edit, R.id.lv_category, 1).findViewById(R.id.eidt_order_name)).setText(" 裤子 ");
        TestServer.click(edit, R.id.btn_right);
        TestServer.await(edit::isFinishing);
        assertEquals("[上衣, 裤子]", names());

        Activity again = Robolectric.buildActivity(EditCategoryActivity.class).setup().get();
        TestServer.await(() -> ((ListView) again.findViewById(R.id.lv_category)).getAdapter() != null);
        Shop.command(Shop.row(again, R.id.lv_category, 0), "删除");
        TestServer.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[裤子]", names());
        JsonObject goods = Shop.server.goods.find(Shop.server.goods.goods.get(0).get("owner").getAsLong(), id);
        assertEquals(0, goods.get("classfy_id").getAsLong());
        assertEquals("", goods.get("className").getAsString());
    }

    private static String names() {
        List<String> names = new ArrayList<>();
        for (JsonObject one : Shop.server.goods.classes) {
            if (one.get("user_id").getAsLong() == Shop.server.goods.goods.get(0).get("owner").getAsLong()) {
                names.add(one.get("fl_name").getAsString());
            }
        }
        return names.toString();
    }
}

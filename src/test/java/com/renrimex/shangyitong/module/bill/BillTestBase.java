package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.torvanex.android.network.http.ApiError;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Shared steps of the bill tests: an account with contacts, fields found by their hint, rows read off lists. */
abstract class BillTestBase {
    private static int accounts;
    StubServer server;
    long owner;
    String phone;

    void setUpAccount() throws Exception {
        server = TestServer.start();
        phone = "1360" + (2000000 + 1000 * (getClass().getSimpleName().length() % 100) + ++accounts);
        TestServer.login(phone, "secret1");
        owner = server.store.users.get(phone).id;
    }

    /** A contact stored through the program's own call; kind 1 customer, 2 supplier. */
    Friend contact(int kind, String name, String phone) throws Exception {
        return contact(kind, name, phone, 0);
    }

    /** A contact with an opening balance (期初), entered as the add screen does it. */
    Friend contact(int kind, String name, String phone, double opening) throws Exception {
        Friend friend = new Friend();
        friend.initialAccount = opening;
        friend.name = name;
        friend.phone = phone;
        final boolean[] answered = new boolean[1];
        final ApiError[] error = new ApiError[1];
        ContactManager.getInstance().setContactFlag(friend, kind, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void nothing, ApiError e) {
                error[0] = e;
                answered[0] = true;
            }
        });
        TestServer.await(() -> answered[0]);
        assertEquals(null, error[0]);
        for (JsonObject stored : server.store.contacts(owner, kind)) {
            if (phone.equals(stored.get("phone").getAsString())) {
                friend.userId = stored.get("userId").getAsLong();
                friend.friendId = stored.get("friend_id").getAsLong();
            }
        }
        return friend;
    }

    static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra((String) extras[i], (Long) value);
            } else if (value instanceof String) {
                intent.putExtra((String) extras[i], (String) value);
            } else {
                intent.putExtra((String) extras[i], (java.io.Serializable) value);
            }
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The edit field of a form row, found by its hint. */
    static EditText field(View root, String hint) {
        for (View view : all(root)) {
            if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
                return (EditText) view;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    views.add(group.getChildAt(j));
                }
            }
        }
        return views;
    }

    /** The texts of a view tree that are shown, joined by "|". */
    static String texts(View root) {
        StringBuilder text = new StringBuilder();
        for (View view : all(root)) {
            if (view instanceof TextView && !(view instanceof EditText) && visible(view, root) && ((TextView) view).getText().length() > 0) {
                text.append(((TextView) view).getText()).append('|');
            }
        }
        return text.toString();
    }

    static boolean visible(View view, View root) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getVisibility() != View.VISIBLE) {
                return false;
            }
            if (at == root) {
                return true;
            }
        }
        return true;
    }

    /** Each item row of a list (header and footer left out) as its shown texts. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.measure(0, 0);
            rows.add(texts(row));
        }
        return rows;
    }

    /** Clicks the button of the dialog on top that reads this text. */
    static void press(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (View view : all(dialog.getWindow().getDecorView())) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
                view.performClick();
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Picks an entry of the list selector on top. */
    static void choose(int index) {
        ListView list = (ListView) com.renrimex.shangyitong.control.SingleItemSelectorDialog.getInstance().findViewById(R.id.lv_numbers);
        list.performItemClick(null, index, 0);
        finishAnimation(com.renrimex.shangyitong.control.SingleItemSelectorDialog.getInstance().findViewById(R.id.view_container));
    }

    /** Runs a view's animation to its end, as drawing frames would (dialogs are not drawn here). */
    static void finishAnimation(View view) {
        android.view.animation.Animation animation = view.getAnimation();
        if (animation != null) {
            android.view.animation.Transformation frame = new android.view.animation.Transformation();
            animation.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), frame);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            animation.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), frame);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A receipt/refund/payment saved through the program's own call (the screens are tested once each). */
    void saveBill(String billType, Friend friend, double amount, String accountSetId) throws Exception {
        saveBill(billType, friend, amount, accountSetId, System.currentTimeMillis());
    }

    void saveBill(String billType, Friend friend, double amount, String accountSetId, long time) throws Exception {
        com.renrimex.shangyitong.module.bill.model.BillRecord bill = new com.renrimex.shangyitong.module.bill.model.BillRecord();
        bill.billType = billType;
        bill.relatedUserId = friend.userId;
        bill.realMoney = amount;
        bill.time = time;
        bill.accountSetId = accountSetId;
        final Boolean[] done = new Boolean[1];
        BillManager.getInstance().saveBill(bill, (ok, error) -> done[0] = ok);
        TestServer.await(() -> done[0] != null);
        assertEquals(true, done[0]);
    }

    /** An account set made through the program's call, then the program's list of sets reloaded. */
    String accountSet(String name) throws Exception {
        final com.renrimex.shangyitong.module.bill.model.BillCategory[] made = new com.renrimex.shangyitong.module.bill.model.BillCategory[1];
        com.renrimex.shangyitong.module.bill.api.BillApi.createAccountSet(name, (set, error) -> made[0] = set);
        TestServer.await(() -> made[0] != null);
        final int count = BillManager.getInstance().getItems().size();
        BillManager.getInstance().loadItems();
        TestServer.await(() -> BillManager.getInstance().getItems().size() > count);
        return made[0].id;
    }

    /**
     * An order made through the order endpoints (path: order/createOrderAndDeliver.do ships a sale,
     * order/createAndStockOrder.do receives a purchase): pieces of one new goods at this price.
     */
    void order(String path, Friend friend, double price, long pieces) throws Exception {
        order(path, friend, price, pieces, "");
    }

    void order(String path, Friend friend, double price, long pieces, String accountSetId) throws Exception {
        JsonObject goods = new JsonObject();
        long id = server.store.nextId();
        long itemId = server.store.nextId();
        for (String key : new String[]{"id", "goods_id", "relation_id"}) {
            goods.addProperty(key, id);
        }
        goods.addProperty("owner", owner);
        goods.addProperty("userId", owner);
        goods.addProperty("name", "货" + id);
        goods.addProperty("price", price);
        goods.addProperty("costPrice", price / 2);
        goods.addProperty("status", 0);
        goods.addProperty("quantity", 100);
        goods.addProperty("orderQuantity", 0);
        goods.add("itemList", new com.google.gson.JsonParser().parse("[{id:" + itemId + ",inventoryId:" + id
                + ",color:'红',quantity:100,realNum:100,orderQuantity:0,salesQuantity:0,datanum:0}]"));
        server.goods.goods.add(goods);
        JsonObject payload = new com.google.gson.JsonParser().parse("{toUserId:" + friend.userId + ",toUserName:'" + friend.name
                + "',accountSet_id:'" + accountSetId + "',listGoods:[{goodsId:" + id + ",price:" + price + ",itemList:[{goodsItemId:" + itemId + ",needNum:" + pieces
                + ",realNum:" + pieces + "}]}]}").getAsJsonObject();
        final ApiError[] error = new ApiError[1];
        final boolean[] answered = new boolean[1];
        new ApiRequest(path, com.renrimex.shangyitong.api.ApiClient.buildParams("jsonOrder", payload.toString()))
                .postAsync(Object.class, (ApiRequest.Callback<Object>) (result, e) -> {
                    error[0] = e;
                    answered[0] = true;
                });
        TestServer.await(() -> answered[0]);
        assertEquals(null, error[0]);
    }

static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps an item row of a list (header rows not counted), as a finger would. */
    static void tap(ListView list, int row) {
        View cell = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        long now = android.os.SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void save(Activity activity) {
        TestServer.click(activity, R.id.btn_right);
    }
}

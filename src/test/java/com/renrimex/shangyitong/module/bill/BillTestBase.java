/*
 * Shared helpers for the bill tests. setUpAccount starts a stub server and logs in a shop with a
 * fresh phone number, and it must run before any helper that reads server or owner. Contacts,
 * bills, account sets and orders are made through the program's own calls and awaited with
 * TestServer.await, with each callback's result read out of a one-element array. The static view
 * helpers open screens with extras, feed camera results, walk view trees breadth first to find
 * fields, texts, list rows and dialog buttons, and drive taps and the selector's slide-out
 * animation on the main looper.
 */
package com.renrimex.shangyitong.module.bill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.api.ApiClient;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.BillCategory;
import com.renrimex.shangyitong.module.bill.model.BillRecord;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.util.ImageUtil;
import com.torvanex.android.network.http.ApiError;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

/** Shared steps of the bill tests: a logged-in shop, contacts, bills and orders made through the program's calls, screens read. */
abstract class BillTestBase {
    /**
     * Counts the accounts made by any instance in this JVM, so each setUpAccount call gets a
     * different number.
     */
    private static int accounts;
    /**
     * Stub server, owner id and login phone of the current test, all set by setUpAccount.
     */
    StubServer server;
    long owner;
    String phone;

    void setUpAccount() throws Exception {
        server = TestServer.start();
        // Worked: for BillFormsTest (13 letters) the first account gives 2000000 + 13000 + 1 =
        // 2013001, so the phone is 13602013001; the class-name term keeps test classes apart and
        // the counter keeps tests apart.
        phone = "1360" + (2000000 + 1000 * (getClass().getSimpleName().length() % 100) + ++accounts);
        TestServer.login(phone, "secret1");
        // The stub's user record for this phone gives the owner id that the store and bill lookups
        // are keyed on.
        owner = server.store.users.get(phone).id;
    }

    Friend contact(int kind, String name, String phone) throws Exception {
        // A contact with no opening balance.
        return contact(kind, name, phone, 0);
    }

    /** A contact (kind 1 customer, 2 supplier) with an opening balance, added as the add screen does it. */
    Friend contact(int kind, String name, String phone, double opening) throws Exception {
        Friend friend = new Friend();
        friend.initialAccount = opening;
        friend.name = name;
        friend.phone = phone;
        // One-element arrays let the callback lambda hand back its error and an answered flag,
        // which await then polls.
        final ApiError[] error = new ApiError[1];
        final boolean[] answered = new boolean[1];
        ContactManager.getInstance().setContactFlag(friend, kind, (ApiRequest.Callback<Void>) (nothing, e) -> {
            error[0] = e;
            answered[0] = true;
        });
        TestServer.await(() -> answered[0]);
        // A failed add stops the test here rather than later, when the contact is used.
        assertEquals(null, error[0]);
        // The Void callback carries no user id, so the id is read back from the stub by phone;
        // with several matches the last one wins, and with none userId keeps its default.
        for (JsonObject stored : server.store.contacts(owner, kind)) {
            if (phone.equals(stored.get("phone").getAsString())) {
                friend.userId = stored.get("userId").getAsLong();
            }
        }
        return friend;
    }

    void saveBill(String billType, Friend friend, double amount, String accountSetId) throws Exception {
        // Uses the current time as the bill time.
        saveBill(billType, friend, amount, accountSetId, System.currentTimeMillis());
    }

    /** A bill saved through the program's own call (each form is tested once through its screen). */
    void saveBill(String billType, Friend friend, double amount, String accountSetId, long time) throws Exception {
        BillRecord bill = new BillRecord();
        bill.billType = billType;
        bill.relatedUserId = friend.userId;
        bill.realMoney = amount;
        bill.time = time;
        bill.accountSetId = accountSetId;
        // A boxed Boolean stays null until the callback answers, so await can tell "no answer yet"
        // apart from a false result.
        final Boolean[] done = new Boolean[1];
        BillManager.getInstance().saveBill(bill, (ok, error) -> done[0] = ok);
        TestServer.await(() -> done[0] != null);
        // The save must have reported success.
        assertEquals(true, done[0]);
    }

    /** An account set made through the program's call; the program's list of sets reloaded. */
    String accountSet(String name) throws Exception {
        final BillCategory[] made = new BillCategory[1];
        BillApi.createAccountSet(name, (set, error) -> made[0] = set);
        TestServer.await(() -> made[0] != null);
        // The program's cached list of account sets is reloaded so screens opened later can offer
        // the new set; the wait only checks that the list is no longer empty.
        BillManager.getInstance().loadItems();
        TestServer.await(() -> !BillManager.getInstance().getItems().isEmpty());
        return made[0].id;
    }

    void order(String path, Friend friend, double price, long pieces) throws Exception {
        order(path, friend, price, pieces, "");
    }

    /**
     * An order through the order endpoints (order/createOrderAndDeliver.do ships a sale,
     * order/createAndStockOrder.do receives a purchase): pieces of one new goods at this price.
     */
    void order(String path, Friend friend, double price, long pieces, String accountSetId) throws Exception {
        // Two fresh stub ids: one for the goods (reused as goods_id, relation_id and the item's
        // inventoryId) and one for its single colour item.
        long id = server.store.nextId();
        long item = server.store.nextId();
        // The goods record is written in relaxed JSON with unquoted keys and single-quoted
        // strings, which Gson's JsonParser accepts, and is put straight into the stub's goods list
        // with 100 in stock.
        server.goods.goods.add(new JsonParser().parse("{id:" + id + ",goods_id:" + id + ",relation_id:" + id + ",owner:" + owner
                + ",userId:" + owner + ",name:'货" + id + "',price:" + price + ",costPrice:1,status:0,quantity:100,orderQuantity:0,"
                + "itemList:[{id:" + item + ",inventoryId:" + id + ",color:'红',quantity:100,realNum:100,orderQuantity:0,salesQuantity:0,datanum:0}]}").getAsJsonObject());
        // The order names the contact and the account set, plus one line for the new goods with
        // needNum and realNum both set to pieces.
        String payload = "{toUserId:" + friend.userId + ",toUserName:'" + friend.name + "',accountSet_id:'" + accountSetId
                + "',listGoods:[{goodsId:" + id + ",price:" + price + ",itemList:[{goodsItemId:" + item + ",needNum:" + pieces + ",realNum:" + pieces + "}]}]}";
        final ApiError[] error = new ApiError[1];
        final boolean[] answered = new boolean[1];
        // The payload is posted as the jsonOrder parameter to the given path; the response body is
        // ignored and only the error is checked.
        new ApiRequest(path, ApiClient.buildParams("jsonOrder", payload)).postAsync(Object.class, (ApiRequest.Callback<Object>) (result, e) -> {
            error[0] = e;
            answered[0] = true;
        });
        TestServer.await(() -> answered[0]);
        assertEquals(null, error[0]);
    }

    /**
     * Extras come in as alternating keys and values; each value must be Serializable, and an odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        // setup() runs the lifecycle through to a resumed, visible activity, so its views exist
        // when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The camera answers this screen's request with an 8 × 8 photo. */
    static void photoTaken(Activity activity, int request) throws Exception {
        // The photo file's folder may not exist yet in the test file system.
        ImageUtil.photoFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ImageUtil.photoFile)) {
            // PNG is lossless, so the quality of 100 is ignored.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data intent, so the screen has to read the picture from
        // ImageUtil.photoFile, which was written just above.
        shadowOf(activity).callOnActivityResult(request, Activity.RESULT_OK, null);
    }

    /** The photo the form shows. */
    static Bitmap photo(Activity activity) {
        // Throws ClassCastException if img_goods does not hold a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_goods)).getDrawable()).getBitmap();
    }

    static void save(Activity activity) {
        // Saving on these forms is a click on the title bar's btn_right.
        TestServer.click(activity, R.id.btn_right);
    }

    static ListView list(Object screen, int id) {
        // screen may be an Activity, in which case its decor view is searched, or any View.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        // The id must belong to a GpListView; the ListView inside it is returned.
        return ((GpListView) root.findViewById(id)).getListView();
    }

    static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        // The list doubles as a queue: it grows while it is being walked, so views come out
        // breadth first, starting with root.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
                    views.add(((ViewGroup) views.get(i)).getChildAt(j));
                }
            }
        }
        return views;
    }

    /** The edit field of a form row, found by its hint. */
    static EditText field(Activity activity, String hint) {
        for (View view : all(activity.getWindow().getDecorView())) {
            // String.valueOf turns a null hint into "null", so fields without a hint do not throw
            // here.
            if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
                return (EditText) view;
            }
        }
        // Failing with the hint in the message makes a changed layout easy to spot.
        throw new AssertionError("no field " + hint);
    }

    /** The shown texts of a view tree (edit fields left out), each followed by "|". */
    static String texts(View root) {
        StringBuilder text = new StringBuilder();
        for (View view : all(root)) {
            // Only non-empty TextViews that are not EditTexts count.
            boolean shown = view instanceof TextView && !(view instanceof EditText) && ((TextView) view).length() > 0;
            // Walks up from the view towards root and drops the view if it or any ancestor below
            // root is not VISIBLE; root's own visibility is not checked.
            for (View at = view; shown && at != root && at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                shown = at.getVisibility() == View.VISIBLE;
            }
            if (shown) {
                // The | after each text lets callers match the end of a whole text, as in
                // contains("张三|").
                text.append(((TextView) view).getText()).append('|');
            }
        }
        return text.toString();
    }

    /** Each item row of a list (headers and footers left out) as its shown texts. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Adapter positions include header and footer views, so the range skips both; with one
        // header, one footer and three adapter items, only position 1 is read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row view each time.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    static String text(Object screen, int id) {
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Taps an item row of a list, as a finger would. */
    static void tap(ListView list, int row) {
        // row counts item rows only, so the header count is added to get the adapter position.
        View cell = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at (5, 5), 10 ms apart, form a tap; idling the main looper
        // then runs the click the view posts.
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The swipe action of an item row (作废, 修改 ...). */
    static void swipeAction(ListView list, int row) {
        // Builds the row and clicks the first command button behind it, without swiping the row
        // open.
        View cell = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        ((ViewGroup) cell.findViewById(R.id.cmd_button_container)).getChildAt(0).performClick();
    }

    /** Clicks the button of the dialog on top that reads this text. */
    static void press(String text) {
        // Searches the latest dialog's view tree for the first TextView whose text is exactly this
        // one.
        for (View view : all(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                // Runs the work the click posted to the main looper before returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Picks an entry of the list selector on top; its slide-out runs to the end as drawn frames would. */
    static void choose(int index) {
        // Takes the selector on top; performItemClick with a null view fires its item listener for
        // this position.
        SingleItemSelectorDialog dialog = SingleItemSelectorDialog.getInstance();
        ((ListView) dialog.findViewById(R.id.lv_numbers)).performItemClick(null, index, 0);
        Animation animation = dialog.findViewById(R.id.view_container).getAnimation();
        Transformation frame = new Transformation();
        // The first frame starts the slide-out at the current animation time.
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), frame);
        // Advancing the clock 2 seconds puts the next frame past the end of the animation,
        // provided it lasts less than that, so the next call finishes it and fires its end
        // listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), frame);
        // Then idles to run anything posted at the animation's end.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

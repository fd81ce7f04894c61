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

    void setUpAccount() throws Exception {
        server = TestServer.start();
        String phone = "1360" + (2000000 + 1000 * (getClass().getSimpleName().length() % 100) + ++accounts);
        TestServer.login(phone, "secret1");
        owner = server.store.users.get(phone).id;
    }

    /** A contact stored through the program's own call; kind 1 customer, 2 supplier. */
    Friend contact(int kind, String name, String phone) throws Exception {
        Friend friend = new Friend();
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
            if (view instanceof TextView && !(view instanceof EditText) && view.isShown() && ((TextView) view).getText().length() > 0) {
                text.append(((TextView) view).getText()).append('|');
            }
        }
        return text.toString();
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

    static void save(Activity activity) {
        TestServer.click(activity, R.id.btn_right);
    }
}

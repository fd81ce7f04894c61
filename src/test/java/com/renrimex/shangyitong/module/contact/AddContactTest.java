/*
 * Checks the add-contact screen, reached from the contact list of a given type, against a stub
 * server with a logged-in shop. One test types a customer, picks a city and an opening balance
 * through picker screens that are recreated before they answer, saves, and then reads the list
 * rows and the stored record. Another fills a supplier from a phone-book pick whose number matches
 * a registered account. The last test walks through the screen's refusals for missing fields and
 * for bad or repeated phones. The contact list screen opened first is kept so its rows can be read
 * after the add screen closes.
 */
package com.renrimex.shangyitong.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.city.activity.CitySelectorActivity;
import com.renrimex.shangyitong.module.contact.activity.AddContactActivity;
import com.renrimex.shangyitong.module.contact.activity.InitialAmountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddContactTest {
    /**
     * Stub server and shop owner id for the current test, set in setUp; the id keys the
     * server.store contact lookups below.
     */
    private StubServer server;
    private long owner;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        owner = ContactsTest.shop(server).id;
    }

    /** The add screen, opened from the contact list of that type (returned in contacts[0]). */
    private Activity openAddScreen(int type, Activity[] contacts) throws Exception {
        // The contact list screen is kept in contacts[0] so a test can read its rows after the add
        // screen finishes.
        contacts[0] = ContactsTest.open(type);
        TestServer.click(contacts[0], R.id.view_add_contact);
        // TestServer.next returns the screen that the list started.
        Activity add = TestServer.next(contacts[0]);
        assertEquals(AddContactActivity.class, add.getClass());
        return add;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTypedCustomerWithCityAndOpeningBalanceIsSavedAndListed() throws Exception {
        final Activity[] contacts = new Activity[1];
        Activity add = openAddScreen(1, contacts);
        TestServer.type(add, R.id.edt_user_name, "钱八");
        TestServer.type(add, R.id.edt_phone, "13822220001");
        TestServer.type(add, R.id.edt_address, "解放路8号");

        TestServer.click(add, R.id.tv_city);
        // both pickers answer after a rotation
        final Activity cities = TestServer.nextScreen(add).recreate().get();
        // cities is the recreated picker instance, and its answer must still reach add.
        assertEquals(CitySelectorActivity.class, cities.getClass());
        final ListView cityList = (ListView) cities.findViewById(R.id.lv_city);
        TestServer.await(() -> cityList.getAdapter() != null);
        ContactsTest.search(cities, "京");
        assertEquals(4, cityList.getAdapter().getCount()); // #B 北京 #N 南京
        // Position 1 is 北京, right after its #B section header; clicking it sends the city back to
        // add.
        cityList.getAdapter().getView(1, null, cityList).performClick();
        assertEquals("北京", text(add, R.id.tv_city));

        TestServer.click(add, R.id.tv_initial_amount);
        Activity amount = TestServer.nextScreen(add).recreate().get();
        assertEquals(InitialAmountActivity.class, amount.getClass());
        // The 120.5 typed here is shown as 120元 and stored as 120.0, so the fraction is dropped.
        TestServer.type(amount, R.id.edt_amount, "120.5");
        TestServer.click(amount, R.id.btn_right);
        // Confirming closes the amount screen.
        assertTrue(amount.isFinishing());
        assertEquals("120元", text(add, R.id.tv_initial_amount));

        TestServer.click(add, R.id.btn_right);
        // Waiting on the list screen's rows covers the whole round trip of the save.
        TestServer.await(() -> ContactsTest.rows(contacts[0]).contains("钱八"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The rows alternate between section headers marked # and names: 散客 under its own header,
        // then 钱八 under 北京.
        assertEquals("[#散客, 散客, #北京, 钱八]", ContactsTest.rows(contacts[0]).toString());
        JsonObject saved = server.store.contacts(owner, 1).get(0);
        assertEquals("解放路8号", saved.get("address").getAsString());
        // The typed contact has no account on the stub, so it is stored as unregistered.
        assertEquals(false, saved.get("isRegister").getAsBoolean());
        assertEquals(120.0, saved.get("initialAccount").getAsDouble(), 0);
    }

    @Test
    public void aSupplierPickedFromThePhoneBookIsFilledFromItsRegisteredAccount() throws Exception {
        // A registered stub user whose profile supplies the city and address the form is expected
        // to fill in.
        Store.User registered = server.store.createUser(ContactsTest.newPhone(server), "x");
        registered.profile.addProperty("name", "孙七");
        registered.profile.addProperty("city", "南京");
        registered.profile.addProperty("address", "中山路1号");
        registered.profile.addProperty("gender", "男");

        Activity add = openAddScreen(2, new Activity[1]);
        // READ_CONTACTS is granted so the import button starts the phone-book pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        TestServer.click(add, R.id.btn_import);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The phone book holds the contact 孙老板 with the registered account's number, spaced.
        Uri picked = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        // The first cursor answers the query on the picked contact's uri with its display name and
        // id; the second answers the phone-number query.
        RoboCursor person = new RoboCursor();
        person.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.Contacts._ID));
        person.setResults(new Object[][]{{"孙老板", "7"}});
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
        // Worked: a number 13811112222 becomes 138 1111 2222, split after 3 and after 7 digits.
        String spaced = registered.phone.substring(0, 3) + " " + registered.phone.substring(3, 7) + " " + registered.phone.substring(7);
        phones.setResults(new Object[][]{{spaced}});
        shadowOf(add.getContentResolver()).setCursor(picked, person);
        shadowOf(add.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
        // Delivering the pick result makes the screen read both cursors.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals("孙老板", text(add, R.id.edt_user_name));
        // The spaces are stripped, so the field holds the registered phone exactly.
        assertEquals(registered.phone, text(add, R.id.edt_phone));
        // The city and address come from the registered account and arrive asynchronously, hence
        // the wait.
        TestServer.await(() -> "南京".equals(text(add, R.id.tv_city)));
        assertEquals("中山路1号", text(add, R.id.edt_address));

        TestServer.click(add, R.id.btn_right);
        TestServer.await(add::isFinishing);
        // The contact is stored under the registered user's id, keeps the phone-book name rather
        // than the profile name 孙七, and is marked registered.
        JsonObject saved = server.store.contact(owner, 2, registered.id);
        assertEquals("孙老板", saved.get("name").getAsString());
        assertEquals(true, saved.get("isRegister").getAsBoolean());
    }

    @Test
    public void missingFieldsAndBadOrRepeatedPhonesAreRefused() throws Exception {
        // An existing customer with phone 13811110001, for the repeated-phone check.
        ContactsTest.add(1, "张三", "13811110001", "杭州");
        Activity add = openAddScreen(1, new Activity[1]);
        // Each step types a name and a phone and expects the toast for the first missing field,
        // checked in the order name, phone, city.
        String[][] steps = {
                {"", "", "请输入姓名！"},
                {"周九", "", "请输入电话号码！"},
                {"周九", "13811119999", "请选择城市！"},
        };
        for (String[] step : steps) {
            TestServer.type(add, R.id.edt_user_name, step[0]);
            TestServer.type(add, R.id.edt_phone, step[1]);
            TestServer.click(add, R.id.btn_right);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        ((TextView) add.findViewById(R.id.tv_city)).setText("杭州");
        String[][] refused = {{"1381111", "请输入正确的手机号"}, {"13811110001", "该联系人已存在"}};
        for (final String[] step : refused) {
            TestServer.type(add, R.id.edt_phone, step[0]);
            TestServer.click(add, R.id.btn_right);
            // await allows for a refusal that arrives after the click returns.
            TestServer.await(() -> step[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Neither refusal stored anything: the customer list still holds one entry and the screen
        // stays open.
        assertEquals(1, server.store.contacts(owner, 1).size());
        assertTrue(!add.isFinishing());
    }
}

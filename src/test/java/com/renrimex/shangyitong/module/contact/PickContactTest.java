package com.renrimex.shangyitong.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.TemplateListView;
import com.renrimex.shangyitong.control.ValueHolder;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.order.activity.SelectionOrderGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickContactTest {
    @Before
    public void setUp() throws Exception {
        ContactsTest.shop(TestServer.start());
        ContactsTest.add(1, "张三", "13811110001", "杭州");
        ContactsTest.add(2, "赵六", "13811110004", "北京");
    }

    @Test
    public void aContactPickedForABillReachesTheBill() throws Exception {
        Activity bill = Robolectric.buildActivity(CreateBillActivity.class, new Intent().putExtra("type", 2)).setup().get();
        TemplateListView rows = (TemplateListView) bill.findViewById(R.id.template_list_view);
        rows.getItemView(0).performClick();
        final Activity contacts = TestServer.next(bill);
        assertEquals(ContactsActivity.class, contacts.getClass());
        TestServer.await(() -> ContactsTest.list(contacts).getAdapter() != null);
        ContactsTest.tap(contacts, 3);
        assertTrue(contacts.isFinishing());
        assertEquals("张三", ((ValueHolder) rows.getItemView(0)).getValue());
        assertEquals("13811110001", ((ValueHolder) rows.getItemView(1)).getValue());
    }

    @Test
    public void inTheOrderFlowAPickedContactStartsItsOrderAndTheWalkInOpensNoDetails() throws Exception {
        Object[][] flows = {
                {1, 3, SelectionOrderGridActivity.class, 0, "张三"},
                {1, 1, SelectionOrderGridActivity.class, 0, "散客"},
                {2, 1, CreateReturnActivity.class, 3, "赵六"},
        };
        for (Object[] flow : flows) {
            Intent intent = new Intent().putExtra("type", (Integer) flow[0]).putExtra("types", 2).putExtra("orderReturn", 0);
            final Activity contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
            TestServer.await(() -> ContactsTest.list(contacts).getAdapter() != null);
            ContactsTest.tap(contacts, (Integer) flow[1]);
            Activity order = TestServer.next(contacts);
            assertEquals(flow[2], order.getClass());
            assertEquals(flow[3], order.getIntent().getIntExtra("type", -1));
            assertEquals(flow[4], ((Friend) order.getIntent().getSerializableExtra("contact")).name);
            assertTrue(contacts.isFinishing());
        }

        Activity browse = ContactsTest.open(1);
        ContactsTest.tap(browse, 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!browse.isFinishing());
    }
}

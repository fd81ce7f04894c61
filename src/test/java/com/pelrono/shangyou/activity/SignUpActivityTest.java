/*
 * Follows a new user from the login screen through sign-up, area picking, industry choice and
 * recommended suppliers to the main screen. A supplier in the first industry is created
 * beforehand, so the recommendation grid has exactly one entry. The verification code is read back
 * from the stub's codes map after the send button is clicked. Choosing the supplier must send a
 * chat message to them whose extension carries the add-friend request type.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static com.renrimex.shangyitong.TestServer.next;
import static com.renrimex.shangyitong.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.OldTree;
import com.pelrono.shangyou.databean.AreaBean;
import com.pelrono.shangyou.util.PasswordUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Test
    public void signUpPickIndustriesAndSuppliers() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        Map<String, Object> supplier = api.createUser("13900000002", "supplier1", "张记服装", "330102");
        // Gives the supplier the same industry that row 0 is checked for below, which is why one
        // recommended supplier is expected.
        supplier.put("industryTypes", Collections.singletonList(api.industries.get(0)));
        String phone = "13700000003";

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_tv_sign_up);
        SignUpActivity signUp = (SignUpActivity) next(login);

        // the user agreement page
        click(signUp, R.id.sign_up_tv_protocol);
        Intent protocol = shadowOf(signUp).getNextStartedActivity();
        assertEquals(CommonWebBrowserActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals(signUp.getString(R.string.sign_up_user_protocol_rul), protocol.getStringExtra("com.renrimex.shangyitong.intent.action.URL"));

        type(signUp, R.id.sign_up_et_mobile, phone);
        click(signUp, R.id.sign_up_tv_send_verify_code);
        // The code exists only after the send request reaches the server; it is typed in later
        // from api.codes.
        await(() -> api.codes.containsKey(phone));

        // the area: province, city, district from the area data
        click(signUp, R.id.sign_up_ll_area);
        Intent pick = shadowOf(signUp).getNextStartedActivity();
        AreaListActivity areas = Robolectric.buildActivity(AreaListActivity.class, pick).setup().get();
        // Areas are matched by number at three levels. The list view and adapter are looked up
        // again each pass because the list reloads for the next level, and the third pick finishes
        // the activity.
        for (String no : new String[]{"330000", "330100", "330106"}) {
            AbsListView list = (AbsListView) areas.findViewById(R.id.area_listview);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (no.equals(((AreaBean) list.getAdapter().getItem(i)).getAreaNo())) {
                    list.performItemClick(null, i, i);
                    break;
                }
            }
        }
        assertTrue(areas.isFinishing());
        // The picked area is passed back by hand, as Robolectric does not return it to
        // SignUpActivity.
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        // On this screen the three area names are joined with no separator.
        assertEquals("浙江省杭州市西湖区", ((TextView) signUp.findViewById(R.id.sign_up_tv_area)).getText().toString());

        type(signUp, R.id.sign_up_et_verify_code, api.codes.get(phone));
        type(signUp, R.id.sign_up_et_pwd, "short");
        type(signUp, R.id.sign_up_et_pwd_confrim, "short");
        click(signUp, R.id.sign_up_btn_sumbit);
        // The short password is refused by the screen's own format check before any request is
        // sent, so the toast can be read at once.
        assertEquals(signUp.getString(R.string.toast_pwd_wrong_format), ShadowToast.getTextOfLatestToast());

        type(signUp, R.id.sign_up_et_pwd, "newpass99");
        type(signUp, R.id.sign_up_et_pwd_confrim, "newpass99");
        type(signUp, R.id.sign_up_et_area_detail, "文三路1号");
        click(signUp, R.id.sign_up_btn_sumbit);
        // On success sign-up finishes. The server then holds the new user with the encrypted
        // password and the district's areaId, and AccountManager holds the new id.
        await(signUp::isFinishing);
        Map<String, Object> me = api.userByPhone(phone);
        assertEquals(PasswordUtil.encryptPassword(phone, "newpass99"), me.get("password"));
        assertEquals("330106", me.get("areaId"));
        assertEquals(me.get("userId"), AccountManager.getInstance().getUserId());

        // industries, then the suppliers of those industries
        OperatingRangeActivity range = (OperatingRangeActivity) next(signUp);
        AbsListView industries = (AbsListView) range.findViewById(R.id.operating_range_ptrlist);
        await(() -> industries.getAdapter() != null);
        // Row 0 is the first industry in the stub's list, the one the supplier was given.
        industries.setItemChecked(0, true);
        click(range, R.id.operating_range_btn_sumbit);
        await(range::isFinishing);
        assertEquals(Collections.singletonList(api.industries.get(0)), me.get("industryTypes"));

        RecommendedSuppliersActivity suppliers = (RecommendedSuppliersActivity) next(range);
        AbsListView grid = (AbsListView) suppliers.findViewById(R.id.recommended_suppliers_gv);
        // Also waits for the chat client to have a current user, because submitting the chosen
        // supplier sends a chat message.
        await(() -> grid.getAdapter() != null && EMChatManager.getInstance().getCurrentUser() != null);
        assertEquals(1, grid.getAdapter().getCount());
        grid.setItemChecked(0, true);
        click(suppliers, R.id.recommended_suppliers_btn_sumbit);
        // Submitting the suppliers starts MainActivity.
        assertTrue(next(suppliers) instanceof MainActivity);

        // the supplier is asked through the chat stand-in
        EMMessage request = EMChatManager.getInstance().getConversation((String) supplier.get("userId")).getLastMessage();
        assertEquals(HuanXinManager.MESSAGE_MSG_ADD_FRIEND_REQUEST, HuanXinManager.getHxExtMessage(request).getMsg());
    }
}

/*
 * Drives the profile screens end to end against the server that OldTree.start launches. A
 * signed-in user opens the personal tab on MainActivity and then the profile editor, and edits the
 * nickname, operating area, industries and avatar in turn. Each editor is built from the Intent
 * the previous screen started. Its outcome is handed back by hand with receiveResult, because
 * Robolectric does not deliver activity results between separately built activities. The map from
 * signIn is the server's live record, so a put on it changes what the app reads, and the app's
 * saves show up in it.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static com.renrimex.shangyitong.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pelrono.shangyou.OldTree;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void meThenEditNameAreaIndustriesAndAvatar() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        Map<String, Object> me = OldTree.signIn(api, "15700000025", "mypass123");
        // Set before MainActivity is built, so the user info the tab fetches reports a verified
        // user, which the visible badge check below relies on.
        me.put("isAuthenticated", 1);

        // "me": the server's user, the ID badge as verification passed
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fifth child of the indicator bar switches to the tab holding the mine_* views;
        // performClick returns true only if a click listener ran.
        assertTrue(((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(4).performClick());
        // The null check is needed because the tab's views may not be inflated yet when polling
        // starts, and the name arrives from the server afterwards.
        await(() -> main.findViewById(R.id.mine_tv_name) != null && "用户0025".equals(text(main, R.id.mine_tv_name)));
        assertEquals("15700000025", text(main, R.id.mine_tv_appid));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_iv_auth).getVisibility());
        assertTrue(main.findViewById(R.id.mine_btn_mod_info).performClick());
        // The profile editor is built from the Intent the modify button started, so it gets
        // exactly the extras MainActivity sent.
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("浙江省 杭州市 西湖区", text(personal, R.id.personal_tv_operating_area));

        // nickname (EditCommonActivity type 1)
        click(personal, R.id.personal_tv_nick_name);
        // Popped right after the click so that the same Intent can be passed back to receiveResult
        // as the request.
        Intent edit = shadowOf(personal).getNextStartedActivity();
        EditCommonActivity nick = Robolectric.buildActivity(EditCommonActivity.class, edit).setup().get();
        type(nick, R.id.et_common_text, "老周布行");
        click(nick, R.id.titlebar_right_layout);
        await(nick::isFinishing);
        // The result is CANCELED with no data, so the new nickname can only reach the label from
        // the save the editor made, not from the result.
        shadowOf(personal).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals("老周布行", text(personal, R.id.personal_tv_nick_name));

        // area: 广东省 / 广州市
        click(personal, R.id.personal_tv_operating_area);
        Intent pick = shadowOf(personal).getNextStartedActivity();
        AreaListActivity areas = Robolectric.buildActivity(AreaListActivity.class, pick).setup().get();
        AbsListView list = (AbsListView) areas.findViewById(R.id.area_listview);
        // Only a province and then a city are picked, so the label expected below has just those
        // two parts.
        for (String name : new String[]{"广东省", "广州市"}) {
            // The adapter is read again on every pass, because after the province click the same
            // list shows that province's cities.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((com.pelrono.shangyou.databean.AreaBean) list.getAdapter().getItem(i)).getAreaName().endsWith(name)) {
                    list.performItemClick(null, i, i);
                    break;
                }
            }
        }
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        await(() -> "广东省 广州市".equals(text(personal, R.id.personal_tv_operating_area)));
        // The server record's areaId must change to the expected value once the picked area is
        // saved.
        assertEquals("440100", me.get("areaId"));

        // industries, the ones I have already checked
        click(personal, R.id.personal_tv_operating_range);
        Intent industries = shadowOf(personal).getNextStartedActivity();
        OperatingRangeActivity range = Robolectric.buildActivity(OperatingRangeActivity.class, industries).setup().get();
        AbsListView rows = (AbsListView) range.findViewById(R.id.operating_range_ptrlist);
        await(() -> rows.getAdapter() != null);
        // Rows 2 and 4 are checked; the label then lists their names, each followed by a space,
        // which is why the expected text ends in one.
        rows.setItemChecked(2, true);
        rows.setItemChecked(4, true);
        click(range, R.id.operating_range_btn_sumbit);
        await(range::isFinishing);
        // RESULT_OK with null data: the label has to be refreshed from the server, hence the await
        // rather than a direct assert.
        shadowOf(personal).receiveResult(industries, Activity.RESULT_OK, null);
        await(() -> "箱包 五金 ".equals(text(personal, R.id.personal_tv_operating_range)));

        // avatar: from the album, cropped, uploaded, saved
        click(personal, R.id.personal_tv_header_modify);
        // pickPhoto answers the album request that the header click started; the crop, upload and
        // save then run asynchronously.
        OldTree.pickPhoto(personal, OldTree.photo("avatar.png"));
        // Polls until the saved headPicture is a path under image/ followed by the user's id.
        await(() -> ((String) me.get("headPicture")).startsWith("image/" + me.get("userId")));
        assertEquals(View.VISIBLE, personal.findViewById(R.id.personal_iv_image).getVisibility());
    }
}

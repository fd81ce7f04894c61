/*
 * Walks the real-name verification screen through its input checks, the photo uploads, submission
 * and the reviewed state. Submission is refused first for the card number and then for a missing
 * front photo. Three photos are then picked and the request is sent. The stub server records the
 * submission in realNames and the uploaded files in its store. After reviewRealName approves it, a
 * new screen shows the data read-only.
 */
package com.pelrono.shangyou.activity;

import static com.renrimex.shangyitong.TestServer.await;
import static com.renrimex.shangyitong.TestServer.click;
import static com.renrimex.shangyitong.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.pelrono.shangyou.OldTree;
import com.renrimex.shangyitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.OldTreeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthenticationActivityTest {

    @Test
    public void submitIdVerificationThenPassed() throws Exception {
        OldTreeEndpoints api = OldTree.start();
        String me = (String) OldTree.signIn(api, "15600000026", "realpass1").get("userId");

        RealNameAuthenticationActivity auth = Robolectric.buildActivity(RealNameAuthenticationActivity.class).setup().get();
        type(auth, R.id.real_name_et_name, "陈七");
        type(auth, R.id.real_name_et_card_no, "110105194912310021");
        click(auth, R.id.real_name_btn_auth_now);
        // The first number fails the screen's own number check, which runs before any photo check;
        // no await is needed because no request is sent.
        assertEquals(auth.getString(R.string.real_name_auth_toast_msg_card_no_wrong), ShadowToast.getTextOfLatestToast());
        // This number, ending in X, passes that check, so the next missing item reported is the
        // front photo.
        type(auth, R.id.real_name_et_card_no, "11010519491231002X");
        click(auth, R.id.real_name_btn_auth_now);
        assertEquals(auth.getString(R.string.real_name_auth_toast_msg_image_front_null), ShadowToast.getTextOfLatestToast());

        // Each pair is the layout clicked to pick a photo and the ImageView that then shows it.
        int[][] cards = {{R.id.real_name_ll_card_front, R.id.real_name_iv_sfz}, {R.id.real_name_ll_card_bg, R.id.real_name_iv_bg},
                {R.id.real_name_ll_card_with_self, R.id.real_name_iv_card_with_self}};
        for (int[] card : cards) {
            click(auth, card[0]);
            // The file name differs per card, so each upload is a separate file.
            OldTree.pickPhoto(auth, OldTree.photo("card" + card[0] + ".png"));
            ImageView shown = (ImageView) auth.findViewById(card[1]);
            // The tag is set once the upload is done and the drawable once the image is shown.
            // Submitting earlier would send a photo without an uploaded name.
            await(() -> shown.getTag() != null && shown.getDrawable() != null);
        }
        click(auth, R.id.real_name_btn_auth_now);
        await(() -> auth.findViewById(R.id.real_name_ll_sucess).getVisibility() == View.VISIBLE);
        Map<String, Object> info = api.realNames.get(me);
        // Status 1 is what the server holds right after submission, before any review.
        assertEquals(1, info.get("status"));
        assertEquals("陈七", info.get("realName"));
        // The ImageView's tag is the uploaded object name that was sent as idCardBack.
        assertEquals(auth.findViewById(R.id.real_name_iv_bg).getTag(), info.get("idCardBack"));
        // Uploads land in the server store under the oss/syt-pictures/ prefix followed by that
        // name.
        assertTrue(api.server.store.files.containsKey("oss/syt-pictures/" + info.get("idCardBack")));

        // once passed: shown again, no longer editable
        api.reviewRealName(me, true, null);
        RealNameAuthenticationActivity again = Robolectric.buildActivity(RealNameAuthenticationActivity.class).setup().get();
        await(() -> !again.findViewById(R.id.real_name_et_name).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.real_name_btn_auth_now).getVisibility());
        // The review also sets isAuthenticated on the user record.
        assertEquals(1, api.users.get(me).get("isAuthenticated"));
        assertFalse(again.findViewById(R.id.real_name_et_card_no).isEnabled());
    }
}

/*
 * Entry screen for adding a contact whose kind comes from the FRIEND_TYPE extra: 1 selects the
 * customer texts and any other value the supplier texts. Its two public View handlers start the
 * search screen or the phone-contact screen and pass the same type on under the same extra key.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.toolkit.activity.TitleFragmentActivity;

/**
 * 添加好友界面
 */
public class FriendAddActivity extends TitleFragmentActivity {

    /**
     * Stays 0 when the extra is missing, which picks the supplier texts.
     */
    private int mFriendType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFriendType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);

        setContentView(R.layout.activity_friend_add);
        setTitle(mFriendType == 1 ? R.string.title_friend_add_customer
                : R.string.title_friend_add_supplier);
        setTitleBarTheme(12, 1, 0);

        TextView tv = (TextView) findViewById(R.id.friend_add_btn_phone_contact);
        tv.setText(mFriendType == 1 ? R.string.title_friend_add_phone_contact_customer
                : R.string.title_friend_add_phone_contact_supplier);
    }

    public void doLaunchSearchFriend(View v) {
        Intent intent = new Intent();
        intent.setClass(this, FriendsPhoneContacterSearchActivity.class);
        // Forwards the type unchanged, so the search screen gets the same value that chose this
        // screen's texts.
        intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", mFriendType);
        startActivity(intent);
    }

    public void doLuanchPhoneContact(View v) {
        Intent intent = new Intent();
        intent.setClass(this, FriendsPhoneContacterActivity.class);
        // Forwards the same type to the phone-contact screen.
        intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", mFriendType);
        startActivity(intent);
    }
}

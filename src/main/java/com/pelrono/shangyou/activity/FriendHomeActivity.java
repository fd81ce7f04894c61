/*
 * Hosts FriendHomeFragment, built from the intent's friend type and id, in fragment_container.
 */
package com.pelrono.shangyou.activity;

import android.os.Bundle;

import com.pelrono.shangyou.fragment.FriendHomeFragment;
import com.pelrono.toolkit.activity.BaseFragmentActivity;
import com.renrimex.shangyitong.R;

/**
 * A friend's home page: hosts FriendHomeFragment (FRIEND_TYPE, default 0 supplier, and FRIEND_ID
 * extras) in fragment_container, where the detail fragment later replaces it.
 */
public class FriendHomeActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_home_host);
		// Adds the fragment only on a fresh start: after recreation the fragment manager restores
		// the fragment already in the container, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			// A missing FRIEND_TYPE extra reads as 0.
			int friendType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
			String friendId = getIntent().getStringExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID");
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, FriendHomeFragment.newInstance(friendType, friendId)).commit();
		}
	}
}

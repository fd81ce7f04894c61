/*
 * Shows a paged, pull-to-refresh list of the user's customers or suppliers, chosen by the friend
 * type passed in the launching intent. The activity registers with FriendModel for callbacks. It
 * requests page 1 on every resume and on each pull-down, and requests the next page on each
 * pull-up. Results arrive in onMessageCallBack, which replaces or appends rows in the shared
 * mFriendsList backing the adapter. The type is forwarded to the add, search and friend-home
 * screens.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.adapter.FriendsListAdapter;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.databean.FriendsDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.toolkit.activity.TitleFragmentActivity;

import java.util.ArrayList;

/**
 * 我的客户 & 我的供应商 列表界面
 */
public class MyFriendsListActivity extends TitleFragmentActivity implements
		View.OnClickListener,BaseModel.ResponseListener{
	/**
	 * Type 1 means customer and selects the customer title; any other value, including the default
	 * 0, gets the supplier title.
	 */
	private int mFriendType; // 当前好友列表显示的类型
	private PullToRefreshListView mPtrFriendList; // 好友列表
	private final ArrayList<FriendBean> mFriendsList = new ArrayList<FriendBean>(); // 好友列表数据
	private FriendsListAdapter mFriendsAdapter;
	private View mEmptyViewGoods;
	/**
	 * Next page number to request. It restarts at 1 on resume and on pull-down, and it advances
	 * only after a non-empty page arrives.
	 */
	private int mPageIndex = 1;
	private FriendModel mFriendModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type comes from the same extra key that this activity writes when launching the add,
		// search and home screens.
		mFriendType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
		setContentView(R.layout.activity_my_friends_list);
		setTitle(mFriendType == 1 ? R.string.title_my_customer
				: R.string.title_my_supplier);
		setTitleBarTheme(12, 1, 1);
		setTitleRightText(R.string.text_add);
		setTitleRightTextColor(getResources().getColor(R.color.color_oc1));
		// The add screen gets the same type. Because onResume reloads page 1, a friend added there
		// shows up when the user comes back.
		setTitleRightViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyFriendsListActivity.this, FriendAddActivity.class);
				intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", mFriendType);
				startActivity(intent);
				
			}
		});
		mEmptyViewGoods = LayoutInflater.from(this).inflate(
				R.layout.empty_view_my_goods_list, null);
		mPtrFriendList = (PullToRefreshListView) findViewById(R.id.my_cutstomer_ptrlist_friends);
		mPtrFriendList
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		// Scrolling is disabled while a refresh is in progress, so the user cannot trigger a
		// second pull during a request.
		mPtrFriendList.setScrollingWhileRefreshingEnabled(false);
		mPtrFriendList.setOnRefreshListener(mOnRefreshListener2);
		mFriendsAdapter = new FriendsListAdapter(this, mFriendsList);
		mPtrFriendList.getRefreshableView().setAdapter(mFriendsAdapter);
		mPtrFriendList.getRefreshableView().setEmptyView(mEmptyViewGoods);
		mPtrFriendList.getRefreshableView().setOnItemClickListener(mOnItemClickListener);
		findViewById(R.id.my_friends_ll_search).setOnClickListener(this);
		mFriendModel = new FriendModel(this);
		mFriendModel.addResponseListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page index is reset before the request, so the response clears the list instead of
		// appending to stale rows.
		mPageIndex = 1;
		mFriendModel.getFriendsList(mFriendType, mPageIndex);
		showMyDialog(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.my_friends_ll_search:
			intent.setClass(MyFriendsListActivity.this, SearchFriendsListActivity.class);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", mFriendType);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is read from the parent's adapter, so position is resolved against whatever
			// adapter the ListView actually holds, not against mFriendsList directly.
			FriendBean bean = ((FriendBean)(parent.getAdapter().getItem(position)));
			// Label rows are not friends and do not open a profile.
			if(!bean.isLabel()){
				Intent intent = new Intent();
				intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", mFriendType);
				intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", bean.getFriendId());
				intent.setClass(MyFriendsListActivity.this, FriendHomeActivity.class);
				startActivity(intent);
			}
		}
	};
	
	
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>(){

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mPageIndex = 1;
			mFriendModel.getFriendsList(mFriendType, mPageIndex);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			
			// No increment here, because mPageIndex already points at the page after the last one
			// loaded.
			mFriendModel.getFriendsList(mFriendType, mPageIndex);
		}
		
	};


	@Override
	public void onMessageCallBack(String action, Object data) {
		// The dialog is dismissed for any action. Only the friends-list action is handled further.
		disMissMyDialog();
		if("friend/getFriendsList".equalsIgnoreCase(action)){
			mPtrFriendList.onRefreshComplete();
			if(data != null && data instanceof FriendsDataBean){
				FriendsDataBean listBean = (FriendsDataBean)data;
				FriendsDataBean.FriendsListDataBean listData =	listBean.getData();
				// With a page-1 request the old rows are dropped, so a refresh replaces the list
				// rather than duplicating it.
				if(mPageIndex == 1){
					mFriendsList.clear();
				}
				if(listData != null){
					// When the server reports the last page (isLastPage == 1), pull-up is
					// disabled. Otherwise both directions stay enabled.
					mPtrFriendList.setMode(listData.getIsLastPage() == 1 ? com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START : com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
					ArrayList<FriendBean> list = listData.getFriendsList();
					// Example: page 1 returns 20 rows, so the index becomes 2 and the rows are
					// appended. If page 2 then comes back empty, the index stays 2 and nothing is
					// added.
					if(list != null && list.size() > 0){
						mPageIndex += 1;
						mFriendsList.addAll(list);
					}
				}
				mFriendsAdapter.notifyDataSetChanged();

			}
		}
	}

	@Override
	public void onErrorCallBack(String action, int errorCode, String description) {
		disMissMyDialog();
		mPtrFriendList.onRefreshComplete();
		// A failed first-page load empties the list so the empty view shows. A failed later page
		// keeps the rows already loaded.
		if(mPageIndex == 1){
			mFriendsList.clear();
		}
		mFriendsAdapter.notifyDataSetChanged();
	}
	
	private ArrayList<FriendBean> createDemoDate(){
		ArrayList<FriendBean> destlist = new ArrayList<FriendBean>();
		for(int i = 0; i < 50; i++){
			FriendBean bean = new FriendBean();
			bean.setFriendId(i+"");
			bean.setHeadPicture("16-0-f8c36c00-6913-11e5-b7f0-59b0b1f2801e.jpg");
			bean.setMobilePhone("1380000000"+i);
			bean.setName("大头"+i);
			bean.setNoteName("小二" + i);
			if(i <= 10){
				bean.setCityId(1);
				bean.setCityName("宁波");
			}else if(i <= 20){
				bean.setCityId(2);
				bean.setCityName("杭州");
			}else if(i <= 30){
				bean.setCityId(3);
				bean.setCityName("北京");
			}else if(i <= 40){
				bean.setCityId(4);
				bean.setCityName("上海");
			}else{
				bean.setCityId(5);
				bean.setCityName("绍兴");
			}
			destlist.add(bean);
		}
		return destlist;
	}	
}

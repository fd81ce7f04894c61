/*
 * Searches the user's friends by keyword and shows the results in a pull-to-refresh list with
 * paging. The confirm button resets to page 1 and searches. Pulling up at the end asks FriendModel
 * for the page held in mPageIndex. onMessageCallBack clears the list on page 1, appends any
 * returned friends, advances the page index, and turns pull-up off when the server marks the last
 * page. mFriendsList is shared with the adapter and changed only here, each change followed by
 * notifyDataSetChanged. Tapping a friend row opens FriendHomeActivity with the friend type and id.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.adapter.FriendsListAdapter;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.databean.FriendsDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.toolkit.activity.BaseFragmentActivity;
import com.pelrono.toolkit.util.ToastUtil;

import java.util.ArrayList;

public class SearchFriendsListActivity extends BaseFragmentActivity implements View.OnClickListener,BaseModel.ResponseListener {
	private EditText searchInput;
	private Button searchBack;
	private Button searchClean;
	private Button searchConfirm;
	
	/**
	 * Page to request next: confirm sets it to 1 and each non-empty response adds 1, so a pull-up
	 * before any confirm would request page 0.
	 */
	private int mPageIndex = 0;
	/**
	 * Friend type from the launching intent, defaulting to 0; it is passed to searchFriend and
	 * forwarded to FriendHomeActivity.
	 */
	private int mFriendType;
	private View mEmptyViewGoods;
	private PullToRefreshListView mPtrFriendList;
	private FriendModel mFriendModel; 
	/**
	 * 朋友列表
	 */
	private final ArrayList<FriendBean> mFriendsList = new ArrayList<FriendBean>();
	private FriendsListAdapter mFriendsAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friends);
		mFriendType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
		// Inflated with no parent; the ListView shows it whenever the adapter holds no items.
		mEmptyViewGoods = LayoutInflater.from(this).inflate(R.layout.empty_view_my_goods_list, null);
		//获取组件
		searchInput = (EditText)findViewById(R.id.searchInput);
		searchBack = (Button)findViewById(R.id.searchBack);
		searchConfirm = (Button)findViewById(R.id.searchConfirm);
		searchClean = (Button)findViewById(R.id.searchClean);
		
		searchConfirm.setVisibility(View.VISIBLE);
		
		mPtrFriendList = (PullToRefreshListView)findViewById(R.id.search_friend_ptrlist_friends);
		// Only pull-up from the end loads more, which is why the pull-down handler below is empty.
		mPtrFriendList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Stops scrolling while a page loads, so a second pull cannot start before the response
		// arrives.
		mPtrFriendList.setScrollingWhileRefreshingEnabled(false);
		mPtrFriendList.setOnRefreshListener(mOnRefreshListener2);
		mFriendsAdapter = new FriendsListAdapter(SearchFriendsListActivity.this, mFriendsList);
		mPtrFriendList.getRefreshableView().setAdapter(mFriendsAdapter);
		mPtrFriendList.getRefreshableView().setEmptyView(mEmptyViewGoods);
		mPtrFriendList.getRefreshableView().setOnItemClickListener(mOnItemClickListener);
		searchInput.requestFocus();
		searchBack.setOnClickListener(this);
		searchClean.setOnClickListener(this);
		searchConfirm.setOnClickListener(this);
		mFriendModel = new FriendModel(this);
		mFriendModel.addResponseListener(this);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FriendBean friendInfo = (FriendBean) ((Adapter) parent.getAdapter()).getItem(position);
			// Label rows in the list are not friends and do nothing when tapped.
			if(!friendInfo.isLabel()){
				final Intent i = new Intent();
				i.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", mFriendType);
				i.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", friendInfo.getFriendId());
				i.setClass(SearchFriendsListActivity.this, FriendHomeActivity.class);
				startActivity(i);	
			}
		}
	};
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// An empty keyword sends no request and no callback would end the refresh, so the
			// indicator is stopped right away.
			if(!doSearch()){
				refreshView.onRefreshComplete();
			}
		}

	};
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.searchBack:
			finish();
			break;
		case R.id.searchClean:
			searchInput.setText("");
			break;
		case R.id.searchConfirm:
			// A new search starts again at page 1 and turns pull-up back on, in case the previous
			// search reached its last page and disabled it.
			mPageIndex = 1;
			mPtrFriendList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			// The dialog is shown only when a request was actually sent; both callbacks dismiss
			// it.
			if(doSearch()){
				showMyDialog(this);
			}
			break;
		}
	}
	private boolean doSearch(){
		boolean isSearch = true;
		// The current box text is read on every call, so editing the keyword and then pulling up
		// requests the next page for the new keyword.
		String key = searchInput.getText().toString().trim();
		if(TextUtils.isEmpty(key)){
			ToastUtil.showToast(this, "您没有输入搜索关键字");
			isSearch = false;
		}
		else{
			mFriendModel.searchFriend(mFriendType, key, mPageIndex);
		}
		return isSearch;
	}
	@Override
	public void onMessageCallBack(String tag, Object arg) {
		disMissMyDialog();
		if("friend/searchFriend".equalsIgnoreCase(tag)){
			// The refresh indicator is stopped before the payload is checked, so it ends even when
			// the data is null.
			mPtrFriendList.onRefreshComplete();
			if(arg!=null && arg instanceof FriendsDataBean){
				FriendsDataBean listBean = (FriendsDataBean)arg;
				FriendsDataBean.FriendsListDataBean listData = listBean.getData();
				if(listData!=null){
					// An isLastPage value of 1 disables further pulls; any other value keeps
					// pull-up loading on.
					mPtrFriendList.setMode(listData.getIsLastPage()==1 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END );
					ArrayList<FriendBean> list = listData.getFriendsList();
					// Page 1 always replaces the previous results. An empty page adds nothing,
					// and the index does not advance.
					if(mPageIndex==1){
						mFriendsList.clear();
						mFriendsAdapter.notifyDataSetChanged();
					}
					if(list!=null && list.size()>0){
						// Later pages append. The index advances only when a page has items,
						// e.g. after page 1 returns data it becomes 2.
						mPageIndex++;
						mFriendsList.addAll(list);
						mFriendsAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onErrorCallBack(String actionName, int errCode, String errInfo) {
		// On error the list and page index stay as they were, so the next pull-up asks for the
		// same page again.
		disMissMyDialog();
		mPtrFriendList.onRefreshComplete();
	}

	@SuppressWarnings("unused")
	private ArrayList<FriendBean> createDemoDate() {
		ArrayList<FriendBean> destlist = new ArrayList<FriendBean>();
		for (int i = 0; i < 50; i++) {
			FriendBean bean = new FriendBean();
			bean.setFriendId("" + i);
			bean.setHeadPicture("16-0-f8c36c00-6913-11e5-b7f0-59b0b1f2801e.jpg");
			bean.setMobilePhone("1550000000" + i);
			bean.setName("大头" + i);
			bean.setNoteName("小二" + i);
			if (i <= 10) {
				bean.setCityId(1);
				bean.setCityName("宁波");
			} else if (i <= 20) {
				bean.setCityId(2);
				bean.setCityName("杭州");
			} else if (i <= 30) {
				bean.setCityId(3);
				bean.setCityName("北京");
			} else if (i <= 40) {
				bean.setCityId(4);
				bean.setCityName("上海");
			} else {
				bean.setCityId(5);
				bean.setCityName("绍兴");
			}
			destlist.add(bean);
		}
		return destlist;
	}

}

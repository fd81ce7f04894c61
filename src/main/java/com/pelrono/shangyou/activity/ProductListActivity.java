/*
 * Shows the goods of one category as order-by tabs in a ViewPager, and swaps in a search panel
 * with a per-category search history kept in shared preferences. onCreate reads the intent extras
 * before initView runs, because initView uses the friend id and goods type to pick the hint, the
 * tab visibility and the history key. Touching the input calls hintList to enter search mode, and
 * hintSearch returns to the list; isSearch records which mode is showing. doSearch stores the
 * query in mSearch and, unless the shield flag is set, pushes it to every fragment the fragment
 * manager holds.
 */
package com.pelrono.shangyou.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.adapter.SearchHistoryListAdapter;
import com.pelrono.shangyou.fragment.ProductListFragment;
import com.pelrono.shangyou.util.SharedPreferencesUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.toolkit.activity.BaseFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.viewpagerindicator.CustomTabPageIndicator;
import com.viewpagerindicator.CustomTabPageIndicator.TabView;
import com.viewpagerindicator.IndicatorTabStateAdapter;

import java.util.ArrayList;
import java.util.List;

/** @brief 商品类别列表 */
public class ProductListActivity extends BaseFragmentActivity implements OnClickListener {

	/** log tag */
	private static final String TAG = "ProductListActivity";

	/** 图片数组 */
	protected static final int[] ICONS = new int[] { R.drawable.list_down01, R.drawable.list_down02,
		R.drawable.list_down02 };

	/** 标签名称数组 */
	private String[] mLabels = new String[] { "时间排序", "价格排序" };

	/** 分类数组 */
	private int[] mOrderBys = new int[] { 1, 2 };

	/** tab名字 */
	private TextView tabName;

	/** 适配器 */
	IndicatorTabStateAdapter mAdapterFragment;

	/** 是否是在搜索状态 */
	private boolean isSearch = false;

	/** 是否保存 */
	private boolean isSave = true;

	/** 搜索输入框 */
	private EditText searchInput;

	/** 产品列表 */
	private LinearLayout productListView;

	/** 产品搜索 */
	private LinearLayout productSearchView;

	/** 清除记录 */
	private LinearLayout cleanSearchHistory;

	/** 搜历史列表 */
	private ListView historySearchListView;

	/** 返回按钮 */
	private Button searchBack;

	/** 搜索确认按钮 */
	private Button searchConfirm;

	/** 清除按钮 */
	private Button searchClean;

	/** 消息确认按钮 */
	private Button newsConfirm;

	/** 历史记录适配器 */
	private SearchHistoryListAdapter searchHistoryListAdapter;

	/** 历史记录list */
	private ArrayList<String> historyList = new ArrayList<String>();

	/** 好友id */
	private String mFriendID;

	/** 好友类型 */
	private int mFriendType;

	/** 商品分类 */
	private int mGoodsType;

	/** 输入字符 */
	private String mSearch;

	/** tab指示 */
	private CustomTabPageIndicator indicator;

	/** 分页 */
	ViewPager pager;

	/** 是否屏蔽货源 */
	private boolean mIsShieldSupplies;

	/** 商品类别 */
	private String mGoodsTypeName;

	/**
	 * @see com.pelrono.toolkit.activity.BaseFragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_list);
		// These extras must be read before initView, which branches on mFriendID and mGoodsType;
		// with no goods-type extra the default of 2 selects the SUPPLY branch.
		mFriendID = getIntent().getStringExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID");
		mFriendType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
		mGoodsType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 2);
		mIsShieldSupplies = getIntent().getBooleanExtra("com.renrimex.shangyitong.intent.action.SHIELD_SUPPLIES", false);
		initView();
		initListener();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		searchInput = (EditText) findViewById(R.id.searchInput);
		productListView = (LinearLayout) findViewById(R.id.productListView);
		productSearchView = (LinearLayout) findViewById(R.id.productSearchView);
		cleanSearchHistory = (LinearLayout) findViewById(R.id.cleanSearchHistory);
		searchBack = (Button) findViewById(R.id.searchBack);
		searchConfirm = (Button) findViewById(R.id.searchConfirm);
		searchClean = (Button) findViewById(R.id.searchClean);
		newsConfirm = (Button) findViewById(R.id.newsConfirm);
		historySearchListView = (ListView) findViewById(R.id.historySearchList);

		// The history list has its click listener from the start; its adapter is set later by
		// hintSearch.
		historySearchListView.setOnItemClickListener(mOnItemClickListener);

		if (CommonTextUtils.isEmpty(mFriendID)) {
			newsConfirm.setVisibility(View.GONE);
		} else {
			newsConfirm.setVisibility(View.VISIBLE);
		}

		// mSearch is set before the adapter exists, so fragments that getItem creates start with
		// whatever text the input already holds.
		mSearch = searchInput.getText().toString();
		mAdapterFragment = new ViewPageAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(mAdapterFragment);
		indicator = (CustomTabPageIndicator) findViewById(R.id.tab_indicator);
		indicator.setViewPager(pager);
		// Each known type sets the history key, the input hint and whether the order tabs show;
		// type 1 hides the indicator. Any other value leaves mGoodsTypeName unset.
		switch (mGoodsType) {
		case 0:
			mGoodsTypeName = "POOP";
			searchInput.setHint(getResources().getString(R.string.search_wh));
			indicator.setVisibility(View.VISIBLE);
			break;
		case 1:
			mGoodsTypeName = "PURASE";
			searchInput.setHint(getResources().getString(R.string.search_qg));
			indicator.setVisibility(View.GONE);
			break;
		case 2:
			mGoodsTypeName = "SUPPLY";
			searchInput.setHint(getResources().getString(R.string.search_gy));
			indicator.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Runs after the switch because it loads the history under mGoodsTypeName; it also puts
		// the screen into list mode.
		hintSearch();
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		searchInput.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hintList();
				// Returning false lets the EditText still handle the touch, so it gains focus and
				// the keyboard while the panel switches.
				return false;
			}
		});
		cleanSearchHistory.setOnClickListener(this);
		searchBack.setOnClickListener(this);
		searchClean.setOnClickListener(this);
		searchConfirm.setOnClickListener(this);
		newsConfirm.setOnClickListener(this);
	}

	/**
	 * @see OnClickListener#onClick
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cleanSearchHistory:
			// After the stored array is removed, it is read back and the adapter rebuilt so the
			// history list on screen matches storage.
			SharedPreferencesUtil.removeSPArray(ProductListActivity.this, mGoodsTypeName);
			historyList = SharedPreferencesUtil.getSPArray(ProductListActivity.this, mGoodsTypeName);
			searchHistoryListAdapter = new SearchHistoryListAdapter(ProductListActivity.this, historyList);
			historySearchListView.setAdapter(searchHistoryListAdapter);
			break;
		case R.id.searchBack:

			// Back first leaves search mode; only a back press in list mode closes the activity.
			if (isSearch) {
				hintSearch();
			} else {
				finish();
			}
			break;
		case R.id.searchClean:
			searchInput.setText("");
			break;
		case R.id.searchConfirm:
			// The text is read at click time, so doSearch gets the current input even when it is
			// empty.
			mSearch = searchInput.getText().toString();
			doSearch(mSearch);
			break;
		case R.id.newsConfirm:
			HuanXinManager.getInstance().toChatWith(this, mFriendID, mFriendType);
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏列表，显示搜索
	 */
	private void hintList() {
		productListView.setVisibility(View.GONE);
		productSearchView.setVisibility(View.VISIBLE);
		searchConfirm.setVisibility(View.VISIBLE);
		// The chat button is hidden while searching; hintSearch shows it again only when a friend
		// id is present.
		newsConfirm.setVisibility(View.GONE);
		isSearch = true;
	}

	/**
	 * 显示列表，隐藏搜索
	 */
	private void hintSearch() {
		// Reloads the history from preferences each time list mode is entered, replacing the
		// in-memory list.
		historyList = SharedPreferencesUtil.getSPArray(ProductListActivity.this, mGoodsTypeName);
		searchHistoryListAdapter = new SearchHistoryListAdapter(ProductListActivity.this, historyList);
		historySearchListView.setAdapter(searchHistoryListAdapter);
		productListView.setVisibility(View.VISIBLE);
		productSearchView.setVisibility(View.GONE);
		searchConfirm.setVisibility(View.GONE);
		newsConfirm.setVisibility(CommonTextUtils.isEmpty(mFriendID) ? View.GONE : View.VISIBLE);
		isSearch = false;
	}

	/**
	 * 隐藏键盘
	 */
	private void hintKeyboard() {
		// 拿到InputMethodManager
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the soft keyboard with no extra conditions.
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	/**
	 * 数据分页 <br>
	 * 
	 * 适配器
	 */
	public class ViewPageAdapter extends IndicatorTabStateAdapter {

		/**
		 * @param fm
		 */
		public ViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * @param position
		 * @see com.viewpagerindicator.IndicatorTabStateAdapter#getItem(int)
		 */
		@Override
		public Fragment getItem(int position) {
			// The tab position indexes mOrderBys, so tab 0 sorts by 1 and tab 1 by 2. mOrderBys
			// must be at least as long as mLabels. mSearch is read only when a fragment is
			// created; later queries reach existing fragments through refreshView.
			return ProductListFragment.newInstance(ProductListActivity.this, mFriendType, mFriendID, mGoodsType,
					mOrderBys[position], mSearch, mIsShieldSupplies);
		}

		/**
		 * @see com.viewpagerindicator.IndicatorTabStateAdapter#getCount()
		 */
		@Override
		public int getCount() {
			// The page count and the tab count both come from mLabels, which keeps the pages and
			// tabs paired.
			return mLabels.length;
		}

		/**
		 * @see com.viewpagerindicator.IndicatorTabStateAdapter#getTabCount()
		 */
		@Override
		public int getTabCount() {
			return mLabels.length;
		}

		/**
		 * @param position
		 * @see com.viewpagerindicator.IndicatorTabStateAdapter#getTabItem(int)
		 */

		@Override
		public TabView getTabItem(int position) {
			View view = LayoutInflater.from(ProductListActivity.this).inflate(R.layout.product_wh_tab, null);
			// Each call overwrites this shared field, so it ends up holding the label view of the
			// last tab built.
			tabName = (TextView) view.findViewById(R.id.tab_name);
			tabName.setText(mLabels[position]);
			TabView tabView = new TabView(ProductListActivity.this, position);
			tabView.addTabView(view);
			return tabView;
		}

	}

	/** 邦定监听事件 */
	OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The size check stops an empty history from being indexed; the clicked position maps
			// straight onto historyList.
			if (historyList.size() > 0) {
				doSearch(historyList.get(position));
			}
		}
	};

	/**
	 * 保存搜索历史记录
	 * 
	 * @param search
	 */
	public void saveHistoryList(String search) {
		// isSave is reset on every call. If "tea" is already in the list, the loop clears the flag
		// and returns, so nothing is stored. A new term is appended and the whole list is saved
		// under the category key.
		isSave = true;
		for (int i = 0; i < historyList.size(); i++) {
			if (search.equals(historyList.get(i))) {
				isSave = false;
				return;
			}
		}
		if (isSave) {
			historyList.add(search);
			SharedPreferencesUtil.saveSPArray(ProductListActivity.this, mGoodsTypeName, historyList);
		}
	}

	// 要显示的fragment
	public Fragment getVisibleFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// getFragments can hold null entries, which is why the loop checks for null before asking
		// isVisible.
		List<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment.isVisible())
				return fragment;
		}
		return null;
	}

	/** 得到fragments */
	public List<Fragment> getFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		return fragments;
	}

	private void doSearch(String search) {
		// Returns to list mode and hides the keyboard before the query is applied, so results show
		// in the list view.
		hintSearch();
		hintKeyboard();
		mSearch = search;
		// When the shield flag is true, mSearch is still updated but no fragment is refreshed.
		if (!mIsShieldSupplies) {// 判断屏蔽开关是否打开，true:开，false：关
			for (Fragment fragment : getFragment()) {
				// Each fragment the manager holds is cast to ProductListFragment, so the manager
				// is expected to hold only those.
				ProductListFragment productListFragment = (ProductListFragment) fragment;
				productListFragment.refreshView(search);
			}
		}
	}
}

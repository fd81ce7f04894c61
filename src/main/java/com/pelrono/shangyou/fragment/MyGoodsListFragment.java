/*
 * Shows a paged list of the current user's goods for one goods type and status, with pull-down to
 * reload and pull-up to load more. newInstance stores the type and status in the arguments, and
 * onCreate reads them back. onViewCreated builds the list, the adapter and the ProductModel, and
 * onResume requests page 1. Responses come back through onMessageCallBack, which fills
 * mGoodsBeanList (the list shared with the adapter) and advances mPageIndex.
 */
package com.pelrono.shangyou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.activity.IssueProductActivity;
import com.pelrono.shangyou.activity.ProductDetailActivity;
import com.pelrono.shangyou.adapter.MyGoodsAdapter;
import com.pelrono.shangyou.databean.ExhibitingGoodsBean;
import com.pelrono.shangyou.databean.ExhibitingGoodsDataBean;
import com.pelrono.shangyou.databean.ExhibitingGoodsListBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.ProductModel;
import com.pelrono.toolkit.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 我的商品列表的Fragment
 */
public final class MyGoodsListFragment extends BaseFragment implements
		BaseModel.ResponseListener {
	private static final String KEY_CONTENT = "MyGoodsListFragment:Content";

	/** 列表控件 */
	private PullToRefreshListView mPTRGoodsListView;
	/** 实际列表视图 */
	private ListView mListView;
	/** 「我的商品列表」数据Model */
	private ProductModel mDataModel;
	/** 商品状态 */
	private int mStuatus;
	/** 商品类别 */
	private int mGoodsType;
	/** 列表数据 */
	private final ArrayList<ExhibitingGoodsBean> mGoodsBeanList = new ArrayList<ExhibitingGoodsBean>();

	/** 列表空视图 */
	private View mEmptyViewGoods;
	/** 接口分页数据 */
	private int mPageIndex = 1;
	/** fragment实例的布局文件 */
	private View view;

	/** 列表Adapter */
	private MyGoodsAdapter mMyGoodsAdapter;
	/** 上下文 */
	private Context context;

	/**
	 * 创建新的fragment示例
	 * 
	 * @param context
	 * @param goodsType
	 * @param status
	 * @return
	 */
	public static MyGoodsListFragment newInstance(Context context,
			int goodsType, int status) {

		MyGoodsListFragment f = new MyGoodsListFragment();
		f.context = context;
		// Goods type and status travel in the arguments bundle so that onCreate can read them
		// back.
		Bundle b = new Bundle();
		b.putInt("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", goodsType);
		b.putInt("com.renrimex.shangyitong.intent.extra.GOODS_STUATUS", status);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Without arguments, both mGoodsType and mStuatus stay at 0.
		if (bundle != null) {
			mGoodsType = bundle.getInt("com.renrimex.shangyitong.intent.extra.GOODS_TYPE");
			mStuatus = bundle.getInt("com.renrimex.shangyitong.intent.extra.GOODS_STUATUS");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// 重新刷新数据
		mPageIndex = 1;
		// Page 1 makes the response clear the old rows, so each resume reloads the list from the
		// start. mDataModel is created in onViewCreated, which runs before onResume.
		mDataModel.getMyGoodsList(mGoodsType, mStuatus, mPageIndex);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_my_goods_list, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 获取列表控件
		mPTRGoodsListView = (PullToRefreshListView) view
				.findViewById(R.id.ptr_goods_list);
		// The adapter, the empty view and the item clicks are all set on this inner ListView.
		mListView = mPTRGoodsListView.getRefreshableView();
		mEmptyViewGoods = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_view_my_goods_list, null);

		// 设置列表属性
		mPTRGoodsListView.setMode(PullToRefreshBase.Mode.BOTH);
		// BOTH enables pull-down and pull-up; the list cannot scroll while a refresh runs.
		mPTRGoodsListView.setScrollingWhileRefreshingEnabled(false);
		// 设置下拉刷新事件监听
		mPTRGoodsListView.setOnRefreshListener(mOnRefreshListener2);
		// 初始化adapter
		mMyGoodsAdapter = new MyGoodsAdapter(this.getActivity(), mGoodsBeanList,
		// 列表项按钮回调，进入发布商品界面
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag must hold an Integer goods id, or the cast throws.
						int goodsId = (Integer) v.getTag();
						Intent intent = new Intent(getActivity(), IssueProductActivity.class);
                        intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", mGoodsType);
                        intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", goodsId);
                        intent.putExtra("com.renrimex.shangyitong.intent.extra.ISSUE_PRODUCT_TYPE",
                                2);
						startActivity(intent);
					}
				}, mGoodsType);
		mListView.setAdapter(mMyGoodsAdapter);
		// The empty view shows whenever the adapter has no rows, including before the first
		// response.
		mListView.setEmptyView(mEmptyViewGoods);
		// 设置列表项点击事件
		mListView.setOnItemClickListener(mOnItemClickListener);
		// 获取数据Model
		mDataModel = new ProductModel(getActivity());
		mDataModel.addResponseListener(this);
	}

	/**
	 * 设置列表项点击事件监听
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is read by position from the parent's adapter. A null item or an id of 0 or
			// less opens nothing.
			ExhibitingGoodsBean goodsBean = (ExhibitingGoodsBean) ((Adapter) parent
					.getAdapter()).getItem(position);
			// 如果ID＞0，说明不是列表脚注
			if (goodsBean != null && goodsBean.getId() > 0) {
				// The detail screen receives the status, list type 0, the signed-in user's id, the
				// goods type and the goods id.
				Intent intent = new Intent();
				intent.setClass(getActivity(), ProductDetailActivity.class);
				intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_STUATUS", mStuatus);
				// 我的商品详情页
				intent.putExtra("com.renrimex.shangyitong.intent.action.LIST_TYPE",
						0);
				// 跳转到个人商品信息
				intent.putExtra("com.renrimex.shangyitong.intent.extra.USER_ID",
						AccountManager.getInstance().getUserId());
				// 商品类型
				intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", mGoodsType);
				// 商品ID
				intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", goodsBean.getId());
				startActivity(intent);
			}
		}
	};

	/**
	 * 下拉刷新事件监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			mPageIndex = 1;
			// Pull-down restarts at page 1, so the response replaces the list.
			mDataModel.getMyGoodsList(mGoodsType, mStuatus, mPageIndex);
		}

		// mPageIndex already points at the next page, because each non-empty response advanced it.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉刷新
			mDataModel.getMyGoodsList(mGoodsType, mStuatus, mPageIndex);
		}
	};

	@Override
	public void onMessageCallBack(String requestKey, Object result) {
		if ("product/getGoodsList".equalsIgnoreCase(requestKey)) {
			// The refresh animation ends before the result is checked, so the widget accepts
			// another pull even when the result is unusable.
			mPTRGoodsListView.onRefreshComplete();
			if (result != null && result instanceof ExhibitingGoodsDataBean) {
				ExhibitingGoodsDataBean listBean = (ExhibitingGoodsDataBean) result;
				// 分页数据
				ExhibitingGoodsListBean listData = listBean.getData();
				// mPageIndex is 1 only before any page-1 response has advanced it, so this marks a
				// fresh load. For example, resume requests page 1 and 10 rows arrive: the list is
				// replaced and the index becomes 2. A pull-up then asks for page 2, whose rows are
				// appended, and the index becomes 3.
				if (mPageIndex == 1) {
					mGoodsBeanList.clear();
				}

				// 判断数据是否为空
				if (listData != null) {
					// 更新下拉刷新显示更多
					mPTRGoodsListView
							.setMode(listData.getIsLastPage() == 1 ? PullToRefreshBase.Mode.PULL_FROM_START
									: PullToRefreshBase.Mode.BOTH);

					ArrayList<ExhibitingGoodsBean> list = listData
							.getGoodsList();
					// An empty or missing page leaves mPageIndex unchanged, so the next pull-up
					// asks for the same page. The mode set above turns pull-up off once isLastPage
					// is 1.
					if (list != null && list.size() > 0) {
						mPageIndex++;
						mGoodsBeanList.addAll(list);
					}
				}
				// Runs even when listData is null, so a page-1 response with no data still shows
				// the cleared list and the empty view.
				mMyGoodsAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onErrorCallBack(String requestKey, int erroCode, String message) {
		// On a list error, the rows and mPageIndex stay as they were, so the next pull repeats the
		// same request.
		if ("product/getGoodsList".equalsIgnoreCase(requestKey)) {
			mPTRGoodsListView.onRefreshComplete();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}

/*
 * Shows a paged list of orders in a pull-to-refresh list, and opens order or friend screens when
 * parts of a row are tapped. newInstance packs goods type, status and friend id into the
 * arguments, and onCreate reads them back. onViewCreated then builds the list, registers with a
 * ProductModel and requests the first page. Pull-down resets to page 1 and pull-up requests the
 * current page. The model answers through onMessageCallBack, which clears the list on page 1,
 * appends results, advances the page and switches off pull-up when the server marks the last page.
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
import com.pelrono.shangyou.activity.FriendHomeActivity;
import com.pelrono.shangyou.activity.OrderDetailActivity;
import com.pelrono.shangyou.adapter.OrderListAdapter;
import com.pelrono.shangyou.databean.GetOrderListDataBean;
import com.pelrono.shangyou.databean.OrderBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.ProductModel;
import com.pelrono.toolkit.fragment.BaseFragment;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;

public final class OrderListFragment extends BaseFragment implements BaseModel.ResponseListener {
    private static final String KEY_CONTENT = "OrderListFragment.java";
    private View view;

    private PullToRefreshListView mPTRGoodsListView;
    private ListView mListView;
    private OrderListAdapter mMyOrderAdapter;
    /**
     * Cleared and appended in place, never replaced; the row click listener indexes it by the row
     * position.
     */
    private final ArrayList<OrderBean> mMyOrderBeanList = new ArrayList<OrderBean>();
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives.
     */
    private int mPageIndex = 1;
    private View mEmptyViewGoods;
    private Context context;
    private ProductModel mDataModel;

    private int mGoodsType;
    private int mStuatus;
    private String mFriendId;

    View.OnClickListener mOrderItemOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each clickable part of a row carries its row position as an Integer tag; a view with
            // any other tag is ignored.
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int position = (Integer) tag;
                OrderBean orderBean = mMyOrderBeanList.get(position);
                switch (v.getId()) {
                    // Tapping the total label or the goods area opens the order detail with friend
                    // type, friend id and order id; tapping the friend name opens the friend's
                    // home with only the first two.
                    case R.id.order_item_label_total:
                    case R.id.order_item_goods_layout:
                        Intent detailIntent = new Intent();
                        detailIntent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", orderBean.getFriendType());
                        detailIntent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", orderBean.getFriendId());
                        detailIntent.putExtra("com.renrimex.shangyitong.intent.extra.ORDER_ID", orderBean.getOrderId());
                        detailIntent.setClass(getActivity(), OrderDetailActivity.class);
                        startActivity(detailIntent);
                        break;
                    case R.id.order_item_label_friend_name:
                        Intent intent = new Intent();
                        intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", orderBean.getFriendType());
                        intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", orderBean.getFriendId());
                        intent.setClass(getActivity(), FriendHomeActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OrderBean item = (OrderBean) ((Adapter) parent.getAdapter()).getItem(position);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down restarts at page 1, so the callback clears the list before adding the
            // fresh results.
            mPageIndex = 1;
            mDataModel.getOrdersList(mGoodsType, mFriendId, mStuatus, mPageIndex);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up asks for mPageIndex as it stands, because the callback already advanced it
            // after the last filled page; e.g. after page 1 loads it is 2.
            mDataModel.getOrdersList(mGoodsType, mFriendId, mStuatus, mPageIndex);
        }

    };

    public static OrderListFragment newInstance(Context context, int goodsType, String frienId, int status) {
        OrderListFragment fragment = new OrderListFragment();
        // The context goes into a field, while the query values travel in the arguments Bundle
        // that onCreate reads.
        fragment.context = context;
        Bundle args = new Bundle();
        args.putInt("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", goodsType);
        args.putInt("com.renrimex.shangyitong.intent.extra.ORDER_STUATUS", status);
        args.putString("com.renrimex.shangyitong.intent.extra.FRIEND_ID", frienId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for a missing key and getString returns null, so without these
            // arguments the requests use those defaults.
            mGoodsType = bundle.getInt("com.renrimex.shangyitong.intent.extra.GOODS_TYPE");
            mStuatus = bundle.getInt("com.renrimex.shangyitong.intent.extra.ORDER_STUATUS");
            mFriendId = bundle.getString("com.renrimex.shangyitong.intent.extra.FRIEND_ID");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_list, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mPTRGoodsListView = (PullToRefreshListView) view.findViewById(R.id.ptr_order_list);
        mListView = mPTRGoodsListView.getRefreshableView();
        mEmptyViewGoods = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_my_goods_list, null);
        // BOTH enables pull-down refresh and pull-up load-more; the callback narrows it to
        // PULL_FROM_START once the last page is reached.
        mPTRGoodsListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPTRGoodsListView.setScrollingWhileRefreshingEnabled(false);
        mPTRGoodsListView.setOnRefreshListener(mOnRefreshListener2);

        // The adapter gets the shared list, a flag that is true when CommonTextUtils.isEmpty
        // reports mFriendId as empty, and the row click listener.
        mMyOrderAdapter = new OrderListAdapter(getActivity(), mMyOrderBeanList,
                CommonTextUtils.isEmpty(mFriendId), mOrderItemOnClickListener);
        mListView.setAdapter(mMyOrderAdapter);
        mListView.setEmptyView(mEmptyViewGoods);
        mListView.setOnItemClickListener(mOnItemClickListener);

        // network
        mDataModel = new ProductModel(getActivity());
        // The listener is registered before the first request so that the page-1 response reaches
        // onMessageCallBack.
        mDataModel.addResponseListener(this);
        mDataModel.getOrdersList(mGoodsType, mFriendId, mStuatus, mPageIndex);
    }

    @Override
    public void onMessageCallBack(String action, Object object) {
        // Only responses to the order-list action are handled; any other action is ignored.
        if ("product/getOrdersList".equalsIgnoreCase(action)) {
            // The refresh indicator is stopped first, whatever the payload turns out to be.
            mPTRGoodsListView.onRefreshComplete();
            // On page 1 the list is cleared before the payload is checked, so a null or unexpected
            // page-1 response leaves the list empty.
            if (mPageIndex == 1) {
                mMyOrderBeanList.clear();
            }
            if (object != null && object instanceof GetOrderListDataBean) {
                GetOrderListDataBean listBean = (GetOrderListDataBean) object;
                GetOrderListDataBean.GetOrderListInnerDataBean listData = listBean.getData();
                if (listData != null) {
                    // An isLastPage of 1 turns off pull-up loading; any other value turns it back
                    // on.
                    mPTRGoodsListView.setMode(listData.getIsLastPage() == 1 ? PullToRefreshBase.Mode.PULL_FROM_START
                            : PullToRefreshBase.Mode.BOTH);
                    ArrayList<OrderBean> list = listData.getOrdersList();
                    // The page advances only for a non-empty page, so after an empty page a
                    // pull-up asks for the same page again.
                    if (list != null && list.size() > 0) {
                        mPageIndex = mPageIndex + 1;
                        mMyOrderBeanList.addAll(list);
                        mMyOrderAdapter.notifyDataSetChanged();
                    }
                }
            }
            mMyOrderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onErrorCallBack(String action, int errCode, String errDesr) {
        // Errors only stop the indicator; the list and mPageIndex stay as they were, so the next
        // pull retries the same page.
        mPTRGoodsListView.onRefreshComplete();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}

/*
 * Shows goods in a multi-column XListView with pull-down refresh and pull-up load-more, and opens
 * the product detail when an item is tapped. onViewCreated builds the list, registers with a
 * ProductModel and, unless mIsShieldSupplies is set, loads the first page. refreshView sends
 * either the current user's exhibited-goods request or a friend's goods search, depending on
 * whether mFriendID is empty, for the page in pageIndex. onMessageCallBack stores the response in
 * listBean and posts a message. The Handler then replaces or appends items, advances pageIndex and
 * toggles load-more from the last-page flag.
 */
package com.pelrono.shangyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.activity.ProductDetailActivity;
import com.pelrono.shangyou.activity.ProductListActivity;
import com.pelrono.shangyou.adapter.ProductAdapter;
import com.pelrono.shangyou.databean.ExhibitingGoodsBean;
import com.pelrono.shangyou.databean.ExhibitingGoodsDataBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.ProductModel;
import com.pelrono.toolkit.fragment.BaseFragment;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.view.XListView;
import com.pelrono.toolkit.view.lib.internal.PLA_AdapterView;

import java.util.ArrayList;

public final class ProductListFragment extends BaseFragment implements BaseModel.ResponseListener,
        XListView.IXListViewListener {
    private static final String KEY_CONTENT = "ProductListFragment:Content";
    private View view;
    private ProductAdapter mProductAdapter;
    private ExhibitingGoodsDataBean listBean;
    private XListView mMumltiColumnListView;
    private View mEmptyViewGoods;
    /**
     * Shared by the adapter, the click listener and the Handler; it is cleared and appended in
     * place.
     */
    private final ArrayList<ExhibitingGoodsBean> mExGoodsList = new ArrayList<ExhibitingGoodsBean>();
    private ProductModel productModel;
    /**
     * Page size, sent only with the exhibited-goods request; the friend search passes no size.
     */
    private int countPerPage = 20;
    /**
     * Next page to request, starting at 1; the Handler increments it after each handled page and
     * resets it to 1 when the data is missing.
     */
    private int pageIndex = 1;
    private String mSearch;
    /**
     * True only during onLoadMore's call into refreshView, telling it to keep pageIndex instead of
     * resetting it to 1.
     */
    private boolean mLoadingMore;

    private int mGoodsType;
    private int mOrderBy;
    private String mFriendID;
    private int mFriendType;
    private ProductListActivity activity;
    private boolean mIsShieldSupplies;

    private static final int GET_LIST_SUCCESSS = 1;
    private static final int GET_GOODS_LIST_SUCCESSS = 2;

    public static ProductListFragment newInstance(ProductListActivity activity,
            int frienType, String friendId,
            int goodsType, int orderBy, String search, boolean isShieldSupplies) {
        ProductListFragment fragment = new ProductListFragment();
        // Values are assigned straight to fields, with no arguments Bundle, and onCreate reads
        // nothing back.
        fragment.activity = activity;
        fragment.mGoodsType = goodsType;
        fragment.mOrderBy = orderBy;
        fragment.mFriendID = friendId;
        fragment.mFriendType = frienType;
        fragment.mSearch = search;
        fragment.mIsShieldSupplies = isShieldSupplies;
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mEmptyViewGoods = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_my_goods_list, null);
        mMumltiColumnListView = (XListView) view.findViewById(R.id.mcList);
        mMumltiColumnListView.setXListViewListener(this);
        mProductAdapter = new ProductAdapter(getActivity(), mExGoodsList, mGoodsType);
        mMumltiColumnListView.setAdapter(mProductAdapter);
        mMumltiColumnListView.setEmptyView(mEmptyViewGoods);
        mMumltiColumnListView.setOnItemClickListener(mOnItemClickListener);

        productModel = new ProductModel(getActivity());
        productModel.addResponseListener(this);

        // When mIsShieldSupplies is true, no request is made here and the list stays empty until
        // refreshView is called.
        if (!mIsShieldSupplies)
            refreshView(mSearch);
    }

    PLA_AdapterView.OnItemClickListener mOnItemClickListener = new PLA_AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
            // The list reports positions one ahead of the data, so position 1 maps to mExGoodsList
            // index 0; items whose id is 0 or less open nothing.
            position = position - 1;
            if (mExGoodsList.size() > 0 && mExGoodsList.get(position).getId() > 0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductDetailActivity.class);
                intent.putExtra("com.renrimex.shangyitong.intent.action.LIST_TYPE", 1);
                intent.putExtra("com.renrimex.shangyitong.intent.extra.USER_ID", AccountManager.getInstance().getUserId());
                intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", mFriendID);
                intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", mGoodsType);
                intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", mExGoodsList.get(position).getId());
                intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", mFriendType);
                startActivity(intent);
            }
        }

    };

    public void refreshView(String seach) {
        this.mSearch = seach;
        // An empty mFriendID selects the current user's exhibited goods with countPerPage;
        // otherwise the goods of mFriendID are searched.
        if (CommonTextUtils.isEmpty(mFriendID)) {
            // A new query (a search or a cleared search) requests page 1; only load-more continues.
            if (!mLoadingMore)
                pageIndex = 1;
            productModel.getExhibitingGoodsList(AccountManager.getInstance().getUserId(), mGoodsType, mOrderBy, countPerPage, pageIndex, seach);
        } else {
            if (!mLoadingMore)
                pageIndex = 1;
            productModel.searchGoodsListOfFriend(mFriendID, seach, mGoodsType, mOrderBy, pageIndex);
        }

    }

    @Override
    public void onMessageCallBack(String action, Object object) {
        // Both handled actions stop the refresh and load-more indicators, then either hand a valid
        // payload to the Handler or, during a search, empty the list.
        if ("product/getExhibitingGoodsList".equalsIgnoreCase(action)) {
            mMumltiColumnListView.stopRefresh();
            mMumltiColumnListView.stopLoadMore();
            if (object != null && object instanceof ExhibitingGoodsDataBean) {
                listBean = (ExhibitingGoodsDataBean) object;
                // listBean is a field the Handler reads when it runs, so the message carries no
                // payload of its own and a newer response can overwrite it first.
                myHandler.sendEmptyMessage(GET_LIST_SUCCESSS);
            } else {
                // Without a valid payload, the list is emptied only when a search term is set; a
                // plain listing keeps what it shows.
                if (!CommonTextUtils.isEmpty(mSearch)) {
                    mExGoodsList.clear();
                    mProductAdapter.notifyDataSetChanged();
                }
            }
        } else if ("product/getGoodsList".equalsIgnoreCase(action)) {
            mMumltiColumnListView.stopRefresh();
            mMumltiColumnListView.stopLoadMore();
            if (object != null && object instanceof ExhibitingGoodsDataBean) {
                listBean = (ExhibitingGoodsDataBean) object;
                myHandler.sendEmptyMessage(GET_GOODS_LIST_SUCCESSS);
            } else {
                if (!CommonTextUtils.isEmpty(mSearch)) {
                    mExGoodsList.clear();
                    // This branch also resets pageIndex to 1, which the exhibited-goods branch
                    // above does not do.
                    pageIndex = 1;
                    mProductAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onErrorCallBack(String action, int errCode, String errDesr) {
        mMumltiColumnListView.stopRefresh();
        mMumltiColumnListView.stopLoadMore();
        // Error code 5 empties the list; any other error only stops the indicators and leaves the
        // list and page unchanged.
        if (errCode == 5) {
            mExGoodsList.clear();
            mProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-down sets page 1; refreshView would reset it as well, because mLoadingMore is false
        // here.
        pageIndex = 1;
        refreshView(mSearch);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // The flag is set only around the synchronous call, so refreshView keeps pageIndex, which
        // the last handled page already advanced (e.g. 2 after page 1). It is cleared as soon as
        // the request is issued, not when the answer arrives.
        mLoadingMore = true;
        refreshView(mSearch);
        mLoadingMore = false;
    }

    /**
     * Created with no Looper argument, so messages run on the thread that built the fragment; both
     * message cases share the same replace-or-append logic.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_LIST_SUCCESSS:
                // A missing data object or goods list counts as empty: pageIndex returns to 1 and
                // the list is cleared.
                if (listBean.getData() != null && listBean.getData().getGoodsList() != null) {

                    // An isLastPage of 1 disables pull-up loading; any other value enables it.
                    if (listBean.getData().getIsLastPage() == 1)
                        mMumltiColumnListView.setPullLoadEnable(false);
                    else
                        mMumltiColumnListView.setPullLoadEnable(true);

                    ArrayList<ExhibitingGoodsBean> list = listBean.getData().getGoodsList();

                    // Search results replace the list on page 1 and are appended on later pages. The
                    // search is saved to history only when the first page returned results.
                    if (!CommonTextUtils.isEmpty(mSearch)) {
                        boolean firstPage = pageIndex == 1;
                        if (firstPage)
                            mExGoodsList.clear();
                        // pageIndex advances even when a search page comes back empty; e.g. an
                        // empty page 1 leaves the list cleared, pageIndex at 2 and no history
                        // entry saved.
                        pageIndex++;
                        if (list.size() > 0) {
                            mExGoodsList.addAll(list);
                            if (firstPage)
                                activity.saveHistoryList(mSearch);
                        }
                    } else {

                        // Plain listing: page 1 replaces the list and later pages append, and an
                        // empty page still advances pageIndex.
                        if (pageIndex == 1)
                            mExGoodsList.clear();
                        pageIndex++;

                        mExGoodsList.addAll(list);
                    }
                    mProductAdapter.notifyDataSetChanged();
                } else {
                    pageIndex = 1;
                    mExGoodsList.clear();
                    mProductAdapter.notifyDataSetChanged();
                }

                break;

            // Same steps as GET_LIST_SUCCESSS, applied to the goods-list response.
            case GET_GOODS_LIST_SUCCESSS:
                if (listBean.getData() != null && listBean.getData().getGoodsList() != null) {

                    if (listBean.getData().getIsLastPage() == 1)
                        mMumltiColumnListView.setPullLoadEnable(false);
                    else
                        mMumltiColumnListView.setPullLoadEnable(true);

                    ArrayList<ExhibitingGoodsBean> list = listBean.getData().getGoodsList();

                    if (!CommonTextUtils.isEmpty(mSearch)) {
                        boolean firstPage = pageIndex == 1;
                        if (firstPage)
                            mExGoodsList.clear();
                        pageIndex++;
                        if (list.size() > 0) {
                            mExGoodsList.addAll(list);
                            if (firstPage)
                                activity.saveHistoryList(mSearch);
                        }
                    } else {

                        if (pageIndex == 1)
                            mExGoodsList.clear();
                        pageIndex++;

                        mExGoodsList.addAll(list);
                    }
                    mProductAdapter.notifyDataSetChanged();
                } else {
                    pageIndex = 1;
                    mExGoodsList.clear();
                    mProductAdapter.notifyDataSetChanged();
                }

                break;
            }
        }
    };
}

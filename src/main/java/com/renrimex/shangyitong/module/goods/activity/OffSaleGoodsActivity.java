/*
 * Shows a two-tab screen of goods: off-sale goods, which can be searched, and deleted goods, each
 * in its own paged GpListView. The list views are built in initContent and the tabs are wired in
 * onPageReady. Each tab's adapter is created and loaded the first time that tab is shown. Deleting
 * an item from the off-sale tab reloads that tab and rebuilds the deleted tab, so the item moves
 * across. The search box only has an effect while the off-sale tab is selected.
 */
package com.renrimex.shangyitong.module.goods.activity;

import android.os.Bundle;
import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.SearchTextView;
import com.renrimex.shangyitong.control.SwitcherView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsPage;
import com.renrimex.shangyitong.module.goods.view.DeletedGoodsView;
import com.renrimex.shangyitong.module.goods.view.OffSaleGoodsView;

@ViewBinding(layoutId = R.layout.activity_off_sale_goods)
public class OffSaleGoodsActivity extends BaseActivity {

    @ViewBinding(layoutId = R.id.view_switcher)
    private SwitcherView switcher;
    @ViewBinding(layoutId = R.id.ed_search)
    private SearchTextView searchView;

    /**
     * Both list views are built in code rather than bound from the layout; the switcher adapter
     * supplies them as tab contents.
     */
    private GpListView goodsList;
    private GpListView deletedList;
    /**
     * Null until loadGoodsList first runs.
     */
    private SearchGoodsList searchList;
    private OffSaleList deletedAdapter;

    /**
     * Index of the selected tab, set in onTabSelected; 0 is the off-sale tab.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("商品管理");

        goodsList = new GpListView(getApplicationContext(), null);
        deletedList = new GpListView(getApplicationContext(), null);

        searchView.setListener(new SearchTextView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {

                // Search only applies to the off-sale tab; the new keyword takes effect through a
                // full reload from the first page.
                if (currentTab == 0) {
                    searchList.setKeyword(keyword);
                    goodsList.reload();
                }
            }
        });
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        setupTabs();

        //默认先加载下架商品
        loadGoodsList();
    }

    private void setupTabs() {

        // Title order must match getContentView: position 0 is the off-sale list and position 1 is
        // the deleted list.
        final String[] tabs = {"下架商品", "删除商品"};
        switcher.setAdapter(new SwitcherView.SwitcherAdapter() {
            @Override
            public View getContentView(int pos) {
                if (pos == 0) {
                    return goodsList;
                } else {
                    return deletedList;
                }
            }

            @Override
            public String getTitle(int pos) {
                return tabs[pos];
            }

            @Override
            public void onTabSelected(int pos) {
                currentTab = pos;
                if (pos == 0) {
                    loadGoodsList();
                } else {
                    loadDeletedList(false);
                }
            }
        });
        switcher.setCount(tabs.length);
    }

    private void loadGoodsList() {
        // Loads only once; returning to the tab keeps the existing data and scroll position.
        if (goodsList.getAdapter() == null) {
            searchList = new SearchGoodsList();
            goodsList.setAdapter(searchList);
            goodsList.reload();
        }
    }

    private void loadDeletedList(boolean refresh) {
        // refresh forces a new adapter and reload, so goods just deleted from the other tab show
        // up here.
        if (deletedList.getAdapter() == null || refresh) {
            deletedAdapter = new OffSaleList();
            deletedList.setAdapter(deletedAdapter);
            deletedList.reload();
        }
    }

    /**
     * Pages through off-sale goods filtered by keyword. Each row can delete the item or put it
     * back on sale.
     */
    public class SearchGoodsList extends ItemListAdapter {

        private ApiRequest request;
        /**
         * An empty keyword is sent as-is, which the search listener can later replace.
         */
        private String keyword = "";

        @Override
        protected View createView(Object data) {
            return createItemView((Goods) data);
        }

        @Override
        protected ListItemView createItemView(Object data) {
            return createItemView((Goods) data);
        }

        protected ListItemView<Goods> createItemView(Goods data) {
            OffSaleGoodsView itemView = new OffSaleGoodsView(App2.getInstance());
            itemView.setGoodsListener(new OffSaleGoodsView.GoodsListener() {
                @Override
                public void onDeleted() {
                    // Deleting reloads this list and rebuilds the deleted list, so the item moves
                    // between tabs.
                    refresh();
                    loadDeletedList(true);
                }

                @Override
                public void onPutOnSale() {
                    refresh();
                }
            });
            return itemView;
        }

        @Override
        protected void requestData(final int page) {
            ApiRequest.Callback<GoodsPage> callback = new ApiRequest.Callback<GoodsPage>() {
                @Override
                public void onResult(GoodsPage data, ApiError error) {
                    if (error != null) {
                        onLoadError(error);
                    } else {
                        onPageLoaded(page, data.rows);
                    }
                }
            };

            // Pages of 20; the request is kept so clearData can cancel it.
            request = GoodsApi.fetchOffSaleGoods(keyword, page, 20, callback);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected void clearData() {
            // Cancels the last request if it is still pending, so its result does not land in
            // cleared data.
            if (request != null) {
                request.cancel();
            }
        }

        @Override
        protected int getDividerInset() {
            return (int)ViewUtils.getDimensionDp(R.dimen.view_spacing);
        }
    }

    /**
     * Despite its name, this adapter pages through deleted goods. It always uses an empty keyword,
     * and its rows have no action listener.
     */
    public class OffSaleList extends ItemListAdapter {

        private ApiRequest request;

        @Override
        protected View createView(Object data) {
            return createItemView((Goods) data);
        }

        @Override
        protected ListItemView createItemView(Object data) {
            return createItemView((Goods) data);
        }

        protected ListItemView<Goods> createItemView(Goods data) {
            DeletedGoodsView itemView = new DeletedGoodsView(App2.getInstance());
            return itemView;
        }

        @Override
        protected void requestData(final int page) {
            // Same page size as the off-sale list; the request is kept for clearData to cancel.
            request = GoodsApi.fetchDeletedGoods("", page, 20, new ApiRequest.Callback<GoodsPage>() {
                @Override
                public void onResult(GoodsPage data, ApiError error) {
                    if (error != null) {
                        onLoadError(error);
                    } else {
                        onPageLoaded(page, data.rows);
                    }
                }
            });
        }

        @Override
        protected void clearData() {
            if (request != null) {
                request.cancel();
            }
        }

        @Override
        protected int getDividerInset() {
            return (int)ViewUtils.getDimensionDp(R.dimen.view_spacing);
        }
    }
}

/*
 * Loads goods in pages of 20 for a paged list. When a keyword is set the pages come from a keyword
 * search, otherwise from the full listing. Each Goods is wrapped in a ResultHolder with a false
 * flag and passed to onPageLoaded, and any error goes to onLoadError. Rows are InventoryItemViews
 * that open the editor on a tap, report a button press as a picked goods and close swiped rows.
 */
package com.renrimex.shangyitong.module.home.list;

import android.text.TextUtils;
import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.ResultHolder;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.control.list.PagedAdapter;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.activity.UpdateGoodsActivity;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsPage;
import com.renrimex.shangyitong.module.home.view.InventoryItemView;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsList extends PagedAdapter<ResultHolder<Goods>> {

    /**
     * The object returned by getFooter() is cast to this type. onGoodsPicked receives the goods of
     * the row whose button was pressed.
     */
    public interface GoodsListener extends LoadStateListener {
        void onGoodsPicked(Goods goods);
    }

    /**
     * Holds every view that createView has made, so closeSwipedItems can reach all rows and not
     * only the touched one. Entries are added but never removed.
     */
    private List<InventoryItemView> itemViews = new ArrayList<InventoryItemView>(); // 记录view

    private ApiRequest loadTask;

    private String keyword = null;

    /**
     * Refreshes only when the keyword changes. A null argument throws NullPointerException at
     * equals. The field starts null, so the first non-null keyword always triggers a refresh.
     */
    public void setKeyword(String keyword) {
        if (!keyword.equals(this.keyword)) {
            this.keyword = keyword;
            refresh();
        }
    }

    @Override
    protected void requestData(final int page) {
        ApiRequest.Callback<GoodsPage> callback = new ApiRequest.Callback<GoodsPage>() {
            @Override
            public void onResult(GoodsPage result, ApiError error) {
                if (error != null) {
                    onLoadError(error);
                } else {
                    List<ResultHolder<Goods>> items = new ArrayList<ResultHolder<Goods>>();
                    for (Goods goods : result.rows){
                        items.add(new ResultHolder<Goods>(false, goods));
                    }
                    onPageLoaded(page, items);
                }
            }
        };

        // A null or empty keyword falls back to the unfiltered listing. Both requests use page
        // size 20.
        if (TextUtils.isEmpty(keyword)) {
            loadTask = GoodsApi.fetchGoodsList("", page, 20, callback);
        }  else {
            loadTask = GoodsApi.searchGoods(keyword, 0, page, 20, 1, callback);
        }
    }

    @Override
    protected void clearData() {
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    @Override
    protected View createView(ResultHolder<Goods> item) {
        final InventoryItemView itemView = new InventoryItemView(App2.getInstance(), null);
        itemView.setListener(new InventoryItemView.InventoryItemListener() {
            @Override
            public void onItemClick(ResultHolder<Goods> item) {
                openEditor((ResultHolder<Goods>) item);
            }

            @Override
            public void onExpandToggle() {
                notifyDataSetChanged();
            }

            void openEditor(ResultHolder<Goods> info) {
                // Editing requires permission code 2. Without it a toast is shown instead of
                // opening the editor.
                if (AccountManager.getInstance().hasPermission(2)) {
                    ActivityStack.start(UpdateGoodsActivity.class, "goods", info.data);
                } else {
                    ToastUtils.showToast("没有修改商品权限");
                }
            }

            @Override
            public void onButtonClick(int position, ResultHolder<Goods> item, int button) {
                // The footer is cast to GoodsListener. Nothing is picked when there is no footer.
                // After a pick, any open swiped rows are closed.
                if (getFooter() != null) {
                    ((GoodsListener) getFooter()).onGoodsPicked(item.data);
                    GoodsList.this.closeSwipedItems();
                }
            }

            @Override
            public boolean onSwipe(ListItemView view) {
                return GoodsList.this.closeSwipedItems();
            }
        });
        itemViews.add(itemView);
        return itemView;
    }

    @Override
    protected void bindView(ResultHolder<Goods> item, View view, int position) {
        ((InventoryItemView) view).bind(item, position);
    }

    /**
     * Closes every open row header and returns true only when none was open. For example, with
     * three views of which one is open, that one is closed and false is returned, and onSwipe
     * passes that result back to the row.
     */
    private boolean closeSwipedItems() {
        boolean swiped = false;
        for (InventoryItemView view : itemViews) {
            if (view.headerView.isOpen()) {
                view.headerView.close();
                swiped = true;
            }
        }
        return !swiped;
    }
}

/*
 * Backs a drag-sortable paged list of goods. Pages of 20 are fetched by goods code, by goods name,
 * by both, or unfiltered. Fetched Goods are wrapped in ResultHolder with a false flag and sent to
 * onPageLoaded, and errors go to onLoadError. On a drop the adapter's items are reordered, and the
 * moved goods and its new predecessor are recorded. Edit and delete flags are pushed into each row
 * at bind time, and the delete flag also stops the editor from opening.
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
import com.renrimex.shangyitong.control.list.dslv.DragSortListView;
import com.renrimex.shangyitong.control.list.dslv.PagedAdapter;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.activity.UpdateGoodsActivity;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsPage;
import com.renrimex.shangyitong.module.home.view.InventoryItemView;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsSortList extends PagedAdapter<ResultHolder<Goods>> implements DragSortListView.DropListener {

    /**
     * getListener() is cast to this type. onGoodsSelected receives the goods of the row whose
     * button was pressed.
     */
    public interface DragGoodsListener extends PagedAdapterListener {
        void onGoodsSelected(Goods goods);
        void onGoodsItemChanged(ResultHolder<Goods> goodsInfo);
    }

    private List<ResultHolder<Goods>> goodsList = new ArrayList<>();
    private ApiRequest loadTask;

    /**
     * After a drop, holds the goods directly before the moved row at its new place. When the row
     * lands first, it holds a fresh Goods with goodsId -1 instead.
     */
    Goods lastGoods = new Goods();
    /**
     * After a drop, holds the goods that was moved.
     */
    Goods targetGoods;

    @Override
    public void drop(int from, int to) {
        goodsList = getItems();
        // lastGoods is read before the move. With [A,B,C,D], moving from 3 to 1 reads index to-1
        // and gives A, and moving from 0 to 2 reads index to and gives C. In both cases that is
        // the row left just before the moved one.
        if (to == 0) {
            lastGoods = new Goods();
            lastGoods.goodsId = -1;
        } else if (from > to) {
            lastGoods = goodsList.get(to - 1).data;
        } else {
            lastGoods = goodsList.get(to).data;
        }
        targetGoods = goodsList.get(from).data;

        // The insert comes before the remove, which shifts indexes. Moving up, the copy goes to
        // index to and the original now sits at from+1. Moving down, the copy goes to to+1 and the
        // original stays at from. For example, [A,B,C,D] moved from 0 to 2 becomes [A,B,C,A,D] and
        // then [B,C,A,D].
        if (from > to) {
            goodsList.add(to, goodsList.get(from));
            goodsList.remove(from + 1);

        } else {
            goodsList.add(to + 1, goodsList.get(from));
            goodsList.remove(from);
        }

        notifyDataSetChanged();
    }

    private boolean editMode;

    private boolean deleteMode;


    /**
     * The flag is only stored. Rows show the new mode when they are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setEditMode(boolean isEditMode){
        this.editMode = isEditMode;
    }

    public void setDeleteMode(boolean isDeleteMode){
        this.deleteMode = isDeleteMode;
    }

    private String goodsCode = null;

    /**
     * Refreshes only when the code changes. A null argument throws NullPointerException.
     */
    public void setGoodsCode(String goodsCode) {
        if (!goodsCode.equals(this.goodsCode)) {
            this.goodsCode = goodsCode;
            refresh();
        }
    }

    private String goodsName;

    /**
     * Applies the same change check as setGoodsCode, here for the name.
     */
    public void setGoodsName(String goodsName){

        if (!goodsName.equals(this.goodsName)) {
            this.goodsName = goodsName;
            refresh();
        }

    }

    @Override
    protected void fetchPage(final int page) {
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

        // With a name set, searchGoodsByClass is used with the code or an empty code. A code alone
        // uses searchGoods, and with neither set the plain list is fetched.
        if (TextUtils.isEmpty(goodsCode)) {
            if(!TextUtils.isEmpty(goodsName)){
                loadTask = GoodsApi.searchGoodsByClass("", goodsName, 0, page, 20, callback);
            }else{
                loadTask = GoodsApi.fetchGoodsList("", page, 20, callback);
            }
        }  else {
            if(!TextUtils.isEmpty(goodsName)){
                loadTask = GoodsApi.searchGoodsByClass(goodsCode, goodsName, 0, page, 20, callback);
            }else{
                loadTask = GoodsApi.searchGoods(goodsCode, 0, page, 20, 1, callback);
            }
        }
    }

    @Override
    protected void onReset() {
        // Cancels the last page request, if one was started.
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
                if (AccountManager.getInstance().hasPermission(2)) {
                    // In delete mode a permitted tap does nothing, so the editor never opens while
                    // deleting.
                    if (!deleteMode) ActivityStack.start(UpdateGoodsActivity.class, "goods", info.data);
                } else {
                    ToastUtils.showToast("没有修改商品权限");
                }
            }

            @Override
            public void onButtonClick(int position, ResultHolder<Goods> item, int button) {
                if (getListener() != null) {
                    ((DragGoodsListener) getListener()).onGoodsSelected(item.data);
                    GoodsSortList.this.closeSwipedItems();
                }
            }

            @Override
            public boolean onSwipe(ListItemView view) {
                return GoodsSortList.this.closeSwipedItems();
            }
        });
        itemViews.add(itemView);
        return itemView;
    }

    /**
     * Field initializers run at construction wherever they sit in the class, so this list exists
     * before createView first adds to it.
     */
    private List<InventoryItemView> itemViews = new ArrayList<InventoryItemView>(); // 记录view

    @Override
    protected void bindView(ResultHolder<Goods> item, View view, int position) {
        ((InventoryItemView) view).setIsEdit(editMode);
        ((InventoryItemView) view).setIsDeleteEdit(deleteMode);
        ((InventoryItemView) view).bind(item, position);
    }

    /**
     * Closes all open row headers and returns true only if none was open. onSwipe returns that
     * value to the row.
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

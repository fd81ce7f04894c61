/*
 * Shows the inventory goods in a drag-sortable list with a statistics header, and lets the user
 * search, filter by category, select rows one by one or all at once, and take goods off sale
 * singly or in batch. onLoadData creates the header and adapter and wires every listener, so it
 * must run before onResume, setEditing, setBatchMode or drop touch the adapter. Selection is kept
 * in two lists: chosenItems tracks toggled rows, while selectedItems is reassigned to the
 * adapter's items before each scan, and each ResultHolder's failed flag marks its row as selected.
 * Goods events from the GoodsManager bus either clear the cached orders and reload, or patch one
 * row in place.
 */
package com.renrimex.shangyitong.module.home.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseFragment;
import com.renrimex.shangyitong.common.ResultHolder;
import com.renrimex.shangyitong.control.DSLVGoToTopView;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.GoodsSelectorDialog;
import com.renrimex.shangyitong.control.SearchTextView;
import com.renrimex.shangyitong.control.list.dslv.DSLVListView;
import com.renrimex.shangyitong.control.list.dslv.DragSortListView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.activity.AddGoodsActivity;
import com.renrimex.shangyitong.module.goods.event.GoodsEvent;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;
import com.renrimex.shangyitong.module.goods.model.GoodsInfo;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.module.home.list.GoodsSortList;
import com.renrimex.shangyitong.module.home.view.InventoryHeaderView;
import com.renrimex.shangyitong.module.order.OrderCacheManager;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the inventory layout and acts as the list's drop listener, forwarding drag reorders to the
 * adapter.
 */
@ViewBinding(layoutId = R.layout.fragment_inventory)
public class InventoryFragment extends BaseFragment implements DragSortListView.DropListener {

    @ViewBinding(layoutId = R.id.search_text_view)
    private SearchTextView searchTextView;

    @ViewBinding(layoutId = R.id.tv_xiajia)
    private TextView offShelfText;

    @ViewBinding(layoutId = R.id.rel_delete_all)
    private RelativeLayout deleteAllLayout;

    @ViewBinding(layoutId = R.id.lv_goods)
    private DSLVListView goodsListView;

    @ViewBinding(layoutId = R.id.goto_top_view)
    private DSLVGoToTopView gotoTopView;

    @ViewBinding(layoutId = R.id.lin_choose_time)
    private LinearLayout chooseTimeLayout;

    @ViewBinding(layoutId = R.id.tv_classfy)
    private TextView classifyText;

    @ViewBinding(layoutId = R.id.cb_check_all)
    private CheckBox checkAll;

    /**
     * Created in onLoadData; reloads its statistics for categoryId whenever a list refresh starts
     * or a category is picked.
     */
    private InventoryHeaderView headerView;
    /**
     * Pages goods into the list and reports refresh, take-off and selection through
     * DragGoodsListener; null until onLoadData runs.
     */
    private GoodsSortList adapter;

    /**
     * Null until the first successful category fetch; its list then starts with an extra entry
     * whose classId is 0.
     */
    private GoodsClassResult goodsCategory;
    /**
     * Empty until a category is picked, then the decimal text of its classId, e.g. classId 12
     * gives "12".
     */
    String categoryId = "";
    private boolean firstLoad = true;

    /**
     * Reassigned to the adapter's item list by selectAll, the take-off click and goods updates;
     * toggleItem compares chosenItems' size against it.
     */
    List<ResultHolder<Goods>> selectedItems = new ArrayList<>();
    /**
     * Rows currently checked, with at most one entry per goodsId, because toggleItem removes a
     * match instead of adding it again.
     */
    List<ResultHolder<Goods>> chosenItems = new ArrayList<>();
    /**
     * True while toggleItem sets the check-all box, so the box's listener does not run selectAll
     * and overwrite every row.
     */
    private boolean syncingCheckAll = false;

    @Override
    protected void onLoadData(){
        searchTextView.setHint("输入商品名称");
        searchTextView.setListener(new SearchTextView.OnSearchListener() {
            @Override
            public void onSearch(String search) {
                // The trimmed text becomes the adapter's goods-code filter, e.g. "  abc " filters
                // by "abc".
                adapter.setGoodsCode(search.trim());
            }
        });

        deleteAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        headerView = new InventoryHeaderView(ViewUtils.getAppContext(), null);
        goodsListView.setHeaderView(headerView);
        adapter = new GoodsSortList();
        adapter.setListener(new GoodsSortList.DragGoodsListener() {
            @Override
            public void onRefreshStart() {
                // Header statistics follow the current category on each refresh.
                headerView.loadStatistics(categoryId);
                if (firstLoad) {
                    firstLoad = false;
                }
            }

            @Override
            public void onLoadFinished(boolean is_firstLoad) {

            }

            @Override
            public void onGoodsSelected(Goods item) {
                takeOffShelf(item);
            }

            @Override
            public void onGoodsItemChanged(ResultHolder<Goods> item) {
                toggleItem(item);
            }
        });
        // The adapter has to be attached before reload, which loads the first page through it.
        goodsListView.setAdapterWithDragListener(adapter, this);
        goodsListView.reload();
        bindTouchListener(headerView);

        // Registration lets onGoodsEvent receive goods changes; it is matched by the unregister in
        // onDestroy.
        GoodsManager.getInstance().getEventBus().register(this);

        // The go-to-top button scrolls the inner ListView of the drag list.
        gotoTopView.setListView(goodsListView.getListView());

        goodsListView.setEmptyInfo("无库存数据", "添加商品", new EmptyView.OnButtonClickListener() {
            @Override
            public void onButtonClick(EmptyView emptyView) {
                ActivityStack.start(AddGoodsActivity.class);
            }
        });

        chooseTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDialog();
            }
        });

        // Categories load asynchronously; until they arrive, tapping the category row does
        // nothing.
        loadCategories();

        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!syncingCheckAll) {
                    selectAll(isChecked);
                }
            }
        });

        offShelfText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows whose failed flag is set are the selected ones; their ids are joined with a
                // trailing comma, e.g. ids 5 and 9 give "5,9,".
                selectedItems = adapter.getItems();
                String goodsId="";
                for (int i=0;i<selectedItems.size();i++){
                    if (selectedItems.get(i).failed){
                        goodsId = (goodsId + selectedItems.get(i).data.goodsId+",");
                    }
                }
                // With nothing selected the string stays empty, so no request is sent.
                if (StringUtils.isBlank(goodsId)){
                    return;
                }
                batchOffShelf(goodsId);
            }
        });
    }

    /**
     * Adds the row to chosenItems or removes the entry with the same goodsId, then ticks check-all
     * only when the counts match. The loop keeps the last matching index, e.g. with chosen ids [3,
     * 7], toggling 7 removes index 1 and leaves [3].
     */
    private void toggleItem(ResultHolder<Goods> item) {
        boolean selected = false;
        int index = 0;
        for (int i = 0; i < chosenItems.size(); i++) {
            if (item.data.goodsId == chosenItems.get(i).data.goodsId) {
                selected = true;
                index = i;
            }
        }
        if (selected) {
            chosenItems.remove(index);
        } else {
            chosenItems.add(item);
        }
        // The box is only synced here; selectAll does not run for this change. selectedItems is
        // only refreshed by selectAll, the take-off click or a goods event, so it starts as an
        // empty list.
        syncingCheckAll = true;
        if (chosenItems.size() == selectedItems.size()) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }
        syncingCheckAll = false;
    }

    /**
     * Sets or clears the failed flag on every loaded row and mirrors that in chosenItems, then
     * redraws so the row check states update. Selecting copies every row into chosenItems, so
     * later toggles and the check-all comparison see matching counts.
     */
    private void selectAll(boolean select) {
        selectedItems = adapter.getItems();
        if (select) {
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedItems.get(i).failed = true;
            }
            chosenItems.clear();
            chosenItems.addAll(selectedItems);
        } else {
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedItems.get(i).failed = false;
            }
            chosenItems.clear();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * On success keeps the fetched category list with an extra entry added at index 0; an error
     * only shows a toast and leaves goodsCategory as it was.
     */
    private void loadCategories() {
        GoodsApi.fetchClassfyList(0L, new ApiRequest.Callback<GoodsClassResult>() {
            @Override
            public void onResult(GoodsClassResult result, ApiError error) {
                if (error == null) {
                    if (result != null) {
                        if (goodsCategory == null) {
                            goodsCategory = new GoodsClassResult();
                            goodsCategory.goodsClasses = new ArrayList<>();
                        }
                        goodsCategory = result;
                        GoodsClassResult.GoodsClass goodsClass = new GoodsClassResult.GoodsClass();
                        goodsClass.classId = 0L;
                        goodsClass.className = "全部";
                        // The inserted entry becomes the dialog's first choice; picking it sets
                        // categoryId to "0".
                        goodsCategory.goodsClasses.add(0, goodsClass);
                    }
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
            }
        });
    }

    private void showCategoryDialog() {
        // Categories are not available until loadCategories has succeeded
        if (goodsCategory == null) {
            return;
        }
        // The dialog reports the picked index and class; a negative index is treated as no choice.
        GoodsSelectorDialog.showGoodsSelector("商品分类", goodsCategory.goodsClasses, new TriConsumer<GoodsSelectorDialog, Integer, GoodsClassResult.GoodsClass>() {
            @Override
            public void accept(GoodsSelectorDialog window, Integer selected, GoodsClassResult.GoodsClass classify) {
                if (selected >= 0) {
                    // Filter, label and header statistics are updated together so they agree, e.g.
                    // classId 12 sets categoryId to "12".
                    categoryId = "" + classify.classId;
                    filterByCategory();
                    classifyText.setText(classify.className);
                    headerView.loadStatistics(categoryId);
                }
            }
        });
    }

    /**
     * Called after categoryId changes so the adapter receives the new id.
     */
    private void filterByCategory() {
        adapter.setGoodsName(categoryId);
    }

    /**
     * editing true hides the delete-all bar, enables the list and turns the adapter's delete mode
     * off; false does the reverse. Needs the adapter created by onLoadData.
     */
    public void setEditing(boolean editing) {
        if (editing) {
            deleteAllLayout.setVisibility(View.GONE);
        } else {
            deleteAllLayout.setVisibility(View.VISIBLE);
        }
        goodsListView.setEnabled(editing);
        adapter.setDeleteMode(!editing);
        adapter.notifyDataSetChanged();
    }

    /**
     * When editing turns true, the current row order is sent as id and sortNum pairs before the
     * list is enabled and the adapter's edit mode is switched off; a failed save only shows a
     * toast and leaves the rows as they are.
     */
    public void setBatchMode(boolean editing) {
        //保存排序
        if (editing) {
            List<Goods> sortList = new ArrayList<>();
            List<ResultHolder<Goods>> goods = goodsListView.getAdapter().getItems();
            for (int i=0;i<goods.size();i++){
                // Only goodsId and sortNum are copied, so the sort request carries no other goods
                // fields.
                Goods goods1 = new Goods();
                goods1.goodsId = goods.get(i).data.goodsId;
                goods1.sortNum = goods.get(i).data.sortNum;
                sortList.add(goods1);
            }
            GoodsManager.getInstance().sortGoods(sortList, new ApiRequest.Callback<Void>() {
                @Override
                public void onResult(Void result, ApiError error) {
                    if (error != null ){
                        ToastUtils.showToast(error.errorMessage);
                    }
                }
            });
        }
        goodsListView.setEnabled(editing);
        adapter.setEditMode(!editing);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onLoadData so the bus stops delivering events to this
        // fragment once it is destroyed.
        GoodsManager.getInstance().getEventBus().unregister(this);
    }

    /**
     * Runs for each GoodsEvent posted on GoodsManager's bus; types not checked below are ignored.
     */
    @EventBus.Subscribe
    private void onGoodsEvent(GoodsEvent event) {
        // Clear the cached order bags and reload the list
        if (event.getData().type == GoodsManager.EVENT_GOODS_ON_SALE
                || event.getData().type == GoodsManager.EVENT_GOODS_OFF_SALE
                || event.getData().type == GoodsManager.EVENT_GOODS_SAVED
                || event.getData().type == GoodsManager.EVENT_GOODS_REFRESHED ){
            // Slots 0 and 1 of both the order-model and order caches are set to null before the
            // list reloads.
            OrderCacheManager orderCacheManager = new OrderCacheManager(1);
            orderCacheManager.saveOrderModel(0, null);
            orderCacheManager.saveOrderModel(1, null);
            orderCacheManager.saveOrder(0, null);
            orderCacheManager.saveOrder(1, null);
            goodsListView.reload();
        } else if (event.getData().type == GoodsManager.EVENT_GOODS_UPDATED) {
            // An update carries a GoodsInfo; the matching row is patched in place instead of
            // reloading the whole list.
            GoodsInfo goodsInfo = (GoodsInfo) event.getData().data;
            selectedItems = adapter.getItems();
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.get(i).data.goodsId == goodsInfo.goodsId) {
                    selectedItems.get(i).data.costPrice = goodsInfo.costPrice;
                    selectedItems.get(i).data.price = goodsInfo.price;
                    selectedItems.get(i).data.name = goodsInfo.name;
                    selectedItems.get(i).data.classId = goodsInfo.classifyId;
                    selectedItems.get(i).data.className = goodsInfo.className;
                    // Each color's quantity is added to, not assigned over, the existing sku and
                    // the goods total. Example: a row with red 3 and total 3, updated with red 2
                    // and blue 4, ends with red 5, a new blue sku of 4 and total 9.
                    for (GoodsInfo.ColorItem colorItem : goodsInfo.itemList) {
                        //遍历是否存在颜色
                        boolean selected = true;
                        for (int j = 0; j < selectedItems.get(i).data.itemList.size(); j++) {
                            if (colorItem.color.equals(selectedItems.get(i).data.itemList.get(j).color)) {
                                selected = false;
                                selectedItems.get(i).data.itemList.get(j).quantity += colorItem.quantity;
                                selectedItems.get(i).data.quantity += colorItem.quantity;
                            }
                        }
                        if (selected) {
                            GoodsSku goodsSku = new GoodsSku();
                            goodsSku.quantity = colorItem.quantity;
                            goodsSku.color = colorItem.color;
                            goodsSku.skuId = colorItem.colorId;
                            selectedItems.get(i).data.quantity += colorItem.quantity;
                            selectedItems.get(i).data.itemList.add(goodsSku);
                        }
                    }
                }
            }
            // Same cache clearing as the reload branch, then a redraw shows the patched row.
            OrderCacheManager orderCacheManager = new OrderCacheManager(1);
            orderCacheManager.saveOrderModel(0, null);
            orderCacheManager.saveOrderModel(1, null);
            orderCacheManager.saveOrder(0, null);
            orderCacheManager.saveOrder(1, null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes one goods item off sale and toasts the outcome; the list is not refreshed here.
     */
    private void takeOffShelf(Goods item) {
        GoodsManager.getInstance().takeOffSale(item, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (error == null) {
                    ToastUtils.showToast("下架成功");
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
            }
        });
    }

    //下架批量
    private void batchOffShelf(String goodsIds) {
        // goodsIds is the comma-joined string built by the take-off click, trailing comma
        // included.
        GoodsManager.getInstance().batchUpdateStatus(goodsIds, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (error == null) {
                    ToastUtils.showToast("下架成功");
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is refreshed on every resume. This relies on onLoadData having created the
        // adapter first.
        adapter.refresh();
    }

    /**
     * Drag-sort callback; the from and to positions go straight to the adapter's drop.
     */
    @Override
    public void drop(int from, int to) {
        adapter.drop(from, to);
    }
}

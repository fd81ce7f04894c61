/*
 * Shows the shop's goods categories in an editable list and lets the user add, remove and save
 * them. loadCategories fetches the list into categoryData, and the inner adapter reads that object
 * directly. addCategory appends a blank row. The swipe-revealed delete button either drops an
 * unsaved row locally or calls the server through deleteCategory. The title-bar right button
 * gathers every row with a non-blank name and sends them to GoodsManager, then closes the screen
 * on success. The adapter needs categoryData to be non-null, so refreshList is only called after
 * it has been assigned.
 */
package com.renrimex.shangyitong.module.goods.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.ObjectCache;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;
import com.renrimex.shangyitong.module.goods.view.EditCategoryView;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_edit_category)
public class EditCategoryActivity extends BaseActivity implements View.OnClickListener{

    @ViewBinding(layoutId = R.id.lv_category)
    private ListView categoryList;

    @ViewBinding(layoutId = R.id.category_empty_view)
    private EmptyView emptyView;

    @ViewBinding(layoutId = R.id.scroll_view)
    private ScrollView scrollView;

    @ViewBinding(layoutId = R.id.btn_on_add)
    private TextView addButton;

    @ViewBinding(layoutId = R.id.view_container)
    private View containerView;

    private ObjectCache store = ObjectCache.get("goods");
    /**
     * Backing data for the adapter; null until a load returns rows or the user adds a row.
     */
    private GoodsClassResult categoryData;
    private CategoryAdapter adapter;
    /**
     * Every row view the adapter has created, used to find and close open swipe menus; a row is
     * dropped from here when it is removed locally.
     */
    private List<EditCategoryView> itemViews = new ArrayList<>();
    /**
     * Rebuilt on each save from the current rows, so edits made after a failed save are picked up
     * on the next try.
     */
    private List<GoodsClassResult.GoodsClass> changedCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("商品分类管理");
        setRightText("保存");
        addButton.setOnClickListener(this);

        bindTouchListener(containerView);
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        loadCategories();
    }

    @Override
    protected void onRightPreClick() {
        super.onRightPreClick();

        // With nothing loaded and nothing added, only an empty holder is created: no request is
        // sent and no message is shown.
        if (categoryData == null) {
            categoryData = new GoodsClassResult();
            categoryData.goodsClasses = new ArrayList<>();
        } else {
            changedCategories.clear();
            // Blank names are skipped, which includes added rows the user never filled in; rows
            // "A", "" and "B" send only A and B.
            for (int i=0; i<categoryData.goodsClasses.size(); i++) {
                GoodsClassResult.GoodsClass cat = categoryData.goodsClasses.get(i);
                if (!StringUtils.isBlank(cat.className))
                    changedCategories.add(categoryData.goodsClasses.get(i));
            }

            // When every row is blank the save is refused with a toast and no request is made.
            if (changedCategories.size() == 0)
                ToastUtils.showToast("分类数量不能为0");
            else {
                saveCategories();
            }
        }
    }

    private void loadCategories() {
        showLoading("");
        GoodsApi.fetchClassfyList(0L, new ApiRequest.Callback<GoodsClassResult>() {
            @Override
            public void onResult(GoodsClassResult data, ApiError error) {

                hideLoading();
                if (error == null) {
                    // An empty result shows the empty view and leaves the adapter unset, so the
                    // list stays blank until a row is added.
                    if (data.goodsClasses.size() != 0) {
                        if (categoryData == null) {
                            categoryData = new GoodsClassResult();
                            categoryData.goodsClasses = new ArrayList<>();
                        }

                        // The server result replaces the holder just created. The adapter reads
                        // categoryData on every call, so notifyDataSetChanged is enough once an
                        // adapter exists.
                        categoryData = data;
                        refreshList();
                    } else {
                        emptyView.setMessage("无数据内容", null);
                        emptyView.showBelowList((ListView) null, (View) null);
                    }

                } else {
                    // A failed load shows both the server message and the empty view's error text.
                    ToastUtils.showToast(error.message);
                    emptyView.setMessage("加载数据失败", null);
                    emptyView.showBelowList((ListView) null, (View) null);
                }
            }
        });

    }

    private void saveCategories() {
        showLoading("");
        GoodsManager.getInstance().addClassfies(changedCategories, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {

                hideLoading();
                if(error == null) {
                    ToastUtils.showToast("保存成功");
                    // The screen only closes after a successful save; on failure it stays open so
                    // the user can retry.
                    finish();
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }


    private void addCategory() {
        if (categoryData == null) {
            categoryData = new GoodsClassResult();
            categoryData.goodsClasses = new ArrayList<>();
        }

        // The new row counts as unsaved while its classId is 0; that is how its delete button
        // skips the server call.
        categoryData.goodsClasses.add(new GoodsClassResult.GoodsClass());
        emptyView.hide();
        refreshList();

        // Posted so the scroll runs after the list has laid out the new row; scrolling straight
        // away could stop short of it.
        pageRoot.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * The first call creates the adapter, and later calls only notify it, so categoryData must
     * already be set here.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new CategoryAdapter();
            categoryList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_on_add:
                addCategory();
                break;
        }
    }

    /**
     * The row is removed locally only after the server confirms, so a failed delete leaves the
     * list unchanged.
     */
    private void deleteCategory(final GoodsClassResult.GoodsClass goodsClass) {
        GoodsManager.getInstance().deleteClassfy(goodsClass, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (error == null) {
                    categoryData.goodsClasses.remove(goodsClass);
                    refreshList();
                    ToastUtils.showToast("删除成功");
                } else {
                    ToastUtils.showToast( error.message);
                }
            }
        });
    }

    /**
     * Rows map one-to-one onto categoryData.goodsClasses, and the row position is used as the item
     * id.
     */
    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categoryData.goodsClasses.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryData.goodsClasses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Listener and delete command are attached once per new view, so setCommands keeps the
            // position from creation; bindData rebinds the current row's data and position every
            // time.
            if (convertView == null) {
                final EditCategoryView itemView = new EditCategoryView(getApplicationContext(), null);
                convertView = itemView;
                itemView.setTopLineVisibility(false);
                itemView.setBottomLineVisibility(false);
                itemView.setCommands(new String[]{"删除"}, position);

                itemView.setListener(new ListItemView.ItemActionListener() {
                    @Override
                    public void onItemClick(Object data) {

                    }

                    @Override
                    public boolean onSwipe(ListItemView view) {
                        // A swipe while any row is open closes them all and is refused, so at most
                        // one row's menu is open after a swipe.
                        if (hasExpandedItem()) {
                            collapseItems();
                            return false;
                        } else {
                            return true;
                        }
                    }

                    @Override
                    public void onButtonClick(int button, Object data, int extra) {

                        // data is whatever bindData last attached, so it is the row currently
                        // shown, not necessarily the row at creation time.
                        GoodsClassResult.GoodsClass category = (GoodsClassResult.GoodsClass) data;
                        //若是新添加的未保存的
                        if (category.classId == 0L) {
                            // An unsaved row is dropped from the data and from itemViews without
                            // any request.
                            categoryData.goodsClasses.remove(data);
                            refreshList();
                            itemViews.remove(itemView);
                        }
                        //若是已存在的则掉接口
                        else {
                            deleteCategory(category);
                        }

                        // Runs after either branch so the menu of the deleted row does not stay
                        // open.
                        if(hasExpandedItem()) {
                            collapseItems();
                        }
                    }
                });

                itemViews.add(itemView);
            }

            EditCategoryView v = (EditCategoryView) convertView;
            v.bindData(categoryData.goodsClasses.get(position), position);
            return v;
        }

        /**
         * Scans every tracked row view and reports whether any swipe menu is open.
         */
        boolean hasExpandedItem() {
            for(EditCategoryView itemView : itemViews) {
                if (itemView.isOpen()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Closes every open swipe menu among the tracked row views.
         */
        void collapseItems() {
            for(EditCategoryView itemView : itemViews) {
                if (itemView.isOpen()) {
                    itemView.close();
                }
            }
        }
    }
}

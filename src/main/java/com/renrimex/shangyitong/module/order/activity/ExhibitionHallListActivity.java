/*
 * Shows the user's showcased goods in a grid whose column count is stored through AccountManager,
 * with a category filter, a multi-select removal mode and a popup that switches between 2, 3 and 4
 * columns. initContent restores or seeds the stored column settings and wires the top bar.
 * onPageReady registers on the OrderManager event bus, starts the category fetch and builds the
 * adapter. onDestroy unregisters and resets part of the static state. The public static fields
 * isDeleteMode, showFlagA, showFlagB and selectedCategory are visible to other classes; the
 * activity changes them and then calls notifyDataSetChanged so the items redraw. Goods clicked in
 * delete mode collect in selectedGoods, and a second press of the delete button sends them to the
 * server.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.GoodsSelectorDialog;
import com.renrimex.shangyitong.control.list.grid.EditableGridAdapter;
import com.renrimex.shangyitong.control.list.grid.EmptyGridView;
import com.renrimex.shangyitong.control.list.grid.GoToTopGridView;
import com.renrimex.shangyitong.control.list.grid.GpGridView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.adapter.GoodsGridList;
import com.renrimex.shangyitong.module.order.event.ApiResponse;
import com.renrimex.shangyitong.module.order.model.CountSummary;
import com.renrimex.shangyitong.module.order.view.HallTopView;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_exhibition_hall_list)
public class ExhibitionHallListActivity extends BaseActivity implements View.OnClickListener {

    @ViewBinding(layoutId = R.id.view_hall_top)
    private HallTopView hallTopView;

    @ViewBinding(layoutId = R.id.goto_hall_view)
    private GoToTopGridView goToTopView;

    @ViewBinding(layoutId = R.id.lv_hall)
    private GpGridView gridView;  //列表view
    private GoodsGridList adapter;   //列表适配器


    private GoodsClassResult categories;   //分类结果类

    //是否删除
    public static boolean isDeleteMode = false;


    /**
     * Written by onCheckChanged together with showFlagB; onDestroy does not reset either, so they
     * keep their last values for the next instance.
     */
    public static boolean showFlagA = true;
    public static boolean showFlagB = false;

    private PopupWindow popupWindow;

    //当前列数量
    private CountSummary columnConfig;


    //选择的商品
    private List<Goods> selectedGoods = new ArrayList<>();

    //当前选择类型
    public static GoodsClassResult.GoodsClass selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("我的展厅");
        setRightImage(R.mipmap.upper_right_point);


        // The summary is null when nothing is stored yet, and a stored countC below 2 is replaced
        // too. For example, a stored countC of 1 saves and uses the 3-column defaults, while a
        // stored countC of 4 gives 4 columns.
        CountSummary summary = AccountManager.getInstance().getHall();
        if(summary != null){

            if(summary.countC < 2){

                //默认值
                CountSummary defaults = new CountSummary();
                defaults.countB = 122;
                defaults.countA = 117;
                defaults.countC = 3;

                // Saving the defaults means the next start finds a summary that passes the countC
                // check.
                AccountManager.getInstance().setHall(defaults);
                gridView.setNumColumns(3);
            }else{

                gridView.setNumColumns(summary.countC);
            }
        }else{

            gridView.setNumColumns(3);

            //默认值
            CountSummary defaults = new CountSummary();
            defaults.countB = 122;
            defaults.countA = 117;
            defaults.countC = 3;

            AccountManager.getInstance().setHall(defaults);
        }



        hallTopView.setListener(new HallTopView.HallListener() {

            @Override
            public void onClassificationClick() {
                showCategoryPicker();
            }

            @Override
            public void onDeleteClick() {

                // The first press enters delete mode and relabels the button. The second press
                // leaves the mode when nothing is selected, or submits the removal when something
                // is.
                if(!isDeleteMode){
                    isDeleteMode = !isDeleteMode;
                    hallTopView.setDelText("确认移除");
                    adapter.notifyDataSetChanged();
                }else{

                    if(selectedGoods.size() == 0){

                        //选择模式
                        isDeleteMode = !isDeleteMode;
                        hallTopView.setDelText("移除商品");
                        selectedGoods.clear();
                        adapter.notifyDataSetChanged();

                    }else{

                        // Delete mode stays on until the server confirms, so after a failure the
                        // selection is kept and a retry sends the same goods.
                        removeSelectedGoods();
                    }
                }

            }

            @Override
            public void onCheckChanged(boolean checkedA, boolean checkedB) {

                // Both checkbox states go into statics before every visible item is redrawn.
                showFlagA = checkedA;
                showFlagB = checkedB;
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onPageReady() {
        super.onPageReady();


        OrderManager orderManager = OrderManager.getInstance();
        EventBus eventBus = orderManager.getEventBus();
        // Paired with the unregister in onDestroy, so onResponse receives ApiResponse events for
        // as long as the activity lives.
        eventBus.register(this);



        // The fetch is asynchronous; showCategoryPicker does nothing until it has stored
        // categories.
        loadCategories();

        //初始化GPGridView
        adapter = new GoodsGridList();
        adapter.setItemListener(new EditableGridAdapter.ItemActionListener<Goods>() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadEnd(boolean anyData) {

            }

            @Override
            public void onItemClick(Goods item) {


                // Outside delete mode a click changes nothing.
                if (isDeleteMode) {

                    // The flag is read before it is flipped, so an item that was selected is taken
                    // out of the list and then marked unselected.
                    if(item.selected){
                        selectedGoods.remove(item);
                    }else {
                        selectedGoods.add(item);
                    }
                    item.selected = !item.selected;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemButton(int action, Goods item) {

            }

        });

        goToTopView.setListView(gridView.getListView());
        gridView.setEmptyState("无商品数据", "去添加", new EmptyGridView.OnCommandListener() {
            @Override
            public void onCommand(EmptyGridView gridView) {
                // The empty-state button opens the add screen with the argument 1L.
                SelectionAddOrderGridActivity.openForOrder(1L);
            }
        });
        gridView.setAdapter(adapter);

        gridView.reload();


    }


    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        showPopupMenu(v);
    }

    private void showPopupMenu(View view) {


        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_up, null);
        // Because the window is focusable, has a background drawable and is outside-touchable, a
        // tap outside it dismisses it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.anim);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        contentView.findViewById(R.id.pop_a).setOnClickListener(this);
        contentView.findViewById(R.id.pop_b).setOnClickListener(this);
        contentView.findViewById(R.id.pop_t).setOnClickListener(this);

        int xOff = popupWindow.getWidth();
        int xOffSet = view.getWidth();
        popupWindow.showAsDropDown(view,(xOffSet - xOff)/2, 0);
    }

    //选择类型
    private void applyCategory(GoodsClassResult.GoodsClass category){

        // The "全部" entry prepended by loadCategories passes type 0 and class 0.
        adapter.setFilter(category.type,category.classId);

    }

    private void loadCategories(){

        showLoading("");

        ApiRequest.Callback<GoodsClassResult> callback = new ApiRequest.Callback<GoodsClassResult>() {
            @Override
            public void onResult(GoodsClassResult result, ApiError error) {
                hideLoading();

                if (error == null) {

                    if (result != null) {

                        // A synthetic entry is put at index 0 with class id 0, type 0 and the
                        // current account's userId, so the picker always offers it first.
                        GoodsClassResult.GoodsClass typeSelectAll = new GoodsClassResult.GoodsClass();
                        typeSelectAll.classId = 0l;
                        typeSelectAll.className = "全部";
                        typeSelectAll.type = 0;
                        typeSelectAll.userId = AccountManager.getInstance().getAccount().userId;
                        result.goodsClasses.add(0,typeSelectAll);

                        if(categories == null){
                            categories = new GoodsClassResult();
                            categories.goodsClasses = new ArrayList<>();
                        }

                        // A successful fetch replaces any earlier category list.
                        categories = result;
                    }
                } else {
                    // After a failure categories can stay null, and the picker then returns
                    // silently.
                    ToastUtils.showToast(error.errorMessage);
                }
            }
        };

        GoodsApi.fetchClassfyList(0l, callback);
    }


    private void showCategoryPicker(){

        // Guards against a tap that comes before the fetch has returned or after it has failed.
        if (categories == null || categories.goodsClasses == null) {
            return;
        }

        GoodsSelectorDialog.showGoodsSelector("商品分类", categories.goodsClasses, new TriConsumer<GoodsSelectorDialog, Integer, GoodsClassResult.GoodsClass>() {
            @Override
            public void accept(GoodsSelectorDialog goodsSelectorDialog, Integer index, GoodsClassResult.GoodsClass item) {

                // A negative index changes nothing; only a real choice updates the filter, the
                // static selectedCategory and the title.
                if (index >= 0) {
                    applyCategory(item);


                    selectedCategory = item;
                    hallTopView.setTitle(item.className);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Statics reset here so a new instance starts unfiltered and outside delete mode.
        selectedCategory = null;
        isDeleteMode = false;


        OrderManager orderManager = OrderManager.getInstance();
        EventBus eventBus = orderManager.getEventBus();
        eventBus.unregister(this);
    }

    //移除商品-------
    private void removeSelectedGoods(){
        showLoading("");

        ApiRequest.Callback<Void> callback = new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                hideLoading();

                if(error == null){

                    // On success this callback leaves delete mode and clears the selection but
                    // does not reload the grid; onResponse reloads it when an event with code 4
                    // arrives.
                    isDeleteMode  = !isDeleteMode;
                    hallTopView.setDelText("移除商品");
                    selectedGoods.clear();

                    ToastUtils.showToast("移除成功");

                } else {
                   ToastUtils.showToast(error.errorMessage);
                }
            }
        };

        // selectedGoods is handed over as it is and cleared only in the success branch.
        OrderManager.getInstance().deleteShowGoods(selectedGoods, callback);
    }

    @EventBus.Subscribe
    private void onResponse(ApiResponse response) {

        // Only replies with code 4 cause a reload; any other code is ignored.
        if(response.getReply().code == 4){
            gridView.reload();
        }
    }

    @Override
    public void onClick(View v) {

        // Each of the three cases dismisses the popup, applies its column count, stores it as
        // countC with its own countA and countB values, and redraws the items.
        columnConfig = new CountSummary();
        switch (v.getId()) {
            case R.id.pop_a:
                //两列
                popupWindow.dismiss();
                gridView.setNumColumns(2);

                columnConfig.countB = 150;
                columnConfig.countA = 180;
                columnConfig.countC = 2;

                AccountManager.getInstance().setHall(columnConfig);
                adapter.notifyDataSetChanged();
                break;
            case R.id.pop_b:
                //三列
                popupWindow.dismiss();

                gridView.setNumColumns(3);

                columnConfig.countB = 122;
                columnConfig.countA = 117;
                columnConfig.countC = 3;

                AccountManager.getInstance().setHall(columnConfig);

                //刷新
                adapter.notifyDataSetChanged();
                break;
            case R.id.pop_t:
                //四列
                popupWindow.dismiss();
                gridView.setNumColumns(4);

                columnConfig.countB = 90;
                columnConfig.countA = 80;
                columnConfig.countC = 4;

                AccountManager.getInstance().setHall(columnConfig);
                adapter.notifyDataSetChanged();
                break;

        }
    }
}

/*
 * Lets the user pick goods from a grid and mirrors each pick into a static OrderInfo, whose
 * listGoods holds the order's lines. open or openForOrder set the static order and the selection
 * mode, then start the screen. initContent restores the saved column layout from AccountManager
 * and wires up the search and category filters, and onPageReady creates the GoodsGridSelectList
 * adapter those callbacks use. Each check, uncheck or toggle rewrites listGoods and calls
 * updateCount to refresh the counter. The top-right menu switches between 2, 3 and 4 columns and
 * saves the choice, while the view icon either submits the chosen goods ids through OrderManager
 * in selection mode 1 or just closes the screen.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.SearchTextView;
import com.renrimex.shangyitong.control.list.grid.EditableGridAdapter;
import com.renrimex.shangyitong.control.list.grid.EmptyGridView;
import com.renrimex.shangyitong.control.list.grid.GoToTopGridView;
import com.renrimex.shangyitong.control.list.grid.GpGridView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.goods.activity.AddGoodsActivity;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.module.goods.view.PopListItemSearchView;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.adapter.GoodsGridSelectList;
import com.renrimex.shangyitong.module.order.model.CountSummary;
import com.renrimex.shangyitong.module.order.model.GoodsItem;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.module.order.model.OrderInfo;
import com.renrimex.shangyitong.module.order.model.OrderSelection;
import com.renrimex.shangyitong.module.order.view.OrderGoodsGridItemView;
import com.renrimex.shangyitong.module.order.view.ShowAddGoodsView;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_order_list)
public class SelectionAddOrderGridActivity extends BaseActivity implements View.OnClickListener {

    @ViewBinding(layoutId = R.id.lv_orders)
    public GpGridView gridView;
    @ViewBinding(layoutId = R.id.goto_top_view)
    private GoToTopGridView goToTopGridView;
    @ViewBinding(layoutId = R.id.search_text_view)
    private SearchTextView searchView;
    @ViewBinding(layoutId = R.id.view_order_class)
    private PopListItemSearchView classFilterView;
    @ViewBinding(layoutId = R.id.iv_view)
    private ImageView viewToggle;
    @ViewBinding(layoutId = R.id.tv_view)
    private TextView countText;

    private GoodsGridSelectList itemAdapter;
    private PopupWindow popupWindow;
    /**
     * Rebuilt at the start of every onClick and filled and saved only by the three column options.
     */
    private CountSummary pendingItem;

    private ShowAddGoodsView addGoodsView;
    /**
     * This static state is set by open or openForOrder before the activity starts, and onDestroy
     * clears orderInfo once the screen finishes.
     */
    private static OrderInfo orderInfo;
    /**
     * Passed to the adapter and scanned by isSelected; goods listed here are left out of the first
     * part of updateCount's total.
     */
    private List<Goods> selectedGoods = new ArrayList<>();
    private static long orderId;
    private static int viewType = 1;
    private static boolean editable = false;
    /**
     * Mode 1 makes grid taps toggle goods through addGoodsToOrder and makes the view icon submit
     * to the server. open resets it to 0, and in that mode a tap always checks an item.
     */
    private static long selectMode = 0;

    public static void open(OrderInfo info, long orderId, boolean sEditable, int sViewType) {
        orderInfo = info;
        SelectionAddOrderGridActivity.orderId = orderId;
        selectMode = 0;
        viewType = sViewType;
        editable = sEditable;
        ActivityStack.start(SelectionAddOrderGridActivity.class);
    }

    /**
     * Keeps any order still held from an earlier launch and creates an empty one only when none is
     * held, so lines persist until a finishing instance clears them in onDestroy.
     */
    public static void openForOrder(long scanSelect) {
        if (orderInfo == null) {
            orderInfo = new OrderInfo();
            orderInfo.listGoods = new ArrayList<>();
        }
        selectMode = scanSelect;
        ActivityStack.start(SelectionAddOrderGridActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("选择商品");
        setRightImage(R.mipmap.upper_right_point);

        // The saved CountSummary holds the column count in countC. A missing summary, or one below
        // 2, is replaced by the 3-column preset and saved back; a saved countC of 1 comes back as
        // 3 columns, while a 4 is kept.
        CountSummary savedLayout = AccountManager.getInstance().getWidth();

        if (savedLayout != null) {
            if (savedLayout.countC < 2) {
                CountSummary preset = new CountSummary();
                preset.countB = 122;
                preset.countA = 117;
                preset.countC = 3;
                AccountManager.getInstance().setWidth(preset);
                gridView.setNumColumns(3);
            } else
                gridView.setNumColumns(savedLayout.countC);
        } else {
            gridView.setNumColumns(3);
            CountSummary countSummary = new CountSummary();
            countSummary.countB = 122;
            countSummary.countA = 117;
            countSummary.countC = 3;
            AccountManager.getInstance().setWidth(countSummary);
        }

        searchView.setListener(new SearchTextView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // itemAdapter is created only in onPageReady, so this callback and applyFilter
                // expect the page to be ready before the user searches or filters.
                itemAdapter.setKeyword(keyword.trim());
            }
        });
        viewToggle.setOnClickListener(this);
        classFilterView.setListener(new PopListItemSearchView.OnSelectListener() {
            @Override
            public void onSelected() {
                applyFilter();
            }
        });

    }

    private void applyFilter() {
        itemAdapter.setIds(classFilterView.getTypeId(), classFilterView.getBillClassId());
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightPreClick();
        showPopup(v);
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        initAdapter();
    }



    private void initAdapter() {
        // The adapter receives the same orderInfo and selectedGoods instances that syncOrderItem
        // and addGoodsToOrder change below.
        itemAdapter = new GoodsGridSelectList(orderInfo,selectedGoods,1);
        //选中事件
        itemAdapter.setDeleteListener(new OrderGoodsGridItemView.OnSelectListener() {
            @Override
            public void onSelect(OrderSelection t) {
                // The delete button always unchecks, so syncOrderItem takes its removal branch for
                // this goods.
                t.checked=false;
                itemAdapter.notifyDataSetChanged();
                syncOrderItem(t);
            }
        });

        itemAdapter.setItemListener(new EditableGridAdapter.ItemActionListener<OrderSelection>() {
            @Override
            public void onItemClick(OrderSelection t) {

                // In mode 1 a tap flips the check mark and addGoodsToOrder adds or removes the
                // line. In any other mode selectItem only ever checks, so a second tap refreshes
                // the line instead of removing it.
                if(selectMode==1){
                    t.checked=!t.checked;
                    itemAdapter.notifyDataSetChanged();
                    addGoodsToOrder(t.goods);
                }else
                selectItem(t);
            }

            @Override
            public void onItemButton(int button, OrderSelection t) {
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadEnd(boolean hasItem) {
            }
        });

        goToTopGridView.setListView(gridView.getListView());

        gridView.setEmptyState("无商品数据", "去添加", new EmptyGridView.OnCommandListener() {
            @Override
            public void onCommand(EmptyGridView view) {
                ActivityStack.start(AddGoodsActivity.class);
            }
        });

        gridView.setAdapter(itemAdapter);
        gridView.reload();

        // Sets the counter once up front; after that, each change to listGoods recounts.
        updateCount();
    }

    //显示大小图框
    private void showPopup(View v) {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_up, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


        popupWindow.setAnimationStyle(R.style.anim);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);

        contentView.findViewById(R.id.pop_a).setOnClickListener(this);
        contentView.findViewById(R.id.pop_b).setOnClickListener(this);
        contentView.findViewById(R.id.pop_t).setOnClickListener(this);
        // The window was built with WRAP_CONTENT, so getWidth returns that constant (-2) and not a
        // measured size. With an anchor 100 px wide, the offset is (100 - (-2)) / 2 = 51.
        int xPos = popupWindow.getWidth();
        int showatX = v.getWidth();
        int w = (showatX - xPos) / 2;
        popupWindow.showAsDropDown(v, w, 0);

    }

    @Override
    public void onClick(View view) {
        // A fresh summary is made on every click; only the three column cases fill and save it.
        pendingItem = new CountSummary();
        switch (view.getId()) {
            case R.id.iv_view: {
                // In mode 1 the ids of every line in listGoods are sent. The screen closes only on
                // success; on an error the message is shown and the screen stays open.
                if (selectMode == 1) {
                    showLoading("");
                    OrderManager.getInstance().addShowGoods(buildGoodsList(), new ApiRequest.Callback<Void>() {
                        @Override
                        public void onResult(Void result, ApiError error) {
                            hideLoading();
                            if (error == null) {
                                ToastUtils.showToast("添加成功");
                                finish();
                            } else
                                ToastUtils.showToast(error.message);
                        }
                    });
                } else
                    finish();
            }

            break;
            default:
                break;

            // Each column option closes the popup, sets the column count, saves size presets with
            // countC equal to that count and redraws the items: pop_a gives 2 columns, pop_b 3 and
            // pop_t 4.
            case R.id.pop_a:

                popupWindow.dismiss();
                gridView.setNumColumns(2);
                pendingItem.countB = 150;
                pendingItem.countA = 180;
                pendingItem.countC = 2;
                AccountManager.getInstance().setWidth(pendingItem);
                itemAdapter.notifyDataSetChanged();

                break;
            case R.id.pop_b:

                popupWindow.dismiss();
                gridView.setNumColumns(3);
                pendingItem.countB = 122;
                pendingItem.countA = 117;
                pendingItem.countC = 3;
                AccountManager.getInstance().setWidth(pendingItem);
                itemAdapter.notifyDataSetChanged();

                break;


            case R.id.pop_t:

                popupWindow.dismiss();
                gridView.setNumColumns(4);
                pendingItem.countB = 90;
                pendingItem.countA = 80;
                pendingItem.countC = 4;
                AccountManager.getInstance().setWidth(pendingItem);
                itemAdapter.notifyDataSetChanged();

                break;


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a finishing activity drops the static order, so an instance recreated after a
        // configuration change such as rotation still finds it.
        if (isFinishing()) {
            orderInfo = null;
        }
    }


    private void selectItem(OrderSelection sel) {
        // A null selection is ignored; otherwise it is always checked, so syncOrderItem takes the
        // add-or-replace branch.
        if (sel != null) {
            sel.checked = true;
            itemAdapter.notifyDataSetChanged();
            syncOrderItem(sel);
        }
    }


    private boolean isSelected(long goodsId) {
        for (Goods goods : selectedGoods) {
            if (goods.goodsId == goodsId) {
                return true;
            }
        }
        return false;
    }

    private void updateCount() {
        long count = 0;
        for (OrderGoods item : orderInfo.listGoods) {
            if (isSelected(item.goodsId)) {
                continue; //已经是选择状态，不用计数
            }
            ++count;
        }

        for (OrderSelection sel : itemAdapter.getItems()) {
            if (sel.checked && !isInOrder(sel.goods.goodsId))
                ++count;
        }
        countText.setText(String.valueOf(count));
    }

    private boolean isInOrder(long goodsId) {
        for (OrderGoods goods : orderInfo.listGoods) {
            if (goods.goodsId == goodsId)
                return true;
        }
        return false;
    }

    /**
     * Only goodsId is copied into each Goods, in listGoods order, so that is all the submit call
     * receives.
     */
    private List<Goods> buildGoodsList() {
        List<Goods> goodsList = new ArrayList<>();
        for (OrderGoods item : orderInfo.listGoods) {
            Goods g = new Goods();
            g.goodsId = item.goodsId;
            goodsList.add(g);
        }
        return goodsList;
    }

    /**
     * Builds a line with every SKU at zero needNum and realNum, then acts as a toggle: any line
     * with the same goodsId is removed, and the new line is put at the front only when none
     * matched.
     */
    private void addGoodsToOrder(Goods sel) {
        OrderGoods itemGoods = new OrderGoods();
        itemGoods.itemList = new ArrayList<>();
        itemGoods.goodsId = sel.goodsId;
        itemGoods.price = sel.price;
        itemGoods.costPrice = sel.costPrice;
        itemGoods.goodsName = sel.name;
        itemGoods.goodsPicUrl = sel.picUrl;
        itemGoods.costPrice = sel.costPrice;
        itemGoods.goodsRefId = sel.goodsRefId;

        for (GoodsSku item : sel.itemList) {
            GoodsItem it = new GoodsItem();
            it.goodsItemId = item.skuId;
            it.color = item.color;
            it.needNum = 0;
            it.realNum = 0;
            itemGoods.itemList.add(it);
        }

        boolean add = true;
        for (int i = 0; i < orderInfo.listGoods.size(); i++) {
            OrderGoods item = orderInfo.listGoods.get(i);
            if (item.goodsId == itemGoods.goodsId) {
                orderInfo.listGoods.remove(i);
                add = false;
            }
        }

        if (add) {
            orderInfo.listGoods.add(0, itemGoods);
        }

        updateCount();
    }

    /**
     * Unlike addGoodsToOrder, this copies each SKU's realNum, quantity and dataNum from the goods,
     * so existing counts carry into the line.
     */
    private void syncOrderItem(OrderSelection sel) {
        OrderGoods itemGoods = new OrderGoods();
        itemGoods.itemList = new ArrayList<>();
        itemGoods.goodsId = sel.goods.goodsId;
        itemGoods.price = sel.goods.price;
        itemGoods.costPrice = sel.goods.costPrice;
        itemGoods.goodsName = sel.goods.name;
        itemGoods.goodsPicUrl = sel.goods.picUrl;
        itemGoods.costPrice = sel.goods.costPrice;
        itemGoods.goodsRefId = sel.goods.goodsRefId;

        for (GoodsSku item : sel.goods.itemList) {
            GoodsItem it = new GoodsItem();
            it.goodsItemId = item.skuId;
            it.color = item.color;
            it.realNum = item.realNum;
            it.quantity = item.quantity;
            it.datanum = item.dataNum;
            itemGoods.itemList.add(it);
        }

        // A checked goods replaces its existing line in place, keeping its position, or is
        // inserted at index 0 when absent, including when the list is empty. An unchecked goods
        // has its matching lines removed.
        if (sel.checked) {
            if (orderInfo.listGoods.size() != 0) {
                boolean add = true;
                for (int i = 0; i < orderInfo.listGoods.size(); i++) {
                    OrderGoods item = orderInfo.listGoods.get(i);
                    if (item.goodsId == itemGoods.goodsId) {
                        orderInfo.listGoods.set(i, itemGoods);
                        add = false;
                        break;
                    } else
                        add = true;
                }
                if (add) {
                    orderInfo.listGoods.add(0, itemGoods);
                }
            } else {
                orderInfo.listGoods.add(0, itemGoods);
            }
        } else {
            for (int i = 0; i < orderInfo.listGoods.size(); i++) {
                OrderGoods item = orderInfo.listGoods.get(i);
                if (item.goodsId == itemGoods.goodsId)
                    orderInfo.listGoods.remove(i);
            }
        }

        updateCount();
    }
}

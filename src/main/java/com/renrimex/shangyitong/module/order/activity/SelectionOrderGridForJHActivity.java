/*
 * Shows a grid of goods that the user taps to build a cart for the current order type, and keeps
 * that cart in OrderCacheManager under the order type taken from the intent. initContent reads the
 * intent and the cached cart and restores the stored column count. onPageReady builds the adapter
 * and starts the first load, and each finished load re-syncs the grid's selection flags and SKU
 * quantities from the cached cart. Every add or remove writes the cart back to the cache and
 * refreshes the count badge. A popup from the title bar switches between 2, 3 and 4 columns and
 * saves the choice through AccountManager.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.SearchTextView;
import com.renrimex.shangyitong.control.list.grid.EditableGridAdapter;
import com.renrimex.shangyitong.control.list.grid.EmptyGridView;
import com.renrimex.shangyitong.control.list.grid.GoToTopGridView;
import com.renrimex.shangyitong.control.list.grid.GpGridView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.goods.activity.AddGoodsActivity;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.module.goods.view.PopListItemSearchView;
import com.renrimex.shangyitong.module.order.OrderCacheManager;
import com.renrimex.shangyitong.module.order.adapter.GoodsGridAdapter;
import com.renrimex.shangyitong.module.order.model.CountSummary;
import com.renrimex.shangyitong.module.order.model.GoodsListBody;
import com.renrimex.shangyitong.module.order.view.AddGoodsDialog;
import com.renrimex.shangyitong.module.order.view.GoodsGridItemView;

import java.util.ArrayList;

/**
 * 采购单商品列表
 */
@ViewBinding(layoutId = R.layout.activity_order_list)
public class SelectionOrderGridForJHActivity extends BaseActivity implements View.OnClickListener {

    @ViewBinding(layoutId = R.id.goto_top_view)
    private GoToTopGridView goToTopView;
    @ViewBinding(layoutId = R.id.lv_orders)
    public GpGridView ordersGridView;
    @ViewBinding(layoutId = R.id.search_text_view)
    private SearchTextView searchTextView;

    //出现下拉列表
    @ViewBinding(layoutId = R.id.view_order_class)
    private PopListItemSearchView orderClassView;

    //显示已经选择的购物车商品数据
    @ViewBinding(layoutId = R.id.iv_view)
    private ImageView viewIcon;
    @ViewBinding(layoutId = R.id.tv_view)
    private TextView viewCountText;

    /**
     * Cart as cached when the screen opened; onLeftClick writes it back, and refreshSelection
     * keeps it unchanged when it reloads the intent data.
     */
    private GoodsListBody originalCart;
    /**
     * Working cart: it is re-read from the cache after each save, and its goodsList size is what
     * viewCountText shows.
     */
    private GoodsListBody selectedCart;

    private Friend contact;
    /**
     * Read from the "types" extra; only the value 2, together with a non-null contact, opens
     * JHOrderActivity when the cart icon is tapped.
     */
    private int orderSubType;
    private GoodsGridAdapter orderAdapter;
    private int orderType;
    private PopupWindow popupWindow;
    private AddGoodsDialog orderWindow;

    /**
     * Replaced by a fresh CountSummary on every click, then filled only by the column-choice
     * cases.
     */
    private CountSummary gridSettings;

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
        loadIntentData();

        setTitleText("添加商品");
        setRightImage(R.mipmap.upper_right_point);

        // Restores the saved column count; countC is the number of columns. A missing record or a
        // countC below 2 falls back to 3 columns and stores the same values the 3-column popup
        // item uses. For example, stored countC 1 gives 3 columns and overwrites the record, while
        // stored countC 4 keeps 4 columns.
        CountSummary account = AccountManager.getInstance().getWidth();
        if (account != null) {
            if (account.countC < 2) {
                CountSummary countSummary = new CountSummary();
                countSummary.countB = 122;
                countSummary.countA = 117;
                countSummary.countC = 3;
                AccountManager.getInstance().setWidth(countSummary);
                ordersGridView.setNumColumns(3);
            } else {
                ordersGridView.setNumColumns(account.countC);
            }
        } else {
            ordersGridView.setNumColumns(3);
            CountSummary countSummary = new CountSummary();
            countSummary.countB = 122;
            countSummary.countA = 117;
            countSummary.countC = 3;
            AccountManager.getInstance().setWidth(countSummary);
        }
        // The search and filter callbacks both call orderAdapter, which is only created later in
        // setupAdapter.
        searchTextView.setListener(new SearchTextView.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                orderAdapter.setKeyword(text.trim());
            }
        });
        viewIcon.setOnClickListener(this);

        orderClassView.setListener(new PopListItemSearchView.OnSelectListener() {
            @Override
            public void onSelected() {
                applyFilter();
            }
        });

    }

    private void applyFilter() {
        orderAdapter.setFilter(orderClassView.getTypeId(), orderClassView.getBillClassId());
    }

    /**
     * Both extras default to 0 when absent. If nothing is cached for this order type, an empty
     * body is created and cached at once, so later code can read and save selectedCart without a
     * null check. A missing goodsList is replaced by an empty list, so the badge shows 0.
     */
    private void loadIntentData() {

        orderType = getIntent().getIntExtra("type", 0);
        orderSubType = getIntent().getIntExtra("types", 0);
        contact = (Friend) getIntent().getSerializableExtra("contact");
        selectedCart = OrderCacheManager.getInstance().loadOrderModel(orderType);
        originalCart = OrderCacheManager.getInstance().loadOrderModel(orderType);
        if (selectedCart == null) {
            selectedCart = new GoodsListBody();
            OrderCacheManager.getInstance().saveOrderModel(orderType, selectedCart);
        }
        //设定购物车数量
        if (selectedCart.goodsList != null) {
            if (selectedCart.goodsList.size() != 0) {
                viewCountText.setText(selectedCart.goodsList.size() + "");
            } else {
                viewCountText.setText(selectedCart.goodsList.size() + "");
            }
        } else {
            selectedCart.goodsList = new ArrayList<>();
            viewCountText.setText(selectedCart.goodsList.size() + "");
        }
    }

    /**
     * 把选择的商品加入到集合里
     * @param newItem
     */
    private void addSelectedGoods(Goods newItem) {
        // A null item is ignored and leaves the cache untouched.
        if (newItem != null) {
            if (selectedCart == null) {
                selectedCart = new GoodsListBody();
            }
            // Matching is by goodsId. An item already in the cart is replaced at its own index,
            // and a new one is put at the front. For example, with the cart [A(1), B(2)], tapping
            // goods 2 replaces B in place, and then tapping goods 3 gives [C, A, B].
            if (selectedCart.goodsList.size() != 0) {
                boolean added = true;
                for (int i = 0; i < selectedCart.goodsList.size(); i++) {
                    if (newItem.goodsId == selectedCart.goodsList.get(i).goodsId) {
                        selectedCart.goodsList.set(i, newItem);
                        added = false;
                        break;
                    }
                }
                if (added) {
                    selectedCart.goodsList.add(0, newItem);
                }
            } else {
                selectedCart.goodsList.add(0, newItem);
            }

            newItem.selected = true;
            orderAdapter.notifyDataSetChanged();
            saveOrderCache();
        }
    }

    /**
     * An empty cart is cached as null rather than as an empty body. The reload that follows then
     * finds null and caches a fresh empty body again, so selectedCart is non-null after every
     * save.
     */
    private void saveOrderCache() {
        //保存到缓存数据里
        if (selectedCart.goodsList.size() != 0) {
            OrderCacheManager.getInstance().saveOrderModel(orderType, selectedCart);
        } else {
            OrderCacheManager.getInstance().saveOrderModel(orderType, null);
        }

        selectedCart = OrderCacheManager.getInstance().loadOrderModel(orderType);
        if (selectedCart == null) {
            selectedCart = new GoodsListBody();
            OrderCacheManager.getInstance().saveOrderModel(orderType, selectedCart);
        }
        //设定文字显示
        if (selectedCart.goodsList != null) {
            if (selectedCart.goodsList.size() != 0) {
                viewCountText.setText(selectedCart.goodsList.size() + "");
            } else {
                viewCountText.setText(selectedCart.goodsList.size() + "");
            }
        } else {
            selectedCart.goodsList = new ArrayList<>();
            viewCountText.setText(selectedCart.goodsList.size() + "");
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // Puts the cart captured on entry back into the cache for this order type when the left
        // title button is used.
        OrderCacheManager.getInstance().saveOrderModel(orderType, originalCart);
    }

    /**
     * Called after each adapter load. It does nothing until the adapter exists, and it only
     * updates the badge when the load produced items.
     */
    private void refreshSelection() {
        if (orderAdapter == null || getResources() == null) {
            return;
        }
        if (orderAdapter.getItems().size() != 0) {
            if (selectedCart.goodsList != null) {
                viewCountText.setText(selectedCart.goodsList.size() + "");
            } else {
                selectedCart.goodsList = new ArrayList<>();
                viewCountText.setText(selectedCart.goodsList.size() + "");
            }
        }
        // loadIntentData overwrites originalCart with the current cache, so the entry snapshot is
        // held aside and put back. Without this, leaving through the left button would keep
        // selections made on this screen.
        GoodsListBody entryCart = originalCart;
        loadIntentData();
        originalCart = entryCart;
        syncSelectionState();
    }

    /**
     * Every grid item's selected flag is cleared first, then set again only when the cart holds
     * that goodsId and OrderCacheManager.isCompleted accepts the cart entry. For each cart entry
     * found, each SKU takes dataNum from the cart SKU with the same skuId, so quantities entered
     * earlier show up again after a reload.
     */
    private void syncSelectionState() {
        for (Goods item : orderAdapter.getItems()) {
            item.selected = false;
            Goods cartItem = OrderCacheManager.findGoodsInOrderModel(selectedCart, item.goodsId);
            if (cartItem != null && OrderCacheManager.isCompleted(cartItem)) {
                item.selected = true;
            }
            if (cartItem != null) {
                if (item.goodsId == cartItem.goodsId) {
                    for (GoodsSku subItem : item.itemList) {
                        for (GoodsSku cartSubItem : cartItem.itemList) {
                            if (cartSubItem.skuId == subItem.skuId) {
                                subItem.dataNum = cartSubItem.dataNum;
                            }
                        }
                    }
                }
            }
        }
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightPreClick();
        showColumnPopup(v);
    }


    @Override
    protected void onPageReady() {
        super.onPageReady();
        setupAdapter();
    }

    private void setupAdapter() {
        orderAdapter = new GoodsGridAdapter(contact, 2);
        orderAdapter.setDeleteListener(new GoodsGridItemView.OnSelectListener() {
            @Override
            public void onSelect(Goods item) {

                // Removes the cart entries whose goodsId matches the deselected item, then clears
                // its flag and saves, which also updates the badge.
                for (int i = 0; i < selectedCart.goodsList.size(); i++) {
                    if (selectedCart.goodsList.get(i).goodsId == item.goodsId) {
                        selectedCart.goodsList.remove(i);

                    }
                }

                item.selected = false;

                orderAdapter.notifyDataSetChanged();
                saveOrderCache();

            }
        });

        orderAdapter.setItemListener(new EditableGridAdapter.ItemActionListener<Goods>() {
            @Override
            public void onItemButton(int position, Goods item) {

            }

            @Override
            public void onItemClick(Goods item) {
                addSelectedGoods(item);
            }

            @Override
            public void onLoadStart() {

            }

            // Each finished load, successful or not, re-applies the cached cart to the freshly
            // loaded items.
            @Override
            public void onLoadEnd(boolean success) {
                refreshSelection();
            }
        });

        goToTopView.setListView(ordersGridView.getListView());
        //设置没内容时的视图
        ordersGridView.setEmptyState("无商品数据", "去添加", new EmptyGridView.OnCommandListener() {
            @Override
            public void onCommand(EmptyGridView view) {
                ActivityStack.start(AddGoodsActivity.class);
            }
        });
        ordersGridView.setAdapter(orderAdapter);
        ordersGridView.reload();
    }

    private void showColumnPopup(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_up, null);
        // The last argument makes the popup focusable. The background drawable, together with
        // outside-touchable, lets a touch outside the popup dismiss it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.style.anim);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        view.findViewById(R.id.pop_a).setOnClickListener(this);

        view.findViewById(R.id.pop_b).setOnClickListener(this);
        view.findViewById(R.id.pop_t).setOnClickListener(this);

        int popupWidth = popupWindow.getWidth();
        int vWidth = v.getWidth();

        // The horizontal offset is half the difference between the anchor's width and the width
        // value the popup reports.
        popupWindow.showAsDropDown(v, (vWidth - popupWidth) / 2, 0);
    }

    @Override
    public void onClick(View v) {
        // Handles the cart icon and the three popup items, which all register this activity as
        // their listener.
        gridSettings = new CountSummary();
        switch (v.getId()) {
            case R.id.iv_view:
                // The cart is saved to the cache after finish() within the same call. The next
                // screen opens only for a non-null contact with orderSubType 2, and it receives
                // the same type, contact and types extras.
                finish();
                if (contact != null) {
                    if (orderSubType == 2) {
                        ActivityStack.start(JHOrderActivity.class, "type", orderType, "contact", contact, "types", orderSubType);
                    }
                }
                OrderCacheManager.getInstance().saveOrderModel(orderType, selectedCart);
                break;
            // pop_a, pop_b and pop_t set 2, 3 and 4 columns. Each stores countC equal to that
            // count, along with its own countA and countB, and then redraws the grid items.
            case R.id.pop_a:
                popupWindow.dismiss();
                ordersGridView.setNumColumns(2);
                gridSettings.countB = 150;
                gridSettings.countA = 180;
                gridSettings.countC = 2;
                AccountManager.getInstance().setWidth(gridSettings);
                orderAdapter.notifyDataSetChanged();
                break;
            case R.id.pop_b:
                popupWindow.dismiss();
                ordersGridView.setNumColumns(3);
                gridSettings.countB = 122;
                gridSettings.countA = 117;
                gridSettings.countC = 3;
                AccountManager.getInstance().setWidth(gridSettings);
                orderAdapter.notifyDataSetChanged();
                break;
            case R.id.pop_t:
                popupWindow.dismiss();
                ordersGridView.setNumColumns(4);
                gridSettings.countB = 90;
                gridSettings.countA = 80;
                gridSettings.countC = 4;
                AccountManager.getInstance().setWidth(gridSettings);
                orderAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

}

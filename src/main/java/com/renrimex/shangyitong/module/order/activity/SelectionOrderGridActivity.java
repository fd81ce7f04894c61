/*
 * Lets the user pick goods into a cart that OrderCacheManager stores under the order type from the
 * intent. loadIntent reads the type, contact and status extras and loads the cart twice. cart is
 * edited as items are tapped or removed, while savedCart keeps the entry state that the left
 * button writes back. Each edit goes through saveCart, which stores the cart (null when empty),
 * reloads it and shows its size on the badge. After each grid load, refreshCount reloads the cart
 * and refreshSelection copies selection and SKU dataNum onto grid items; the view icon stores the
 * cart merged with the adapter's goods.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import java.util.List;

/**
 * 订单商品选择列表
 */
@ViewBinding(layoutId = R.layout.activity_order_list)
public class SelectionOrderGridActivity extends BaseActivity implements OnClickListener {

    @ViewBinding(layoutId = R.id.lv_orders)
    public GpGridView ordersGrid;// 订单展示列表
    @ViewBinding(layoutId = R.id.goto_top_view)
    private GoToTopGridView goToTopView;

    @ViewBinding(layoutId = R.id.search_text_view)
    private SearchTextView searchTextView;

    @ViewBinding(layoutId = R.id.view_order_class)
    private PopListItemSearchView goodsSearchView;
    @ViewBinding(layoutId = R.id.iv_view)
    private ImageView viewIcon;
    @ViewBinding(layoutId = R.id.tv_view)
    private TextView viewText;
    private AddGoodsDialog popView;

    private PopupWindow popupWindow;
    private GoodsGridAdapter adapter;
    /**
     * Edited as the user taps and deletes, and replaced by the cached copy in each saveCart and
     * loadIntent.
     */
    private GoodsListBody cart;
    /**
     * A second cache load taken on entry, kept separately from cart for the left button.
     */
    private GoodsListBody savedCart;

    private CountSummary columnSetting;

    /**
     * Key for every OrderCacheManager load and save on this page.
     */
    private int orderType;
    private int secondaryType;
    private Friend contact;

    private long orderStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化页面内容，初始化view用来，初始化数据
     */
    @Override
    protected void initContent() {
        super.initContent();
        // loadIntent runs before the rest because orderType, contact and cart come from it, and
        // setupAdapter later hands contact to the adapter.
        loadIntent();
        setTitleText("选择商品");
        // 右上角更多按钮
        setRightImage(R.mipmap.upper_right_point);

        // Same rule as the exhibition page: a missing setting, or countC below 2, becomes the
        // saved three-column preset.
        CountSummary width = AccountManager.getInstance().getWidth();
        if (null != width) {
            if (width.countC < 2) {
                width = new CountSummary();
                width.countB = 122;
                width.countA = 117;
                width.countC = 3;
                AccountManager.getInstance().setWidth(width);
                ordersGrid.setNumColumns(3);
            } else {
                ordersGrid.setNumColumns(width.countC);
            }

        } else {
            ordersGrid.setNumColumns(3);
            width = new CountSummary();
            width.countB = 122;
            width.countA = 117;
            width.countC = 3;
            AccountManager.getInstance().setWidth(width);
        }

        searchTextView.setListener(new SearchTextView.OnSearchListener() {

            @Override
            public void onSearch(String text) {
                adapter.setKeyword(text.trim());
            }
        });
        viewIcon.setOnClickListener(this);
        goodsSearchView.setListener(new PopListItemSearchView.OnSelectListener() {

            @Override
            public void onSelected() {
                applyFilter();
            }
        });
    }

    private void applyFilter() {
        adapter.setFilter(goodsSearchView.getTypeId(), goodsSearchView.getBillClassId());
    }

    private void loadIntent() {
        // Missing extras default to 0 (contact to null), so in that case the cart is cached under
        // order type 0.
        orderType = getIntent().getIntExtra("type", 0);
        secondaryType = getIntent().getIntExtra("types", 0);
        orderStatus = getIntent().getLongExtra("isOrderStatus", 0);
        contact = (Friend) getIntent().getSerializableExtra("contact");

        // 获取购物车对象
        cart = OrderCacheManager.getInstance().loadOrderModel(orderType);
        // onLeftClick saves this second load back under orderType when the page is left by the
        // left button.
        savedCart = OrderCacheManager.getInstance().loadOrderModel(orderType);

        // A missing cart is created and cached at once, so later loads under this type find an
        // entry.
        if (cart == null) {
            cart = new GoodsListBody();
            OrderCacheManager.getInstance().saveOrderModel(orderType, cart);
        }
        // Both size branches write the same text. A null goodsList is replaced by an empty list
        // first, so the badge shows 0.
        if (cart.goodsList != null) {
            if (cart.goodsList.size() != 0) {
                viewText.setText("" + cart.goodsList.size());
            } else {
                viewText.setText("" + cart.goodsList.size());
            }
        } else {
            cart.goodsList = new ArrayList<Goods>();
            viewText.setText("" + cart.goodsList.size());
        }
    }

    private void saveGoods(Goods goods) {
        // An entry with the same goodsId is replaced in place; otherwise the goods goes to index
        // 0. For cart ids [3, 8]: goods 8 keeps position 1, and goods 4 gives [4, 3, 8].
        if (goods != null) {
            if (cart == null) {
                cart = new GoodsListBody();
            }
            if (cart.goodsList.size() != 0) {
                boolean b = true;
                for (int i = 0; i < cart.goodsList.size(); i++) {
                    if (goods.goodsId == cart.goodsList.get(i).goodsId) {
                        cart.goodsList.set(i, goods);
                        b = false;
                        break;
                    } else {
                        b = true;
                    }
                }
                if (b) {
                    cart.goodsList.add(0, goods);
                }
            } else {
                cart.goodsList.add(0, goods);
            }
            // The cart now holds this same grid Goods reference, so marking it selected shows in
            // both.
            goods.selected = true;
            adapter.notifyDataSetChanged();
            saveCart();
        }

    }

    /**
     * An empty cart is stored as null and reloaded. The null result is then replaced by a new
     * cached GoodsListBody with an empty list, so cart is non-null after this method and the badge
     * shows its size.
     */
    private void saveCart() {
        if (cart.goodsList.size() != 0) {
            OrderCacheManager.getInstance().saveOrderModel(orderType, cart);
        } else {
            OrderCacheManager.getInstance().saveOrderModel(orderType, null);
        }

        cart = OrderCacheManager.getInstance().loadOrderModel(orderType);

        if (cart == null) {
            cart = new GoodsListBody();
            OrderCacheManager.getInstance().saveOrderModel(orderType, cart);
        }
        if (cart.goodsList != null) {
            if (cart.goodsList.size() != 0) {
                viewText.setText("" + cart.goodsList.size());
            } else {
                viewText.setText("" + cart.goodsList.size());
            }
        } else {
            cart.goodsList = new ArrayList<Goods>();
            viewText.setText("" + cart.goodsList.size());
        }

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // Writes the entry snapshot back, discarding cart edits made on this page when leaving by
        // the left button.
        OrderCacheManager.getInstance().saveOrderModel(orderType, savedCart);
    }

    private void refreshCount() {
        // Called after each grid load. The first badge write only happens when the adapter has
        // items, and loadIntent then rewrites the badge from the reloaded cart anyway.
        if (adapter != null && this.getResources() != null) {
            if (adapter.getItems().size() != 0) {
                if (cart.goodsList != null) {
                    viewText.setText("" + cart.goodsList.size());
                } else {
                    cart.goodsList = new ArrayList<Goods>();
                    viewText.setText("" + cart.goodsList.size());
                }
            }
            // loadIntent also reloads savedCart; the entry snapshot is kept for the back button.
            GoodsListBody entryCart = savedCart;
            // loadIntent re-reads the extras and replaces cart with the cached copy before
            // refreshSelection reads it.
            loadIntent();
            savedCart = entryCart;
            refreshSelection();
        }

    }

    private void refreshSelection() {
        for (Goods item : adapter.getItems()) {
            // A grid item counts as selected only if the cart has its goodsId and
            // OrderCacheManager.isCompleted accepts that cart entry.
            Goods m = OrderCacheManager.findGoodsInOrderModel(cart, item.goodsId);

            item.selected = m != null && OrderCacheManager.isCompleted(m);

            if (m != null) {
                if (item.goodsId == m.goodsId) {
                    // SKUs are matched by skuId, and the cart's dataNum overwrites the grid
                    // item's. For example, grid SKU 21 with dataNum 0 and cart SKU 21 with dataNum
                    // 5 ends at 5; SKUs missing from the cart keep their value.
                    for (GoodsSku good : item.itemList) {
                        for (GoodsSku goodItem : m.itemList) {
                            if (goodItem.skuId == good.skuId) {
                                good.dataNum = goodItem.dataNum;
                            }
                        }
                    }
                }
            }

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightPreClick();
        showPopup(v);
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        setupAdapter();
    }

    /**
     * 初始化数据适配器
     */
    private void setupAdapter() {

        adapter = new GoodsGridAdapter(contact, 1);
        adapter.setDeleteListener(new GoodsGridItemView.OnSelectListener() {

            @Override
            public void onSelect(Goods data) {
                // Removes cart entries with the tapped goodsId, then clears the grid flag and
                // saves through saveCart.
                for (int i = 0; i < cart.goodsList.size(); i++) {
                    if (cart.goodsList.get(i).goodsId == data.goodsId) {
                        cart.goodsList.remove(i);
                    }
                }
                data.selected = false;
                adapter.notifyDataSetChanged();
                saveCart();
            }
        });
        adapter.setItemListener(new EditableGridAdapter.ItemActionListener<Goods>() {

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadEnd(boolean hasData) {
                // Each finished load resyncs the badge, selection marks and SKU counts from the
                // cached cart.
                refreshCount();
            }

            @Override
            public void onItemButton(int action, Goods data) {}

            @Override
            public void onItemClick(Goods data) {
                // A tap adds or refreshes the goods in the cart and never removes it; removal goes
                // through the delete listener.
                saveGoods(data);
            }
        });

        // 设置 List 可以滚动到顶部按钮
        goToTopView.setListView(ordersGrid.getListView());
        // 设置空视图
        ordersGrid.setEmptyState("无商品数据", "去添加", new EmptyGridView.OnCommandListener() {

            @Override
            public void onCommand(EmptyGridView emptyGridView) {
                // The empty-state command opens AddGoodsActivity.
                ActivityStack.start(AddGoodsActivity.class);
            }
        });
        // 添加数据适配器
        ordersGrid.setAdapter(adapter);
        ordersGrid.reload();
    }

    /**
     * 显示更多功能的Popup
     */
    private void showPopup(View v) {
        // 利用 popView 加载一个布局文件
        View view = LayoutInflater.from(this).inflate(R.layout.pop_up, null);
        // 下面的 width 和 height 参数，既可以传入具体的尺寸值，也可以是某个常量，例如 LayoutParams.WRAP_CONTENT
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // 动画效果
        popupWindow.setAnimationStyle(R.style.anim);
        // 默认的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 当在 popupWindow 范围之外点击时，popupWindow 将会消失
        popupWindow.setOutsideTouchable(true);
        // 为 popup 中的控件添加事件监听
        view.findViewById(R.id.pop_a).setOnClickListener(this);
        view.findViewById(R.id.pop_b).setOnClickListener(this);
        view.findViewById(R.id.pop_t).setOnClickListener(this);

        // 获取 popupWindow 的 宽度
        int wM = popupWindow.getWidth();
        // 获取 更多按钮 的宽度
        int mW = v.getWidth();
        // popupWindow 出现时，位置向左偏移 popupWindow 与 more 的宽度差的一半
        popupWindow.showAsDropDown(v, (mW - wM) / 2, 0);
    }

    /**
     * Popup 中的按钮事件监听
     */
    @Override
    public void onClick(View v) {
        columnSetting = new CountSummary();
        switch (v.getId()) {
        case R.id.iv_view:
            // finish() only schedules the close, and the method keeps running, so the cart below
            // is still merged and saved.
            finish();
            // OrderActivity is reopened only with a contact and secondaryType 2, passing type,
            // contact and types back as extras.
            if (contact != null && secondaryType == 2) {
                ActivityStack.start(OrderActivity.class, "type", orderType, "contact",
                        contact, "types", secondaryType);
            }
            // Selected cart entries are replaced by the adapter's Goods with the same goodsId, so
            // the cache stores the adapter's current objects for them.
            List<Goods> goodsList = adapter.getGoodsList();
            if (goodsList != null) {
                for (int i = 0; i < cart.goodsList.size(); i++) {
                    if (cart.goodsList.get(i).selected) {
                        for (Goods item : goodsList) {
                            if (item.goodsId == cart.goodsList.get(i).goodsId) {
                                cart.goodsList.set(i, item);
                            }
                        }
                    }
                }
            }
            // Saved even when empty, unlike saveCart, which stores null for an empty cart.
            OrderCacheManager.getInstance().saveOrderModel(orderType, cart);
            break;
        case R.id.pop_a:
            popupWindow.dismiss();
            // Two-column preset (countB 150, countA 180, countC 2) is saved for the next visit.
            ordersGrid.setNumColumns(2);
            columnSetting.countB = 150;
            columnSetting.countA = 180;
            columnSetting.countC = 2;
            AccountManager.getInstance().setWidth(columnSetting);
            adapter.notifyDataSetChanged();
            break;
        case R.id.pop_b:
            popupWindow.dismiss();
            // Three-column preset, the same values initContent falls back to.
            ordersGrid.setNumColumns(3);
            columnSetting.countB = 122;
            columnSetting.countA = 117;
            columnSetting.countC = 3;
            AccountManager.getInstance().setWidth(columnSetting);
            adapter.notifyDataSetChanged();
            break;
        case R.id.pop_t:
            popupWindow.dismiss();
            // Four-column preset: countB 90, countA 80, countC 4.
            ordersGrid.setNumColumns(4);
            columnSetting.countB = 90;
            columnSetting.countA = 80;
            columnSetting.countC = 4;
            AccountManager.getInstance().setWidth(columnSetting);
            adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }

    }

}

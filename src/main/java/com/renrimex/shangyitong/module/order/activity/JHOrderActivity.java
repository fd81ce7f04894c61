/*
 * Builds a purchase order (type 5, the default) or a return order (any other type) from goods
 * cards, then sends it to the server through OrderManager. initContent restores or creates an
 * OrderDraft held by OrderCacheManager under orderType, and onPageReady turns the cached goods
 * model into one card per goods. Selecting a card binds that goods and its draft counterpart to
 * the editor, and every edit runs refreshView to resync card flags and totals. Submitting
 * validates the draft, then either shows a dialog of three server actions (purchase) or completes
 * the return directly. Successful purchase actions open PrintOrderActivity, and resultState,
 * lastOrderStatus and App flags decide what onRestart does when the user comes back.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.App;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.bill.model.FriendRelation;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.order.OrderCacheManager;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.adapter.OrderCardAdapter;
import com.renrimex.shangyitong.module.order.model.CheckState;
import com.renrimex.shangyitong.module.order.model.GoodsItem;
import com.renrimex.shangyitong.module.order.model.GoodsItemQuantity;
import com.renrimex.shangyitong.module.order.model.GoodsListBody;
import com.renrimex.shangyitong.module.order.model.GoodsPayload;
import com.renrimex.shangyitong.module.order.model.OrderDraft;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.module.order.model.OrderInfo;
import com.renrimex.shangyitong.module.order.model.OrderPayload;
import com.renrimex.shangyitong.module.order.model.OrderRecord2;
import com.renrimex.shangyitong.module.order.view.OrderGoodsEditorForJHView;
import com.renrimex.shangyitong.module.order.view.OrderGoodsSummaryView;
import com.renrimex.shangyitong.module.order.view.OrderHeaderView;
import com.renrimex.shangyitong.module.order.view.SubmitOrderDialog;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我要进货
 */
@ViewBinding(layoutId = R.layout.activity_order_jh)
public class JHOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Contact picker at the top; its selection is copied into currentOrder.contact by the listener
     * set in initContent, and saveOrder/receiveGoods read the contact back from it.
     */
    @ViewBinding(layoutId = R.id.order_header_view)
    private OrderHeaderView headerView;

    /**
     * Card list backed by OrderCardAdapter, holding one CheckState per goods of the cached goods
     * model.
     */
    @ViewBinding(layoutId = R.id.lv_goods)
    private ListView goodsListView;

    /**
     * Free text sent as moneyRemarks in buildOrderParams.
     */
    @ViewBinding(layoutId = R.id.edt_money)
    private SytEditText moneyEditText;

    /**
     * Editor for the selected goods; its listener is detached around every setGoods call so
     * programmatic rebinding does not fire onChanged and trigger refreshView.
     */
    @ViewBinding(layoutId = R.id.goods_editor_view)
    private OrderGoodsEditorForJHView goodsEditorView;

    @ViewBinding(layoutId = R.id.goods_empty_view)
    private EmptyView goodsEmptyView;

    /**
     * Tapping it toggles the goods summary; it is also the single view returned by getPageViews.
     */
    @ViewBinding(layoutId = R.id.view_bottom_container)
    private View bottomContainer;

    /**
     * Shows how many goods have a positive line total, as counted in updateTotals.
     */
    @ViewBinding(layoutId = R.id.tv_goods_total_count)
    private TextView totalCountTextView;
    /**
     * Shows the chosen account set name, or "全部" until one is picked.
     */
    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView accountSetTextView;

    /**
     * Shows the summed SKU quantities of goods with a positive line total.
     */
    @ViewBinding(layoutId = R.id.tv_goods_count)
    private TextView goodsCountTextView;

    @ViewBinding(layoutId = R.id.tv_goods_total_money)
    private TextView goodsTotalMoneyTextView;

    @ViewBinding(layoutId = R.id.btn_submit)
    private Button submitButton;
    /**
     * Opens the selection grid after the draft's quantities and prices are pushed into the cached
     * goods model.
     */
    @ViewBinding(layoutId = R.id.add_order)
    private LinearLayout addOrderLayout;

    /**
     * Pop-up list of goods that have a returned quantity; the back key closes it first and its
     * bottom margin follows the keyboard.
     */
    @ViewBinding(layoutId = R.id.order_goods_summary_view)
    private OrderGoodsSummaryView goodsSummaryView;

    /**
     * 5 selects purchase mode and anything else return mode; it is also the cache key for both the
     * draft and the goods model.
     */
    private int orderType;
    private OrderCardAdapter adapter;
    /**
     * Draft shared with OrderCacheManager; loadGoodsList replaces it, and a successful return or a
     * close-on-return sets it to null so onDestroy stores null.
     */
    private OrderDraft currentOrder; // 当前订单
    /**
     * Kept so the editor can be rebound after goods are removed from the summary or after a failed
     * request.
     */
    private CheckState selectedItem; // 当前选中项

    /**
     * Goods model loaded in loadGoodsList; the add_order click falls back to it when the cache
     * returns null.
     */
    private GoodsListBody cachedGoods; // 缓存商品对象
    /**
     * With value 2 a cached draft is kept and only its contact is replaced; other values let a
     * passed-in contact discard the cached draft.
     */
    private int orderMode; // 启动参数 types
    /**
     * Set from the "newRemark" extra of the PrintOrderActivity result and copied into
     * printerRemark of later order details.
     */
    private String remark = ""; //备注
    /**
     * -1 means nothing pending; 0 (selection grid opened) makes onRestart reload the goods, 1 is
     * set for the payment screen, and 2 (server order succeeded) makes onRestart enable contact
     * picking. onRestart resets it to -1 each time.
     */
    private int resultState = -1;
    /**
     * Order id from the latest successful response, copied into the OrderInfo built for printing.
     */
    int orderId;
    /**
     * Null until picked in the dialog; validateOrder requires it only when more than one account
     * set exists, and buildOrderParams omits the account fields while it is null.
     */
    FriendRelation accountSet;//选择的账套

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Must run first because the title and badge below read orderType.
        initOrderFromIntent();
        setTitleText(orderType == 5 ? "进货单" : "退货单");
        if (orderType == 5) {
            // The badge index is chosen by order type: 6 for purchase, 9 otherwise.
            HomeActivity.loadTabBadge(6);
        } else {
            HomeActivity.loadTabBadge(9);
        }
        setRightImage(R.mipmap.upper_right_point);//标题栏右图标
        headerView.setEditable(true);
        bottomContainer.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addOrderLayout.setOnClickListener(this);
        goodsEditorView.setListener(editorListener);

        goodsSummaryView.setListener(new OrderGoodsSummaryView.SummaryListener() {
            // For each removed goods found in the draft, clears flagB on the matching cards and
            // zeroes every SKU quantity on the card's own goods object before dropping the goods
            // from the draft, so the card no longer carries the removed amounts.
            @Override
            public void onItemsRemoved(Goods... goods) {
                for (Goods goods1 : goods) {
                    if (currentOrder.goodsList.contains(goods1)) {
                        for (CheckState checkState : adapter.getItems()) {
                            if (goods1.goodsId == checkState.goods.goodsId) {
                                checkState.flagB = false;
                                for (GoodsSku sku : checkState.goods.itemList) {
                                    sku.dataNum = 0;
                                }
                            }
                        }
                        currentOrder.goodsList.remove(goods1);
                    }
                }
                // toggleSummary flips the summary's visibility; refreshView then recomputes flags
                // and totals from the reduced draft.
                toggleSummary();
                refreshView();
                // If the removed goods was the selected one, selectItem finds no draft entry and
                // appends a fresh deep copy, so the editor stays bound to a draft goods.
                selectItem(selectedItem);
            }

            @Override
            public void onAddRequested() {
                selectItem(selectedItem);
            }
        });

        headerView.setListener(new OrderHeaderView.ContactSelectListener() {
            @Override
            public void onContactSelected(Friend friend) {
                // Only updates the draft in memory; the cache is written when the draft is saved
                // again, e.g. in onDestroy.
                currentOrder.contact = friend;
            }
        });
    }

    // 读取启动参数并初始化当前订单
    private void initOrderFromIntent() {
        OrderManager.sInstanceCount = 0;

        // Defaults to 5, so a launch without a "type" extra opens purchase mode.
        orderType = getIntent().getIntExtra("type", 5);

        orderMode = getIntent().getIntExtra("types", 0);

        Friend contact = (Friend) getIntent().getSerializableExtra("contact");

        // Example: launched from a contact with "types" 0, the cached draft is cleared and a new
        // draft carrying that contact is created below; with "types" 2 the cached draft survives
        // and only its contact is overwritten.
        if (orderMode != 2) {
            if (contact != null)
                OrderCacheManager.getInstance().saveOrder(orderType, (OrderDraft) null);
        }

        currentOrder = OrderCacheManager.getInstance().loadOrder(orderType);
        if (currentOrder == null) {
            // load defaults.
            currentOrder = new OrderDraft();
            currentOrder.orderType = orderType;
            currentOrder.goodsList = new ArrayList<>();
            currentOrder.contact = contact;
            // The new draft is cached right away so later loads under orderType find it.
            OrderCacheManager.getInstance().saveOrder(orderType, currentOrder);
        } else {
            // Mode 2 swaps the contact into the restored draft, including a null contact when none
            // was passed.
            if (orderMode == 2) {
                currentOrder.contact = contact;
                OrderCacheManager.getInstance().saveOrder(orderType, currentOrder);
            }
        }
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        // Reset so onRestart does not finish the page because of a flag left over from an earlier
        // screen.
        App.getInstance().closeOnReturn = false;
        headerView.setContact(currentOrder.contact);
        // Goods load before account sets; the account-set label is clickable only after the sets
        // are loaded.
        loadGoodsList();
        loadAccountSets();
        accountSetTextView.setOnClickListener(this);
    }

    /**
     * Parallel lists: the name at index i belongs to the account set at index i, so the dialog's
     * index maps straight back to accountSetList.
     */
    List<FriendRelation> accountSetList = new ArrayList<>();
    List<String> accountSetNames = new ArrayList<>();

    //加载账套信息
    private void loadAccountSets() {
        // Reloads both lists from BillManager on each call; the label starts at "全部" whether or
        // not any set exists.
        accountSetList.clear();
        accountSetList.addAll(BillManager.getInstance().getItems());
        accountSetNames.clear();
        if (accountSetList.size() > 0) {
            for (int i = 0; i < accountSetList.size(); i++) {
                accountSetNames.add(accountSetList.get(i).name + "");
            }
            accountSetTextView.setText("全部");
        } else {
            accountSetTextView.setText("全部");
        }
    }

    //修改账套
    private void showAccountSetDialog() {
        // Shows the names in list order; the chosen index selects the set and its name replaces
        // the label.
        SingleItemSelectorDialog.showItems("选择账套", accountSetNames, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer which, String str) {
                // Negative indices are ignored, leaving any earlier choice unchanged.
                if (which >= 0) {
                    accountSet = accountSetList.get(which);
                    accountSetTextView.setText(accountSetList.get(which).name);
                }
            }
        });
    }

    // 加载商品列表
    private void loadGoodsList() {

        // Goods model stored under orderType with saveOrderModel, e.g. by the add_order click
        // before the grid opens.
        cachedGoods = OrderCacheManager.getInstance().loadOrderModel(orderType);

        // Rebuilds the draft from the model's goods objects (not copies) whose ids appear in the
        // old draft, in the old draft's order, keeping the contact, and caches it.
        OrderDraft draft = new OrderDraft();
        for (int i = 0; i < currentOrder.goodsList.size(); i++) {
            for (Goods g : cachedGoods.goodsList) {
                if (g.goodsId == currentOrder.goodsList.get(i).goodsId) {
                    draft.goodsList.add(g);
                }
            }
        }
        draft.contact = currentOrder.contact;
        OrderCacheManager.getInstance().saveOrder(orderType, draft);
        currentOrder = draft;
        // One card per model goods: flagA is true for the first card only, and flagB is true when
        // any SKU of that goods has a nonzero quantity.
        List<CheckState> items = new ArrayList<>();
        if (cachedGoods != null && cachedGoods.goodsList != null) {
            boolean isFirst = true;
            for (Goods g : cachedGoods.goodsList) {
                CheckState s = new CheckState();
                s.goods = g;
                s.flagA = isFirst;
                s.flagB = false;
                for (GoodsSku goodsSku : g.itemList) {
                    if (goodsSku.dataNum != 0) {
                        s.flagB = true;
                    }
                }
                items.add(s);
                isFirst = false;
            }
        }

        adapter = new OrderCardAdapter(this, items);
        goodsListView.setAdapter(adapter);

        // With cards present, the draft is replaced by exactly the cards' goods in model order, so
        // draft and cards share the same Goods instances and the first card is selected.
        if (adapter.getItems().size() > 0) {
            currentOrder.goodsList.clear();
            for (CheckState s : adapter.getItems()) {
                currentOrder.goodsList.add(s.goods);
            }
            selectItem(adapter.getItems().get(0));
        } else {
            // With no cards, the editor is cleared while its listener is detached.
            goodsEditorView.setListener(null);
            goodsEditorView.setGoods(null, null);
            goodsEditorView.setListener(editorListener);
        }

        // Set after the first selection, so only user taps on cards reach selectItem through this
        // listener.
        adapter.setListener(new OrderCardAdapter.OrderSelectListener() {
            @Override
            public void onSelect(CheckState checkState) {
                selectItem(checkState);
            }
        });

        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An empty draft becomes null before saving, so the cache holds null instead of an empty
        // draft; clearContact runs on the draft before that check.
        if (currentOrder != null) {
            OrderCacheManager.clearContact(currentOrder);
            if (currentOrder.goodsList.size() == 0) {
                currentOrder = null;
            }
        }
        OrderCacheManager.getInstance().saveOrder(orderType, currentOrder);
    }

    // 选中项目
    private void selectItem(CheckState checkState) {
        // Looks up the draft goods by id; when it is missing, a deep copy of the card's goods is
        // appended. The editor gets the card goods first and the draft goods second.
        selectedItem = checkState;
        Goods goods = OrderCacheManager.findGoodsInOrder(currentOrder, checkState.goods.goodsId);
        if (goods == null) {
            goods = checkState.goods.deepCopy();
            currentOrder.goodsList.add(goods);
        }

        goodsEditorView.setListener(null);
        goodsEditorView.setGoods(checkState.goods, goods);
        goodsEditorView.setListener(editorListener);
    }

    // 刷新视图
    private void refreshView() {
        // Guards calls that come before loadGoodsList has created the adapter, such as an editor
        // change right after initContent.
        if (adapter == null || getResources() == null) return;

        // Order matters: card goods are updated first, then card flags are derived from the draft,
        // then totals are summed from the draft.
        clearGoodsCache();
        updateItemStates();
        updateTotals();
    }

    // 更新项目状态
    private void updateItemStates() {
        for (CheckState checkState : adapter.getItems()) {
            Goods goods = OrderCacheManager.findGoodsInOrder(currentOrder, checkState.goods.goodsId);
            // flagB ends up true only when the draft holds goods with that id and hasReturned
            // reports a quantity for it.
            checkState.flagB = goods != null && OrderCacheManager.hasReturned(goods);
        }
        adapter.notifyDataSetChanged();
    }

    // 更新总计
    private void updateTotals() {
        // Each goods line totals sumReturned times price. Only lines with a positive total count
        // one type and add all their SKU quantities. Example: price 20 with sumReturned 3 gives
        // 60, and SKUs of 1 and 2 add 3 pieces and 1 type. Goods priced 0 add nothing, even when
        // they have quantities.
        double totalMoney = 0;
        long typeCount = 0;
        long totalCount = 0;

        for (Goods g : currentOrder.goodsList) {
            double money = OrderCacheManager.sumReturned(g) * g.price;
            totalMoney += money;
            if (money > 0) {
                for (int i = 0; i < g.itemList.size(); i++) {
                    totalCount += g.itemList.get(i).dataNum;
                }
                typeCount++;
            }
        }

        TextFormatter.setTemplateAmount(totalCountTextView, "已选{0}款", typeCount, false);
        TextFormatter.setTemplateAmount(goodsCountTextView, "{0}" + GoodsManager.getInstance().getUnit(), totalCount, false);
        TextFormatter.setPriceText(goodsTotalMoneyTextView, totalMoney);
    }

    // 逐个更新列表中的商品
    private void clearGoodsCache() {
        // Applies applyGoodsUpdate to each card's goods object, not to the draft copies.
        for (CheckState checkState : adapter.getItems()) {
            OrderCacheManager.getInstance().applyGoodsUpdate(checkState.goods);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_account_set:
                showAccountSetDialog();
                break;
            case R.id.view_bottom_container:
                toggleSummary();
                break;
            case R.id.btn_submit:
                if (validateOrder()) {
                    submit();
                }
                break;
            case R.id.add_order:
                // Takes the cached model, or cachedGoods when the cache has none, and copies each
                // matching draft goods' SKU list and price onto it by id. This way the selection
                // grid opens with the current quantities.
                GoodsListBody body = OrderCacheManager.getInstance().loadOrderModel(orderType);
                if (body == null) {
                    body = cachedGoods;
                }
                for (Goods g1 : body.goodsList) {
                    for (Goods g2 : currentOrder.goodsList) {
                        if (g1.goodsId == g2.goodsId) {
                            g1.itemList = g2.itemList;
                            g1.price = g2.price;
                        }
                    }
                }
                OrderCacheManager.getInstance().saveOrderModel(orderType, body);
                // Marks the pending state so onRestart rebuilds the cards from the model the grid
                // leaves behind.
                resultState = 0;
                ActivityStack.start(SelectionOrderGridForJHActivity.class, "type", orderType, "contact", currentOrder.contact);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 0 reloads the goods after the selection grid; 2 re-enables contact picking after a
        // successful server order.
        if (resultState == 0)
            loadGoodsList();
        else if (resultState == 2) {
            headerView.enableContactPicking();
        }
        resultState = -1;
        // When the App flag is set, the cached model is cleared, the draft is dropped and the page
        // finishes. If refreshOnReturn is also set, lastOrderStatus chooses the ContactsActivity
        // extras: 0, 1 or 3 open type 1 with orderReturn 0, and 2 or 9 open type 2 with
        // orderReturn 5. Any other status, including the initial -1, opens nothing.
        if (App.getInstance().closeOnReturn) {
            OrderCacheManager.getInstance().saveOrderModel(orderType, (GoodsListBody) null);
            currentOrder = null;
            App.getInstance().closeOnReturn = false;
            finish();
            if (App.getInstance().refreshOnReturn) {
                App.getInstance().refreshOnReturn = false;
                if (lastOrderStatus == 0 || lastOrderStatus == 1 || lastOrderStatus == 3) {
                    ActivityStack.start(ContactsActivity.class, "type", 1, "types", 2, "orderReturn", 0);
                } else if (lastOrderStatus == 2 || lastOrderStatus == 9) {
                    ActivityStack.start(ContactsActivity.class, "type", 2, "types", 2, "orderReturn", 5);
                }
            }
        }
    }

    @Override
    protected void onKeyboardChanged(boolean keyboardVisible) {
        super.onKeyboardChanged(keyboardVisible);
        // Lifts the summary 60dp above the bottom while the keyboard is shown and drops it to 0
        // when hidden; the cast expects a RelativeLayout parent.
        if (keyboardVisible) {
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) goodsSummaryView.getLayoutParams();
            l.bottomMargin = ViewUtils.dpToPx(60.0F);
            goodsSummaryView.setLayoutParams(l);
        } else {
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) goodsSummaryView.getLayoutParams();
            l.bottomMargin = 0;
            goodsSummaryView.setLayoutParams(l);
        }
    }

    //判断是否满足下单条件
    private boolean validateOrder() {
        // Checks run in order: contact, account set (needed only when more than one set exists),
        // then at least one draft goods for which hasReturned is true. Example: with two account
        // sets and none picked, the account-set toast shows even if quantities are set.
        if (currentOrder.contact == null) {
            ToastUtils.showToast("请选择收货人");
            return false;
        }
        if (accountSetList.size() > 1 && accountSet == null) {
            ToastUtils.showToast("请选择账套");
            return false;
        }
        for (Goods g : currentOrder.goodsList) {
            if (OrderCacheManager.hasReturned(g)) {
                return true;
            }
        }

        ToastUtils.showToast("商品数量不可为零");
        return false;
    }

    /**
     * Every editor change recomputes flags and totals through refreshView.
     */
    private OrderGoodsEditorForJHView.EditorListener editorListener = new OrderGoodsEditorForJHView.EditorListener() {
        @Override
        public void onChanged() {
            refreshView();
        }
    };

    /**
     * The draft goes through keepReturnedItems before any field is read, so the payload and a
     * later buildOrderDetail both see the draft as left by that call. The contact must be
     * non-null, which validateOrder ensures on the submit path.
     */
    private OrderPayload buildOrderParams(String way) {
        OrderCacheManager.keepReturnedItems(currentOrder);

        OrderPayload p = new OrderPayload();
        // The contact's userId fills both toUserId and friendId.
        p.toUserId = currentOrder.contact.userId;
        p.address = currentOrder.contact.address;
        p.phone = currentOrder.contact.phone;
        p.toUserName = currentOrder.contact.name;
        p.friendId = currentOrder.contact.userId;
        // receiveGoods forwards "0" or "1" here; the other callers pass "0".
        p.payWay = way;
        p.moneyRemarks = moneyEditText.getString();
        if (accountSet != null) {
            p.accountSetId = accountSet.id + "";
            p.accountSetName = accountSet.name + "";
        }

        p.listGoods = new ArrayList<>();

        for (Goods g : currentOrder.goodsList) {
            GoodsPayload gp = new GoodsPayload();
            gp.price = g.price;
            gp.goodsId = g.goodsId;
            gp.goodsRefId = g.goodsRefId;
            int num = 0;
            // costPrice is 0 when the goods has no cost price; otherwise it is (price - costPrice)
            // times the summed SKU quantities. Example: price 50, cost 30 and 4 pieces give 80.
            if (g.costPrice == 0) {
                gp.costPrice = 0;
            } else {
                for (int i = 0; i < g.itemList.size(); i++) {
                    num += g.itemList.get(i).dataNum;
                }
                gp.costPrice = (g.price - g.costPrice) * num;
            }

            gp.itemList = new ArrayList<>();
            p.listGoods.add(gp);

            // Each SKU is sent with the same quantity as both needNum and realNum.
            for (GoodsSku sku : g.itemList) {
                GoodsItemQuantity q = new GoodsItemQuantity();
                q.goodsItemId = sku.skuId;
                q.needNum = sku.dataNum;
                q.realNum = sku.dataNum;
                gp.itemList.add(q);
            }
        }
        return p;
    }

    // 提交订单
    private void submit() {
        // Purchase mode lets the dialog choose the action: onSubmit receives with "0", onSendGoods
        // saves, and onDeliver receives with "1". Return mode completes the order at once.
        if (orderType == 5) {
            headerView.getContact();
            SubmitOrderDialog dialog = new SubmitOrderDialog(ActivityStack.getTopActivity());
            dialog.setStatus(1);
            dialog.setListener(new SubmitOrderDialog.SubmitListener() {
                @Override
                public void onSubmit() {
                    //  收货
                    receiveGoods("0");
                }

                @Override
                public void onSendGoods() {
                    // 保存订单
                    saveOrder();
                }

                @Override
                public void onDeliver() {
                    receiveGoods("1");
                }
            });
            dialog.show();
        } else {
            // After a return succeeds, the cached model is cleared and the draft is set to null,
            // so onDestroy caches null and the next launch starts fresh.
            showLoading(null);
            OrderManager.getInstance().completeOrder(buildOrderParams("0"), new ApiRequest.Callback<Void>() {
                @Override
                public void onResult(Void response, ApiError e) {
                    hideLoading();
                    if (e == null) {
                        ToastUtils.showToast("退货成功");
                        OrderCacheManager.getInstance().saveOrderModel(orderType, (GoodsListBody) null);
                        currentOrder = null;
                        finish();
                    } else {
                        ToastUtils.showToast(e.message);
                    }
                }
            });
        }
    }

    // 保存订单
    private void saveOrder() {
        // A non-positive createTime on the header contact is replaced with the current time, so
        // the printed detail carries a timestamp.
        showLoading(null);
        final Friend friend = headerView.getContact();
        if (friend.createTime <= 0) {
            friend.createTime = new Date().getTime();
        }
        // On success, orderId and lastOrderStatus are stored before buildOrderDetail reads
        // orderId. PrintOrderActivity opens with request code 1, so its result can set remark, and
        // resultState 2 enables contact picking on return. On failure the editor is rebound to the
        // selected card.
        OrderManager.getInstance().cancelOrder(buildOrderParams("0"), new ApiRequest.Callback<OrderRecord2>() {
            @Override
            public void onResult(OrderRecord2 response, ApiError e) {
                hideLoading();
                if (e == null) {
                    resultState = 2;
                    ToastUtils.showToast("保存成功");
                    orderId = response.orderId;
                    lastOrderStatus = response.statusCode;
                    ActivityStack.startActivityForResult(JHOrderActivity.this, PrintOrderActivity.class, 1, "order_detail", buildOrderDetail(friend, response), "is_order_status", response.statusCode, "can_create_again", 1, "order_status", response.statusText);
                } else {
                    selectItem(selectedItem);
                    ToastUtils.showToast(e.message);
                }
            }
        });
    }

    /**
     * -1 until a server response sets it; onRestart reads it to pick the ContactsActivity launch.
     */
    private long lastOrderStatus = -1L;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reads the new remark, which is used by the next
        // buildOrderDetail.
        if (resultCode == RESULT_OK && requestCode == 1) {
            remark = data.getStringExtra("newRemark");
        }
    }


    private void submitPurchase(final Friend friend) {
        showLoading(null);
        OrderManager.getInstance().confirmOrderWithType(buildOrderParams("0"), 1, new ApiRequest.Callback<OrderRecord2>() {
            @Override
            public void onResult(OrderRecord2 response, ApiError e) {
                hideLoading();
                if (e == null) {
                    if (friend.createTime <= 0) {
                        friend.createTime = new Date().getTime();
                    }
                    resultState = 2;
                    orderId = response.orderId;
                    lastOrderStatus = response.statusCode;
                    ToastUtils.showToast("进货成功");
                    ActivityStack.startActivityForResult(JHOrderActivity.this, PrintOrderActivity.class, 1, "order_detail", buildOrderDetail(friend, response), "is_order_status", response.statusCode, "can_create_again", 1, "order_status", response.statusText);
                    OrderCacheManager.getInstance().saveOrderModel(orderType, (GoodsListBody) null);
                } else {
                    selectItem(selectedItem);
                    ToastUtils.showToast(e.message);
                }
            }
        });
    }

    //收货
    private void receiveGoods(String isLend) {
        // isLend is forwarded as payWay. The createTime fill, success bookkeeping and print launch
        // follow the same steps as saveOrder, but the server call is createAndStockOrder.
        showLoading(null);
        final Friend friend = headerView.getContact();
        if (friend.createTime <= 0) {
            friend.createTime = new Date().getTime();
        }
        OrderManager.getInstance().createAndStockOrder(buildOrderParams(isLend), new ApiRequest.Callback<OrderRecord2>() {
            @Override
            public void onResult(OrderRecord2 response, ApiError e) {
                hideLoading();
                if (e == null) {
                    resultState = 2;
                    ToastUtils.showToast("收货成功");
                    orderId = response.orderId;
                    lastOrderStatus = response.statusCode;
                    ActivityStack.startActivityForResult(JHOrderActivity.this, PrintOrderActivity.class, 1, "order_detail", buildOrderDetail(friend, response), "is_order_status", response.statusCode, "can_create_again", 1, "order_status", response.statusText);
                } else {
                    selectItem(selectedItem);
                    ToastUtils.showToast(e.message);
                }
            }
        });
    }

    @Override
    protected View[] getPageViews() {
        View[] views = {bottomContainer};
        return views;
    }

    @Override
    public void onBackPressed() {
        if (goodsSummaryView.getVisibility() == View.VISIBLE) {
            goodsSummaryView.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 切换商品列表显示隐藏
     */
    private void toggleSummary() {
        // Returns early once the draft has been set to null after submission or close-on-return.
        if (currentOrder == null) return;

        if (goodsSummaryView.getVisibility() != View.VISIBLE) {
            List<Goods> goodsList = new ArrayList<>();

            for (Goods g : currentOrder.goodsList) {
                if (OrderCacheManager.hasReturned(g)) {
                    goodsList.add(g);
                }
            }

            // Only goods with a returned quantity are listed. With none, hide() is called
            // instead of showing an empty list.
            if (goodsList.size() > 0) {
                goodsSummaryView.setItems(goodsList, false);
                goodsSummaryView.show();
            } else {
                goodsSummaryView.hide();
            }
        } else {
            goodsSummaryView.hide();
        }
    }

    @Override
    protected void onRightPreClick() {
        List<String> list = new ArrayList<>();
        list.add("付款单");
        SingleItemSelectorDialog.showItems("", list, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer which, String str) {
                if (which == 0) {
                    resultState = 1;
                    ActivityStack.start(CreateReturnActivity.class, "type", 4, "contact", currentOrder.contact);
                }
            }
        });
    }

    /**
     * Returns null after a toast when there is no contact or when the draft's SKU quantities sum
     * to 0. Goods whose own quantities are 0 are still listed when others are not. Callers pass
     * the result straight into the print screen extras, and remark and orderId are read from
     * fields the callers set first.
     */
    private OrderInfo buildOrderDetail(final Friend friend, OrderRecord2 response) {
        if (friend == null) {
            ToastUtils.showToast("请选择客户");
            return null;
        }

        OrderInfo o = new OrderInfo();
        o.toUserId = friend.userId;
        o.toUserName = friend.name;
        o.gender = friend.gender;
        o.toUserHeadUrl = friend.headUrl;
        o.address = friend.address;
        o.phone = friend.phone;
        o.createTime = friend.createTime;
        o.orderNumber = response.orderNum;

        o.printerRemark = remark;
        o.orderId = orderId;

        o.listGoods = new ArrayList<>();
        int num = 0;
        for (Goods g : currentOrder.goodsList) {
            OrderGoods go = new OrderGoods();
            go.goodsId = g.goodsId;
            go.price = g.price;
            go.goodsName = g.name;
            go.goodsRefId = g.goodsRefId;
            go.goodsPicUrl = g.picUrl;

            go.itemList = new ArrayList<>();
            for (GoodsSku sku : g.itemList) {
                num += sku.dataNum;
                GoodsItem i = new GoodsItem();
                i.color = sku.color;
                i.goodsItemId = sku.skuId;
                i.needNum = sku.dataNum;
                i.realNum = sku.dataNum;
                go.itemList.add(i);
            }
            o.listGoods.add(go);
        }
        if (num == 0) {
            ToastUtils.showToast("请添加商品");
            return null;
        }

        return o;
    }
}

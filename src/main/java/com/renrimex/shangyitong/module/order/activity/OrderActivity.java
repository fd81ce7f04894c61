/*
 * Drives the screen for composing one order or return draft for a contact, keeping the draft in
 * OrderCacheManager per order type so that leaving and reopening the screen resumes it. Goods come
 * from a cached goods model, and each model goods gets a CheckState card in the list adapter.
 * Selecting a card opens the editor on the model goods together with the draft's copy, and edits
 * there run refreshGoodsState to recompute check marks and totals. Submitting validates contact,
 * account set and quantities, turns the draft into an OrderPayload and sends it through
 * OrderManager; for orders a dialog offers save, ship or deliver, and success opens
 * PrintOrderActivity. A pendingResult value set before starting another screen tells onRestart
 * what to reload, and onDestroy writes the draft back or clears it when it holds no goods.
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
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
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
import com.renrimex.shangyitong.module.order.view.OrderGoodsEditorView;
import com.renrimex.shangyitong.module.order.view.OrderGoodsSummaryView;
import com.renrimex.shangyitong.module.order.view.OrderHeaderView;
import com.renrimex.shangyitong.module.order.view.SubmitOrderDialog;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fields below are filled from the annotated ids by the ViewBinding mechanism, and the code
 * reads them from initContent onward.
 */
@ViewBinding(layoutId = R.layout.activity_order)
public class OrderActivity extends BaseActivity implements View.OnClickListener
{
    @ViewBinding(layoutId = R.id.order_header_view)
    private OrderHeaderView orderHeaderView;

    @ViewBinding(layoutId = R.id.lv_goods)
    private ListView goodsListView;

    @ViewBinding(layoutId = R.id.goods_editor_view)
    private OrderGoodsEditorView goodsEditorView;

    @ViewBinding(layoutId = R.id.goods_empty_view)
    private EmptyView emptyView;

    @ViewBinding(layoutId = R.id.edt_money)
    private SytEditText moneyEditText;

    @ViewBinding(layoutId = R.id.view_bottom_container)
    private View bottomContainer;

    @ViewBinding(layoutId = R.id.tv_goods_total_count)
    private TextView totalCountView;

    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView accountSetView;

    @ViewBinding(layoutId = R.id.tv_goods_count)
    private TextView goodsCountView;

    @ViewBinding(layoutId = R.id.tv_goods_total_money)
    private TextView totalMoneyView;

    @ViewBinding(layoutId = R.id.btn_submit)
    private Button submitButton;

    @ViewBinding(layoutId = R.id.add_order)
    private LinearLayout addOrderView;

    @ViewBinding(layoutId = R.id.order_goods_summary_view)
    private OrderGoodsSummaryView goodsSummaryView;

    /**
     * 0 builds an order (订货单) and any other value a return (退货单); it keys every cache read and
     * write in this class and picks the submit path.
     */
    private int orderType;
    /**
     * Draft being edited; refreshGoodsList replaces it, and it is set to null once a return
     * succeeds or a close request is handled, which makes onDestroy clear the cached draft and
     * toggleGoodsSummary return at once.
     */
    private OrderDraft orderData;
    /**
     * Card last opened in the editor; it is reopened after summary removals and after failed
     * submissions.
     */
    private CheckState currentGoods;
    /**
     * Goods model read by the last refreshGoodsList, used by the add-goods click when the cache
     * holds none.
     */
    private GoodsListBody cachedGoodsGroup;
    private OrderCardAdapter goodsAdapter;
    /**
     * Read from the "types" extra: 2 keeps the cached draft and only swaps in the passed contact,
     * while other values discard the cached draft whenever a contact is passed.
     */
    private int orderTypes;
    /**
     * Id of the last saved or sent order; buildOrderDetail copies it into the detail, so it has to
     * be set before that call.
     */
    int orderId;
    /**
     * Printer remark returned by PrintOrderActivity, used by the next buildOrderDetail.
     */
    private String remark = "";
    /**
     * Tells onRestart what the started screen was for: 0 goods selection (reload goods), 1 receipt
     * bill (nothing to do), 2 an order was saved or sent (re-enable contact picking); -1 means
     * nothing pending, and onRestart resets to it after one use.
     */
    private int pendingResult = -1;

    /**
     * Relays editor edits to refreshGoodsState; it is detached around every programmatic setGoods
     * call in this class.
     */
    private OrderGoodsEditorView.EditorListener goodsEditorListener = new OrderGoodsEditorView.EditorListener()
    {
        @Override
        public void onChanged()
        {
            refreshGoodsState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent()
    {
        super.initContent();
        // Must run before setTitleText, because it sets orderType from the Intent.
        initOrderFromIntent();
        // Any nonzero type is titled as a return.
        setTitleText(orderType == 0 ? "订货单" : "退货单");

        if (orderType == 0)
        {
            HomeActivity.loadTabBadge(6);
        }
        else
        {
            HomeActivity.loadTabBadge(9);
        }

        setRightImage(R.mipmap.upper_right_point);
        orderHeaderView.setEditable(true);

        // The bottom bar toggles the goods summary, the submit button validates and submits, and
        // the add view opens goods selection; all three route through onClick.
        bottomContainer.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addOrderView.setOnClickListener(this);
        goodsEditorView.setListener(goodsEditorListener);

        goodsSummaryView.setListener(new OrderGoodsSummaryView.SummaryListener()
        {
            @Override
            public void onItemsRemoved(Goods... items)
            {
                for (Goods goods : items)
                {
                    // Goods no longer in the draft are skipped.
                    if (orderData.goodsList.contains(goods))
                    {
                        List<CheckState> checkStates = goodsAdapter.getItems();
                        for (CheckState checkState : checkStates)
                        {
                            // The matching card is unchecked and every SKU quantity on its model
                            // goods is zeroed, so a later deep copy of that model goods starts
                            // from zero.
                            if (goods.goodsId == checkState.goods.goodsId)
                            {
                                checkState.flagB = false;
                                for (GoodsSku skus : checkState.goods.itemList)
                                {
                                    skus.dataNum = 0;
                                }
                            }
                        }
                        orderData.goodsList.remove(goods);
                    }
                }

                // After removals the summary is toggled, check marks and totals are recomputed and
                // the editor reopened; if the open card's goods was removed, showGoodsEditor adds
                // a fresh deep copy of its now-zeroed model goods back into the draft.
                toggleGoodsSummary();
                refreshGoodsState();
                showGoodsEditor(currentGoods);
            }

            @Override
            public void onAddRequested()
            {
                showGoodsEditor(currentGoods);
            }
        });

        orderHeaderView.setListener(new OrderHeaderView.ContactSelectListener()
        {
            @Override
            public void onContactSelected(Friend contact)
            {
                // A contact picked in the header goes into the draft; the submit paths read the
                // contact back from the header view itself.
                orderData.contact = contact;
            }
        });
    }

    /**
     * 从 Intent 读取参数并加载缓存的订单
     */
    private void initOrderFromIntent()
    {
        OrderManager.sInstanceCount = 0;
        // Both extras default to 0, so a launch without extras edits an order draft with
        // orderTypes 0.
        orderType = getIntent().getIntExtra("type", 0);
        orderTypes = getIntent().getIntExtra("types", 0);

        Friend contact = (Friend) getIntent().getSerializableExtra("contact");
        // Unless orderTypes is 2, passing a contact drops the cached draft for this type, so the
        // load below finds nothing and a fresh draft for that contact is made; with no contact the
        // cached draft is resumed as it was.
        if (orderTypes != 2)
        {
            if (contact != null)
            {
                OrderCacheManager.getInstance().saveOrder(orderType, (OrderDraft) null);
            }
        }
        orderData = OrderCacheManager.getInstance().loadOrder(orderType);

        // A new draft starts with an empty goods list and is cached at once, before any goods are
        // added.
        if (orderData == null)
        {
            orderData = new OrderDraft();
            orderData.orderType = orderType;
            orderData.goodsList = new ArrayList<>();
            orderData.contact = contact;

            OrderCacheManager.getInstance().saveOrder(orderType, orderData);
        }
        else if (orderTypes == 2)
        {
            orderData.contact = contact;

            OrderCacheManager.getInstance().saveOrder(orderType, orderData);
        }
    }

    @Override
    protected void onPageReady()
    {
        super.onPageReady();

        // Reset here so a close request left over from an earlier screen does not finish this one
        // on its next onRestart.
        App.getInstance().closeOnReturn = false;

        orderHeaderView.setContact(orderData.contact);
        refreshGoodsList();
        loadBillAccounts();
        // The account view becomes clickable only after loadBillAccounts has filled the names the
        // dialog shows.
        accountSetView.setOnClickListener(this);
    }

    // ------------------ 账套 ------------------------
    FriendRelation selectedAccount;
    /**
     * billAccounts and accountNames are parallel lists, so a dialog index picks the account at the
     * same position.
     */
    List<FriendRelation> billAccounts = new ArrayList<>();
    List<String> accountNames = new ArrayList<>();

    private void loadBillAccounts()
    {
        // Rebuilds both lists from BillManager; the label reads 全部 (all) until an account is
        // chosen, whether or not any accounts exist.
        billAccounts.clear();
        billAccounts.addAll(BillManager.getInstance().getItems());
        accountNames.clear();
        if (billAccounts.size() > 0)
        {
            for (int i = 0; i < billAccounts.size(); i++)
            {
                accountNames.add("" + billAccounts.get(i).name);
            }
            accountSetView.setText("全部");
        }
        else
        {
            accountSetView.setText("全部");
        }
    }

    private void showAccountDialog()
    {
        SingleItemSelectorDialog.showItems("选择账套", accountNames, new TriConsumer<SingleItemSelectorDialog, Integer, String>()
        {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer index, String text)
            {
                // A negative index leaves the selection unchanged; a chosen account is later
                // required by checkSubmittable and copied into the request.
                if (index >= 0)
                {
                    selectedAccount = billAccounts.get(index);
                    accountSetView.setText(billAccounts.get(index).name);
                }
            }
        });
    }

    // ------------------------ 商品 -------------------------
    private void refreshGoodsList()
    {
        // Rebuilds the draft from the cached model: each draft goods is swapped for the model
        // object with the same id, keeping draft order, and the result is cached as the draft.
        // Example: draft ids 7 and 3 with model ids 3, 5, 7 give the model's 7 then 3. With no
        // cached model the loop is skipped and the new draft carries only the contact.
        cachedGoodsGroup = OrderCacheManager.getInstance().loadOrderModel(orderType);
        OrderDraft oc = new OrderDraft();
        for (int i = 0; cachedGoodsGroup != null && i < orderData.goodsList.size(); i++)
        {
            for (Goods good : cachedGoodsGroup.goodsList)
            {
                if (good.goodsId == orderData.goodsList.get(i).goodsId)
                {
                    oc.goodsList.add(good);
                }
            }
        }
        oc.contact = orderData.contact;
        OrderCacheManager.getInstance().saveOrder(orderType, oc);
        orderData = oc;

        // One card per model goods: flagA is set on the first card only, and flagB marks a card as
        // checked when any of its SKUs has a nonzero quantity.
        List<CheckState> items = new ArrayList<>();
        if (cachedGoodsGroup != null && cachedGoodsGroup.goodsList != null)
        {
            boolean first = true;
            for (Goods item : cachedGoodsGroup.goodsList)
            {
                CheckState state = new CheckState();
                state.goods = item;
                state.flagA = first;
                state.flagB = false;
                for (GoodsSku skus : item.itemList)
                {
                    if (skus.dataNum != 0)
                    {
                        state.flagB = true;
                    }
                }
                items.add(state);
                first = false;
            }
        }

        goodsAdapter = new OrderCardAdapter(this, items);
        goodsListView.setAdapter(goodsAdapter);

        // When the model has goods the draft list is replaced by all of them in model order,
        // overriding the id matching above, and the editor opens on the first card.
        if (goodsAdapter.getItems().size() > 0)
        {
            orderData.goodsList.clear();
            for (CheckState checkState : goodsAdapter.getItems())
            {
                orderData.goodsList.add(checkState.goods);
            }
            showGoodsEditor(goodsAdapter.getItems().get(0));
        }
        else
        {
            // With no cards the editor is emptied with its listener detached, so any onChanged
            // raised by setGoods is not relayed to refreshGoodsState.
            goodsEditorView.setListener(null);
            goodsEditorView.setGoods(null, null);
            goodsEditorView.setListener(goodsEditorListener);
        }

        goodsAdapter.setListener(new OrderCardAdapter.OrderSelectListener()
        {
            @Override
            public void onSelect(CheckState checkState)
            {
                showGoodsEditor(checkState);
            }
        });
        // Recomputes check marks and totals for the rebuilt draft.
        refreshGoodsState();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The draft's contact goes through clearContact before saving; a draft with no goods is
        // saved as null, removing it from the cache, while a nonempty one is kept for the next
        // visit to this type.
        if (orderData != null)
        {
            OrderCacheManager.clearContact(orderData);

            if (orderData.goodsList.size() == 0)
            {
                orderData = null;
            }
        }

        OrderCacheManager.getInstance().saveOrder(orderType, orderData);
    }

    private void showGoodsEditor(CheckState checkState)
    {
        currentGoods = checkState;
        // Looks the card's goods up in the draft by id; when it is missing, a deep copy of the
        // model goods, not the model object, is added to the draft.
        Goods goods = OrderCacheManager.findGoodsInOrder(orderData, checkState.goods.goodsId);

        if (goods == null)
        {
            goods = checkState.goods.deepCopy();
            orderData.goodsList.add(goods);
        }
        // The editor gets the model goods and the draft goods; with the listener detached, no
        // change event from filling it reaches refreshGoodsState.
        goodsEditorView.setListener(null);
        goodsEditorView.setGoods(checkState.goods, goods);
        goodsEditorView.setListener(goodsEditorListener);
    }

    private void refreshGoodsState()
    {
        // Returns early until refreshGoodsList has built the adapter, and whenever getResources
        // gives null.
        if (goodsAdapter == null || getResources() == null)
        {
            return;
        }

        // Order matters: the model goods go through applyGoodsUpdate first, then check marks are
        // recomputed from the draft, then totals.
        clearGoodsCache();
        updateGoodsChecked();
        refreshTotals();
    }

    private void updateGoodsChecked()
    {
        List<CheckState> checkStates = goodsAdapter.getItems();
        for (CheckState checkState : checkStates)
        {
            Goods goods = OrderCacheManager.findGoodsInOrder(orderData, checkState.goods.goodsId);
            // A card is checked only when its goods is in the draft and hasReturned accepts it;
            // the adapter is then told to redraw.
            checkState.flagB = goods != null && OrderCacheManager.hasReturned(goods);
        }
        goodsAdapter.notifyDataSetChanged();
    }

    private void refreshTotals()
    {
        // Each draft goods adds sumReturned × price to the total; only goods with a positive
        // amount add their summed SKU quantities to the piece count and one to the kinds. Example:
        // price 10 with sumReturned 3 gives 30, and SKUs of 2 and 1 add 3 pieces and 1 kind; a
        // goods priced 0 adds to no figure even with quantities.
        double totalMoney = 0;
        long goodsCount = 0;
        long goodsCateCount = 0;

        for (Goods goods : orderData.goodsList)
        {
            double money = OrderCacheManager.sumReturned(goods) * goods.price;
            totalMoney += money;

            if (money > 0)
            {
                for (int i = 0; i < goods.itemList.size(); i++)
                {
                    goodsCount += goods.itemList.get(i).dataNum; // 商品数
                }

                goodsCateCount++; // 种类数
            }
        }

        TextFormatter.setTemplateAmount(totalCountView, "已选{0}款", goodsCateCount, false);
        TextFormatter.setTemplateAmount(goodsCountView, "{0}" + GoodsManager.getInstance().getUnit(), goodsCount, false);
        TextFormatter.setPriceText(totalMoneyView, totalMoney);
    }

    private void clearGoodsCache()
    {
        // Only the model goods behind the cards are passed to applyGoodsUpdate; the draft is not
        // touched here.
        List<CheckState> checkStates = goodsAdapter.getItems();
        for (CheckState checkState : checkStates)
        {
            OrderCacheManager.getInstance().applyGoodsUpdate(checkState.goods);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_account_set:
                showAccountDialog();
                break;
            case R.id.view_bottom_container:
                toggleGoodsSummary();
                break;
            case R.id.btn_submit:
                if (checkSubmittable())
                {
                    submit();
                }
                break;
            case R.id.add_order:
                // A null cached model falls back to the one loaded by the last refreshGoodsList, else
                // to an empty one.
                GoodsListBody models = OrderCacheManager.getInstance().loadOrderModel(orderType);

                if (models == null)
                {
                    models = cachedGoodsGroup;
                }
                if (models == null)
                {
                    models = new GoodsListBody();
                    models.goodsList = new ArrayList<>();
                }

                // Each model goods takes the draft's SKU list and price for the same id; the list
                // is assigned by reference, so model and draft then share the same SKU objects.
                for (Goods goods : models.goodsList)
                {
                    for (Goods maps : orderData.goodsList)
                    {
                        if (goods.goodsId == maps.goodsId)
                        {
                            goods.itemList = maps.itemList;
                            goods.price = maps.price;
                        }
                    }
                }

                // The merged model is cached for the selection screen, and pendingResult 0 makes
                // onRestart reload the goods from the cache when the user comes back.
                OrderCacheManager.getInstance().saveOrderModel(orderType, models);
                pendingResult = 0;
                ActivityStack.start(SelectionOrderGridActivity.class, "type", orderType, "contact", orderData.contact);
                break;
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Each pending value is handled once and then reset to -1; the value 1, set before opening
        // a receipt bill, needs nothing here.
        if (pendingResult == 0)
        {
            refreshGoodsList();
        }
        else if (pendingResult == 2)
        {
            orderHeaderView.enableContactPicking();
        }

        pendingResult = -1;

        // A close request in App clears the cached goods model and the draft, so onDestroy then
        // clears the cached draft as well, and the screen finishes.
        if (App.getInstance().closeOnReturn)
        {
            OrderCacheManager.getInstance().saveOrderModel(orderType, (GoodsListBody) null);
            orderData = null;
            App.getInstance().closeOnReturn = false;
            finish();

            // When a refresh is also requested, the contacts screen opens with values chosen by
            // the last order's status; with the default -1 or any other status nothing opens.
            if (App.getInstance().refreshOnReturn)
            {
                App.getInstance().refreshOnReturn = false;
                if (orderStatus == 0 || orderStatus == 1 || orderStatus == 3)
                {
                    ActivityStack.start(ContactsActivity.class, "type", 1, "types", 2, "orderReturn", 0);
                }
                else if (orderStatus == 2 || orderStatus == 9)
                {
                    ActivityStack.start(ContactsActivity.class, "type", 2, "types", 2, "orderReturn", 5);
                }
            }
        }
    }

    @Override
    protected void onKeyboardChanged(boolean visible)
    {
        super.onKeyboardChanged(visible);

        if (visible)
        {
            // The summary is lifted 60dp while the keyboard shows and dropped back when it hides;
            // its layout params have to be RelativeLayout ones or the cast throws.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goodsSummaryView.getLayoutParams();
            params.bottomMargin = ViewUtils.dpToPx(60.0F);
            goodsSummaryView.setLayoutParams(params);
        }
        else
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goodsSummaryView.getLayoutParams();
            params.bottomMargin = 0;
            goodsSummaryView.setLayoutParams(params);
        }
    }

    // ------------------- 提交 ---------------------
    private boolean checkSubmittable()
    {
        // Checks run in order and only the first failure is toasted: a contact, an account set
        // when more than one exists (with one or none the request carries no account), and at
        // least one goods accepted by hasReturned.
        if (orderData.contact == null)
        {
            ToastUtils.showToast("请选择收货人");
            return false;
        }
        else if (billAccounts.size() > 1 && selectedAccount == null)
        {
            ToastUtils.showToast("请选择账套");
            return false;
        }
        else
        {
            for (Goods item : orderData.goodsList)
            {
                if (OrderCacheManager.hasReturned(item))
                {
                    return true;
                }
            }
            ToastUtils.showToast("商品数量不可为零");
            return false;
        }
    }

    private OrderPayload buildOrderRequest(String status)
    {
        // keepReturnedItems is called on the draft itself before any field is read, so everything
        // below reads the draft as that call leaves it.
        OrderCacheManager.keepReturnedItems(orderData);
        OrderPayload params = new OrderPayload();

        // The contact's userId fills both toUserId and friendId.
        params.toUserId = orderData.contact.userId;
        params.address = orderData.contact.address;
        params.phone = orderData.contact.phone;
        params.toUserName = orderData.contact.name;
        params.friendId = orderData.contact.userId;
        // status becomes payWay: 0 for returns, save, ship and plain submit, 1 for deliver.
        params.payWay = status;
        params.moneyRemarks = moneyEditText.getString();
        if (selectedAccount != null)
        {
            params.accountSetId = "" + selectedAccount.id;
            params.accountSetName = "" + selectedAccount.name;
        }

        params.listGoods = new ArrayList<>();

        for (Goods item : orderData.goodsList)
        {
            GoodsPayload goods = new GoodsPayload();
            goods.price = item.price;
            goods.goodsId = item.goodsId;
            goods.goodsRefId = item.relationId;
            int icount = 0;

            // The payload's costPrice is the margin over all SKU quantities, or 0 when the goods
            // has no cost. Example: price 12, cost 8, quantities 2 and 3 give 5 × (12 − 8) = 20.
            if (item.costPrice == 0)
            {
                goods.costPrice = 0;
            }
            else
            {
                for (int i = 0; i < item.itemList.size(); i++)
                {
                    icount += item.itemList.get(i).dataNum;
                }
                goods.costPrice = icount * (item.price - item.costPrice);
            }

            goods.itemList = new ArrayList<>();
            params.listGoods.add(goods);

            // Every SKU is sent, with need and real quantity both equal to its dataNum.
            for (GoodsSku skus : item.itemList)
            {
                GoodsItemQuantity quantity = new GoodsItemQuantity();
                quantity.goodsItemId = skus.skuId;
                quantity.needNum = skus.dataNum;
                quantity.realNum = skus.dataNum;
                goods.itemList.add(quantity);
            }
        }

        return params;
    }

    private void submit()
    {
        if (orderType == 0) // 订货单
        {
            // The contact shown in the header is captured for the dialog's callbacks.
            final Friend contact = orderHeaderView.getContact();

            SubmitOrderDialog dialog = new SubmitOrderDialog(ActivityStack.getTopActivity());
            dialog.setListener(new SubmitOrderDialog.SubmitListener()
            {
                @Override
                public void onSubmit()
                {
                    // Friends with status 4 are shipped through confirmOrderWithType(type 1).
                    // Others go through createOrderAndDeliver with pay way "0", while the deliver action
                    // sends "1".
                    if (contact.friendStatus == 4)
                    {
                        shipOrder(contact);
                    }
                    else
                    {
                        submitOrder("0");
                    }
                }

                @Override
                public void onSendGoods()
                {
                    saveOrder();
                }

                @Override
                public void onDeliver()
                {
                    submitOrder("1");
                }
            });
            dialog.show();

        }
        else
        {
            // Returns skip the dialog and go straight to returnOrder with pay way 0.
            OrderActivity.this.showLoading(null);
            OrderManager.getInstance().returnOrder(buildOrderRequest("0"), new ApiRequest.Callback<Void>()
            {
                @Override
                public void onResult(Void order, ApiError err)
                {
                    hideLoading();
                    if (err == null)
                    {
                        ToastUtils.showToast("退货成功");
                        // On success the cached goods model and the draft are dropped, so
                        // onDestroy clears the cached draft as the screen finishes.
                        OrderCacheManager.getInstance().saveOrderModel(orderType, (GoodsListBody) null);
                        orderData = null;
                        finish();
                    }
                    else
                    {
                        ToastUtils.showToast(err.message);
                    }
                }
            });
        }
    }

    private void saveOrder()
    {
        // Saves through confirmOrder; an unset createTime on the contact is stamped with the
        // current time first, because buildOrderDetail copies it into the printed detail.
        showLoading(null);
        final Friend contact = orderHeaderView.getContact();

        if (contact.createTime <= 0)
        {
            contact.createTime = new Date().getTime();
        }

        OrderManager.getInstance().confirmOrder(buildOrderRequest("0"), new ApiRequest.Callback<OrderRecord2>()
        {
            @Override
            public void onResult(OrderRecord2 order, ApiError err)
            {
                hideLoading();
                if (err == null)
                {
                    // orderId and orderStatus are stored before buildOrderDetail, which reads
                    // orderId; pendingResult 2 makes onRestart re-enable contact picking, and
                    // request code 1 is the one onActivityResult matches.
                    pendingResult = 2;
                    ToastUtils.showToast("保存成功");
                    orderId = order.orderId;
                    orderStatus = order.statusCode;
                    ActivityStack.startActivityForResult(OrderActivity.this, PrintOrderActivity.class, 1, "order_detail", buildOrderDetail(contact, order), "is_order_status", order.statusCode,
                            "can_create_again", 1, "order_status", order.statusText);
                }
                else
                {
                    // On failure the editor is reopened on the current card, so it reflects the
                    // draft after buildOrderRequest ran keepReturnedItems on it.
                    showGoodsEditor(currentGoods);
                    ToastUtils.showToast(err.message);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A remark from PrintOrderActivity is kept for the next detail; the detail already sent
        // was built with the previous value.
        if (resultCode == RESULT_OK && requestCode == 1)
        {
            remark = data.getStringExtra("newRemark");

        }
    }

    private void shipOrder(final Friend contact)
    {
        showLoading(null);
        // Ships through confirmOrderWithType with type 1; unlike the other paths, createTime is
        // stamped only after success, still before buildOrderDetail reads it.
        OrderManager.getInstance().confirmOrderWithType(buildOrderRequest("0"), 1, new ApiRequest.Callback<OrderRecord2>()
        {
            @Override
            public void onResult(OrderRecord2 order, ApiError err)
            {
                hideLoading();
                if (err == null)
                {
                    if (contact.createTime <= 0)
                    {
                        contact.createTime = new Date().getTime();
                    }
                    pendingResult = 2;
                    orderId = order.orderId;
                    orderStatus = order.statusCode;
                    ToastUtils.showToast("发货成功");
                    ActivityStack.startActivityForResult(OrderActivity.this, PrintOrderActivity.class, 1, "order_detail", buildOrderDetail(contact, order), "is_order_status", order.statusCode,
                            "can_create_again", 1, "order_status", order.statusText);
                }
                else
                {
                    showGoodsEditor(currentGoods);
                    ToastUtils.showToast(err.message);
                }
            }
        });
    }

    /**
     * Status of the last saved or sent order, -1 until one succeeds; onRestart uses it to choose
     * the contacts screen.
     */
    private long orderStatus = -1;

    private void submitOrder(String status)
    {
        showLoading(null);
        final Friend contact = orderHeaderView.getContact();

        if (contact.createTime <= 0)
        {
            contact.createTime = new Date().getTime();
        }

        // status is the pay way: 0 from onSubmit for friends whose status is not 4, 1 from
        // onDeliver.
        OrderManager.getInstance().createOrderAndDeliver(buildOrderRequest(status), new ApiRequest.Callback<OrderRecord2>()
        {
            @Override
            public void onResult(OrderRecord2 order, ApiError err)
            {
                hideLoading();
                if (err == null)
                {
                    pendingResult = 2;
                    ToastUtils.showToast("发货成功");
                    orderId = order.orderId;
                    orderStatus = order.statusCode;
                    ActivityStack.startActivityForResult(OrderActivity.this, PrintOrderActivity.class, 1, "order_detail", buildOrderDetail(contact, order), "is_order_status", order.statusCode,
                            "can_create_again", 1, "order_status", order.statusText);
                }
                else
                {
                    showGoodsEditor(currentGoods);
                    ToastUtils.showToast(err.message);
                }
            }
        });
    }

    // ------------------- 商品选择器 ----------------------
    private void toggleGoodsSummary()
    {
        // No draft is left after a return succeeds or a close request is handled, so there is
        // nothing to show.
        if (orderData == null)
        {
            return;
        }

        // While the summary is visible, the call goes to its hide(). Otherwise it is
        // filled only with goods passing hasReturned, and with none it gets hide() too.
        if (goodsSummaryView.getVisibility() == View.VISIBLE)
        {
            goodsSummaryView.hide();
        }
        else
        {
            List<Goods> list = new ArrayList<>();
            for (Goods goods : orderData.goodsList)
            {
                if (OrderCacheManager.hasReturned(goods))
                {
                    list.add(goods);
                }
            }

            if (list.size() > 0)
            {
                goodsSummaryView.setItems(list, false);
                goodsSummaryView.show();
            }
            else
            {
                goodsSummaryView.hide();
            }
        }
    }

    @Override
    protected void onRightPreClick()
    {
        // The menu holds one entry, a receipt bill (收款单); choosing it sets pendingResult 1 and
        // opens CreateBillActivity with type 2 for the draft's contact.
        List<String> business = new ArrayList<String>();
        business.add("收款单");

        SingleItemSelectorDialog.showItems("", business, new TriConsumer<SingleItemSelectorDialog, Integer, String>()
        {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer index, String text)
            {
                if (index == 0)
                {
                    pendingResult = 1;
                    ActivityStack.start(CreateBillActivity.class, "type", 2, "contact", orderData.contact);
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes a visible summary and only leaves the screen once the summary is
        // hidden.
        if (goodsSummaryView.getVisibility() == View.VISIBLE)
        {
            goodsSummaryView.hide();
        }
        else
        {
            super.onBackPressed();
        }
    }

    // ------------------- 发货单 ---------------------
    private OrderInfo buildOrderDetail(Friend contact, OrderRecord2 record)
    {
        OrderInfo info;

        // Builds the detail for PrintOrderActivity from the contact, the record's order number,
        // the stored remark and orderId, and every draft goods; it toasts and returns null when
        // the contact is missing or all SKU quantities sum to 0.
        if (contact == null)
        {
            ToastUtils.showToast("请选择客户");
            info = null;
        }
        else
        {
            info = new OrderInfo();
            info.toUserId = contact.userId;
            info.toUserName = contact.name;
            info.gender = contact.gender;
            info.toUserHeadUrl = contact.headUrl;
            info.address = contact.address;
            info.phone = contact.phone;
            info.createTime = contact.createTime;
            info.orderNumber = record.orderNum;
            info.printerRemark = remark;
            info.orderId = orderId;
            info.listGoods = new ArrayList<>();

            int totalCount = 0;

            for (Goods goods : orderData.goodsList)
            {
                OrderGoods orderGoods = new OrderGoods();
                orderGoods.goodsId = goods.goodsId;
                orderGoods.price = goods.price;
                orderGoods.goodsName = goods.name;
                orderGoods.goodsRefId = goods.relationId;
                orderGoods.goodsPicUrl = goods.picUrl;
                orderGoods.itemList = new ArrayList<GoodsItem>();

                for (GoodsSku item : goods.itemList)
                {
                    // Every SKU's dataNum is summed over all goods, so a draft whose SKUs are all
                    // 0 ends with a null detail.
                    totalCount += item.dataNum;

                    GoodsItem goodsItem = new GoodsItem();
                    goodsItem.color = item.color;
                    goodsItem.goodsItemId = item.skuId;
                    goodsItem.needNum = item.dataNum;
                    goodsItem.realNum = item.dataNum;
                    orderGoods.itemList.add(goodsItem);
                }

                info.listGoods.add(orderGoods);
            }

            if (totalCount == 0)
            {
                ToastUtils.showToast("请添加商品");
                info = null;
            }
        }

        return info;
    }

    @Override
    protected View[] getPageViews()
    {
        return new View[]{bottomContainer};
    }
}

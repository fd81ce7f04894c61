/*
 * Builds and submits a stock-in order from a goods list and a contact handed over through the
 * static launch method, letting the user set per-SKU quantities before sending. Static fields
 * carry the selection, the draft and the type from launch into the running page, and launching
 * stops a second instance from starting. On page ready and on restart, syncDraftWithSelection
 * rebuilds the draft and the card list. Tapping a card binds the editor to the draft's copy of
 * that goods, and every edit reaches refreshViews to recompute flags and totals. Submission runs
 * checkSubmittable, buildOrderRequest and the server call, then opens the print page built from
 * the draft.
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
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.activity.MyInfoEditActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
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
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_order)
public class ExhibitionOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to true by launch just before it starts the page, and reset in onDestroy; while true,
     * further launch calls only replace the static data.
     */
    public static boolean launching = false;
    /**
     * Shared draft that launch creates lazily, syncDraftWithSelection replaces with a new
     * instance, and a successful submit sets to null, so the next launch starts a fresh one.
     */
    public static OrderDraft order;

    private static Friend selectedContact;
    /**
     * Every goods passed to the last launch call; each becomes one card, and these same objects,
     * not copies, end up in the draft after a sync.
     */
    private static GoodsListBody selectedGoods;
    @ViewBinding(layoutId = R.id.order_header_view)
    private OrderHeaderView orderHeaderView;
    @ViewBinding(layoutId = R.id.lv_goods)
    private ListView goodsListView;
    @ViewBinding(layoutId = R.id.goods_editor_view)
    private OrderGoodsEditorView goodsEditorView;
    @ViewBinding(layoutId = R.id.goods_empty_view)
    private EmptyView emptyView;
    @ViewBinding(layoutId = R.id.view_bottom_container)
    private View bottomContainer;

    @ViewBinding(layoutId = R.id.tv_goods_total_count)
    private TextView totalCountText;
    @ViewBinding(layoutId = R.id.tv_goods_count)
    private TextView goodsCountText;
    @ViewBinding(layoutId = R.id.tv_goods_total_money)
    private TextView totalMoneyText;
    @ViewBinding(layoutId = R.id.btn_submit)
    private Button submitButton;
    @ViewBinding(layoutId = R.id.add_order)
    private LinearLayout addOrderLayout;
    @ViewBinding(layoutId = R.id.order_goods_summary_view)
    private OrderGoodsSummaryView goodsSummaryView;

    private OrderCardAdapter goodsAdapter;
    /**
     * The value from the last launch call, passed on unchanged when the add-goods grid is opened.
     */
    private static int exhibitionType;
    /**
     * Card the editor currently shows; it is re-selected after summary removals and after a failed
     * submit so the editor is bound to the draft again.
     */
    private CheckState currentItem;
    /**
     * Replaced by the "newRemark" extra when the print page returns OK under request code 1, and
     * sent as printerRemark to the selection grid.
     */
    private String remark = "";

    /**
     * Replaces the goods list and the contact on every call. If the page is already running, it
     * shows the new values on onRestart via syncDraftWithSelection.
     */
    public static void launch(List<Goods> goods, Friend friend, int exhibitionT) {
        if (order == null) {
            order = new OrderDraft();
            order.goodsList = new ArrayList<>();
        }
        if (selectedGoods == null) {
            selectedGoods = new GoodsListBody();
            selectedGoods.goodsList = new ArrayList<>();
        }
        exhibitionType = exhibitionT;
        selectedContact = friend;
        selectedGoods.goodsList = goods;
        order.contact = friend;
        // Only the first call while no instance is launching starts the page; later calls rely on
        // onRestart to pick up the new static values.
        if (!launching) {
            launching = !launching;
            ActivityStack.start(ExhibitionOrderActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("进货单");
        setRightImage(R.mipmap.upper_right_point);
        orderHeaderView.setEditable(false);
        bottomContainer.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addOrderLayout.setOnClickListener(this);

        goodsEditorView.setEditorColorItem(true);
        goodsEditorView.setListener(editorListener);

        // Removing goods from the summary zeroes every SKU dataNum on the card whose goodsId
        // matches and clears its flag, then drops the goods from the draft. If the removed goods
        // was the current one, selectGoodsItem finds nothing in the draft and appends a fresh deep
        // copy of the now-zeroed card goods.
        goodsSummaryView.setListener(new OrderGoodsSummaryView.SummaryListener() {
            @Override
            public void onItemsRemoved(final Goods... goods) {
                for (Goods temp : goods) {
                    if (order.goodsList.contains(temp)) {
                        for (CheckState checkState : goodsAdapter.getItems()) {
                            if (temp.goodsId == checkState.goods.goodsId) {
                                checkState.flagB = false;
                                for (GoodsSku sku : checkState.goods.itemList) {
                                    sku.dataNum = 0;
                                }
                            }
                        }
                        order.goodsList.remove(temp);
                    }
                }
                toggleGoodsPanel();
                refreshViews();
                selectGoodsItem(currentItem);
            }

            @Override
            public void onAddRequested() {
                // Rebinds the editor to the current card; any goods missing from the draft is
                // added back as a copy.
                selectGoodsItem(currentItem);
            }
        });
        orderHeaderView.setListener(new OrderHeaderView.ContactSelectListener() {
            @Override
            public void onContactSelected(Friend friend) {
                // Only the draft contact changes here; checkSubmittable tests order.contact, while
                // submitOrder reads the contact from the header view.
                order.contact = friend;
            }
        });
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        // The contact is shown before the sync, which copies order.contact into the new draft it
        // builds.
        orderHeaderView.setContact(order.contact);
        syncDraftWithSelection();
    }


    /**
     * Builds a new draft holding those selected goods whose goodsId already appears in the old
     * draft, taking the selection's objects. For example, draft ids {1,2} and selection ids {2,3}
     * give a draft holding the selection's goods 2. It then builds one card per selected goods.
     */
    private void syncDraftWithSelection() {
        // 集合求交
        OrderDraft temp = new OrderDraft();
        for (int i = 0; i < order.goodsList.size(); i++) {
            for (Goods goods : selectedGoods.goodsList) {
                if (goods.goodsId == order.goodsList.get(i).goodsId) {
                    temp.goodsList.add(goods);
                }
            }
        }
        temp.contact = order.contact;
        order = temp;
        List<CheckState> checkStateList = new ArrayList<>();
        boolean flagBig = true;
        if (selectedGoods != null && selectedGoods.goodsList != null) {
            for (Goods goods : selectedGoods.goodsList) {
                CheckState checkState = new CheckState();
                checkState.goods = goods;
                // Only the first card gets flagA true, since flagBig is cleared after the first
                // pass.
                checkState.flagA = flagBig;
                checkState.flagB = false;
                // A card starts flagged when any of its SKUs has a nonzero dataNum.
                for (GoodsSku sku : goods.itemList) {
                    if (sku.dataNum != 0L) {
                        checkState.flagB = true;
                    }
                }
                checkStateList.add(checkState);
                flagBig = false;
            }
        }
        goodsAdapter = new OrderCardAdapter(this, checkStateList);
        goodsListView.setAdapter(goodsAdapter);
        // With at least one card, the draft list is replaced by every card's goods in selection
        // order, so the intersection above only survives when the selection is empty.
        if (goodsAdapter.getItems().size() > 0) {
            order.goodsList.clear();
            for (CheckState checkState : goodsAdapter.getItems()) {
                order.goodsList.add(checkState.goods);
            }
            // The first card's goods is already in the draft at this point, so selecting it adds
            // no copy.
            selectGoodsItem(goodsAdapter.getItems().get(0));
        } else {
            // The editor is emptied with its listener detached so no change notice from clearing
            // is delivered.
            goodsEditorView.setListener(null);
            goodsEditorView.setGoods(null, null);
            goodsEditorView.setListener(editorListener);
        }
        goodsAdapter.setListener(new OrderCardAdapter.OrderSelectListener() {
            @Override
            public void onSelect(CheckState checkState) {
                selectGoodsItem(checkState);
            }
        });
        refreshViews();
    }

    /**
     * Gives the editor the card's goods and the draft's goods with the same goodsId, appending a
     * deep copy when the draft has none so edits never reach the card's object.
     */
    private void selectGoodsItem(CheckState checkState) {
        currentItem = checkState;
        Goods originGoods = OrderCacheManager.findGoodsInOrder(order, checkState.goods.goodsId);
        if (originGoods == null) {
            originGoods = checkState.goods.deepCopy();
            order.goodsList.add(originGoods);
        }
        // Detaching the listener around setGoods keeps any change notice raised while loading from
        // reaching refreshViews.
        goodsEditorView.setListener(null);
        goodsEditorView.setGoods(checkState.goods, originGoods);
        goodsEditorView.setListener(editorListener);
    }

    private void refreshViews() {
        // The editor can fire onChanged before syncDraftWithSelection has created the adapter.
        if (goodsAdapter == null || getResources() == null) return;
        updateCheckedStates();
        updateTotals();
    }

    /**
     * Overwrites the flags set during the sync: a card is flagged only if the draft holds its
     * goods and OrderCacheManager reports a returned quantity.
     */
    private void updateCheckedStates() {
        for (CheckState checkState : goodsAdapter.getItems()) {
            Goods originGoods = OrderCacheManager.findGoodsInOrder(order, checkState.goods.goodsId);
            checkState.flagB = originGoods != null && OrderCacheManager.hasReturned(originGoods);
        }
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Each draft goods adds sumReturned times price to the money total. Only when that product is
     * above zero does it count as one filled style and add all its SKU dataNum values to the piece
     * count; for example, price 20 with 3 returned adds 60 and one style, while a zero price adds
     * nothing to either count.
     */
    private void updateTotals() {
        double totalSum = 0;
        long filledCount = 0, totalCount = 0;
        Goods tempGoods;
        for (int i = 0; i < order.goodsList.size(); i++) {
            tempGoods = order.goodsList.get(i);
            double sum = OrderCacheManager.sumReturned(tempGoods);
            double totalPrice = sum * tempGoods.price;
            totalSum += totalPrice;
            if (totalPrice > 0) {
                for (int j = 0; j < tempGoods.itemList.size(); j++) {
                    totalCount += tempGoods.itemList.get(j).dataNum;
                }
                filledCount += 1;
            }
        }

        // The template's {0} is replaced by the number passed after it; the second text appends
        // the unit name from GoodsManager.
        TextFormatter.setTemplateAmount(totalCountText, "已选{0}款", filledCount, false);
        TextFormatter.setTemplateAmount(goodsCountText, "{0}" + GoodsManager.getInstance().getUnit(), totalCount, false);
        TextFormatter.setPriceText(totalMoneyText, totalSum);
    }

    /**
     * Every edit in the editor recalculates card flags and totals.
     */
    private OrderGoodsEditorView.EditorListener editorListener = new OrderGoodsEditorView.EditorListener() {
        @Override
        public void onChanged() {
            refreshViews();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_bottom_container:
                toggleGoodsPanel();
                break;
            case R.id.btn_submit:
                if (checkSubmittable()) {
                    submitOrder();
                }
                break;
            case R.id.add_order:
                // Opens the goods grid with the draft contact, a snapshot of the draft and the
                // type from launch; a later launch call then feeds back through onRestart.
                SelectionExhibitionGridActivity.start(order.contact, buildOrderForSelection(), exhibitionType);
                break;
        }
    }

    /**
     * Converts every draft goods and its SKUs into order models, copying skuId, color, realNum and
     * dataNum for each SKU, and attaches the current remark.
     */
    private OrderInfo buildOrderForSelection() {
        OrderInfo orderInfo = new OrderInfo();
        List<OrderGoods> orderGoodsList = new ArrayList<>();
        for (Goods goods : order.goodsList) {
            OrderGoods orderGoods = new OrderGoods();
            orderGoods.goodsId = goods.goodsId;
            orderGoods.goodsPicUrl = goods.picUrl;
            orderGoods.goodsRefId = goods.goodsRefId;
            List<GoodsItem> goodsItemList = new ArrayList<>();
            for (GoodsSku sku : goods.itemList) {
                GoodsItem goodsItem = new GoodsItem();
                goodsItem.goodsItemId = sku.skuId;
                goodsItem.color = sku.color;
                goodsItem.realNum = sku.realNum;
                goodsItem.datanum = sku.dataNum;
                goodsItemList.add(goodsItem);
            }
            orderGoods.itemList = goodsItemList;
            orderGoods.price = goods.price;
            orderGoods.costPrice = goods.costPrice;
            orderGoods.goodsName = goods.name;
            orderGoods.costPrice = goods.costPrice;
            orderGoodsList.add(orderGoods);
        }
        orderInfo.listGoods = orderGoodsList;
        orderInfo.printerRemark = remark;
        return orderInfo;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds draft and cards because a launch call while the page was stopped may have
        // replaced the static selection.
        syncDraftWithSelection();
    }

    @Override
    protected void onKeyboardChanged(boolean keyboardShown) {
        super.onKeyboardChanged(keyboardShown);
        if (keyboardShown) {
            // Lifts the summary panel by 60dp while the keyboard shows and drops it back to the
            // bottom when it hides.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goodsSummaryView.getLayoutParams();
            params.bottomMargin = ViewUtils.dpToPx(60.0F);
            goodsSummaryView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goodsSummaryView.getLayoutParams();
            params.bottomMargin = 0;
            goodsSummaryView.setLayoutParams(params);
        }
    }

    /**
     * Checks run in order (contact, non-blank account address, then at least one draft goods with
     * a returned quantity); the first that fails shows its toast and returns false.
     */
    private boolean checkSubmittable() {
        if (order.contact == null) {
            ToastUtils.showToast("请选择进货人");
            return false;
        } else if (StringUtils.isBlank(AccountManager.getInstance().getAccount().address)) {
            ToastUtils.showToast("请填写个人地址");
            return false;
        }
        for (Goods g : order.goodsList) {
            if (OrderCacheManager.hasReturned(g)) {
                return true;
            }
        }
        ToastUtils.showToast("商品数量不可为零");
        return false;
    }

    private OrderPayload buildOrderRequest() {
        // Runs on the draft before any field is read, so both this payload and the later
        // buildPrintOrder see the draft as it leaves this call.
        OrderCacheManager.keepReturnedItems(order);

        OrderPayload request = new OrderPayload();
        request.toUserId = order.contact.userId;
        request.address = order.contact.address;
        request.phone = order.contact.phone;
        request.toUserName = order.contact.name;
        // friendId is filled with the contact's userId, the same value as toUserId.
        request.friendId = order.contact.userId;
        request.listGoods = new ArrayList<>();
        for (Goods goods : order.goodsList) {
            GoodsPayload payloadGoods = new GoodsPayload();
            payloadGoods.price = goods.price;
            payloadGoods.goodsId = goods.goodsId;
            payloadGoods.goodsRefId = goods.goodsRefId;
            // With a cost price, the sent value is total pieces times the margin; for example, SKU
            // counts 2 and 3 at price 50 and cost 30 give 5 × 20 = 100.
            if (goods.costPrice == 0) {
                payloadGoods.costPrice = 0;
            } else {
                int mCostPrice = 0;
                for (int i = 0; i < goods.itemList.size(); i++) {
                    mCostPrice += goods.itemList.get(i).dataNum;
                }
                payloadGoods.costPrice = mCostPrice * (goods.price - goods.costPrice);
            }
            payloadGoods.itemList = new ArrayList<>();
            request.listGoods.add(payloadGoods);
            for (GoodsSku sku : goods.itemList) {
                GoodsItemQuantity quantity = new GoodsItemQuantity();
                quantity.goodsItemId = sku.skuId;
                // Needed and real quantities are both the edited dataNum.
                quantity.needNum = sku.dataNum;
                quantity.realNum = sku.dataNum;
                payloadGoods.itemList.add(quantity);
            }
        }
        return request;
    }

    private void submitOrder() {
        showLoading(null);
        // The contact comes from the header view and is stamped with the current time, which
        // buildPrintOrder copies into the print order.
        final Friend contact = orderHeaderView.getContact();
        contact.createTime = new Date().getTime();
        // The request is built, and the draft changed by keepReturnedItems, before the call
        // starts; 2 is the order type passed to the manager.
        OrderManager.getInstance().confirmOrderWithType(buildOrderRequest(), 2, new ApiRequest.Callback<OrderRecord2>() {
            @Override
            public void onResult(OrderRecord2 orderRecord2, ApiError error) {
                hideLoading();
                if (error == null) {
                    ToastUtils.showToast("进货成功");
                    // buildPrintOrder reads order.goodsList, so it must run before the draft is
                    // set to null below. The print page is opened under request code 1 with the
                    // order number and status.
                    ActivityStack.startActivityForResult(ExhibitionOrderActivity.this, PrintOrderActivity.class, 1, "order_detail", buildPrintOrder(contact, orderRecord2.orderNum),
                            "is_order_status", orderRecord2.statusCode, "order_status", orderRecord2.statusText);
                    order = null;
                    finish();
                } else {
                    // On failure the editor is rebound to the current card, since the draft was
                    // changed while building the request.
                    selectGoodsItem(currentItem);
                    ToastUtils.showToast(error.errorMessage);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the print page opened after a successful submit.
        if (resultCode == RESULT_OK && requestCode == 1) {
            remark = data.getStringExtra("newRemark");
        }
    }

    /**
     * When the panel is already showing, this closes it through hide(). It opens only
     * when at least one drafted goods has a returned quantity; otherwise hide() runs
     * instead of showing an empty panel.
     */
    private void toggleGoodsPanel() {
        // The draft is null after a successful submit.
        if (order == null) return;
        if (goodsSummaryView.getVisibility() == View.VISIBLE) {
            goodsSummaryView.hide();
        } else {
            List<Goods> returnedGoods = new ArrayList<>();
            for (Goods goods : order.goodsList) {
                if (OrderCacheManager.hasReturned(goods)) {
                    returnedGoods.add(goods);
                }
            }
            if (returnedGoods.size() > 0) {
                goodsSummaryView.setItems(returnedGoods, true);
                goodsSummaryView.show();
            } else {
                goodsSummaryView.hide();
            }
        }
    }

    @Override
    protected void onRightPreClick() {
        // The menu has one entry; index 0 opens the return-bill page with type 4 and the draft
        // contact, but only when the account has a name, otherwise it sends the user to edit their
        // profile.
        List<String> items = new ArrayList<>();
        items.add("付款单");
        SingleItemSelectorDialog.showItems("", items, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer index, String value) {
                switch (index) {
                    case 0:
                        if (AccountManager.getInstance().getAccount().hasName()) {
                            ActivityStack.start(CreateReturnActivity.class, "type", 4, "contact", order.contact);
                        } else {
                            ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                            ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                        }
                        break;
                }

            }
        });
    }

    /**
     * Returns null with a toast when there is no contact or when all SKU dataNum values across the
     * draft add up to zero, for example two goods whose SKUs all hold 0.
     */
    private OrderInfo buildPrintOrder(Friend friend, String orderNum) {
        if (friend == null) {
            ToastUtils.showToast("请选择客户");
            return null;
        }
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.toUserId = friend.userId;
        orderInfo.toUserName = friend.name;
        orderInfo.gender = friend.gender;
        orderInfo.toUserHeadUrl = friend.headUrl;
        orderInfo.address = friend.address;
        orderInfo.phone = friend.phone;
        orderInfo.createTime = friend.createTime;
        orderInfo.orderNumber = orderNum;
        orderInfo.listGoods = new ArrayList<>();
        int sumNum = 0;
        for (Goods goods : order.goodsList) {
            OrderGoods orderGoods = new OrderGoods();
            orderGoods.goodsId = goods.goodsId;
            orderGoods.price = goods.price;
            orderGoods.goodsName = goods.name;
            orderGoods.goodsRefId = goods.goodsRefId;
            orderGoods.goodsPicUrl = goods.picUrl;
            orderGoods.itemList = new ArrayList<>();
            for (GoodsSku sku : goods.itemList) {
                sumNum += sku.dataNum;
                GoodsItem goodsItem = new GoodsItem();
                goodsItem.color = sku.color;
                goodsItem.goodsItemId = sku.skuId;
                goodsItem.needNum = sku.dataNum;
                goodsItem.realNum = sku.dataNum;
                orderGoods.itemList.add(goodsItem);
            }
            orderInfo.listGoods.add(orderGoods);
        }
        if (sumNum == 0) {
            ToastUtils.showToast("请添加商品");
            return null;
        }
        return orderInfo;
    }

    @Override
    protected View[] getPageViews() {
        return new View[]{bottomContainer};
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open summary panel and only leaves the page when it is already
        // hidden.
        if (goodsSummaryView.getVisibility() == View.VISIBLE) {
            goodsSummaryView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the next launch call start a new instance.
        launching = false;
    }
}

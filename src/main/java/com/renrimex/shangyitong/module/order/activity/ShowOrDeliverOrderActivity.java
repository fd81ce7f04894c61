/*
 * Shows one existing order fetched by the id passed in the launching Intent, and lets the user
 * deliver it, save it, stock it in, reopen it, print it or share it, depending on its status.
 * loadOrder fills order and a snapshot of its goods list in originalOrder, then applyOrderStatus,
 * updateTitleRightButton and refreshView set up the title, buttons, goods list and totals. Goods
 * edits arrive through the summary view and the per-goods detail views, and each one recomputes
 * the totals through updateSummaryText. Delivery compares the delivered quantities with the
 * originally needed ones and can offer to submit a follow-up order for the remainder. Most
 * handlers read order and orderStatus, so they rely on the fetch having completed.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.ui.control.ListDataAdapter;
import com.torvanex.android.util2.SignUtil;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.common.ResultHolder;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.activity.MyInfoEditActivity;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.FriendRelation;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.order.OrderCacheManager;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.api.OrderApi;
import com.renrimex.shangyitong.module.order.model.GoodsItem;
import com.renrimex.shangyitong.module.order.model.GoodsItemQuantity;
import com.renrimex.shangyitong.module.order.model.GoodsListBody;
import com.renrimex.shangyitong.module.order.model.GoodsPayload;
import com.renrimex.shangyitong.module.order.model.OrderDraft;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.module.order.model.OrderInfo;
import com.renrimex.shangyitong.module.order.model.OrderPayload;
import com.renrimex.shangyitong.module.order.view.OrderDetailView;
import com.renrimex.shangyitong.module.order.view.OrderHeaderView;
import com.renrimex.shangyitong.module.order.view.ShowOrderGoodsSummaryView;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;
import com.renrimex.shangyitong.util.WeChatShare;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_show_or_deliver_order)
public class ShowOrDeliverOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "order_id" Intent extra; it is 0 when the extra is missing.
     */
    private long orderId;
    /**
     * Order being shown and edited; it stays null until the fetch in loadOrder succeeds, and the
     * handlers that dereference it assume it is set.
     */
    private OrderInfo order;
    /**
     * Order type from the server, cast to int and passed to each OrderDetailView when it is bound.
     */
    private int orderKind;

    /**
     * Holds only a copy of the goods list as first loaded. It holds the same OrderGoods objects,
     * not copies, and serves as the reference in onResume and buildDeliveryOrder.
     */
    private OrderInfo originalOrder;
    /**
     * Numeric status from the server; it selects the title, the visible buttons, the right-hand
     * title action and the menus in onRightPreClick.
     */
    private long orderStatus;
    private String orderStatusText;
    /**
     * Names shown in the account-set picker, index-aligned with billList so that a picked position
     * indexes both lists.
     */
    List<String> accountSetNames = new ArrayList<>();
    List<FriendRelation> billList = new ArrayList<>();

    @ViewBinding(layoutId = R.id.order_header_view)
    private OrderHeaderView headerView;
    @ViewBinding(layoutId = R.id.lv_goods)
    private ListView goodsListView;
    @ViewBinding(layoutId = R.id.edt_money)
    private SytEditText moneyEditText;
    @ViewBinding(layoutId = R.id.lin_dingjin)
    private LinearLayout depositLayout;

    @ViewBinding(layoutId = R.id.tv_total_count)
    private TextView totalCountText;
    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView accountSetText;
    @ViewBinding(layoutId = R.id.tv_total_counts)
    private TextView totalQuantityText;
    @ViewBinding(layoutId = R.id.tv_total_money)
    private TextView totalMoneyText;
    @ViewBinding(layoutId = R.id.iv_discard)
    private ImageView discardImage;
    @ViewBinding(layoutId = R.id.view_btn_container)
    private View btnContainer;
    @ViewBinding(layoutId = R.id.show_order_summary_view)
    private ShowOrderGoodsSummaryView goodsSummaryView;
    @ViewBinding(layoutId = R.id.view_bottom_container)
    private View bottomContainer;
    @ViewBinding(layoutId = R.id.view_bottom)
    private View bottomView;
    @ViewBinding(layoutId = R.id.view_btn_once)
    private View onceButtonContainer;
    @ViewBinding(layoutId = R.id.btn_save_once)
    private Button saveOnceButton;
    @ViewBinding(layoutId = R.id.btn_save_again)
    private Button saveAgainButton;
    @ViewBinding(layoutId = R.id.btn_deliver)
    private Button deliverButton;

    /**
     * Recreated on every refreshView; the summary listener reuses it with rebuilt data.
     */
    private GoodsAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();

        readOrderId();

        // Assigns a shared static counter on OrderManager before the page is set up.
        OrderManager.sInstanceCount = 1;

        // The header is made non-editable below, but whenever a contact is reported the header's
        // contact is copied back into the order's recipient fields.
        headerView.setListener(new OrderHeaderView.ContactSelectListener() {
            @Override
            public void onContactSelected(Friend contact) {
                saveContactToOrder();
            }
        });

        saveAgainButton.setOnClickListener(this);
        deliverButton.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);
        saveOnceButton.setOnClickListener(this);
        headerView.setEditable(false);

        goodsSummaryView.setListener(new ShowOrderGoodsSummaryView.SummaryListener() {
            @Override
            public void onRemoved(OrderGoods... goods) {
                for (OrderGoods g : goods) {
                    if (order.listGoods.contains(g))
                        order.listGoods.remove(g);
                }
                goodsAdapter.setData(buildGoodsItems());
                goodsListView.setAdapter(goodsAdapter);
                goodsAdapter.notifyDataSetChanged();
                // The typed deposit text is copied into the order first, because updateSummaryText
                // rewrites the edit box from order.moneyRemarks and would otherwise drop unsaved
                // input.
                order.moneyRemarks = moneyEditText.getString();
                updateSummaryText();
            }

            @Override
            public void onCleared() {
                goodsAdapter.notifyDataSetChanged();
                order.moneyRemarks = moneyEditText.getString();
                updateSummaryText();
            }
        });
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        // The order is fetched once the page is ready, not in initContent.
        loadOrder();
    }

    /**
     * Maps the status code to a title label and a button layout. For a code not listed here, the
     * title keeps its previous text (null before the first call) and no visibility is changed.
     */
    private void applyOrderStatus() {
        if (orderStatus == 0L) {
            orderStatusText = "待发货";
        } else if (orderStatus == 1L || orderStatus == 4L) {
            orderStatusText = "已发货";
        } else if (orderStatus == 6L) {
            orderStatusText = "待收货";
        } else if (orderStatus == 3L) {
            orderStatusText = "已退货";
        } else if (orderStatus == 5L) {
            orderStatusText = "已废弃";
        } else if (orderStatus == 7L) {
            orderStatusText = "已收货";
        }
        setTitleText(orderStatusText);

        // The account-set text is made clickable for every status.
        accountSetText.setOnClickListener(this);

        // Only status 0 keeps the bottom totals bar clickable (it toggles the summary panel) and
        // shows the save and deliver buttons.
        if (orderStatus == 0L) {
            bottomContainer.setEnabled(true);
            btnContainer.setVisibility(View.VISIBLE);
            onceButtonContainer.setVisibility(View.GONE);
        } else if (orderStatus == 1L || orderStatus == 7L || orderStatus == 4L) {
            bottomContainer.setEnabled(false);
            btnContainer.setVisibility(View.GONE);
            onceButtonContainer.setVisibility(View.GONE);
        } else if (orderStatus == 6L) {
            bottomContainer.setEnabled(false);
            btnContainer.setVisibility(View.GONE);
            onceButtonContainer.setVisibility(View.VISIBLE);
            saveOnceButton.setText("确认入库");
        } else if (orderStatus == 3L || orderStatus == 5L) {
            bottomContainer.setEnabled(false);
            btnContainer.setVisibility(View.GONE);
            onceButtonContainer.setVisibility(View.GONE);
            // The discard stamp is shown only for status 5, not for status 3.
            discardImage.setVisibility(orderStatus == 5L ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Re-syncs the goods after returning from another screen; it is skipped while order is still
     * null, for example before the fetch finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (order != null) {
            for (int i = 0; i < order.listGoods.size(); i++) {
                boolean isNew = true;
                for (OrderGoods goods : originalOrder.listGoods) {
                    // Each goods entry whose goodsId matches one in the snapshot is swapped back
                    // to the snapshot's object; right after loading these are the same objects.
                    if (goods.goodsId == order.listGoods.get(i).goodsId) {
                        order.listGoods.set(i, goods);
                        isNew = false;
                    }
                }

                // 原始订单中没有该商品时，重置实发数量
                if (isNew) {
                    for (GoodsItem item : order.listGoods.get(i).itemList) {
                        item.realNum = item.datanum;
                    }
                }
            }
            refreshView();
        }
    }

    private void readOrderId() {
        Intent intent = getIntent();
        orderId = intent.getLongExtra("order_id", 0);
    }

    /**
     * The loading indicator is cleared in the callback. On failure a toast shows the error message
     * and order stays null.
     */
    private void loadOrder() {
        showLoading(null);

        OrderApi.fetchOrderInfo(orderId, new ApiRequest.Callback<OrderInfo>() {
            @Override
            public void onResult(OrderInfo info, ApiError error) {
                hideLoading();
                if (info != null) {
                    order = info;
                    orderStatus = info.status;
                    orderKind = (int) info.orderType;
                    // The snapshot gets a new list but shares its elements with info.listGoods, so
                    // item edits made through order also show in originalOrder.
                    originalOrder = new OrderInfo();
                    originalOrder.listGoods.addAll(info.listGoods);
                    applyOrderStatus();
                    updateTitleRightButton();
                    refreshView();
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
        // Runs right after the request is issued, so the account-set lists come from BillManager's
        // items before the order arrives.
        loadAccountSets();
    }

    /**
     * Status 5 with permission 32 shows a reopen label, and status 3 shows a print label. Every
     * other status, including status 6 after its text is cleared and status 5 without that
     * permission, falls through to the menu icon.
     */
    private void updateTitleRightButton() {
        if (orderStatus == 6L) {
            setRightText("");
        } else if (orderStatus == 5L && AccountManager.getInstance().hasPermission(32)) {
            setRightText("重新开单");
            return;
        } else if (orderStatus == 3L) {
            setRightText("打印");
            return;
        }
        setRightImage(R.mipmap.upper_right_point);
    }

    /**
     * Builds a header contact from the order's recipient fields; userId and friendId both take
     * order.friendId, not toUserId.
     */
    private Friend buildContact() {
        Friend contact = new Friend();
        contact.name = order.toUserName;
        contact.userId = order.friendId;
        contact.friendId = order.friendId;
        contact.address = order.address;
        contact.gender = order.gender;
        contact.createTime = order.createTime;
        contact.phone = order.phone;
        contact.headUrl = order.toUserHeadUrl;

        return contact;
    }

    /**
     * Does nothing before the order is loaded. Otherwise it hides a visible summary panel, or
     * opens it on a fresh copy of the goods list so that removals in the panel do not change
     * order.listGoods until onRemoved applies them.
     */
    private void toggleSummaryView() {
        if (order == null) return;
        if (goodsSummaryView.getVisibility() == View.VISIBLE) {
            goodsSummaryView.hide();
        } else {
            List<OrderGoods> goodsList = new ArrayList<>();
            for (OrderGoods goods : order.listGoods) {
                goodsList.add(goods);
            }
            goodsSummaryView.setData(goodsList);
            goodsSummaryView.setDatas(order);
            // The same mode values are passed for every status.
            goodsSummaryView.setMode(1, 1);
            goodsSummaryView.show();
        }
    }


    /**
     * While the soft keyboard is open, the summary panel is lifted 107dp above the bottom edge of
     * its FrameLayout parent; it drops back to 0 when the keyboard closes. The cast requires the
     * panel's parent to be a FrameLayout.
     */
    @Override
    protected void onKeyboardChanged(boolean open) {
        super.onKeyboardChanged(open);

        if (open) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) goodsSummaryView.getLayoutParams();
            params.bottomMargin = ViewUtils.dpToPx(107);
            goodsSummaryView.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) goodsSummaryView.getLayoutParams();
            params.bottomMargin = 0;
            goodsSummaryView.setLayoutParams(params);
        }
    }

    /**
     * Rebinds the header contact and a new adapter from the current order, closes the summary
     * panel so it cannot show stale goods, then recomputes the totals.
     */
    private void refreshView() {
        headerView.setContact(buildContact());

        goodsAdapter = new GoodsAdapter();
        goodsAdapter.setData(buildGoodsItems());
        goodsListView.setAdapter(goodsAdapter);
        if (goodsSummaryView.getVisibility() == View.VISIBLE) {
            goodsSummaryView.hide();
        }
        updateSummaryText();
    }

    /**
     * Wraps each goods entry in a ResultHolder flagged true, in list order, for the adapter.
     */
    private List<ResultHolder<OrderGoods>> buildGoodsItems() {
        List<ResultHolder<OrderGoods>> listData = new ArrayList<>();
        for (OrderGoods goods : order.listGoods) {
            listData.add(new ResultHolder<>(true, goods));
        }
        return listData;
    }

    /**
     * Writes the goods count, the total realNum quantity with the goods unit, the price total to
     * two decimals and the account-set name ("其它" when blank). Status 0, 7 and 3 use the "已选"
     * count wording.
     */
    private void updateSummaryText() {
        long quantity = totalQuantity();
        String template = (orderStatus == 0 || orderStatus == 7 || orderStatus == 3) ? "已选{0}款" : "{0}款";
        String goodsTemplate = "{0}" + GoodsManager.getInstance().getUnit();

        TextFormatter.setTemplateAmount(totalCountText, template, order.listGoods.size(), true);
        TextFormatter.setTemplateAmount(totalQuantityText, goodsTemplate, quantity, true);
        totalMoneyText.setText(String.format("%.2f元", order.totalPrice()));
        accountSetText.setText("" + (StringUtils.isBlank(order.accountSetName) ? "其它" : order.accountSetName));
        // The deposit row is only ever made visible here, for status 0 or 6; it is never hidden
        // again.
        if (orderStatus == 0 || orderStatus == 6) {
            depositLayout.setVisibility(View.VISIBLE);
        }
        // The edit box is overwritten from order.moneyRemarks, so callers copy the typed text into
        // the order before calling this.
        if (StringUtils.isBlank(order.moneyRemarks)) {
            moneyEditText.setText("");
        } else {
            moneyEditText.setText("" + order.moneyRemarks);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_account_set:       // 选择账套
                showAccountSetDialog();
                break;
            case R.id.view_bottom_container:     // 显示商品统计菜单
                toggleSummaryView();
                break;
            case R.id.btn_save_again:    // 保存
                if (hasGoods()) {
                    saveOrder();
                }
                break;
            case R.id.btn_deliver:    // 发货
                if (hasGoods()) {
                    deliverOrder();
                }
                break;
            case R.id.btn_save_once:    // 入库
                // Stock-in requires status 6 and a sales price on every goods entry.
                if (orderStatus == 6 && checkPricesEntered()) {
                    stockInOrder();
                }
                break;
        }
    }

    /**
     * Copies the header's contact into the order's recipient fields; friendId and createTime are
     * not copied back.
     */
    private void saveContactToOrder() {
        Friend contact = headerView.getContact();
        order.toUserName = contact.name;
        order.toUserId = contact.userId;
        order.address = contact.address;
        order.gender = contact.gender;
        order.phone = contact.phone;
        order.toUserHeadUrl = contact.headUrl;
    }

    /**
     * Returns true as soon as any item of any goods entry has realNum above 0. An empty goods
     * list, or all zero quantities, gives false and a toast.
     */
    private boolean hasGoods() {
        boolean result = false;

        // The label lets the inner match exit both loops at once.
        outer:
        for (OrderGoods item : order.listGoods) {
            for (GoodsItem good : item.itemList) {
                if (good.realNum > 0) {
                    result = true;
                    break outer;
                }
            }
        }
        if (!result) {
            ToastUtils.showToast("请添加商品!");
        }
        return result;
    }

    /**
     * Returns false at the first goods entry whose xsPrice is 0 and shows a toast. An empty goods
     * list passes.
     */
    private boolean checkPricesEntered() {
        boolean result = true;
        for (OrderGoods goods : order.listGoods) {
            if (goods.xsPrice == 0) {
                result = false;
                break;
            }
        }
        if (!result) {
            ToastUtils.showToast("有商品销售价没有输入");
        }

        return result;
    }

    /**
     * The follow-up payload is computed before removeZeroItems so that it sees every item. The
     * goods list and each item list are copied beforehand so they can be restored if the request
     * fails.
     */
    private void deliverOrder() {
        final OrderPayload payload = buildDeliveryOrder();
        final List<OrderGoods> savedGoods = new ArrayList<>(order.listGoods);
        final List<List<GoodsItem>> savedItems = new ArrayList<>();
        for (OrderGoods g : savedGoods) {
            savedItems.add(new ArrayList<>(g.itemList));
        }
        removeZeroItems();
        showLoading(null);
        // The order is sent with zero-quantity items and emptied goods already removed.
        OrderManager.getInstance().deliverOrder(order, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void aVoid, ApiError error) {
                hideLoading();
                if (error == null) {
                    ToastUtils.showToast("发货成功");
                    handleDeliveryOrder(payload);
                } else {
                    // On failure the removed entries are restored. Because savedGoods holds the
                    // same objects as the order, each item list is refilled in place from its
                    // copy.
                    order.listGoods.clear();
                    order.listGoods.addAll(savedGoods);
                    for (int i = 0; i < savedGoods.size(); i++) {
                        savedGoods.get(i).itemList.clear();
                        savedGoods.get(i).itemList.addAll(savedItems.get(i));
                    }
                    goodsAdapter.notifyDataSetChanged();
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    /**
     * Reloads the account sets from BillManager's in-memory items. With none, the label reads
     * "全部", though updateSummaryText later overwrites it with the order's own account-set name.
     */
    private void loadAccountSets() {
        billList.clear();
        billList.addAll(BillManager.getInstance().getItems());
        accountSetNames.clear();
        if (billList.size() > 0) {
            for (int i = 0; i < billList.size(); i++) {
                accountSetNames.add("" + billList.get(i).name);
            }
        } else {
            accountSetText.setText("全部");
        }
    }

    private void showAccountSetDialog() {
        String title = "选择账套";
        SingleItemSelectorDialog.showItems(title, accountSetNames, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog sender, final Integer position, String value) {
                // A negative position is ignored and no request is made.
                if (position < 0) return;

                showLoading(null);
                // The order's account set is changed on the server first. Local fields and the
                // label change only on success; on error only the loading indicator is hidden.
                BillApi.updateOrderAccountSet(order.orderId, billList.get(position).id, new ApiRequest.Callback<Void>() {
                    @Override
                    public void onResult(Void body, ApiError error) {
                        hideLoading();

                        if (error == null) {
                            order.accountSetName = billList.get(position).name;
                            order.accountSetId = "" + billList.get(position).id;
                            accountSetText.setText(billList.get(position).name);
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies the typed deposit text into the order, sends the whole order as an update, and closes
     * the page on success; on failure it stays open with a toast.
     */
    private void saveOrder() {
        showLoading(null);
        order.moneyRemarks = moneyEditText.getString();
        OrderManager.getInstance().updateOrderInfo(order, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void aVoid, ApiError error) {
                hideLoading();
                if (error == null) {
                    ToastUtils.showToast("保存成功");
                    finish();
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    /**
     * Sums realNum over every item of every goods entry; for example, items of 3 and 2 in one
     * goods entry and 4 in another give 9.
     */
    private long totalQuantity() {
        long result = 0L;
        for (OrderGoods goods : order.listGoods) {
            for (GoodsItem item : goods.itemList) {
                result += item.realNum;
            }
        }
        return result;
    }

    // 汇总未发完的数量生成新的发货单，全部发完时返回 null
    private OrderPayload buildDeliveryOrder() {
        // Iterates only the snapshot goods, so goods present in the current order but not in the
        // snapshot never add to the follow-up order.
        OrderPayload order = null;
        boolean hasGoods = false;

        List<GoodsPayload> listGoods = new ArrayList<>();
        for (OrderGoods oldgoods : originalOrder.listGoods) {
            boolean found = false;
            for (OrderGoods goods : this.order.listGoods) {
                if (goods.goodsId == oldgoods.goodsId) {
                    GoodsPayload payload = new GoodsPayload();
                    payload.goodsId = goods.goodsId;
                    payload.price = goods.price;
                    payload.costPrice = goods.costPrice;
                    payload.itemList = new ArrayList<>();
                    for (GoodsItem item : goods.itemList) {
                        // Example: needNum 10 and realNum 6 give 4, which goes into the new order.
                        // If realNum is 10 or more, the item is skipped.
                        long quantity = item.needNum - item.realNum;
                        if (quantity > 0) {
                            hasGoods = true;
                            GoodsItemQuantity iq = new GoodsItemQuantity();
                            iq.goodsItemId = item.goodsItemId;
                            iq.needNum = quantity;
                            payload.itemList.add(iq);
                        }
                    }
                    if (payload.itemList.size() > 0) {
                        listGoods.add(payload);
                    }
                    found = true;
                }
            }
            // A snapshot goods entry no longer in the current order contributes its full needNum
            // for each item.
            if (!found) {
                GoodsPayload payload = new GoodsPayload();
                payload.goodsId = oldgoods.goodsId;
                payload.price = oldgoods.price;
                payload.costPrice = oldgoods.costPrice;
                payload.itemList = new ArrayList<>();
                for (GoodsItem item : oldgoods.itemList) {
                    long quantity = item.needNum - 0;
                    if (quantity > 0) {
                        hasGoods = true;
                        GoodsItemQuantity iq = new GoodsItemQuantity();
                        iq.goodsItemId = item.goodsItemId;
                        iq.needNum = quantity;
                        payload.itemList.add(iq);
                    }
                }
                if (payload.itemList.size() > 0) {
                    listGoods.add(payload);
                }
            }
        }

        // When nothing is left over, the method returns null; the recipient is copied from the
        // current order.
        if (hasGoods) {
            order = new OrderPayload();
            order.listGoods = listGoods;
            order.toUserId = this.order.toUserId;
            order.toUserName = this.order.toUserName;
            order.phone = this.order.phone;
            order.address = this.order.address;
        }

        return order;
    }

    /**
     * A leftover payload leads to the follow-up dialog. Otherwise the delivery time is stamped
     * with the current time, the order is opened for printing and this page closes.
     */
    private void handleDeliveryOrder(OrderPayload payload) {
        if (payload != null) {
            showDeliveryDialog("实发数量小于应发数量，是否需要创建新的发货单", "不创建", "创建", payload);
        } else {
            order.deliverTime = new Date().getTime();
            ActivityStack.start(PrintOrderActivity.class,
                    "order_detail", order, "is_order_status", 1L, "order_status", orderStatusText);
            finish();
        }
    }

    private void showDeliveryDialog(String message, String cancelText, String confirmText, final OrderPayload deliverOrder) {
        PopupFactory.showDialog(message, cancelText, confirmText, new BaseDialog.DialogListener() {
            @Override
            public boolean onButtonClick(Dialog dialog, int button) {
                // Button 2 submits the leftover payload through OrderManager.refundOrder and
                // closes on success. On failure it reopens this dialog with retry wording, so the
                // user can retry until it succeeds or they back out. Any other button, or
                // cancelling, closes the page.
                if (button == 2) {
                    showLoading(null);
                    OrderManager.getInstance().refundOrder(deliverOrder, new ApiRequest.Callback<String>() {
                        @Override
                        public void onResult(String orderId, ApiError error) {
                            hideLoading();
                            if (error == null) {
                                ToastUtils.showToast("下单成功");
                                finish();
                            } else {
                                ToastUtils.showToast(error.message);
                                showDeliveryDialog("创建新的发货单失败！", "取消", "重试", deliverOrder);
                            }
                        }
                    });
                } else {
                    finish();
                }
                return true;
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * Drops every item whose realNum is 0, then every goods entry left with no items. Matches are
     * collected first and removed afterwards, so no list is changed while it is being iterated.
     */
    private void removeZeroItems() {
        List<OrderGoods> list = new ArrayList<>();
        List<GoodsItem> listItems = new ArrayList<>();
        for (OrderGoods newGoods : this.order.listGoods) {
            // A single scratch list is reused and cleared for each goods entry.
            listItems.clear();
            for (GoodsItem item : newGoods.itemList) {
                if (item.realNum == 0) {
                    listItems.add(item);
                }
            }
            for (GoodsItem item : listItems) {
                newGoods.itemList.remove(item);
            }
            if (newGoods.itemList.size() == 0) {
                list.add(newGoods);
            }
        }

        for (OrderGoods newGoods : list) {
            this.order.listGoods.remove(newGoods);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by each print launch in onRightPreClick; the returned "newRemark"
        // is stored on the order.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            order.printerRemark = data.getStringExtra("newRemark");
        }
    }

    /**
     * Status 3 opens printing, status 5 asks to reopen, and statuses 0, 1, 6 and 7 show a
     * three-entry menu. Other statuses do nothing.
     */
    @Override
    protected void onRightPreClick() {
        if (orderStatus == 3) {
            ActivityStack.startActivityForResult(this, PrintOrderActivity.class, 1,
                    "order_detail", order, "is_order_status", orderStatus, "order_status", orderStatusText);
        } else if (orderStatus == 5) {
            reopenOrder();
        } else if (orderStatus == 0) {
            List<String> operationList = new ArrayList<>();
            operationList.add("打印");
            operationList.add("收款单");
            operationList.add("分享到微信");
            SingleItemSelectorDialog.showItems("", operationList, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
                @Override
                public void accept(SingleItemSelectorDialog sender, final Integer index, String value) {
                    if (index == 0) {
                        // For status 0, printing needs at least one nonzero quantity and a
                        // recipient id above 0, with -999 also let through.
                        if (!hasGoods()) {
                            ToastUtils.showToast("请选添加商品");
                        } else if (order.toUserId <= 0 && order.toUserId != -999) {
                            ToastUtils.showToast("请选择联系人");
                        } else {
                            ActivityStack.startActivityForResult(ShowOrDeliverOrderActivity.this, PrintOrderActivity.class, 1,
                                    "order_detail", order, "is_order_status", orderStatus, "order_status", orderStatusText);
                        }
                    } else if (index == 1) {
                        ActivityStack.start(CreateBillActivity.class, "type", 2, "contact", buildContact());
                    } else if (index == 2) {
                        // The share link carries the order id and a signature over the id followed
                        // by "1001"; for orderId 42 the signed text is "421001".
                        String shareURL = "http://share.example/fenxiang/fenxiang.html?orderId=" + order.orderId
                                + "&sig=" + SignUtil.sign(order.orderId + "1001");
                        WeChatShare.shareWebpage(shareURL, null, String.format("%s向你发送了订单详情，请查看.", AccountManager.getInstance().getAccount().name));
                    }
                }
            });
        } else if (orderStatus == 1) {
            List<String> operationList = new ArrayList<>();
            operationList.add("打印");
            operationList.add("收款单");
            operationList.add("分享到微信");
            SingleItemSelectorDialog.showItems("", operationList, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
                @Override
                public void accept(SingleItemSelectorDialog sender, final Integer index, String value) {
                    if (index == 0) {
                        ActivityStack.startActivityForResult(ShowOrDeliverOrderActivity.this, PrintOrderActivity.class, 1,
                                "order_detail", order, "is_order_status", orderStatus, "order_status", orderStatusText);
                    } else if (index == 1) {
                        // The bill entry for status 1 first checks that the account has a name,
                        // and otherwise sends the user to edit their profile.
                        if (AccountManager.getInstance().getAccount().hasName()) {
                            ActivityStack.start(CreateBillActivity.class, "type", 2, "contact", buildContact());
                        } else {
                            ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                            ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                        }
                    } else if (index == 2) {
                        String shareURL = "http://share.example/fenxiang/fenxiang.html?orderId=" + order.orderId
                                + "&sig=" + SignUtil.sign(order.orderId + "1001");
                        WeChatShare.shareWebpage(shareURL, null, String.format("%s向你发送了订单详情，请查看.", AccountManager.getInstance().getAccount().name));
                    }
                }
            });
        } else if (orderStatus == 6 || orderStatus == 7) {
            List<String> operationList = new ArrayList<>();
            operationList.add("打印");
            operationList.add("付款单");
            operationList.add("分享到微信");
            SingleItemSelectorDialog.showItems("", operationList, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
                @Override
                public void accept(SingleItemSelectorDialog sender, final Integer index, String value) {
                    if (index == 0) {
                        ActivityStack.startActivityForResult(ShowOrDeliverOrderActivity.this, PrintOrderActivity.class, 1,
                                "order_detail", order, "is_order_status", orderStatus, "order_status", orderStatusText);
                    } else if (index == 1) {
                        // Statuses 6 and 7 open the return screen with type 4 instead of the bill
                        // screen with type 2.
                        if (AccountManager.getInstance().getAccount().hasName()) {
                            ActivityStack.start(CreateReturnActivity.class, "type", 4, "contact", buildContact());
                        } else {
                            ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                            ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                        }
                    } else if (index == 2) {
                        String shareURL = "http://share.example/fenxiang/fenxiang.html?orderId=" + order.orderId
                                + "&sig=" + SignUtil.sign(order.orderId + "1001");
                        WeChatShare.shareWebpage(shareURL, null, String.format("%s向你发送了订单详情，请查看.", AccountManager.getInstance().getAccount().name));
                    }
                }
            });
        }
    }

    /**
     * Submits the order for stock-in and closes the page on success; the caller has already
     * checked the status and prices.
     */
    private void stockInOrder() {
        showLoading(null);
        OrderManager.getInstance().confirmCartItems(order, new ApiRequest.Callback<String>() {
            @Override
            public void onResult(String result, ApiError error) {
                hideLoading();

                if (error == null) {
                    ToastUtils.showToast("入库成功");
                    finish();
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    /**
     * Only button 2 acts. It caches the current goods and recipient as a draft, opens the grid
     * selection screen with that contact and closes this page; any other button or a cancel leaves
     * the page as it is.
     */
    private void reopenOrder() {
        String message = "确定重新开单?";
        PopupFactory.showDialog(message, null, null, new BaseDialog.DialogListener() {
            @Override
            public boolean onButtonClick(Dialog dialog, int button) {
                if (button == 2) {
                    Friend contact = new Friend();
                    contact.name = order.toUserName;
                    contact.userId = order.toUserId;
                    contact.phone = order.phone;
                    contact.address = order.address;
                    cacheOrderData(contact);
                    ActivityStack.start(SelectionOrderGridActivity.class, "type", 0, "types", 2, "contact", contact, "isOrderStatus", orderStatus);
                    finish();
                }
                return true;
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Converts each goods entry into a selected Goods with one GoodsSku per item, where both
     * quantity and dataNum take the delivered realNum. The same list is saved as a draft and as a
     * model under slot 0 of OrderCacheManager.
     */
    private void cacheOrderData(Friend contact) {
        List<Goods> goodsList = new ArrayList<>();
        for (OrderGoods oldGoods : order.listGoods) {
            Goods goods = new Goods();
            goods.goodsId = oldGoods.goodsId;
            goods.name = oldGoods.goodsName;
            goods.price = oldGoods.price;
            goods.costPrice = oldGoods.costPrice;
            goods.picUrl = oldGoods.goodsPicUrl;
            goods.selected = true;
            goods.itemList = new ArrayList<>();
            for (GoodsItem oldGoodsItem : oldGoods.itemList) {
                GoodsSku goodsItem = new GoodsSku();
                goodsItem.skuId = oldGoodsItem.goodsItemId;
                goodsItem.color = oldGoodsItem.color;
                goodsItem.quantity = oldGoodsItem.realNum;
                goodsItem.dataNum = oldGoodsItem.realNum;
                goods.itemList.add(goodsItem);
            }
            goodsList.add(goods);
        }
        GoodsListBody goodsListBody = new GoodsListBody();
        goodsListBody.goodsList = goodsList;

        OrderDraft orderDraft = new OrderDraft();
        orderDraft.goodsList = goodsList;
        orderDraft.contact = contact;
        OrderCacheManager.getInstance().saveOrder(0, orderDraft);
        OrderCacheManager.getInstance().saveOrderModel(0, goodsListBody);
    }

    @Override
    protected View[] getPageViews() {
        // Only the bottom bar is reported as a page view.
        return new View[]{bottomView};
    }

    @Override
    public void onBackPressed() {
        // Back closes the summary panel first, if it is open, before leaving the page.
        if (goodsSummaryView.getVisibility() == View.VISIBLE) {
            goodsSummaryView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When this page goes away and HomeActivity is not on the ActivityStack, home is started
        // so the app does not end up with no screen.
        if (!ActivityStack.containsHome()) {
            ActivityStack.start(HomeActivity.class);
        }
    }

    /**
     * Inner adapter that renders each goods entry with an OrderDetailView; it reads the activity's
     * order, kind and status when binding.
     */
    class GoodsAdapter extends ListDataAdapter<ResultHolder<OrderGoods>> {
        @Override
        protected View createView(ResultHolder<OrderGoods> model) {
            OrderDetailView goodsView = new OrderDetailView(getApplicationContext(), null);
            goodsView.setListener(new OrderDetailView.DetailListener() {
                @Override
                public void onExpand() {
                    // Expanding or collapsing a row changes its height, so the whole list is
                    // redrawn.
                    notifyDataSetChanged();
                }

                @Override
                public void onDataChanged() {
                    // The typed deposit text is saved into the order first because
                    // updateSummaryText rewrites the edit box.
                    order.moneyRemarks = moneyEditText.getString();
                    updateSummaryText();
                }
            });
            return goodsView;
        }

        @Override
        protected void bindView(View view, ResultHolder<OrderGoods> model) {
            ((OrderDetailView) view).bind(model, order.createTime, orderKind, orderStatus);
        }
    }
}

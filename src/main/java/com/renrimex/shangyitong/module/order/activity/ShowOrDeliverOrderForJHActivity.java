/*
 * Shows one order fetched by id and, depending on its numeric status, lets the user adjust
 * received quantities, save, confirm delivery, stock it in directly, change its account set,
 * print, share or reopen it. Loading runs in a fixed order: initContent reads the id and wires
 * listeners, onPageReady fetches the order, and the callback sets order, a snapshot list in
 * originalOrder, the status-driven title and buttons, and then the goods rows and totals. The
 * goods rows, the summary panel and the deposit field all write into the same order object, and
 * each change re-runs refreshTotals. On delivery, the gap between needed and received quantities
 * can become a follow-up order, which is submitted after the user confirms.
 */
package com.renrimex.shangyitong.module.order.activity;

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

/**
 * 显示或者入货
 */
@ViewBinding(layoutId = R.layout.activity_show_or_deliver_order_for_jh)
public class ShowOrDeliverOrderForJHActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header showing the order's contact; it is made read-only in initContent, yet its selection
     * callback still copies a chosen contact into order.
     */
    @ViewBinding(layoutId = R.id.order_header_view)
    private OrderHeaderView orderHeaderView;
    @ViewBinding(layoutId = R.id.lv_goods)
    private ListView goodsListView;
    /**
     * Deposit or money-remark input; its text is copied into order.moneyRemarks before each
     * refreshTotals call, because refreshTotals refills this field from order.moneyRemarks.
     */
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
    private ImageView discardIcon;
    /**
     * Row with the save-again and deliver buttons, made visible by applyOrderStatus for status 6.
     */
    @ViewBinding(layoutId = R.id.view_btn_container)
    private View buttonsContainer;
    /**
     * Slide-up panel listing the order's goods; tapping bottomContainer opens it, and a back press
     * closes it first.
     */
    @ViewBinding(layoutId = R.id.show_order_summary_view)
    private ShowOrderGoodsSummaryView goodsSummaryView;
    @ViewBinding(layoutId = R.id.view_bottom_container)
    private View bottomContainer;
    @ViewBinding(layoutId = R.id.view_bottom)
    private View bottomView;

    /**
     * Row holding saveOnceButton; applyOrderStatus hides it in every status branch it handles.
     */
    @ViewBinding(layoutId = R.id.view_btn_once)
    private View onceButtonContainer;

    @ViewBinding(layoutId = R.id.btn_save_once)
    private Button saveOnceButton;

    @ViewBinding(layoutId = R.id.btn_save_again)
    private Button saveAgainButton;

    @ViewBinding(layoutId = R.id.btn_deliver)
    private Button deliverButton;


    /**
     * Read from the "order_id" intent extra; it is 0 when the extra is absent.
     */
    private long orderId;
    /**
     * The editable order returned by the fetch. It is null until loadOrder's callback succeeds, so
     * onResume checks it before use.
     */
    private OrderInfo order; // 可修改版本
    /**
     * Built only to carry listGoods. That list holds the same OrderGoods objects as order did at
     * load time, so field edits on those goods show in both, while removals from order.listGoods
     * leave this list unchanged.
     */
    private OrderInfo originalOrder; // 不可修改版本，作对比
    /**
     * Numeric status copied from the fetched order; it selects the title, the visible buttons, the
     * right-hand menu and which click actions run.
     */
    private long orderStatus;
    /**
     * Title chosen in applyOrderStatus; it is also passed to PrintOrderActivity as "order_status".
     */
    private String orderStatusText;
    /**
     * Order type narrowed to int and handed to each row's bind call.
     */
    private int orderKind;
    /**
     * Replaced with a new instance on each refreshViews call; the summary listener reuses
     * whichever instance is current.
     */
    private GoodsAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Maps the status code to a title: 0 pending shipment, 1 and 4 shipped, 6 awaiting receipt, 3
     * and 8 returned, 5 discarded, 7 and 9 received. An unlisted code such as 2 leaves
     * orderStatusText at its previous value, which is null on first load, and leaves the bottom
     * layout as inflated.
     */
    private void applyOrderStatus() {
        if(orderStatus == 0) {
            orderStatusText = "待发货";
        } else if(orderStatus == 1 ||orderStatus == 4) {
            orderStatusText = "已发货";
        } else if(orderStatus == 6) {
            orderStatusText = "待收货";
        } else if(orderStatus == 3 ||orderStatus == 8) {
            orderStatusText = "已退货";
        } else if(orderStatus == 5) {
            orderStatusText = "已废弃";
        } else if(orderStatus==7 || orderStatus==9) {
            orderStatusText = "已收货";
        }

        setTitleText(orderStatusText);

        // Registered here rather than in initContent, so the account-set label responds only after
        // an order has loaded.
        accountSetText.setOnClickListener(this);

        // Status 6 enables the bottom container and shows the save/deliver row. The shipped,
        // received, returned and discarded groups disable the container and hide both button rows.
        if(orderStatus == 6) {
            bottomContainer.setEnabled(true);
            buttonsContainer.setVisibility(View.VISIBLE);
            onceButtonContainer.setVisibility(View.GONE);
        } else if(orderStatus==1 || orderStatus==7 || orderStatus==4 || orderStatus==9) {
            bottomContainer.setEnabled(false);
            buttonsContainer.setVisibility(View.GONE);
            onceButtonContainer.setVisibility(View.GONE);
        } else if(orderStatus== 3 || orderStatus==5 || orderStatus==8) {
            bottomContainer.setEnabled(false);
            buttonsContainer.setVisibility(View.GONE);
            onceButtonContainer.setVisibility(View.GONE);

            // The discard badge appears only for status 5; for 3 and 8 it is hidden.
            discardIcon.setVisibility(orderStatus==5 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initContent() {
        super.initContent();
        // The id must be read here, before onPageReady calls loadOrder, which sends it with the
        // fetch.
        readOrderId();
        OrderManager.sInstanceCount = 1;
        // Even though the header is made non-editable below, a contact selection still rewrites
        // the order's contact fields through applyContactFromView.
        orderHeaderView.setListener(new OrderHeaderView.ContactSelectListener() {
            @Override
            public void onContactSelected(Friend f) {
                applyContactFromView();
            }
        });

        saveAgainButton.setOnClickListener(this);
        deliverButton.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);
        saveOnceButton.setOnClickListener(this);

        orderHeaderView.setEditable(false);

        goodsSummaryView.setListener(new ShowOrderGoodsSummaryView.SummaryListener() {
            @Override
            public void onRemoved(OrderGoods... goods) {
                for (OrderGoods g : goods) {
                    if (order.listGoods.contains(g)) {
                        order.listGoods.remove(g);
                    }
                }

                goodsAdapter.setData(buildGoodsItems());
                goodsListView.setAdapter(goodsAdapter);
                goodsAdapter.notifyDataSetChanged();
                // Typed deposit text is saved first, since refreshTotals resets the input from
                // order.moneyRemarks.
                order.moneyRemarks = moneyEditText.getString();
                refreshTotals();

            }

            @Override
            public void onCleared() {
                // Only redraws the rows and totals; order.listGoods itself is not changed here.
                goodsAdapter.notifyDataSetChanged();
                order.moneyRemarks = moneyEditText.getString();
                refreshTotals();
            }
        });
    }


    @Override
    protected void onPageReady() {
        super.onPageReady();
        // The fetch starts here, after the page is ready, so the bound views used in its callback
        // exist.
        loadOrder();
    }


    /**
     * Kept parallel to bills: index i in the picker names bills.get(i), so both lists must be
     * filled together, as loadBillAccounts does.
     */
    List<String> accountNames = new ArrayList<>();
    List<FriendRelation> bills = new ArrayList<>();

    /**
     * After returning from another screen, each goods entry whose goodsId is found in
     * originalOrder is replaced with that original object. Entries with no match have every item's
     * realNum reset to datanum. refreshViews then rebuilds the header, rows and totals. Nothing
     * runs while order is still null.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(order != null){
            for (int j = 0; j < order.listGoods.size(); j++) {
                boolean flag = true;
                for (OrderGoods orderGoods : originalOrder.listGoods) {
                    // When several original goods match, the last one wins, because the loop does
                    // not break.
                    if (orderGoods.goodsId == order.listGoods.get(j).goodsId) {
                        order.listGoods.set(j, orderGoods);
                        flag = false;
                    }
                }
                if (flag) {
                    for (GoodsItem goodsItem : order.listGoods.get(j).itemList) {
                        goodsItem.realNum = goodsItem.datanum;
                    }
                }
            }

            refreshViews();
        }
    }

    private void readOrderId() {
        orderId = getIntent().getLongExtra("order_id", 0L);
    }

    /**
     * Shows a loader and fetches the order asynchronously. On success it stores the order,
     * snapshots its goods list, and then applies the status, the right button and the views in
     * that order, since refreshViews reads orderStatus through refreshTotals. On failure the error
     * message is shown.
     */
    private void loadOrder() {
        showLoading(null);
        OrderApi.fetchOrderInfo(orderId, new ApiRequest.Callback<OrderInfo>() {
            @Override
            public void onResult(OrderInfo result, ApiError error) {
                hideLoading();
                if(result!=null){
                    order = result;
                    orderStatus = order.status;
                    orderKind = (int) order.orderType;
                    originalOrder = new OrderInfo();
                    // addAll copies references, so later per-item edits made through order are
                    // seen here too.
                    originalOrder.listGoods.addAll(order.listGoods);

                    applyOrderStatus();
                    updateRightButton();
                    refreshViews();
                }else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
        // Runs synchronously while the fetch is still pending. Its "全部" label for an empty account
        // list is replaced by refreshTotals once the order arrives.
        loadBillAccounts();
    }


    /**
     * Status 5 with permission 32 shows "重新开单", and status 3 or 8 shows "打印". Every other case,
     * including 6 after its text is cleared, reaches the dots image.
     */
    private void updateRightButton() {
        if (orderStatus == 6) {
            setRightText("");
        } else {
            if (orderStatus == 5 && AccountManager.getInstance().hasPermission(32)) {
                setRightText("重新开单");
                return;
            }
            if (orderStatus == 3 || orderStatus == 8) {
                setRightText("打印");
                return;
            }
        }
        setRightImage(R.mipmap.upper_right_point);
    }

    /**
     * Builds a contact from the order for the header and the bill screens. Both userId and
     * friendId are taken from order.friendId, while applyContactFromView writes back into
     * order.toUserId.
     */
    private Friend buildContactInfo() {
        Friend friend = new Friend();
        friend.name = order.toUserName;
        friend.userId = order.friendId;
        friend.friendId = order.friendId;
        friend.address = order.address;
        friend.gender = order.gender;
        friend.createTime = order.createTime;
        friend.phone = order.phone;
        friend.headUrl = order.toUserHeadUrl;
        return friend;
    }

    /**
     * Does nothing before the order loads. Opening passes a new list holding the goods plus the
     * order itself, so a removal from the panel's own list does not change order.listGoods.
     */
    private void toggleGoodsSummary() {
        if (order == null) {
            return;
        }
        if (goodsSummaryView.getVisibility() == View.VISIBLE) {
            goodsSummaryView.hide();
        } else {
            List<OrderGoods> goodsList = new ArrayList<>();
            for (OrderGoods goods : order.listGoods) {
                goodsList.add(goods);
            }

            goodsSummaryView.setData(goodsList);
            goodsSummaryView.setDatas(order);
            goodsSummaryView.setMode(1, 2);
            goodsSummaryView.show();

        }
    }

    @Override
    protected void onKeyboardChanged(boolean visible) {
        super.onKeyboardChanged(visible);
        if (visible) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) goodsSummaryView.getLayoutParams();
            lp.bottomMargin = ViewUtils.dpToPx(107.0F);
            goodsSummaryView.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) goodsSummaryView.getLayoutParams();
            lp.bottomMargin = 0;
            goodsSummaryView.setLayoutParams(lp);
        }
    }

    /**
     * Rebuilds the whole goods list with a new adapter and closes an open summary panel, whose
     * copied list would otherwise no longer match the order. Requires order to be set.
     */
    private void refreshViews() {
        orderHeaderView.setContact(buildContactInfo());

        goodsAdapter = new GoodsAdapter();
        goodsAdapter.setData(buildGoodsItems());

        goodsListView.setAdapter(goodsAdapter);

        if (goodsSummaryView.getVisibility() == View.VISIBLE) {
            goodsSummaryView.hide();
        }
        refreshTotals();
    }

    /**
     * Wraps each goods in a ResultHolder with true as its first argument; the row views receive
     * these holders.
     */
    private List<ResultHolder<OrderGoods>> buildGoodsItems() {
        List<ResultHolder<OrderGoods>> rList = new ArrayList<>();
        for (OrderGoods goods : order.listGoods) {
            rList.add(new ResultHolder<OrderGoods>(true, goods));
        }

        return rList;
    }

    /**
     * Recomputes the counters from order. The style count is listGoods.size(), the quantity comes
     * from sumTotalQuantity, and the money is order.totalPrice() formatted to two decimals, so
     * 1234.5 shows as "1234.50元". A blank account-set name shows as "其它".
     */
    private void refreshTotals() {
        long totalQuantity = sumTotalQuantity();
        // Statuses 6 through 9 use the "已选{0}款" template; all others use "{0}款".
        String templateText = (orderStatus == 6 ||orderStatus == 7 || orderStatus == 8||orderStatus == 9) ? "已选{0}款" : "{0}款";
        String listName = "{0}" + GoodsManager.getInstance().getUnit();
        TextFormatter.setTemplateAmount(totalCountText, templateText,
                order.listGoods.size(), true);
        TextFormatter.setTemplateAmount(totalQuantityText, listName,
                totalQuantity, true);
        totalMoneyText.setText(String.format("%.2f元", order.totalPrice()));
        accountSetText.setText("" + (StringUtils.isBlank(order.accountSetName) ? "其它" : order.accountSetName));

        // The deposit row is made visible only for status 0 or 6. In every status the input is
        // refilled from order.moneyRemarks, and a blank value becomes an empty field.
        if (orderStatus == 0||orderStatus == 6) {
            depositLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isBlank(order.moneyRemarks)) {
                moneyEditText.setText("");
            } else {
                moneyEditText.setText(order.moneyRemarks+"");
            }
        } else {
            if (StringUtils.isBlank(order.moneyRemarks)) {
                moneyEditText.setText("");
            } else {
                moneyEditText.setText(order.moneyRemarks+"");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_account_set:
                showAccountPicker();
                break;

            case R.id.view_bottom_container:
                toggleGoodsSummary();
                break;


            case R.id.btn_save_again:
                if(hasGoods()) {
                    saveOrder();
                }
                break;

            case R.id.btn_deliver: //发货
                if(hasGoods()) {
                    deliverOrder();
                }
                break;

            case R.id.btn_save_once: // 直接入库
                if(orderStatus==6) {
                    if (isAllPricesFilled()) {
                        stockInOrder();
                    }
                }
                break;
        }
    }

    /**
     * Copies the header's current contact into the order; the change stays local until a later
     * call passes order to OrderManager.
     */
    private void applyContactFromView() {
        Friend friend = orderHeaderView.getContact();
        order.toUserName = friend.name;
        order.toUserId = friend.userId;
        order.address = friend.address;
        order.gender = friend.gender;
        order.phone = friend.phone;
        order.toUserHeadUrl=friend.headUrl;
    }

    /**
     * Returns true at the first item with realNum above zero. An order with no goods, or with only
     * zero quantities, shows a toast and returns false.
     */
    private boolean hasGoods() {
        for (OrderGoods g : order.listGoods) {
            for (GoodsItem item : g.itemList) {
                if (item.realNum > 0) {
                    return true;
                }
            }
        }
        ToastUtils.showToast("请添加商品!");
        return false;
    }


    /**
     * 判断所有货品的销售价都已填写
     *
     * @return true if all goods' price is not 0, false otherwise
     */
    private boolean isAllPricesFilled() {
        // Uses an exact comparison with 0, so any non-zero xsPrice, even a negative one, counts as
        // filled. The first zero stops the scan and shows a toast.
        boolean flag = true;
        for (OrderGoods goods : order.listGoods) {
            if (goods.xsPrice == 0D) {
                flag = false;
                break;
            }
        }

        if (!flag) {
            ToastUtils.showToast("有商品销售价没有输入");
        }
        return flag;
    }

    /**
     * The shortfall payload must be built before removeZeroQuantityItems runs. originalOrder
     * shares the same goods objects, so after pruning, the zero-quantity items and emptied goods
     * would be gone and their needed quantities would be left out of the follow-up order.
     */
    private void deliverOrder() {
        final OrderPayload payload = buildDeliveryOrder();

        // Items with realNum 0 are dropped from the order before it is submitted, and goods left
        // with no items are dropped entirely. They are put back if the submission fails.
        final List<OrderGoods> savedGoods = new ArrayList<>(order.listGoods);
        final List<List<GoodsItem>> savedItems = new ArrayList<>();
        for (OrderGoods g : savedGoods) {
            savedItems.add(new ArrayList<>(g.itemList));
        }
        // stockOrder receives this pruned order.
        removeZeroQuantityItems();
        showLoading(null);
        // On success the user is offered the follow-up order, or is taken to printing when nothing
        // is short. On failure the goods list and each goods' item list are restored from the
        // copies, so the order again holds the pruned rows.
        OrderManager.getInstance().stockOrder(order, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                hideLoading();
                if (error == null) {
                    ToastUtils.showToast("进货成功");
                    showConfirmDialog(payload);
                } else {
                    order.listGoods.clear();
                    order.listGoods.addAll(savedGoods);
                    for (int i = 0; i < savedGoods.size(); i++) {
                        savedGoods.get(i).itemList.clear();
                        savedGoods.get(i).itemList.addAll(savedItems.get(i));
                    }
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    /**
     * Fills bills from BillManager and accountNames from their names in the same order; the ""
     * concatenation turns a null name into the text "null".
     */
    private void loadBillAccounts() {
        bills.clear();
        bills.addAll(BillManager.getInstance().getItems());
        accountNames.clear();
        if( bills.size()>0) {
            for (int index=0; index < bills.size(); index++) {
                accountNames.add(""+bills.get(index).name);
            }
        }else{
            accountSetText.setText("全部");
        }
    }



    /**
     * Opens the account-set picker. For a non-negative index the server is updated first, and the
     * local name, id and label change only on success. A failed update leaves the screen unchanged
     * and shows no message.
     */
    private void showAccountPicker() {
        SingleItemSelectorDialog.showItems("选择账套",
                accountNames,
                new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
                    @Override
                    public void accept(SingleItemSelectorDialog dialog, final Integer index, String value) {
                        if (index >= 0) {
                            showLoading(null);
                            BillApi.updateOrderAccountSet(order.orderId, bills.get(index).id, new ApiRequest.Callback<Void>() {
                                @Override
                                public void onResult(Void result, ApiError error) {
                                    hideLoading();
                                    if (error == null) {
                                        order.accountSetName = bills.get(index).name;
                                        order.accountSetId = ""+bills.get(index).id;
                                        accountSetText.setText (bills.get(index).name);

                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Captures the deposit text, sends the whole order to updateOrderInfo, and closes the page on
     * success; otherwise it shows the error message.
     */
    private void saveOrder() {
        showLoading(null);
        order.moneyRemarks = moneyEditText.getString();
        OrderManager.getInstance().updateOrderInfo(order, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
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
     * Sums realNum over every item of every goods. For example, one goods with items of 3 and 2
     * and another with 4 give 9.
     */
    private long sumTotalQuantity() {
        long quantity = 0;
        for (OrderGoods goods : order.listGoods) {
            for (GoodsItem item : goods.itemList) {
                quantity += item.realNum;
            }
        }

        return quantity;
    }

    /**
     * Builds a follow-up order for quantities still missing. For each goods in originalOrder it
     * finds the order goods with the same goodsId and adds needNum - realNum for each item where
     * that is positive; goods removed from order count their full needNum. For example, needNum 10
     * with realNum 7 adds 3, and needNum 5 with realNum 5 adds nothing. Returns null when no item
     * is short.
     */
    private OrderPayload buildDeliveryOrder() {
        List<GoodsPayload> payloadList = new ArrayList<>();
        boolean addNew = false;
        for (OrderGoods g2 : originalOrder.listGoods) {
            boolean goodsFound = false;
            for (OrderGoods g1 : order.listGoods) {
                if (g1.goodsId == g2.goodsId) {
                    goodsFound = true;
                    GoodsPayload payload = new GoodsPayload();
                    payload.goodsId = g1.goodsId;
                    // Prices come from the current order goods: price is kept as price, and
                    // xsPrice is sent as costPrice.
                    payload.price = g1.price;
                    payload.costPrice = g1.xsPrice;
                    payload.itemList = new ArrayList<>();
                    for (GoodsItem i1 : g1.itemList) {
                        long actualGap = i1.needNum - i1.realNum;
                        if (actualGap > 0) {
                            addNew = true;
                            GoodsItemQuantity qty = new GoodsItemQuantity();
                            qty.goodsItemId = i1.goodsItemId;
                            qty.needNum = actualGap;
                            payload.itemList.add(qty);
                        }
                    }

                    if (payload.itemList.size() > 0) {
                        payloadList.add(payload);
                    }
                }
            }
            if (!goodsFound) {
                GoodsPayload payload = new GoodsPayload();
                payload.goodsId = g2.goodsId;
                payload.price = g2.price;
                payload.costPrice = g2.xsPrice;
                payload.itemList = new ArrayList<>();
                for (GoodsItem i2: g2.itemList) {
                    // A goods no longer in order is treated as received 0, so each positive
                    // needNum is requested again.
                    long actualGap = i2.needNum - 0L;
                    if (actualGap > 0) {
                        addNew = true;
                        GoodsItemQuantity qty = new GoodsItemQuantity();
                        qty.goodsItemId = i2.goodsItemId;
                        qty.needNum = actualGap;
                        payload.itemList.add(qty);
                    }
                }

                if (payload.itemList.size() > 0) {
                    payloadList.add(payload);
                }
            }
        }

        // Contact fields come from order, so a contact changed in the header is used for the
        // follow-up order.
        OrderPayload newOrder = null;
        if (addNew) {
            newOrder = new OrderPayload();
            newOrder.listGoods = payloadList;
            newOrder.toUserId = order.toUserId;
            newOrder.toUserName = order.toUserName;
            newOrder.phone = order.phone;
            newOrder.address = order.address;
        }

        return newOrder;
    }

    /**
     * With a shortfall, asks whether to create the new receiving order. Without one, sets
     * deliverTime to the current time and opens the print page before closing.
     */
    private void showConfirmDialog(final OrderPayload payload) {
        if (payload != null) {
            showConfirmDialog("实收数量小于应收数量，是否需要创建新的收货单",
                    "不创建", "创建", payload);
        } else {
            order.deliverTime = new Date().getTime();
            // 7L, the code this page titles "已收货", is passed instead of orderStatus.
            ActivityStack.start(PrintOrderActivity.class, "order_detail", order, "is_order_status", 7L, "order_status", orderStatusText);

            finish();
        }
    }


    /**
     * Button 2 submits the payload with payOrder. Success closes the page; failure reopens this
     * dialog with retry and cancel buttons, which repeats until the user declines or a submission
     * succeeds. Any other button, or cancelling, closes the page, because the stock submission has
     * already succeeded by the time this dialog appears.
     */
    private void showConfirmDialog(String message,
                                   String leftButtonText,
                                   String rightButtonText,
                                   final OrderPayload payload) {
        PopupFactory.showDialog(message,
                leftButtonText,
                rightButtonText, new BaseDialog.DialogListener() {
                    @Override
                    public boolean onButtonClick(Dialog dialog, int buttonId) {
                        if (buttonId == 2) {
                            showLoading(null);
                            OrderManager.getInstance().payOrder(payload, new ApiRequest.Callback<String>() {
                                @Override
                                public void onResult(String result, ApiError error) {
                                    hideLoading();
                                    if (error == null) {
                                        ToastUtils.showToast("下单成功");
                                        finish();
                                    } else {
                                        ToastUtils.showToast(error.message);

                                        showConfirmDialog("创建新的收货单失败！","取消", "重试", payload);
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
     * Removes items whose realNum is exactly 0, then removes goods left with no items. Removals
     * are collected first and applied after each loop, because removing from a list inside its own
     * for-each loop would break the iteration.
     */
    private void removeZeroQuantityItems() {
        List<OrderGoods> goodsWithoutItems = new ArrayList<>();
        List<GoodsItem> itemsToRemove = new ArrayList<>();
        for (OrderGoods goods : order.listGoods) {
            // The buffer is reused for every goods, so it is cleared first.
            itemsToRemove.clear();
            for (GoodsItem item : goods.itemList) {
                if (item.realNum == 0L) {
                    itemsToRemove.add(item);
                }
            }

            for (GoodsItem item : itemsToRemove) {
                goods.itemList.remove(item);
            }

            if (goods.itemList.size() == 0) {
                goodsWithoutItems.add(goods);
            }
        }

        for (OrderGoods g : goodsWithoutItems) {
            order.listGoods.remove(g);
        }
    }


    /**
     * Row adapter; every row is an OrderDetailView bound to one goods holder.
     */
    class GoodsAdapter extends ListDataAdapter<ResultHolder<OrderGoods>> {

        @Override
        protected View createView(ResultHolder<OrderGoods> item) {
            // Rows are built with the application context rather than the activity.
            OrderDetailView detailView = new OrderDetailView(getApplicationContext(), null);
            detailView.setListener(new OrderDetailView.DetailListener() {
                @Override
                public void onExpand() {
                    notifyDataSetChanged();
                }

                @Override
                public void onDataChanged() {
                    order.moneyRemarks = moneyEditText.getString();
                    refreshTotals();
                }
            });

            return detailView;
        }

        @Override
        protected void bindView(View view, ResultHolder<OrderGoods> item) {
            OrderDetailView detailView = (OrderDetailView) view;
            // Binds the row with the order's creation time, kind and status.
            detailView.bind(item, order.createTime, orderKind,orderStatus);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK&&requestCode==1) {
            String newRemark =data.getStringExtra("newRemark");
            order.printerRemark=newRemark;
        }
    }

    @Override
    protected void onRightPreClick() {
        if (orderStatus == 3 ||orderStatus == 8) {
            ActivityStack.startActivityForResult(this, PrintOrderActivity.class,1,"order_detail", order,"is_order_status",orderStatus,"order_status",orderStatusText);
        } else if (orderStatus == 5) {
            confirmReopen();
        } else if (orderStatus == 0) {

            final List<String> menuSet = new ArrayList<>();
            menuSet.add("打印");
            menuSet.add("收款单");
            menuSet.add("分享到微信");

            SingleItemSelectorDialog.showItems("",
                    menuSet,
                    new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
                        @Override
                        public void accept(SingleItemSelectorDialog dialog, Integer index, String value) {
                            if (index == 0) {  //打印
                                // In status 0, printing needs at least one received item and a
                                // contact; a toUserId of -999 passes the contact check even though
                                // it is not positive.
                                if (!hasGoods()){
                                    ToastUtils.showToast("请选添加商品");
                                }else if(order.toUserId <=0 && order.toUserId != -999L){
                                    ToastUtils.showToast("请选择联系人");
                                }else{
                                    ActivityStack.startActivityForResult(ShowOrDeliverOrderForJHActivity.this, PrintOrderActivity.class, 1, "order_detail", order, "is_order_status", orderStatus, "order_status", orderStatusText);
                                }
                            }else if (index == 1) { //收款单
                                ActivityStack.start(CreateBillActivity.class, "type", 2, "contact", buildContactInfo());
                            }else if (index == 2) { //分享到微信
                                WeChatShare.shareWebpage("http://share.example/fenxiang/shdan.html?orderId=" + order.orderId + "&sig=" + SignUtil.sign(order.orderId + "YOUR_SIGN_KEY"), null, String.format("%s向你发送了订单详情，请查看.", AccountManager.getInstance().getAccount().name));
                            }
                        }
                    });


        } else if (orderStatus == 1) {
            final List<String> menuSet = new ArrayList<>();
            menuSet.add("打印");
            menuSet.add("收款单");
            menuSet.add("分享到微信");

            SingleItemSelectorDialog.showItems("",
                    menuSet,
                    new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
                        @Override
                        public void accept(SingleItemSelectorDialog dialog, Integer index, String value) {
                            if (index == 0) {  //打印
                                ActivityStack.startActivityForResult(ShowOrDeliverOrderForJHActivity.this,PrintOrderActivity.class, 1, "order_detail", order,"is_order_status",orderStatus,"order_status",orderStatusText);
                            }else if (index == 1) { //收款单
                                // For status 1, the collection bill requires the account to have a
                                // name; otherwise the user is sent to complete their profile
                                // first.
                                if(AccountManager.getInstance().getAccount().hasName()){
                                    ActivityStack.start(CreateBillActivity.class, "type", 2, "contact", buildContactInfo());
                                }else {
                                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                                    ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                                }
                            }else if (index == 2) { //分享到微信
                                WeChatShare.shareWebpage("http://share.example/fenxiang/shdan.html?orderId=" + order.orderId + "&sig=" + SignUtil.sign(order.orderId + "YOUR_SIGN_KEY"), null, String.format("%s向你发送了订单详情，请查看.", AccountManager.getInstance().getAccount().name));
                            }
                        }
                    });


        }else if (orderStatus ==6||orderStatus ==7||orderStatus ==9) {
            final List<String> menuSet = new ArrayList<>();
            menuSet.add("打印");
            menuSet.add("付款单");
            menuSet.add("分享到微信");

            SingleItemSelectorDialog.showItems("",
                    menuSet,
                    new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
                        @Override
                        public void accept(SingleItemSelectorDialog dialog, Integer index, String value) {
                            if (index == 0) {  //打印
                                ActivityStack.startActivityForResult(ShowOrDeliverOrderForJHActivity.this,PrintOrderActivity.class, 1, "order_detail", order,"is_order_status",orderStatus,"order_status",orderStatusText);
                            }else if (index == 1) { //付款单
                                // The payment bill opens CreateReturnActivity with type 4, while
                                // the collection bills open CreateBillActivity with type 2.
                                if(AccountManager.getInstance().getAccount().hasName()){
                                    ActivityStack.start(CreateReturnActivity.class, "type", 4, "contact", buildContactInfo());
                                }else {
                                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                                    ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                                }
                            }else if (index == 2) { //分享到微信
                                WeChatShare.shareWebpage("http://share.example/fenxiang/shdan.html?orderId=" + order.orderId + "&sig=" + SignUtil.sign(order.orderId + "YOUR_SIGN_KEY"), null, String.format("%s向你发送了订单详情，请查看.", AccountManager.getInstance().getAccount().name));
                            }
                        }
                    });

        }
    }

    /**
     * 直接入库
     */
    private void stockInOrder() {
        // Sends the order as it stands, with zero-quantity items still present, to
        // confirmCartItems, and closes the page on success.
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
     * On confirmation with button 2, caches the contact and goods, opens the selection grid with
     * type 5, and closes this page; cancelling does nothing.
     */
    private void confirmReopen() {
        PopupFactory.showDialog("确定重新开单?", null, null, new BaseDialog.DialogListener() {
            @Override
            public boolean onButtonClick(Dialog dialog, int buttonId) {
                if (buttonId == 2) {
                    // Only name, userId, phone and address are carried over, and userId comes from
                    // order.toUserId.
                    Friend contact = new Friend();
                    contact.name = order.toUserName;
                    contact.userId = order.toUserId;
                    contact.phone = order.phone;
                    contact.address = order.address;
                    cacheOrderForNextPage(contact);
                    ActivityStack.start(SelectionOrderGridForJHActivity.class,
                            "type", 5,
                            "types", 2,
                            "contact", contact);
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
     * Converts each order goods into a selected Goods whose SKUs carry the received realNum as
     * quantity and xsPrice as costPrice. The same list is then stored twice, as a draft with the
     * contact and as a model body, both under key 5, the value confirmReopen passes as "type".
     */
    private void cacheOrderForNextPage(Friend contact) {

        List<Goods> goodsList = new ArrayList<>();
        for (OrderGoods orderGoods : order.listGoods) {
            Goods goods = new Goods();
            goods.goodsId = orderGoods.goodsId;
            goods.name = orderGoods.goodsName;
            goods.price = orderGoods.price;
            goods.costPrice = orderGoods.xsPrice;
            goods.picUrl = orderGoods.goodsPicUrl;
            goods.selected = true;
            goods.itemList = new ArrayList<>();
            for (GoodsItem item : orderGoods.itemList) {
                GoodsSku sku = new GoodsSku();
                sku.skuId = item.goodsItemId;
                sku.color = item.color;
                sku.quantity = item.realNum;

                goods.itemList.add(sku);
            }
            goodsList.add(goods);
        }

        GoodsListBody body = new GoodsListBody();
        body.goodsList = goodsList;
        OrderDraft draft = new OrderDraft();
        draft.goodsList = goodsList;
        draft.contact = contact;
        OrderCacheManager.getInstance().saveOrder(5, draft);
        OrderCacheManager.getInstance().saveOrderModel(5, body);
    }

    @Override
    protected View[] getPageViews() {
        return new View[] {
                bottomView
        };
    }

    @Override
    public void onBackPressed() {
        if (goodsSummaryView.getVisibility() == View.VISIBLE) {
            goodsSummaryView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!ActivityStack.containsHome()) {
            ActivityStack.start(HomeActivity.class);
        }
    }
}

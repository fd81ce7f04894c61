/*
 * The home header, with shortcut tiles that open other screens and a today/yesterday statistics
 * panel. onInit sends every tile's clicks to this view's onClick, which starts a screen based on
 * the clicked view's id. onInit then hides tiles and containers the account has no permission for,
 * and hides the whole header if nothing is left. loadSummary fetches a DailyTradeSummary and
 * copies its counts and amounts into the statistics texts. The four document entries first check
 * that the account has a name; if not, they send the user to edit their profile.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.activity.MyInfoEditActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.activity.AddGoodsActivity;
import com.renrimex.shangyitong.module.order.activity.ExhibitionHallListActivity;
import com.renrimex.shangyitong.module.statistic.activity.HomeStatisticActivity;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.DailyTradeSummary;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.view_home_header)
public class HomeHeaderView extends BaseLayout implements View.OnClickListener {

    @ViewBinding(layoutId = R.id.view_theexhibitionhall)
    private View exhibitionHallView;        // 陈列馆

    @ViewBinding(layoutId = R.id.view_supplier)
    private View supplierView;              // 供应商

    /* ========= 统计布局 =========*/

    @ViewBinding(layoutId = R.id.img_today)
    private ImageView todayImage;

    @ViewBinding(layoutId = R.id.img_yesterday)
    private ImageView yesterdayImage;

    /**
     * Hidden without permission 32768. It is one of the two containers whose hiding can hide the
     * whole header.
     */
    @ViewBinding(layoutId = R.id.view_top_container)
    private View topContainer;

    @ViewBinding(layoutId = R.id.view_left_container)
    private View leftContainer;

    /**
     * Hidden when all four document entries are denied. It is the second container counted toward
     * hiding the header.
     */
    @ViewBinding(layoutId = R.id.view_bottom_container)
    private View bottomContainer;

    @ViewBinding(layoutId = R.id.lin_today)
    private LinearLayout todayLayout;

    @ViewBinding(layoutId = R.id.lin_yesterday)
    private LinearLayout yesterdayLayout;

    @ViewBinding(layoutId = R.id.lin_today_detail)
    private LinearLayout todayDetailLayout;

    @ViewBinding(layoutId = R.id.lin_yesterday_detail)
    private LinearLayout yesterdayDetailLayout;

    /** 昨日发货数目TextView       */
    @ViewBinding(layoutId = R.id.tv_yesterday_fahuo)
    private TextView yesterdayShippedText;

    /** 昨日订单数目TextView       */
    @ViewBinding(layoutId = R.id.tv_yesterday_dingdan)
    private TextView yesterdayOrderText;

    /** 昨日进货数目TextView       */
    @ViewBinding(layoutId = R.id.tv_yesterday_jinhuo)
    private TextView yesterdayStockText;

    /** 昨日付款数目TextView       */
    @ViewBinding(layoutId = R.id.tv_yesterday_fukuan)
    private TextView yesterdayPaymentText;

    /** 昨日收款TextView       */
    @ViewBinding(layoutId = R.id.tv_yesterday_shoukuan)
    private TextView yesterdayReceiptText;

    /** 今日发货数目TextView       */
    @ViewBinding(layoutId = R.id.tv_today_fahuo)
    private TextView todayShippedText;

    /** 今日订单数目TextView       */
    @ViewBinding(layoutId = R.id.tv_today_dingdan)
    private TextView todayOrderText;

    /** 今日进货数目TextView       */
    @ViewBinding(layoutId = R.id.tv_today_jinhuo)
    private TextView todayStockText;

    /** 今日付款数目TextView       */
    @ViewBinding(layoutId = R.id.tv_today_fukuan)
    private TextView todayPaymentText;

    /** 今日收款TextView       */
    @ViewBinding(layoutId = R.id.tv_today_shoukuan)
    private TextView todayReceiptText;
    /* ========= 统计布局 =========*/

    /* ========= 单据类型 =========*/
    @ViewBinding(layoutId = R.id.view_order)
    private View orderView;         // 开单

    @ViewBinding(layoutId = R.id.view_collection_money)
    private View collectionMoneyView;       // 收款

    @ViewBinding(layoutId = R.id.view_return_goods)
    private View returnGoodsView;       // 退货

    @ViewBinding(layoutId = R.id.view_return_money)
    private View returnMoneyView;       // 退款

    @ViewBinding(layoutId = R.id.view_ruku)
    private View stockInView;           // 入库

    @ViewBinding(layoutId = R.id.view_customer)
    private View customerView;      // 客户
    /* ========= 单据类型 =========*/

    boolean loaded = false;

    boolean refreshed = false;

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void onInit() {
        super.onInit();
        stockInView.setOnClickListener(this);// 入库
        customerView.setOnClickListener(this); // 客户
        supplierView.setOnClickListener(this);// 供应商
        exhibitionHallView.setOnClickListener(this);// 陈列馆
        leftContainer.setOnClickListener(this);
        orderView.setOnClickListener(this);// 开单
        collectionMoneyView.setOnClickListener(this); // 收款
        returnGoodsView.setOnClickListener(this); // 退货
        returnMoneyView.setOnClickListener(this); // 退款
        /* 详情 */
        todayDetailLayout.setOnClickListener(this); // 今日详情
        todayLayout.setOnClickListener(this); // 今日统计
        yesterdayLayout.setOnClickListener(this); // 昨日统计
        yesterdayDetailLayout.setOnClickListener(this); // 昨日详情
        // Runs once at init, so permission changes take effect only when a new header is built.
        applyPermissions();
    }

    /**
     * 按权限隐藏入口，全部隐藏时隐藏整个头部
     */
    private void applyPermissions() {

        // invisibleCount1 counts hidden containers out of two (top and bottom), and
        // invisibleCount2 counts denied document entries out of four.
        int invisibleCount1 = 0;// 隐藏的容器数
        int invisibleCount2 = 0;// 隐藏的单据入口数

        if (!AccountManager.getInstance().hasPermission(32768)) {
            topContainer.setVisibility(View.GONE);
            invisibleCount1++;
        }
        /* 没有开单权限 */
        if (!AccountManager.getInstance().hasPermission(32)) {
            orderView.setVisibility(View.GONE);
            invisibleCount2++;
        }

        if (!AccountManager.getInstance().hasPermission(256)) {
            collectionMoneyView.setVisibility(View.GONE);
            invisibleCount2++;
        }

        if (!AccountManager.getInstance().hasPermission(128)) {
            returnGoodsView.setVisibility(View.GONE);
            invisibleCount2++;
        }

        if (!AccountManager.getInstance().hasPermission(512)) {
            returnMoneyView.setVisibility(View.GONE);
            invisibleCount2++;
        }

        // Only the four checks above feed this count. For example, lacking 32, 256 and 128 but
        // holding 512 gives 3, so the bottom container stays with just the refund tile.
        if (invisibleCount2 == 4) {
            // 最外层的隐藏
            bottomContainer.setVisibility(View.GONE);
            invisibleCount1++;
        }

        // When the top container is the only one left, it gets a bottom margin of
        // R.dimen.view_spacing.
        if (topContainer.getVisibility() == View.VISIBLE
                && bottomContainer.getVisibility() == View.GONE) {
            ViewUtils.setMarginsDp(
                    topContainer,
                    null,
                    null,
                    null,
                    ViewUtils.getDimensionDp(R.dimen.view_spacing)
            );
        }
        // Both containers hidden hides the header itself. loadSummary still fills its texts if
        // called.
        if (invisibleCount1 == 2) {
            setVisibility(View.GONE);
        }
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asynchronous, and each call sends a new request. HomeFragment calls it on resume, at each
     * list load start and on bill or goods events, so several requests can overlap and the last
     * answer overwrites all fields.
     */
    public void loadSummary() {
        StatisticApi.getHomeTitle(new ApiRequest.Callback<DailyTradeSummary>() {
            @Override
            public void onResult(DailyTradeSummary result, ApiError error) {
                // On error the old figures stay on screen and only the server's message is shown.
                if (error == null) {
                    showStatistics(result);
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    /**
     * 展示统计
     *
     * @param summary
     */
    private void showStatistics(DailyTradeSummary summary) {

        // Counts are shown as the number followed by the unit from GoodsManager, read at display
        // time. For example, 12 with unit 件 shows "12件".
        yesterdayShippedText.setText(summary.yesterdayShipment
                + GoodsManager.getInstance().getUnit());// 昨日发货数目
        yesterdayOrderText.setText(summary.yesterdayOrders
                + GoodsManager.getInstance().getUnit());// 昨日订单数目
        yesterdayStockText.setText(summary.yesterdayPurchase
                + GoodsManager.getInstance().getUnit());// 昨日进货数目
        // Money values go through TextFormatter.setPriceText instead of taking a unit suffix.
        TextFormatter.setPriceText(yesterdayPaymentText, summary.yesterdayPayment); // 昨日付款
        TextFormatter.setPriceText(yesterdayReceiptText, summary.yesterdayReceipt);// 昨日收款

        todayShippedText.setText(summary.todayShipment
                + GoodsManager.getInstance().getUnit());// 今日发货数目
        todayOrderText.setText(summary.todayOrders
                + GoodsManager.getInstance().getUnit());// 今日订单数目
        todayStockText.setText(summary.todayPurchase
                + GoodsManager.getInstance().getUnit());// 今日进货数目

        TextFormatter.setPriceText(todayPaymentText, summary.todayPayment); // 今日付款
        TextFormatter.setPriceText(todayReceiptText, summary.todayReceipt);// 今日收款
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the ids listed below do anything; clicks on any other registered view fall through
        // the switch.
        switch (v.getId()) {// view的id
        // ========= 单据类型 =========
            case R.id.view_order:// 开单
                // Without a name on the account, the user gets a toast and the profile editor
                // opens with is_init set to true. Return goods and refund use the same gate.
                if (AccountManager.getInstance().getAccount().hasName()) {
                    // An order uses type 1 and orderReturn 0, while return goods uses type 2 and
                    // orderReturn 5; types is 2 in both.
                    ActivityStack.start(ContactsActivity.class, "type", 1,
                            "types", 2, "orderReturn", 0);
                } else {// 主动提醒用户完善信息，完善个人信息
                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                    ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                }
                break;
            case R.id.view_collection_money:// 收款
                if (AccountManager.getInstance().getAccount().hasName()) {
                    // A collection opens CreateBillActivity with type 2, while a refund opens
                    // CreateReturnActivity with type 4.
                    ActivityStack.start(CreateBillActivity.class, "type", 2);
                } else {// 主动提醒用户完善信息，完善个人信息
                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                    ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                }
                break;
            case R.id.view_return_goods:// 退货
                if (AccountManager.getInstance().getAccount().hasName()) {
                    ActivityStack.start(ContactsActivity.class, "type", 2,
                            "types", 2, "orderReturn", 5);
                } else {// 主动提醒用户完善信息，完善个人信息
                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                    ActivityStack.start(MyInfoEditActivity.class, "is_init",
                            true);
                }
                break;
            case R.id.view_return_money:// 退款
                if (AccountManager.getInstance().getAccount().hasName()) {
                    ActivityStack.start(CreateReturnActivity.class, "type", 4);
                } else {// 主动提醒用户完善信息，完善个人信息
                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                    ActivityStack.start(MyInfoEditActivity.class, "is_init",
                            true);
                }
                break;
            // ========= 单据类型 =========
            // ========= 详情页 =========
            case R.id.lin_today:// 今日统计
                // dataType is passed as the strings "1" (today) and "2" (yesterday), not as ints.
                ActivityStack.start(HomeStatisticActivity.class, "dataType", "1");
                break;
            case R.id.lin_yesterday:// 昨日统计
                ActivityStack.start(HomeStatisticActivity.class, "dataType", "2");
                break;
            // ========= 详情页 =========
            case R.id.view_ruku:// 入库
                // Stock-in, supplier, customer and exhibition entries skip the account-name check.
                ActivityStack.start(AddGoodsActivity.class);
                break;
            case R.id.view_supplier:// 供应商
                // Suppliers and customers share ContactsActivity and are told apart by type 2
                // versus type 1.
                ActivityStack.start(ContactsActivity.class, "type", 2);
                break;
            case R.id.view_customer:// 客户
                ActivityStack.start(ContactsActivity.class, "type", 1);
                break;
            case R.id.view_theexhibitionhall:// 陈列馆
                ActivityStack.start(ExhibitionHallListActivity.class);
                break;
        }// 结束点击
    }

}

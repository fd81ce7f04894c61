/*
 * A statistics dashboard screen with six collapsible sections: profit, receivables, payables,
 * sales, production and inventory. Tapping a section header toggles its detail area, and when the
 * section expands with no cached summary it fetches one through StatisticApi. On success the
 * summary is cached and bound into text views. Tapping a detail area either opens another activity
 * or finishes this screen with a result carrying a "type" extra. All six loaders share the single
 * currentRequest slot, so starting one load cancels whichever request is still pending.
 */
package com.renrimex.shangyitong.module.statistic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.order.activity.PurchaseHistoryActivity;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.ProfitSummary;
import com.renrimex.shangyitong.module.statistic.report.PaymentSummary;
import com.renrimex.shangyitong.module.statistic.report.ReceiptSummary;
import com.renrimex.shangyitong.module.statistic.report.SalesVolumeStat;
import com.renrimex.shangyitong.module.statistic.report.StockCostItem;
import com.renrimex.shangyitong.module.statistic.report.TradeCountStat;
import com.renrimex.shangyitong.util.ImageUtils;
import com.renrimex.shangyitong.util.TextFormatter;
import com.renrimex.shangyitong.util.ToastUtils;

/**
 * The class-level ViewBinding names this screen's layout, and each field-level ViewBinding below
 * names a view id inside it.
 */
@ViewBinding(layoutId = R.layout.activity_statistic_new)
public class StatisticNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These two images act as the toggle arrows for the production and inventory sections, just as
     * the iv_ arrows further down do for the first four sections.
     */
    @ViewBinding(layoutId = R.id.iv_shengchantongji)
    private ImageView productionImage;
    @ViewBinding(layoutId = R.id.iv_kucuntongji)
    private ImageView inventoryImage;

    /**
     * onClick never writes these four views; only showProfitStats fills them, from the profit
     * summary's today, yesterday, month and year values.
     */
    @ViewBinding(layoutId = R.id.tv_zuori)
    private TextView yesterdaySales;//昨日
    @ViewBinding(layoutId = R.id.tv_jinri)
    private TextView todaySales;//今日
    @ViewBinding(layoutId = R.id.tv_benyue)
    private TextView monthSales;//本月
    @ViewBinding(layoutId = R.id.tv_bennian)
    private TextView yearSales;//本年

    /**
     * The seven receivable views are filled together by bindReceivableStats from one
     * ReceiptSummary.
     */
    @ViewBinding(layoutId = R.id.tv_yueweishou)
    private TextView monthReceivable;//月未收
    @ViewBinding(layoutId = R.id.tv_nianweishou)
    private TextView yearReceivable;//年未收
    @ViewBinding(layoutId = R.id.tv_qunianweishou)
    private TextView totalReceivable;//去年未收
    @ViewBinding(layoutId = R.id.tv_yueshoukuan)
    private TextView monthReceived;//月收款
    @ViewBinding(layoutId = R.id.tv_nianshoukuan)
    private TextView yearReceived;//年收款
    @ViewBinding(layoutId = R.id.tv_qunianshoukuan)
    private TextView totalReceived;//去年收款
    @ViewBinding(layoutId = R.id.tv_ys_hejileiqian)
    private TextView receivableBalance;//合计累欠

    /**
     * The seven payable views are filled together by bindPayableStats from one PaymentSummary.
     */
    @ViewBinding(layoutId = R.id.tv_yueweifu)
    private TextView monthPayable;//月未付
    @ViewBinding(layoutId = R.id.tv_nianweifu)
    private TextView yearPayable;//年未付
    @ViewBinding(layoutId = R.id.tv_qunianweifu)
    private TextView totalPayable;//去年未付
    @ViewBinding(layoutId = R.id.tv_yuefukuan)
    private TextView monthPaid;//月付款
    @ViewBinding(layoutId = R.id.tv_nianfukuan)
    private TextView yearPaid;//年付款
    @ViewBinding(layoutId = R.id.tv_qunianfukuan)
    private TextView totalPaid;//去年付款
    @ViewBinding(layoutId = R.id.tv_yf_hejileiqian)
    private TextView payableBalance;//合计累欠

    /**
     * The sales views are filled by bindSalesStats. The count views get a unit suffix, while
     * totalSales gets a formatted price.
     */
    @ViewBinding(layoutId = R.id.tv_yuexiaoshou)
    private TextView monthSalesAmount;//月销售
    @ViewBinding(layoutId = R.id.tv_xiaoshouzonge)
    private TextView totalSales;//销售总额

    @ViewBinding(layoutId = R.id.tv_qiansanyuexiaoshou)
    private TextView threeMonthSales;//前三月销售
    @ViewBinding(layoutId = R.id.tv_nianxiaoshou)
    private TextView yearSalesAmount;//年销售

    /**
     * The four production views are filled by bindProductionStats from one TradeCountStat.
     */
    @ViewBinding(layoutId = R.id.tv_jinrishengchan)
    private TextView todayProduction;//今日生产
    @ViewBinding(layoutId = R.id.tv_benyueshengchan)
    private TextView monthProduction;//本月生产

    @ViewBinding(layoutId = R.id.tv_zuorishengchan)
    private TextView yesterdayProduction;//昨日生产
    @ViewBinding(layoutId = R.id.tv_bennianshengchan)
    private TextView yearProduction;//本年生产

    /**
     * The inventory views are filled by bindInventoryStats. The quantity fields get unit suffixes
     * and the cost fields get prices in 元.
     */
    @ViewBinding(layoutId = R.id.tv_kucunliang)
    private TextView inventoryQuantity;//库存量
    @ViewBinding(layoutId = R.id.tv_kucunchengben)
    private TextView inventoryCost;//库存成本

    /**
     * Despite their names, these two views show the summary's listedQuantity and listedCost.
     */
    @ViewBinding(layoutId = R.id.tv_xiajialiang)
    private TextView priceDropQuantity;//下架量
    @ViewBinding(layoutId = R.id.tv_xiajiachengben)
    private TextView priceDropCost;//下架成本


    /**
     * One slot serves all six loaders, so a new load cancels the previous one. Example: expand
     * profit, then expand receivables before profit returns; the profit request is cancelled and
     * profitStats stays null.
     */
    private ApiRequest currentRequest;
    /**
     * Each summary is null until its first successful load. onClick fetches only while the value
     * is null, so a loaded section is not fetched again during this activity's life.
     */
    private ProfitSummary profitStats;
    private ReceiptSummary receivableStats;
    private PaymentSummary payableStats;
    private SalesVolumeStat salesStats;
    private TradeCountStat productionStats;
    private StockCostItem inventoryStats;

    /**
     * The flags start false and change only in onClick. A flag becomes true on expand even when
     * the load later fails, so the next tap on that header collapses the section instead of
     * retrying.
     */
    boolean profitExpanded;//利润
    boolean receivableExpanded;//应收，收款
    boolean payableExpanded;   //应付
    boolean salesExpanded;   //销售
    boolean productionExpanded; //生产统计
    boolean inventoryExpanded;  //库存

    /**
     * Header rows: a click toggles the matching detail row and flips its arrow.
     */
    @ViewBinding(layoutId = R.id.lin_lirun)
    private LinearLayout lirunLayout;//利润
    @ViewBinding(layoutId = R.id.lin_yingshou)
    private LinearLayout receivableLayout;//应收
    @ViewBinding(layoutId = R.id.lin_yingfu)
    private LinearLayout payableLayout;//应付
    @ViewBinding(layoutId = R.id.lin_xiaoshoutongji)
    private LinearLayout salesLayout;//销售
    @ViewBinding(layoutId = R.id.lin_shengchantongji)
    private LinearLayout productionLayout;//生产
    @ViewBinding(layoutId = R.id.lin_kucuntongji)
    private LinearLayout inventoryLayout;//库存

    /**
     * Detail rows: they are shown or hidden by their header, and a click on one navigates away or
     * returns a result.
     */
    @ViewBinding(layoutId = R.id.lin_lirun_detail)
    private LinearLayout lirunDetailLayout;//利润
    @ViewBinding(layoutId = R.id.lin_yingshou_detail)
    private LinearLayout receivableDetailLayout;//应收
    @ViewBinding(layoutId = R.id.lin_yingfu_detail)
    private LinearLayout payableDetailLayout;//应付
    @ViewBinding(layoutId = R.id.lin_xiaoshoutongji_detail)
    private LinearLayout salesDetailLayout;//销售
    @ViewBinding(layoutId = R.id.lin_shengchantongji_detail)
    private LinearLayout productionDetailLayout;//生产
    @ViewBinding(layoutId = R.id.lin_kucuntongji_detail)
    private LinearLayout inventoryDetailLayout;//库存

    /**
     * Both rows open PurchaseHistoryActivity and differ only in the orderType extra they pass.
     */
    @ViewBinding(layoutId = R.id.the_delivery_history)
    private LinearLayout deliveryHistoryLayout;  //出货记录
    @ViewBinding(layoutId = R.id.purchase_history)
    private LinearLayout purchaseHistoryLayout;  //进货记录

    /**
     * There are arrows for the first four sections only; production and inventory use
     * productionImage and inventoryImage.
     */
    @ViewBinding(layoutId = R.id.iv_lirun)
    private ImageView lirunArrow;//利润
    @ViewBinding(layoutId = R.id.iv_yingshou)
    private ImageView receivableArrow;//应收
    @ViewBinding(layoutId = R.id.iv_yingfu)
    private ImageView payableArrow;//应付
    @ViewBinding(layoutId = R.id.iv_xiaoshoutongji)
    private ImageView salesArrow;//销售

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("经营统计分析");
        this.lirunLayout.setOnClickListener(this);
        this.receivableLayout.setOnClickListener(this);
        this.payableLayout.setOnClickListener(this);
        this.salesLayout.setOnClickListener(this);
        this.productionLayout.setOnClickListener(this);
        this.inventoryLayout.setOnClickListener(this);

        this.lirunDetailLayout.setOnClickListener(this);
        this.receivableDetailLayout.setOnClickListener(this);
        this.payableDetailLayout.setOnClickListener(this);
        this.salesDetailLayout.setOnClickListener(this);
        this.productionDetailLayout.setOnClickListener(this);
        this.inventoryDetailLayout.setOnClickListener(this);
        this.deliveryHistoryLayout.setOnClickListener(this);
        this.purchaseHistoryLayout.setOnClickListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 页面点击事件
     */
    @Override
    public void onClick(View v) {
        // A result Intent is built only in the three branches that finish this screen.
        Intent result;
        switch (v.getId()) {
            case R.id.lin_lirun:
                // Collapsing restores the plain drop-down icon and hides the detail. Expanding
                // sets a copy rotated 90 degrees by ImageUtils.loadRotatedBitmap and shows the
                // detail, with or without loaded data.
                if (profitExpanded) {
                    profitExpanded = false;
                    lirunArrow.setImageResource(R.mipmap.drop_down_icon);
                    this.lirunDetailLayout.setVisibility(View.GONE);
                } else {
                    profitExpanded = true;
                    // Fetches only when nothing is cached, so a load that failed earlier is
                    // retried on the next expand.
                    if (profitStats == null) {
                        loadProfitStats();
                    }
                    lirunArrow.setImageBitmap(ImageUtils.loadRotatedBitmap(R.mipmap.drop_down_icon, 90.0F));
                    this.lirunDetailLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lin_lirun_detail:
                ActivityStack.start(ProfitStatisticActivity.class);//利润分析
                break;

            case R.id.lin_yingshou:
                if (receivableExpanded) {
                    receivableExpanded = false;
                    receivableArrow.setImageResource(R.mipmap.drop_down_icon);
                    this.receivableDetailLayout.setVisibility(View.GONE);
                } else {
                    if (receivableStats == null) {
                        loadReceivableStats();
                    }
                    receivableExpanded = true;
                    receivableArrow.setImageBitmap(ImageUtils.loadRotatedBitmap(R.mipmap.drop_down_icon, 90.0F));
                    this.receivableDetailLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lin_yingshou_detail:
                // Closes this screen and hands the caller RESULT_OK with type 1. The payable
                // detail sends 2 and the inventory detail sends 0.
                result = new Intent();
                result.putExtra("type", 1);
                setResult(RESULT_OK, result);
                finish();
                break;

            case R.id.lin_yingfu:
                if (payableExpanded) {
                    payableExpanded = false;
                    payableArrow.setImageResource(R.mipmap.drop_down_icon);
                    this.payableDetailLayout.setVisibility(View.GONE);
                } else {
                    if (payableStats == null) {
                        loadPayableStats();
                    }
                    payableExpanded = true;
                    payableArrow.setImageBitmap(ImageUtils.loadRotatedBitmap(R.mipmap.drop_down_icon, 90.0F));
                    this.payableDetailLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lin_yingfu_detail:
                result = new Intent();
                result.putExtra("type", 2);
                setResult(RESULT_OK, result);
                finish();
                break;

            case R.id.lin_xiaoshoutongji:
                if (salesExpanded) {
                    salesExpanded = false;
                    salesArrow.setImageResource(R.mipmap.drop_down_icon);
                    this.salesDetailLayout.setVisibility(View.GONE);
                } else {
                    if (salesStats == null) {
                        loadSalesStats();
                    }
                    salesExpanded = true;
                    salesArrow.setImageBitmap(ImageUtils.loadRotatedBitmap(R.mipmap.drop_down_icon, 90.0F));
                    this.salesDetailLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lin_xiaoshoutongji_detail:
                ActivityStack.start(SaleStatisticActivity.class);
                break;

            // Same toggle pattern as above, but the arrow here is productionImage.
            case R.id.lin_shengchantongji:
                if (productionExpanded) {
                    productionExpanded = false;
                    productionImage.setImageResource(R.mipmap.drop_down_icon);
                    this.productionDetailLayout.setVisibility(View.GONE);
                } else {
                    if (productionStats == null) {
                        loadProductionStats();
                    }
                    productionExpanded = true;
                    productionImage.setImageBitmap(ImageUtils.loadRotatedBitmap(R.mipmap.drop_down_icon, 90.0F));
                    this.productionDetailLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lin_shengchantongji_detail:
                ActivityStack.start(ProductStatisticActivity.class);
                break;
            // Same toggle pattern, but the arrow here is inventoryImage.
            case R.id.lin_kucuntongji:
                if (inventoryExpanded) {
                    inventoryExpanded = false;
                    inventoryImage.setImageResource(R.mipmap.drop_down_icon);
                    this.inventoryDetailLayout.setVisibility(View.GONE);
                } else {
                    if (inventoryStats == null) {
                        loadInventoryStats();
                    }
                    inventoryExpanded = true;
                    inventoryImage.setImageBitmap(ImageUtils.loadRotatedBitmap(R.mipmap.drop_down_icon, 90.0F));
                    this.inventoryDetailLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.lin_kucuntongji_detail:
                result = new Intent();
                result.putExtra("type", 0);
                setResult(RESULT_OK, result);
                finish();
                break;

            case R.id.the_delivery_history:  //出货记录
                // Delivery history passes orderType 1 and purchase history passes 3, both to the
                // same activity.
                ActivityStack.start(PurchaseHistoryActivity.class, "orderType", 1);
                break;
            case R.id.purchase_history:     //进货记录
                ActivityStack.start(PurchaseHistoryActivity.class, "orderType", 3);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定利润统计数据
     */
    private void showProfitStats() {
        // Requires profitStats to be set; it is called only from the load callback, right after
        // that assignment. Each amount goes through TextFormatter.formatPrice, and then 元 is
        // appended.
        todaySales.setText(TextFormatter.formatPrice(profitStats.todayProfit) + "元");//今日
        yesterdaySales.setText(TextFormatter.formatPrice(profitStats.yesterdayProfit) + "元");//昨日
        monthSales.setText(TextFormatter.formatPrice(profitStats.monthProfit) + "元");//本月
        yearSales.setText(TextFormatter.formatPrice(profitStats.yearProfit) + "元");//本年
    }

    /**
     * 绑定应收数据
     */
    private void bindReceivableStats() {
        // Called only after receivableStats is assigned. The seventh value, totalReceivable, goes
        // to receivableBalance.
        monthReceivable.setText(TextFormatter.formatPrice(receivableStats.monthUnreceived) + "元");//月未收
        yearReceivable.setText(TextFormatter.formatPrice(receivableStats.yearUnreceived) + "元");//年未收
        totalReceivable.setText(TextFormatter.formatPrice(receivableStats.multiYearUnreceived) + "元");//去年未收

        monthReceived.setText(TextFormatter.formatPrice(receivableStats.monthReceipt) + "元");//月收款
        yearReceived.setText(TextFormatter.formatPrice(receivableStats.yearReceipt) + "元");//年收款
        totalReceived.setText(TextFormatter.formatPrice(receivableStats.multiYearReceipt) + "元");//去年收款
        receivableBalance.setText(TextFormatter.formatPrice(receivableStats.totalReceivable) + "元");//合计累欠
    }

    /**
     * 绑定应付数据
     */
    private void bindPayableStats() {
        // Called only after payableStats is assigned. It mirrors bindReceivableStats, and
        // totalPayable goes to payableBalance.
        monthPayable.setText(TextFormatter.formatPrice(payableStats.monthUnpaid) + "元");
        yearPayable.setText(TextFormatter.formatPrice(payableStats.yearUnpaid) + "元");
        totalPayable.setText(TextFormatter.formatPrice(payableStats.multiYearUnpaid) + "元");

        monthPaid.setText(TextFormatter.formatPrice(payableStats.monthPayment) + "元");
        yearPaid.setText(TextFormatter.formatPrice(payableStats.yearPayment) + "元");
        totalPaid.setText(TextFormatter.formatPrice(payableStats.multiYearPayment) + "元");
        payableBalance.setText(TextFormatter.formatPrice(payableStats.totalPayable) + "元");
    }

    /**
     * 绑定销售统计数据
     */
    private void bindSalesStats() {
        // Counts are shown unformatted, followed by the text from GoodsManager's getUnit. Only
        // the total amount is formatted as a price with 元.
        monthSalesAmount.setText(salesStats.monthSalesCount + GoodsManager.getInstance().getUnit());
        threeMonthSales.setText(salesStats.threeMonthsAgoCount + GoodsManager.getInstance().getUnit());
        yearSalesAmount.setText(salesStats.yearSalesCount + GoodsManager.getInstance().getUnit());
        totalSales.setText(TextFormatter.formatPrice(salesStats.totalSales) + "元");
    }

    /**
     * 绑定生产统计数据
     */
    private void bindProductionStats() {
        // Production counts take the same getUnit suffix. Values come from the TradeCountStat
        // returned by getHomeSupplyChain.
        todayProduction.setText(productionStats.todayCount + GoodsManager.getInstance().getUnit());
        monthProduction.setText(productionStats.monthCount + GoodsManager.getInstance().getUnit());
        yesterdayProduction.setText(productionStats.yesterdayCount + GoodsManager.getInstance().getUnit());
        yearProduction.setText(productionStats.yearCount + GoodsManager.getInstance().getUnit());
    }

    /**
     * 绑定库存统计数据
     */
    private void bindInventoryStats() {
        // Quantities take the getUnit suffix. Costs are formatted prices with 元.
        inventoryQuantity.setText(inventoryStats.stockQuantity + GoodsManager.getInstance().getUnit());//库存量
        inventoryCost.setText(TextFormatter.formatPrice(inventoryStats.stockCost) + "元");//库存成本
        priceDropQuantity.setText(inventoryStats.listedQuantity + GoodsManager.getInstance().getUnit());//下架量
        priceDropCost.setText(TextFormatter.formatPrice(inventoryStats.listedCost) + "元");//下架成本
    }


    /**
     * 利润统计
     */
    private void loadProfitStats() {
        // The loading indicator is shown first, and any pending request from another section is
        // cancelled before this one is stored in currentRequest.
        showLoading(null);
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        // On a non-null result the summary is cached and bound; otherwise the error's message is
        // toasted. hideLoading runs on both paths.
        currentRequest = StatisticApi.getHomeProfitLoss(new ApiRequest.Callback<ProfitSummary>() {
            @Override
            public void onResult(ProfitSummary res, ApiError error) {
                if (res != null) {
                    StatisticNewActivity.this.profitStats = res;
                    showProfitStats();
                } else {
                    // profitStats stays null here, which lets the next expand of this section try
                    // again.
                    ToastUtils.showToast(error.errorMessage);
                }
                hideLoading();
            }
        });
    }

    /**
     * 应收统计
     */
    private void loadReceivableStats() {
        showLoading(null);
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        // Same flow as loadProfitStats, using getHomeReceivable, receivableStats and
        // bindReceivableStats.
        currentRequest = StatisticApi.getHomeReceivable(new ApiRequest.Callback<ReceiptSummary>() {
            @Override
            public void onResult(ReceiptSummary res, ApiError error) {
                if (res != null) {
                    StatisticNewActivity.this.receivableStats = res;
                    bindReceivableStats();
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
                hideLoading();
            }
        });
    }

    /**
     * 应付统计
     */
    private void loadPayableStats() {
        showLoading(null);
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        // Same flow, using getHomePayable, payableStats and bindPayableStats.
        currentRequest = StatisticApi.getHomePayable(new ApiRequest.Callback<PaymentSummary>() {
            @Override
            public void onResult(PaymentSummary res, ApiError error) {
                if (res != null) {
                    StatisticNewActivity.this.payableStats = res;
                    bindPayableStats();
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
                hideLoading();
            }
        });
    }

    /**
     * 销售统计
     */
    private void loadSalesStats() {
        showLoading(null);
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        // Same flow, using getHomeSales, salesStats and bindSalesStats.
        currentRequest = StatisticApi.getHomeSales(new ApiRequest.Callback<SalesVolumeStat>() {
            @Override
            public void onResult(SalesVolumeStat res, ApiError error) {
                if (res != null) {
                    StatisticNewActivity.this.salesStats = res;
                    bindSalesStats();
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
                hideLoading();
            }
        });
    }

    /**
     * 生产统计
     */
    private void loadProductionStats() {
        showLoading(null);
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        // Same flow; the production section is loaded from getHomeSupplyChain into
        // productionStats.
        currentRequest = StatisticApi.getHomeSupplyChain(new ApiRequest.Callback<TradeCountStat>() {
            @Override
            public void onResult(TradeCountStat res, ApiError error) {
                if (res != null) {
                    StatisticNewActivity.this.productionStats = res;
                    bindProductionStats();
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
                hideLoading();
            }
        });
    }

    /**
     * 库存统计
     */
    private void loadInventoryStats() {
        showLoading(null);
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        // Same flow, using getHomeInventory, inventoryStats and bindInventoryStats.
        currentRequest = StatisticApi.getHomeInventory(new ApiRequest.Callback<StockCostItem>() {
            @Override
            public void onResult(StockCostItem res, ApiError error) {
                if (res != null) {
                    StatisticNewActivity.this.inventoryStats = res;
                    bindInventoryStats();
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
                hideLoading();
            }
        });
    }


}

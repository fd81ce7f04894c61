/*
 * Static request builders for the statistics and home-page report endpoints. Each method builds an
 * ApiRequest for one relative path, passing its parameters to buildParams as alternating name and
 * value arguments. It then starts the request with getAsync and the result class its callbacks
 * expect, stores it in the shared currentRequest field, and returns it; callers such as
 * StatisticListPage keep that returned reference so they can cancel the request. Several list
 * queries fix their time range from 2015-01-01 up to the moment of the call instead of taking it
 * from the caller. Paged queries pass pageNo and pageCount through unchanged.
 */
package com.renrimex.shangyitong.module.statistic.api;

import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.api.ApiClient;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.module.bill.model.BillItemPage;
import com.renrimex.shangyitong.module.statistic.report.DateQuantityPage;
import com.renrimex.shangyitong.module.statistic.report.BillPage;
import com.renrimex.shangyitong.module.statistic.report.DailyTradeSummary;
import com.renrimex.shangyitong.module.statistic.report.InventorySummary;
import com.renrimex.shangyitong.module.statistic.report.OrderPage;
import com.renrimex.shangyitong.module.statistic.report.PaymentSummary;
import com.renrimex.shangyitong.module.statistic.report.ProductProfitItem;
import com.renrimex.shangyitong.module.statistic.report.ProductProfitPage;
import com.renrimex.shangyitong.module.statistic.report.ProductSalesItem;
import com.renrimex.shangyitong.module.statistic.report.ProductSalesPage;
import com.renrimex.shangyitong.module.statistic.report.ProductStatPage;
import com.renrimex.shangyitong.module.statistic.report.ProfitSummary;
import com.renrimex.shangyitong.module.statistic.report.PurchaseItem;
import com.renrimex.shangyitong.module.statistic.report.ProductionCapitalItem;
import com.renrimex.shangyitong.module.statistic.report.ReceiptItem;
import com.renrimex.shangyitong.module.statistic.report.ReceiptSummary;
import com.renrimex.shangyitong.module.statistic.report.RegionValuePage;
import com.renrimex.shangyitong.module.statistic.report.SalesReturnItem;
import com.renrimex.shangyitong.module.statistic.report.SalesVolumeStat;
import com.renrimex.shangyitong.module.statistic.report.StatisticsSummary;
import com.renrimex.shangyitong.module.statistic.report.StockCostItem;
import com.renrimex.shangyitong.module.statistic.report.StockFlowItem;
import com.renrimex.shangyitong.module.statistic.report.CashFlowItem;
import com.renrimex.shangyitong.module.statistic.report.TradeCountStat;
import com.renrimex.shangyitong.module.statistic.report.UserSalePage;
import com.renrimex.shangyitong.module.statistic.report.UserValuePage;

import java.util.Date;

public class StatisticApi extends ApiClient {
    /**
     * Overwritten by every method here, so it only holds the most recently started request from
     * any caller; StatisticListPage keeps the returned reference rather than reading this field.
     */
    public static ApiRequest currentRequest = null;

    /**
     * 工作台账总览
     */
    public static ApiRequest getSummary(ApiRequest.Callback<StatisticsSummary>... callbacks) {
        // buildParams is called with no arguments, so only what it produces by itself is sent.
        currentRequest = new ApiRequest("statistic/summary.do", buildParams());
        // The class argument must match the callbacks' type parameter; the callbacks arrive as a
        // varargs array, so callers may pass none or several.
        currentRequest.getAsync(StatisticsSummary.class, callbacks);
        return currentRequest;
    }


    /**
     * 销售情况总览
     */
    public static ApiRequest getSalesSummary(long startTime, long endTime, ApiRequest.Callback<InventorySummary>... callbacks) {
        // Here the range comes from the caller, unlike getSalesList, which fixes it; both ends are
        // sent as long values, the same form that Date.getTime() gives for the fixed ranges
        // elsewhere.
        currentRequest = new ApiRequest("statistic/sales/summary.do",
                buildParams("startTime",startTime,"endTime",endTime));
        currentRequest.getAsync(InventorySummary.class, callbacks);
        // The same instance is both stored and returned, so cancelling through either reference
        // cancels this one request.
        return currentRequest;
    }

    /**
     * 获取单品销售列表
     */
    public static ApiRequest getSalesList(String accountSetId,String dateType, int pageNo, int pageCount, ApiRequest.Callback<ProductProfitPage>... callbacks) {
        // startTime is the fixed date 2015-01-01 parsed with the pattern yyyy-MM-dd and endTime is
        // the current time, both in milliseconds via getTime(), so each call covers everything
        // from that date up to the moment it is made; sortType is always 0, and the id is sent
        // under the name accountSet_id.
        currentRequest = new ApiRequest("statistic/sales/list.do",
                buildParams("accountSet_id", accountSetId,"dateType",dateType,"startTime", DateUtils.parseDate("2015-01-01", "yyyy-MM-dd").getTime(),"endTime",new Date().getTime(),"sortType",0,"pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAsync(ProductProfitPage.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取地区销售列表
     */
    public static ApiRequest getSalesRegionList(long inventoryId,int sortType, int pageNo, int pageCount, ApiRequest.Callback<RegionValuePage>... callbacks) {
        // sortType is forwarded from the caller, unlike getSalesList where it is fixed at 0; no
        // time range is sent.
        currentRequest = new ApiRequest("statistic/sales/regionList.do",
                buildParams("inventoryId", inventoryId,"sortType",sortType,"pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAsync(RegionValuePage.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取客户销售列表
     */
    public static ApiRequest getSalesCustomerList(long inventoryId,int sortType, int pageNo, int pageCount, ApiRequest.Callback<UserValuePage>... callbacks) {
        // Same parameters as getSalesRegionList; only the path and the UserValuePage result type
        // differ.
        currentRequest = new ApiRequest("statistic/sales/customerList.do",
                buildParams("inventoryId", inventoryId,"sortType",sortType,"pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAsync(UserValuePage.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取区域内的客户销售列表
     */
    public static ApiRequest getSalesCityList(long inventoryId,String city, int pageNo, int pageCount, ApiRequest.Callback<UserValuePage>... callbacks) {
        // city takes the place of sortType; the result shares the UserValuePage type with
        // getSalesCustomerList, so one callback type serves both.
        currentRequest = new ApiRequest("statistic/sales/cityList.do",
                buildParams("inventoryId", inventoryId,"city",city,"pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAsync(UserValuePage.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取当前存货的销售情况
     */
    public static ApiRequest getSalesByInventoryId(long inventoryId, ApiRequest.Callback<ProductProfitItem>... callbacks) {
        // Single-item query: only inventoryId is sent, with no paging or time range, and the
        // result is one ProductProfitItem rather than a page.
        currentRequest = new ApiRequest("statistic/sales/getByInventoryId.do",
                buildParams("inventoryId", inventoryId));
        currentRequest.getAsync(ProductProfitItem.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取存货统计信息
     */
    public static ApiRequest getProductSummary(long startTime, long endTime, ApiRequest.Callback<InventorySummary>... callbacks) {
        // Same parameters and result class as getSalesSummary; only the path differs.
        currentRequest = new ApiRequest("statistic/product/summary.do",
                buildParams("startTime", startTime,"endTime",endTime));
        currentRequest.getAsync(InventorySummary.class, callbacks);
        return currentRequest;
    }

    /**
     * Shares InventorySummary and the caller-supplied startTime/endTime pair with getSalesSummary
     * and getProductSummary, so a callback of that type can be reused across all three.
     */
    public static ApiRequest getProfitSummary(long startTime, long endTime, ApiRequest.Callback<InventorySummary>... callbacks) {
        currentRequest = new ApiRequest("statistic/profit/summary.do",
                buildParams("startTime", startTime,"endTime",endTime));
        currentRequest.getAsync(InventorySummary.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取存货列表
     */
    public static ApiRequest getProductList(String classfyId,String dateType, int pageNo, int pageCount, ApiRequest.Callback<ProductSalesPage>... callbacks) {
        // The id is sent under the name classfy_id; sortKey 1 and sortType 2 are fixed, and the
        // range runs from 2015-01-01 to the time of the call, as in getSalesList.
        currentRequest = new ApiRequest("statistic/product/list.do",
                buildParams("classfy_id", classfyId,"dateType",dateType,"startTime",DateUtils.parseDate("2015-01-01", "yyyy-MM-dd").getTime(),"endTime",new Date().getTime(),"sortKey",1,"sortType",2,"pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAsync(ProductSalesPage.class, callbacks);
        return currentRequest;
    }

    /**
     * 删除存货
     */
    public static ApiRequest deleteProductByInventoryId(int irhId, ApiRequest.Callback<Void>... callbacks) {
        // Takes an int irhId rather than a long inventory id and sends it as irhId; it goes
        // through getAsync like the read queries, and a Void result can only be null, so callbacks
        // can only check the error.
        currentRequest = new ApiRequest("statistic/product/delByInventoryId.do",
                buildParams("irhId",irhId));
        currentRequest.getAsync(Void.class, callbacks);
        return currentRequest;
    }


    /**
     * 获取对象(供应商/客户)列表
     */
    public static ApiRequest getProductFitList(String accountSetId,String dateType, int pageNo, int pageCount, ApiRequest.Callback<UserSalePage>... callbacks) {
        // Same fixed range and sort values (sortKey 1, sortType 2) as getProductList, but filtered
        // by accountSet_id instead of classfy_id.
        currentRequest = new ApiRequest("statistic/product/fitlist.do",
                buildParams("startTime",DateUtils.parseDate("2015-01-01", "yyyy-MM-dd").getTime(),"endTime",new Date().getTime(),"accountSet_id", accountSetId,"dateType",dateType,"sortKey",1,"sortType",2,"pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAsync(UserSalePage.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取帐套明细列表
     */
    public static ApiRequest getBillInfoForHome(String accountSetId,String dateType, String type,int pageNo, int pageCount, ApiRequest.Callback<BillItemPage>... callbacks) {
        // Sits under the bill/ path rather than statistic/ and returns BillItemPage from the bill
        // module; type is a caller string passed through unchanged.
        currentRequest = new ApiRequest("bill/getBillInfoForHome.do",
                buildParams("accountSet_id", accountSetId,"dateType",dateType,"type",type,"pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAsync(BillItemPage.class, callbacks);
        return currentRequest;
    }

    /**
     * 加载存货明细列表
     */
    public static ApiRequest getProductHistory(long inventoryId, int pageNo, int pageCount, ApiRequest.Callback<OrderPage>... callbacks) {
        // StatisticListPage pages through this request with pageCount 20; because endTime is
        // computed on every call, each page request carries its own end of range rather than one
        // shared by the first page.
        currentRequest = new ApiRequest("statistic/product/history.do",
                buildParams("inventoryId", inventoryId,"startTime",DateUtils.parseDate("2015-01-01", "yyyy-MM-dd").getTime(),"endTime",new Date().getTime(),"pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAsync(OrderPage.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取当前存货库存
     */
    public static ApiRequest getProductStockByInventoryId(long inventoryId, ApiRequest.Callback<ProductSalesItem>... callbacks) {
        // Same fixed range as getProductHistory but with no paging; the result is a single
        // ProductSalesItem.
        currentRequest = new ApiRequest("statistic/product/getByInventoryId.do",
                buildParams("inventoryId", inventoryId,"startTime",DateUtils.parseDate("2015-01-01", "yyyy-MM-dd").getTime(),"endTime",new Date().getTime()));
        currentRequest.getAsync(ProductSalesItem.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取对象统计列表-营运流水
     */
    public static ApiRequest getOperationList(long startTime, long endTime,int type,int pageNo, int pageCount, ApiRequest.Callback<BillPage>... callbacks) {
        // Unlike most list queries here, both the type filter and the time range come from the
        // caller.
        currentRequest = new ApiRequest("statistic/operation/list.do",
                buildParams("type",type,"startTime", startTime,"endTime",endTime,"pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAsync(BillPage.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取客户采购列表
     */
    public static ApiRequest getBuyListByCustomer(long cusId, String name,int sortKey,int sortType,int pageNo, int pageCount, ApiRequest.Callback<ProductStatPage>... callbacks) {
        // Filters by cusId and name; both sort settings are chosen by the caller, unlike
        // getProductList where they are fixed.
        currentRequest = new ApiRequest("statistic/buy/listByCus.do",
                buildParams("cusId", cusId,"name",name,"sortKey",sortKey,"sortType",sortType,"pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAsync(ProductStatPage.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取客户采购明细
     */
    public static ApiRequest getBuyCustomerHistory(long inventoryId,long cusId,int pageNo, int pageCount, ApiRequest.Callback<DateQuantityPage>... callbacks) {
        // Takes both an inventory id and a customer id, with no time range or sort settings.
        currentRequest = new ApiRequest("statistic/buy/listCusHis.do",
                buildParams("cusId", cusId,"inventoryId",inventoryId,"pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAsync(DateQuantityPage.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取首页：收益
     */
    public static ApiRequest getHomeProfitLoss(ApiRequest.Callback<ProfitSummary>... callbacks) {
        // The home-page endpoints from here through getHomeTitle use the statistics/ prefix rather
        // than statistic/ and send no parameters.
        currentRequest = new ApiRequest("statistics/homePageForLR.do", buildParams());
        currentRequest.getAsync(ProfitSummary.class, callbacks);
        return currentRequest;
    }


    /**
     * 获取首页：应收
     */
    public static ApiRequest getHomeReceivable(ApiRequest.Callback<ReceiptSummary>... callbacks) {
        currentRequest = new ApiRequest("statistics/homePageForYS.do", buildParams());
        currentRequest.getAsync(ReceiptSummary.class, callbacks);
        return currentRequest;
    }


    /**
     * 获取首页：应付
     */
    public static ApiRequest getHomePayable(ApiRequest.Callback<PaymentSummary>... callbacks) {
        currentRequest = new ApiRequest("statistics/homePageForYF.do", buildParams());
        currentRequest.getAsync(PaymentSummary.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取首页：销售
     */
    public static ApiRequest getHomeSales(ApiRequest.Callback<SalesVolumeStat>... callbacks) {
        currentRequest = new ApiRequest("statistics/homePageForXS.do", buildParams());
        currentRequest.getAsync(SalesVolumeStat.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取首页：供应链
     */
    public static ApiRequest getHomeSupplyChain(ApiRequest.Callback<TradeCountStat>... callbacks) {
        currentRequest = new ApiRequest("statistics/homePageForSC.do", buildParams());
        currentRequest.getAsync(TradeCountStat.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取首页：库存
     */
    public static ApiRequest getHomeInventory(ApiRequest.Callback<StockCostItem>... callbacks) {
        currentRequest = new ApiRequest("statistics/homePageForKC.do", buildParams());
        currentRequest.getAsync(StockCostItem.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取首页：抬头信息
     */
    public static ApiRequest getHomeTitle(ApiRequest.Callback<DailyTradeSummary>... callbacks) {
        // Parameterless like the other home-page calls; the title calls that follow add filters.
        currentRequest = new ApiRequest("statistics/titleForHomePage.do", buildParams());
        currentRequest.getAsync(DailyTradeSummary.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取首页：供应链抬头
     */
    public static ApiRequest getSupplyChainTitle(String classfyId,String dateType, ApiRequest.Callback<ProductionCapitalItem>... callbacks) {
        // Filtered by classfy_id and dateType, whereas the payable, profit-loss, receivable and
        // sales title calls use accountSet_id and dateType.
        currentRequest = new ApiRequest("statistics/titleForSC.do", buildParams("classfy_id", classfyId,"dateType",dateType));
        currentRequest.getAsync(ProductionCapitalItem.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取首页：应付抬头
     */
    public static ApiRequest getPayableTitle(String accountSetId,String dateType, ApiRequest.Callback<PurchaseItem>... callbacks) {
        currentRequest = new ApiRequest("statistics/titleForYF.do", buildParams("accountSet_id", accountSetId,"dateType",dateType));
        currentRequest.getAsync(PurchaseItem.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取首页：损益抬头
     */
    public static ApiRequest getProfitLossTitle(String accountSetId,String dateType, ApiRequest.Callback<CashFlowItem>... callbacks) {
        currentRequest = new ApiRequest("statistics/titleForLR.do", buildParams("accountSet_id", accountSetId,"dateType",dateType));
        currentRequest.getAsync(CashFlowItem.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取首页：库存抬头
     */
    public static ApiRequest getInventoryTitle(String classfyId, ApiRequest.Callback<StockFlowItem>... callbacks) {
        // Only classfy_id is sent; unlike the other title calls there is no dateType.
        currentRequest = new ApiRequest("statistics/titleForKC.do", buildParams("classfy_id", classfyId));
        currentRequest.getAsync(StockFlowItem.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取首页：应收抬头
     */
    public static ApiRequest getReceivableTitle(String accountSetId,String dateType, ApiRequest.Callback<ReceiptItem>... callbacks) {
        currentRequest = new ApiRequest("statistics/titleForYS.do", buildParams("accountSet_id", accountSetId,"dateType",dateType));
        currentRequest.getAsync(ReceiptItem.class, callbacks);
        return currentRequest;
    }

    /**
     * 获取首页：销售抬头
     */
    public static ApiRequest getSalesTitle(String accountSetId,String dateType, ApiRequest.Callback<SalesReturnItem>... callbacks) {
        currentRequest = new ApiRequest("statistics/titleForXS.do", buildParams("accountSet_id", accountSetId,"dateType",dateType));
        // Like every method here this replaces currentRequest, so a later call from anywhere makes
        // the field point to that newer request instead.
        currentRequest.getAsync(SalesReturnItem.class, callbacks);
        return currentRequest;
    }
}

/*
 * Static wrappers for the bill and account-set endpoints. Each wrapper packs its arguments into
 * alternating name/value pairs with buildParams and builds an ApiRequest for a fixed relative
 * path. It then starts that request with getAs or postAs, naming the type the reply is read as,
 * and returns the request. Every such method first overwrites the shared static currentRequest, so
 * that field holds whichever request was started last, from any caller. Many methods take
 * alterType and choose between two endpoints with it: the value 1 picks the plain path and any
 * other value picks the matching Pay path. Picture upload alone skips ApiRequest and goes through
 * the inherited uploadAsync.
 */
package com.renrimex.shangyitong.module.bill.api;

import android.graphics.Bitmap;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.util.ObjectCache;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.ReflectUtils;
import com.renrimex.shangyitong.api.ApiClient;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.net.ApiResponse;
import com.renrimex.shangyitong.module.bill.model.AccountSummary;
import com.renrimex.shangyitong.module.bill.model.BillCategory;
import com.renrimex.shangyitong.module.bill.model.BillDetail;
import com.renrimex.shangyitong.module.bill.model.BillGroup;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.bill.model.BillItemPage;
import com.renrimex.shangyitong.module.bill.model.BillPeriodPage;
import com.renrimex.shangyitong.module.bill.model.BillRecord;
import com.renrimex.shangyitong.module.bill.model.BillSummary;
import com.renrimex.shangyitong.module.bill.model.CustomerAccountPage;
import com.renrimex.shangyitong.module.bill.model.DeliveryStats;
import com.renrimex.shangyitong.module.bill.model.FriendRelation;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class BillApi extends ApiClient {
    /**
     * Reassigned by every request-building method below before its request starts, so it only ever
     * holds the latest one. Earlier requests stay reachable only through the values those methods
     * returned. It is null until the first such call.
     */
    public static ApiRequest currentRequest = null;

    /**
     * Unfiltered page of bill lines. pageNo and pageCount go out unchanged, so any paging base or
     * bounds are whatever the server applies.
     */
    public static ApiRequest loadBillDetails(int pageNo, int pageCount, ApiRequest.Callback<BillItemPage>... callbacks) {
        currentRequest = new ApiRequest("bill/detail.do",
                buildParams("pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAs(BillItemPage.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest searchBills(int alterType, int type, long startTime, long endTime, int pageNo, int pageCount, ApiRequest.Callback<BillItemPage>... callbacks) {
        // alterType 1 gives searchByCondition.do, while 0, 2 or any other value gives
        // searchPayByCondition.do. startTime and endTime are passed through as given, with no
        // check here that start precedes end.
        String url = alterType == 1 ? "bill/detail/searchByCondition.do" : "bill/detail/searchPayByCondition.do";
        currentRequest = new ApiRequest(url, buildParams("type", type, "startTime", startTime, "endTime", endTime, "pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAs(BillItemPage.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest searchBillsByDateType(int alterType, String accountSetId, String dateType, int pageNo, int pageCount, ApiRequest.Callback<BillItemPage>... callbacks) {
        String url = alterType == 1 ? "bill/detail/searchByCondition.do" : "bill/detail/searchPayByCondition.do";
        // Same endpoint pair as searchBills, but type is fixed at 0 and the time window is not a
        // parameter. The window starts at a fixed date parsed with pattern yyyy-MM-dd and ends at
        // the current time, both sent as epoch milliseconds. Narrowing is therefore left to
        // accountSet_id and dateType.
        currentRequest = new ApiRequest(url, buildParams("type", 0, "accountSet_id", accountSetId, "dateType", dateType,
                "startTime", DateUtils.parseDate("2015-01-01", "yyyy-MM-dd").getTime(), "endTime", new Date().getTime(),
                "pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAs(BillItemPage.class, callbacks);
        return currentRequest;
    }

    /**
     * Bills for one counterpart named by relateUserId, paged the same way as loadBillDetails.
     */
    public static ApiRequest loadCustomerBills(long relateUserId, int pageNo, int pageCount, ApiRequest.Callback<BillItemPage>... callbacks) {
        currentRequest = new ApiRequest("bill/detailByCus.do",
                buildParams("relateUserId", relateUserId, "pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAs(BillItemPage.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest searchCustomerBills(int alterType, long relateUserId, String accountSetId, String dateType, int pageNo, int pageCount, ApiRequest.Callback<BillItemPage>... callbacks) {
        // Customer variant of searchBillsByDateType, with the same alterType switch, fixed type 0
        // and fixed-start-to-now window, plus relateUserId to pick the customer.
        String url = alterType == 1 ? "bill/detailByCus/searchByCondition.do" : "bill/detailByCus/searchPayByCondition.do";
        currentRequest = new ApiRequest(url, buildParams("relateUserId", relateUserId, "type", 0,
                "accountSet_id", accountSetId, "dateType", dateType, "startTime", DateUtils.parseDate("2015-01-01", "yyyy-MM-dd").getTime(),
                "endTime", new Date().getTime(), "pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAs(BillItemPage.class, callbacks);
        return currentRequest;
    }

    /**
     * Hits the searchAll paths and sends no pageNo or pageCount, unlike the other customer
     * searches. type, startTime and endTime are all caller-supplied.
     */
    public static ApiRequest searchAllCustomerBills(int alterType, long relateUserId, int type, long startTime, long endTime, ApiRequest.Callback<BillItemPage>... callbacks) {
        String url = alterType == 1 ? "bill/detailByCus/searchAllByCondition.do" : "bill/detailByCus/searchPayAllByCondition.do";
        currentRequest = new ApiRequest(url, buildParams("relateUserId", relateUserId, "type", type, "startTime", startTime, "endTime", endTime));
        currentRequest.getAs(BillItemPage.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest settleBill(int status, String billNum, int userId, int friendId, String accountSetId, ApiRequest.Callback<Void>... callbacks) {
        // Unlike the search methods, settlement sends its window as formatted strings, not
        // milliseconds. begin_time is a fixed yyyy-MM-dd literal, and end_time is today's date
        // formatted with the same pattern, read from the clock at call time.
        String endTime = DateUtils.formatDateLocale(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
        currentRequest = new ApiRequest("bill/settleBill.do", buildParams("bill_num", billNum,
                "status", status, "user_id", userId, "friend_id", friendId, "accountSet_id", accountSetId, "begin_time", "2015-01-01", "end_time", endTime));
        currentRequest.getAs(Void.class, callbacks);
        return currentRequest;
    }

    /**
     * friend_id here is a long, while settleBill takes its friend id as an int.
     */
    public static ApiRequest loadBillSettle(long friendId, ApiRequest.Callback<BillPeriodPage>... callbacks) {
        currentRequest = new ApiRequest("bill/selectBillSettle.do",
                buildParams("friend_id", friendId));
        currentRequest.getAs(BillPeriodPage.class, callbacks);
        return currentRequest;
    }

    /**
     * Lines within one settlement, selected by id and paged with pageNo and pageCount.
     */
    public static ApiRequest loadBillSettleDetails(int id, int pageNo, int pageCount, ApiRequest.Callback<BillItemPage>... callbacks) {
        currentRequest = new ApiRequest("bill/selectBillSettleDetails.do",
                buildParams("id", id, "pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAs(BillItemPage.class, callbacks);

        return currentRequest;
    }

    /**
     * Shared counterpart of loadCustomerBills: it uses the bill/share path and sends ownerPhone
     * alongside relateUserId.
     */
    public static ApiRequest loadSharedCustomerBills(String ownerPhone, long relateUserId, int pageNo, int pageCount, ApiRequest.Callback<BillItemPage>... callbacks) {
        currentRequest = new ApiRequest("bill/share/detailByCus.do",
                buildParams("ownerPhone", ownerPhone, "relateUserId", relateUserId, "pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAs(BillItemPage.class, callbacks);
        return currentRequest;
    }

    /**
     * Per-customer totals rather than bill lines, hence the CustomerAccountPage reply type.
     */
    public static ApiRequest loadSumByCustomer(int pageNo, int pageCount, ApiRequest.Callback<CustomerAccountPage>... callbacks) {
        currentRequest = new ApiRequest("bill/sumByCus.do", buildParams("pageNo", pageNo, "pageCount", pageCount));
        currentRequest.getAs(CustomerAccountPage.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest searchSumByCustomerName(int alterType, String cusName, String accountSetId, String dateType, int pageNo, int pageCount, ApiRequest.Callback<CustomerAccountPage>... callbacks) {
        // Name search over the same per-customer totals. alterType 1 selects searchByCusName.do,
        // and anything else selects searchPayByCusName.do.
        String url = alterType == 1 ? "bill/sumByCus/searchByCusName.do" : "bill/sumByCus/searchPayByCusName.do";
        currentRequest = new ApiRequest(url, buildParams("cusName", cusName,
                "pageNo", pageNo, "pageCount", pageCount, "accountSet_id", accountSetId, "dateType", dateType));
        currentRequest.getAs(CustomerAccountPage.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest loadLastDayStatistic(ApiRequest.Callback<DeliveryStats>... callbacks) {
        // No pairs are passed to buildParams, so the path alone selects the data.
        currentRequest = new ApiRequest("bill/lastdayStatistic.do", buildParams());
        currentRequest.getAs(DeliveryStats.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest loadSumData(int alterType, String accountSetId, String dateType, ApiRequest.Callback<AccountSummary>... callbacks) {
        // Overall totals via sumData.do when alterType is 1 and sumPayData.do otherwise, narrowed
        // by account set and dateType.
        String url = alterType == 1 ? "bill/sumData.do" : "bill/sumPayData.do";
        currentRequest = new ApiRequest(url, buildParams("accountSet_id", accountSetId, "dateType", dateType));
        currentRequest.getAs(AccountSummary.class, callbacks);
        return currentRequest;
    }

    /**
     * loadSumOfCustomer, loadCustomerSum and loadCustomerSumByPeriod all hit the same
     * sumOfCus/sumOfPayCus pair and differ only in what they send. This one adds order_id to the
     * account-set and dateType filters. orderId comes first in the signature, before alterType.
     */
    public static ApiRequest loadSumOfCustomer(String orderId, int alterType, long relateUserId, String accountSetId, String dateType, ApiRequest.Callback<AccountSummary>... callbacks) {
        String url = alterType == 1 ? "bill/sumOfCus.do" : "bill/sumOfPayCus.do";
        currentRequest = new ApiRequest(url, buildParams("relateUserId", relateUserId, "accountSet_id", accountSetId, "dateType", dateType, "order_id", orderId));
        currentRequest.getAs(AccountSummary.class, callbacks);

        return currentRequest;
    }

    public static ApiRequest loadCustomerSum(int alterType, long relateUserId, String accountSetId, String dateType, ApiRequest.Callback<AccountSummary>... callbacks) {
        String url = alterType == 1 ? "bill/sumOfCus.do" : "bill/sumOfPayCus.do";
        currentRequest = new ApiRequest(url, buildParams("relateUserId", relateUserId, "accountSet_id", accountSetId, "dateType", dateType));
        currentRequest.getAs(AccountSummary.class, callbacks);
        return currentRequest;
    }

    /**
     * Same endpoints as loadCustomerSum, but this filters by an explicit begin_time/end_time
     * string pair instead of account set and dateType. The strings are sent as given and are not
     * parsed or reformatted here.
     */
    public static ApiRequest loadCustomerSumByPeriod(int alterType, long relateUserId, String beginTime, String endTime, ApiRequest.Callback<AccountSummary>... callbacks) {
        String url = alterType == 1 ? "bill/sumOfCus.do" : "bill/sumOfPayCus.do";
        currentRequest = new ApiRequest(url, buildParams("relateUserId", relateUserId, "begin_time", beginTime, "end_time", endTime));
        currentRequest.getAs(AccountSummary.class, callbacks);
        return currentRequest;
    }

    /**
     * Matches loadCustomerSumByPeriod parameter for parameter, but targets the
     * sumOfCusNew/sumOfPayCusNew paths.
     */
    public static ApiRequest loadCustomerSumNew(int alterType, long relateUserId, String beginTime, String endTime, ApiRequest.Callback<AccountSummary>... callbacks) {
        String url = alterType == 1 ? "bill/sumOfCusNew.do" : "bill/sumOfPayCusNew.do";
        currentRequest = new ApiRequest(url, buildParams("relateUserId", relateUserId, "begin_time", beginTime, "end_time", endTime));
        currentRequest.getAs(AccountSummary.class, callbacks);

        return currentRequest;
    }

    /**
     * Shared totals. There is no alterType, so only one path exists.
     */
    public static ApiRequest loadSharedCustomerSum(String ownerPhone, long relateUserId, ApiRequest.Callback<AccountSummary>... callbacks) {
        currentRequest = new ApiRequest("bill/share/sumOfCus.do", buildParams("ownerPhone", ownerPhone, "relateUserId", relateUserId));
        currentRequest.getAs(AccountSummary.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest createBill(BillRecord bill, ApiRequest.Callback<Void>... callbacks) {
        // The whole record is serialized to JSON by ObjectCache.toJson and sent as the single
        // jsonBill parameter, through postAs.
        currentRequest = new ApiRequest("bill/create.do", buildParams("jsonBill", ObjectCache.toJson(bill)));
        currentRequest.postAs(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest loadBill(long billId, ApiRequest.Callback<BillRecord>... callbacks) {
        currentRequest = new ApiRequest("bill/billInfo.do", buildParams("billId", billId));
        currentRequest.getAs(BillRecord.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest discardBill(BillItem item, ApiRequest.Callback<Void>... callbacks) {
        // Only item.billId is read, so item must be non-null. A null item throws
        // NullPointerException while the arguments are evaluated, before currentRequest is
        // replaced.
        currentRequest = new ApiRequest("bill/discard.do", buildParams("billId", item.billId));
        currentRequest.getAs(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest loadInitialAccount(int alterType, long userId, String accountSetId, ApiRequest.Callback<BillRecord>... callbacks) {
        // Here alterType does not choose a path: it is sent as the type parameter, and userId
        // travels as relateUserId.
        currentRequest = new ApiRequest("bill/queryInitialAccount.do",
                buildParams("relateUserId", userId, "type", alterType, "accountSet_id", accountSetId));
        currentRequest.postAs(BillRecord.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest updatePrinterRemark(String remark, ApiRequest.Callback<Void>... callbacks) {
        currentRequest = new ApiRequest("bill/updatePrinterRemark.do", buildParams("printer_remark", remark));
        currentRequest.getAs(Void.class, callbacks);
        return currentRequest;
    }

    /**
     * Creating and deleting an account set both read their reply as BillCategory. Delete takes the
     * id as an int, while updateAccountSet and the detail loaders take it as a String.
     */
    public static ApiRequest createAccountSet(String name, ApiRequest.Callback<BillCategory>... callbacks) {
        currentRequest = new ApiRequest("accountSet/create.do", buildParams("name", name));
        currentRequest.getAs(BillCategory.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest deleteAccountSet(int id, ApiRequest.Callback<BillCategory>... callbacks) {
        currentRequest = new ApiRequest("accountSet/delete.do", buildParams("id", id));
        currentRequest.getAs(BillCategory.class, callbacks);
        return currentRequest;
    }

    /**
     * Sets the account set of an order through order_id. updateBillAccountSet below does the same
     * for a bill through bill_id, and both use postAs.
     */
    public static ApiRequest updateOrderAccountSet(long orderId, String accountSetId, ApiRequest.Callback<Void>... callbacks) {
        currentRequest = new ApiRequest("order/updateAccountSet.do", buildParams("order_id", orderId, "accountSet_id", accountSetId));
        currentRequest.postAs(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest updateBillAccountSet(long billId, String accountSetId, ApiRequest.Callback<Void>... callbacks) {
        currentRequest = new ApiRequest("bill/updateAccountSet.do", buildParams("bill_id", billId, "accountSet_id", accountSetId));
        currentRequest.postAs(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest updateAccountSet(String name, String id, ApiRequest.Callback<Void>... callbacks) {
        currentRequest = new ApiRequest("accountSet/update.do", buildParams("name", name, "id", id));
        currentRequest.getAs(Void.class, callbacks);
        return currentRequest;
    }

    public static ApiRequest loadAccountSetDetailList(ApiRequest.Callback<List<BillGroup>>... callbacks) {
        currentRequest = new ApiRequest("accountSet/detailList.do", buildParams());
        // A class literal cannot carry a type argument, so ReflectUtils.newParameterizedType
        // builds the List<BillGroup> Type that getAs is told to read the reply as. The list
        // loaders below repeat this pattern with their own element type.
        currentRequest.getAs(ReflectUtils.newParameterizedType(List.class, new Type[]{BillGroup.class}), callbacks);
        return currentRequest;
    }

    public static ApiRequest loadAccountSetList(ApiRequest.Callback<List<FriendRelation>>... callbacks) {
        currentRequest = new ApiRequest("accountSet/list.do", buildParams());
        currentRequest.getAs(ReflectUtils.newParameterizedType(List.class, new Type[]{FriendRelation.class}), callbacks);
        return currentRequest;
    }

    public static ApiRequest loadAccountDetail(String id, ApiRequest.Callback<List<BillSummary>>... callbacks) {
        currentRequest = new ApiRequest("accountSet/accountDetail.do", buildParams("id", id));
        currentRequest.getAs(ReflectUtils.newParameterizedType(List.class, new Type[]{BillSummary.class}), callbacks);
        return currentRequest;
    }

    public static ApiRequest loadAccountSetDetails(String id, String friendId, ApiRequest.Callback<List<BillDetail>>... callbacks) {
        currentRequest = new ApiRequest("accountSet/details.do", buildParams("id", id, "friend_id", friendId));
        currentRequest.getAs(ReflectUtils.newParameterizedType(List.class, new Type[]{BillDetail.class}), callbacks);
        return currentRequest;
    }

    public static ApiRequest settleAccountSet(int status, String id, String friendId, String friendType, String yingfu, String yingshou, ApiRequest.Callback<Void>... callbacks) {
        // yingfu and yingshou are passed as Strings without change, so any amount formatting is up
        // to the caller. status is the only int here.
        currentRequest = new ApiRequest("accountSet/settle.do", buildParams("id", id, "friend_id", friendId, "friend_type", friendType, "yingfu", yingfu, "yingshou", yingshou, "status", status));
        currentRequest.getAs(Void.class, callbacks);
        return currentRequest;
    }

    public static void uploadPicture(Bitmap bitmap, BiConsumer<ApiResponse, String> callback) {
        // Upload goes through the inherited uploadAsync rather than ApiRequest. It therefore
        // returns nothing, leaves currentRequest untouched, and reports back through the
        // two-argument callback with an ApiResponse and a String.
        uploadAsync("bill/pic/upload.do", bitmap, callback);
    }
}

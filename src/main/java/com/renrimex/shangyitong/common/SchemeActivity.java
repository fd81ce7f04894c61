package com.renrimex.shangyitong.common;

import android.app.Activity;
import android.os.Bundle;

import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.util.InputUtils;
import com.renrimex.shangyitong.util.LogUtils;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CustomerBillListActivity;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;

public class SchemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (!StringUtils.isBlank(url)) {
            LogUtils.logInfo("SCHEME","url:" + url);
            dispatchScheme(url);
        }
        // Finished even when the url is blank or not recognized.
        finish();
    }

    private void dispatchScheme(String url) {
        if (url.startsWith("syt://") && url.length() != 6) {
            url = url.substring(6);
            String[] segments = url.split("/");
            if (segments[0].equals("orderDetail") && segments.length > 2) {
                long orderId = InputUtils.parseLongOrDefault(segments[2], 0);
                int type = InputUtils.parseIntOrDefault(segments[1], 0);
                openOrderDetail(orderId, type);
            }
            if (segments[0].equals("billDetail") && segments.length > 2) {
                long billId = InputUtils.parseLongOrDefault(segments[2], 0);
                int type = InputUtils.parseIntOrDefault(segments[1], 0);
                openBillDetail(billId, type);
            }
            if (segments[0].equals("billList") && segments.length > 2) {
                String ownerPhone = segments[1];
                long userId = InputUtils.parseIntOrDefault(segments[2], 0);
                openBillList(ownerPhone, userId);
            }
        }
    }

    private void openOrderDetail(long orderId, int type) {
        ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", orderId, "type", type);
    }

    private void openBillDetail(long billId, int type) {
        ActivityStack.start(CreateBillActivity.class, "type", type, "id", billId);
    }

    private void openBillList(String ownerPhone, long userId) {
        // The bill list is always opened with type 2.
        ActivityStack.start(CustomerBillListActivity.class, "type", 2, "owner_phone", ownerPhone, "user_id", userId);
    }
}

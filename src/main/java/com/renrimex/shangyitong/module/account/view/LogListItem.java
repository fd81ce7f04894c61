/*
 * List row for an OperationLog that shows the sub-account name, the creation date and a text label
 * for the log type code.
 */
package com.renrimex.shangyitong.module.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.account.model.OperationLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ViewBinding(layoutId = R.layout.item_log_list)
public class LogListItem extends ListItemView<OperationLog> {
    @ViewBinding(layoutId = R.id.item_operation_account)
    private TextView accountView;
    @ViewBinding(layoutId = R.id.item_operation_time)
    private TextView timeView;
    @ViewBinding(layoutId = R.id.item_operation_type)
    private TextView typeView;

    public LogListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBind(OperationLog data, int position) {
        // Builds the code-to-label table on every bind. Its codes and labels match the options in
        // LogManagementTopView's type picker, so a new type has to be added in both places.
        Map<Long, String> typeMaps = new HashMap<>();
        typeMaps.put(0L,"全部");
        typeMaps.put(1L,"创建订单");
        typeMaps.put(2L,"删除订单");
        typeMaps.put(3L,"作废订单");
        typeMaps.put(4L,"修改库存");
        typeMaps.put(5L,"删除商品");
        typeMaps.put(6L,"下架商品");
        typeMaps.put(7L,"创建账单");
        typeMaps.put(8L,"删除账单");
        typeMaps.put(9L,"作废账单");
        typeMaps.put(10L,"添加客户");
        typeMaps.put(12L,"添加供应商");
        typeMaps.put(14L,"子账户重新登录");
        accountView.setText(data.subName);
        // createTime is read as epoch milliseconds and shown with the yyyy-MM-dd pattern, which
        // drops the time of day.
        timeView.setText(DateUtils.formatDate(new Date(data.createTime), "yyyy-MM-dd"));
        // Codes 11 and 13 and any code above 14 have no entry, so get returns null and null is
        // passed to setText.
        typeView.setText(typeMaps.get(data.type));
    }
}

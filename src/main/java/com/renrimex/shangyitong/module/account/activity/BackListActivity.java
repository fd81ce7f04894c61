/*
 * Shows the fixed list of bank choices and hands the tapped name back to AddBackActivity. Tapping
 * a row stores the name in the static selectedBank and finishes this activity; AddBackActivity
 * reads the field in its onRestart. The rows reuse the swipeable list item, but editing is turned
 * off and the delete command has no action.
 */
package com.renrimex.shangyitong.module.account.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.account.view.BackListItem;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_sub_account)
public class BackListActivity extends BaseActivity {

    /**
     * Display order of the choices. AddBackActivity treats two entries specially: "支付宝", which
     * switches the account field to text, and "其他", which asks for a typed bank name.
     */
    public static String[] BANK_NAMES = {
            "支付宝",
            "中国农业银行",
            "中国银行",
            "中国建设银行",
            "中国光大银行",
            "兴业银行",
            "中信银行",
            "招商银行",
            "中国民生银行",
            "交通银行",
            "广东发展银行",
            "华夏银行",
            "宁波银行",
            "上海浦东发展银行",
            "中国工商银行",
            "中国邮政储蓄银行",
            "其他"
    };

    /**
     * Shared result slot read by AddBackActivity.onRestart. It keeps its value after that read.
     */
    public static String selectedBank = "";

    @ViewBinding(layoutId = R.id.lv_sub_account)
    private ListView bankList;

    @ViewBinding(layoutId = R.id.empty_view)
    private EmptyView emptyView;

    private BankAdapter adapter;

    private List<String> bankNames = new ArrayList<>();

    private List<BackListItem> itemViews = new ArrayList<>();

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("添加银行卡");
        loadBankNames();

    }

    /**
     * Appends every BANK_NAMES entry to bankNames, so the adapter lists the names in array order.
     */
    private void loadBankNames() {
        for (int i = 0; i < BANK_NAMES.length; i++) {
            bankNames.add(BANK_NAMES[i]);
        }
        adapter = new BankAdapter();
        bankList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    class BankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bankNames.size();
        }

        @Override
        public Object getItem(int position) {
            return bankNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BackListItem itemView = new BackListItem(getApplicationContext());
            itemView.setTopLineVisibility(false);
            itemView.setBottomLineVisibility(false);
            itemView.setEditable(false);
            // The command list is set with position 0 and editing is off; onCommandClick does
            // nothing.
            itemView.setCommands(new String[]{"删除"}, 0);
            itemView.setListener(new ListItemView.ItemActionListener() {
                @Override
                public void onButtonClick(int buttonIndex, Object item, int position) {
                    onCommandClick(buttonIndex, (String) item, position);
                }

                @Override
                public void onItemClick(Object item) {
                    selectBank((String) item);
                }

                // finish() returns to AddBackActivity, whose onRestart applies the name just
                // stored.
                public void selectBank(String bankName) {
                    selectedBank = bankName;
                    finish();
                }

                public void onCommandClick(int buttonIndex, String s, int position) {

                }

                @Override
                public boolean onSwipe(ListItemView itemView) {
                    //如果有tem已滑动,则列表中Item不接受点击事件
                    if (adapter.hasSelected()) {
                        adapter.clearSelection();
                        return false;
                    }
                    return true;

                }
            });
            itemViews.add(itemView);
            itemView.bindData(bankNames.get(position), position);
            return itemView;
        }

        boolean hasSelected() {
            for (BackListItem itemView : itemViews) {
                if (itemView.isOpen()) {
                    return true;
                }
            }
            return false;
        }

        void clearSelection() {
            for (BackListItem itemView : itemViews) {
                if (itemView.isOpen()) {
                    itemView.close();
                }
            }
        }
    }

}

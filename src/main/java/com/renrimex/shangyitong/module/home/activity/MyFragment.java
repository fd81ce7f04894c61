/*
 * Shows the user's "my" page: a header with the account's avatar, name and phone, and a list of
 * menu rows that open other screens. onLoadData builds the rows with initMenuItems, binds them to
 * the list, fills the header and then registers on the account event bus, which onDestroy
 * unregisters. A row tap is routed by its icon resource. The return/refund row opens a popup
 * instead, and each popup button first checks that the account has a name; if it does not, the
 * user is sent to edit their info.
 */
package com.renrimex.shangyitong.module.home.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseFragment;
import com.renrimex.shangyitong.control.TemplateClickableItem;
import com.renrimex.shangyitong.control.TemplateListView;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.activity.MyInfoEditActivity;
import com.renrimex.shangyitong.module.account.activity.SubAccountActivity;
import com.renrimex.shangyitong.module.account.holder.ValueWrapper;
import com.renrimex.shangyitong.module.account.model.UserInfo;
import com.renrimex.shangyitong.module.bill.activity.BillSettingActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.SupplierReturnActivity;
import com.renrimex.shangyitong.module.bill.view.ReturnGoodsPopupWindow;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.goods.activity.OffSaleGoodsActivity;
import com.renrimex.shangyitong.module.order.activity.ToSendTheGoodsActivity;
import com.renrimex.shangyitong.module.setting.activity.SettingActivity;
import com.renrimex.shangyitong.module.statistic.activity.StatisticNewActivity;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的Fragment
 */
@ViewBinding(layoutId = R.layout.fragment_my)
public class MyFragment extends BaseFragment {
    
    /**
     * Tapping the header opens MyInfoEditActivity. initMenuItems hides the header for
     * sub-accounts.
     */
    @ViewBinding(layoutId = R.id.view_header)
    private View headerView;
    @ViewBinding(layoutId = R.id.my_header_view)
    private UserHeaderView userHeaderView;
    
    @ViewBinding(layoutId = R.id.tv_my_name)
    private TextView nameText;
    @ViewBinding(layoutId = R.id.tv_phone)
    private TextView   phoneText;
    
    @ViewBinding(layoutId = R.id.template_list_view)
    private TemplateListView          listView;
    /**
     * List positions match this list's order, and onItemClick reads the row's iconRes to pick a
     * target. Each menu item therefore needs a distinct icon resource.
     */
    private List<MenuItem>            items;
    /**
     * Created in onLoadData and recreated in showMenuPopup if it is null.
     */
    private ReturnGoodsPopupWindow    popup;
    /**
     * The popup is dismissed before any navigation, so it closes whichever button was pressed.
     * Every branch needs getAccount().hasName(). Otherwise it shows a toast asking the user to
     * complete their info and opens MyInfoEditActivity with is_init true.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popup.dismiss();
            switch (v.getId()) {
                case R.id.pop_cus_regoods://客户退货
                    if (AccountManager.getInstance().getAccount().hasName()) {
                        ActivityStack.start(ContactsActivity.class,"type",1,"types",2,"orderReturn",1);
                    }else{
                        ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                        ActivityStack.start(MyInfoEditActivity.class,"is_init",true);
                    }
                    
                    break;
                case R.id.pop_cus_remoney://客户退款
                    if (AccountManager.getInstance().getAccount().hasName()) {
                        ActivityStack.start(CreateBillActivity.class,"type",4);
                    }else{
                        ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                        ActivityStack.start(MyInfoEditActivity.class,"is_init",true);
                    }
                    break;
                case R.id.pop_sup_regoods://供应商退货
                    // With factoryFlag 1 this opens SupplierReturnActivity with type 8; any other
                    // value opens the supplier contacts list with orderReturn 6. If getAccount
                    // returns null, the sub-account's factoryFlag is checked, and nothing starts
                    // when it is 1.
                    if (AccountManager.getInstance().getAccount().hasName()) {
                        UserInfo userInfo = AccountManager.getInstance().getAccount();
                        if(userInfo != null){
                            if (userInfo.factoryFlag == 1) {
                                ActivityStack.start(SupplierReturnActivity.class,"type",8);
                            }else{
                                ActivityStack.start(ContactsActivity.class,"type",2,"types",2,"orderReturn",6);
                            }
                        }else{
                            if(AccountManager.getInstance().getSubAccount().factoryFlag != 1){
                                ActivityStack.start(ContactsActivity.class,"type",2,"types",2,"orderReturn",6);
                            }
                        }

                    }else{
                        ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                        ActivityStack.start(MyInfoEditActivity.class,"is_init",true);
                    }
                    break;
                case R.id.pop_sup_regmoney://供应商退款
                    if (AccountManager.getInstance().getAccount().hasName()) {
                        ActivityStack.start(SupplierReturnActivity.class,"type",9);
                    }else{
                        ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                        ActivityStack.start(MyInfoEditActivity.class,"is_init",true);
                    }
                    break;
            }
        }
    };
    
    @Override
    protected void onLoadData() {
        // This must run before the adapter is set and setCount is called, because createView,
        // onItemClick and the count all read items.
        initMenuItems();
        listView.setAdapter(new TemplateListView.TemplateAdapter() {
            @Override
            public View createView(int index) {
                MenuItem item = items.get(index);
                // Each row is a new TemplateClickableItem showing the item's icon and title.
                TemplateClickableItem view = new TemplateClickableItem(ViewUtils.getAppContext(), null);
                view.bind(item.iconRes, item.title, true, false);
                return view;
            }
            
            @Override
            public boolean isClickable(int index) {
                return true;
            }
            
            @Override
            public void onItemClick(int index) {
                MyFragment.this.onItemClick(index);
            }

            @Override
            public int getMargin(int position) {
                // Every row gets the same 55dp margin, converted to pixels for the current screen
                // density.
                return ViewUtils.dpToPx(55.0F);
            }
        });
        // The count is taken from items, so the indexes passed to createView and onItemClick fall
        // within the list just built.
        listView.setCount(items.size());
    
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.start(MyInfoEditActivity.class);
            }
        });
        
        popup = new ReturnGoodsPopupWindow(ViewUtils.getAppContext(),menuClickListener);
        
        // The header is filled once here, and later account events refresh it through
        // onAccountChanged after this registration.
        refreshUserInfo();
        AccountManager.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().getEventBus().unregister(this);
    }    
    @EventBus.Subscribe
    private void onAccountChanged(ValueWrapper valueWrapper){
        if (valueWrapper.getValue() == 3){
            refreshUserInfo();
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // 通用方法
    ///////////////////////////////////////////////////////////////////////////
    /*
    * 初始化ListView的数据
    * */
    private void initMenuItems() {
        items = new ArrayList<MenuItem>();
        // A non-null sub-account gets a list filtered by permission checks. Any one of the four
        // permission values adds the return/refund row, and system settings is always added. For
        // example, a sub-account holding only permission 4 sees two rows: off-sale goods and
        // system settings. A main account sees all ten rows, including contacts, suppliers and
        // sub-account management.
        if (AccountManager.getInstance().getSubAccount()!=null){
            if(AccountManager.getInstance().hasPermission(524288)){
                items.add(new MenuItem(R.mipmap.to_send_the_goods, "待发货"));
            }
            if(AccountManager.getInstance().hasPermission(1048576)){
                items.add(new MenuItem(R.mipmap.for_the_goods, "待收货"));
            }
            if(AccountManager.getInstance().hasPermission(4)){
                items.add(new MenuItem(R.mipmap.my_inventory_manage_icon, "下架商品管理"));
            }
            if(AccountManager.getInstance().hasPermission(1024)){
                items.add(new MenuItem(R.mipmap.my_statistical_analysis, "经营统计分析"));
            }
            if(AccountManager.getInstance().hasPermission(2048)||
                    AccountManager.getInstance().hasPermission(4096)||
                    AccountManager.getInstance().hasPermission(8192)||
                    AccountManager.getInstance().hasPermission(16384)){
                items.add(new MenuItem(R.mipmap.my_inventory_warnning_icon, "新增退货退款"));
            }
            items.add(new MenuItem(R.mipmap.my_setting_icon, "系统设置"));
            headerView.setVisibility(View.GONE);
        }else{
            items.add(new MenuItem(R.mipmap.my_contacts_icon, "客户列表"));
            items.add(new MenuItem(R.mipmap.my_suppliers_setting_icon, "供应商列表"));
            items.add(new MenuItem(R.mipmap.my_account_setting, "账套设置"));
            items.add(new MenuItem(R.mipmap.to_send_the_goods, "待发货"));
            items.add(new MenuItem(R.mipmap.for_the_goods, "待收货"));
            items.add(new MenuItem(R.mipmap.my_inventory_manage_icon, "下架商品管理"));
            items.add(new MenuItem(R.mipmap.my_statistical_analysis, "经营统计分析"));
            items.add(new MenuItem(R.mipmap.my_sub_account_icon, "子帐户管理"));
            items.add(new MenuItem(R.mipmap.my_inventory_warnning_icon, "新增退货退款"));
            items.add(new MenuItem(R.mipmap.my_setting_icon, "系统设置"));
        }

    }
    
    /*
    * 刷新用户信息
    * **/
    private void refreshUserInfo() {
        // Every field comes from getAccount(). The name line is "nickName(name)" when the nickname
        // is not blank; nickName "A" with name "B" shows "A(B)". Otherwise it shows just the name.
        UserInfo userInfo = AccountManager.getInstance().getAccount();
        userHeaderView.setUserInfo(userInfo.headUrl, userInfo.name, userInfo.gender);
        if(!StringUtils.isBlank(userInfo.nickName)) {
            nameText.setText(userInfo.nickName + "(" + userInfo.name + ")");
        } else {
            nameText.setText(userInfo.name);
        }
        phoneText.setText(userInfo.phone);
    }

    private void onItemClick(int index) {
        // Routing by icon rather than by position keeps taps correct when the sub-account list
        // drops rows. To-send and to-receive share ToSendTheGoodsActivity with orderType 1 and 3.
        // Statistics is started for a result with request code 1.
        switch (items.get(index).iconRes) {
            case R.mipmap.my_contacts_icon:
                ActivityStack.start(ContactsActivity.class,"type",1);
                break;
            case R.mipmap.my_suppliers_setting_icon:
                ActivityStack.start(ContactsActivity.class,"type",2);
                break;
            case R.mipmap.my_account_setting:
                ActivityStack.start(BillSettingActivity.class);
                break;
            case R.mipmap.to_send_the_goods:
                ActivityStack.start(ToSendTheGoodsActivity.class,"orderType",1);
                break;
            case R.mipmap.for_the_goods:
                ActivityStack.start(ToSendTheGoodsActivity.class,"orderType",3);
                break;
            case R.mipmap.my_inventory_manage_icon:
                ActivityStack.start(OffSaleGoodsActivity.class);
                break;
            case R.mipmap.my_statistical_analysis:
                ActivityStack.startActivityForResult(getActivity(), StatisticNewActivity.class, 1);
                break;
            case R.mipmap.my_inventory_warnning_icon:
                showMenuPopup();
                break;
            case R.mipmap.my_setting_icon:
                ActivityStack.start(SettingActivity.class);
                break;
            case R.mipmap.my_sub_account_icon:
                ActivityStack.start(SubAccountActivity.class);
                break;
        }
    }
    
    private void showMenuPopup(){
        // This guard rebuilds the popup only if onLoadData has not already created it.
        if(popup == null){
            popup = new ReturnGoodsPopupWindow(ViewUtils.getAppContext(),menuClickListener);
        }
        // The popup is shown centred over the window that holds listView, with no offset.
        popup.showAtLocation(listView, Gravity.CENTER,0,0);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Model
    ///////////////////////////////////////////////////////////////////////////
    private static class MenuItem {
        /**
         * The icon resource serves as both the row's image and its dispatch key in onItemClick.
         */
        public int iconRes;
        public String title;
        public MenuItem(int i, String s) {
            iconRes = i;
            title = s;
        }
    }

}

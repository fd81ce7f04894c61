/*
 * A settings screen whose rows depend on the account type. menuTitles is chosen once in
 * initContent, and it drives both building the rows and handling clicks through the
 * TemplateListView adapter, matched by title text. 库存设置, 计量单位 and 是否为工厂端 get dedicated setting
 * views, and every other title gets a plain clickable item. The logout button opens a confirm
 * dialog that calls AccountManager.logout.
 */
package com.renrimex.shangyitong.module.setting.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.common.WebViewActivity;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.TemplateClickableItem;
import com.renrimex.shangyitong.control.TemplateListView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.activity.RegisterActivity;
import com.renrimex.shangyitong.module.home.view.FactoryFlagView;
import com.renrimex.shangyitong.module.home.view.InventoryUnitSettingView;
import com.renrimex.shangyitong.module.home.view.WarningNumberSettingView;
import com.renrimex.shangyitong.util.PopupFactory;

@ViewBinding(layoutId = R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.template_list_view)
    private TemplateListView settingList;

    @ViewBinding(layoutId = R.id.btn_logout)
    private View logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("设置");

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });

        // 子账号只显示其有权限的设置项
        final String[] menuTitles;
        // A sub-account with permission 4 gets 3 rows, a sub-account without it gets 2, and the
        // main account gets all 6.
        if (AccountManager.getInstance().getSubAccount() != null) {
            if (AccountManager.getInstance().hasPermission(4)) {
                menuTitles = new String[]{"库存设置", "帮助", "关于"};
            } else {
                menuTitles = new String[]{"帮助", "关于"};
            }

        } else {
            menuTitles = new String[]{"修改密码", "库存设置", "计量单位", "是否为工厂端", "帮助", "关于"};
        }

        // The adapter is installed before setCount below. The index each callback receives is a
        // position in menuTitles.
        settingList.setAdapter(new TemplateListView.TemplateAdapter() {
            @Override
            public int getMargin(int postion) {
                // Every row gets the same 50dp margin, whatever its position.
                return ViewUtils.dpToPx(50.0F);
            }

            @Override
            public View createView(int index) {
                // A plain item is built for every row, even when a dedicated view replaces it
                // below and it is discarded.
                TemplateClickableItem child = new TemplateClickableItem(getApplicationContext(), null);
                BaseLayout setView = child;
                // Rows are matched by their displayed Chinese titles. Renaming a title means
                // changing the arrays above and every comparison here and in onItemClick.
                if ("库存设置".equals(menuTitles[index])) {
                    setView = new WarningNumberSettingView(ViewUtils.getAppContext());
                } else if ("计量单位".equals(menuTitles[index])) {
                    setView = new InventoryUnitSettingView(ViewUtils.getAppContext());
                } else if ("是否为工厂端".equals(menuTitles[index])) {
                    setView = new FactoryFlagView(ViewUtils
                            .getAppContext());
                } else {
                    // Only plain rows are bound here. The dedicated setting views are returned as
                    // constructed.
                    child.bind(null, menuTitles[index], true, false);
                }
                return setView;
            }

            @Override
            public boolean isClickable(int index) {
                // Every row reports itself clickable, but onItemClick acts only on 修改密码, 帮助 and
                // 关于. A tap on one of the three setting-view rows does nothing there.
                return true;
            }

            @Override
            public void onItemClick(int index) {
                if ("修改密码".equals(menuTitles[index])) {
                    // Opens RegisterActivity with is_register set to false.
                    ActivityStack.start(RegisterActivity.class, "is_register", false);
                } else if ("帮助".equals(menuTitles[index])) {
                    // Opens the shared web view screen with a title extra and a help page URL.
                    ActivityStack.start(WebViewActivity.class,
                            "title", "帮助",
                            "url", "http://app.example/guide/");
                } else if ("关于".equals(menuTitles[index])) {
                    ActivityStack.start(AboutActivity.class);
                }
            }
        });

        settingList.setCount(menuTitles.length);
    }

    private void confirmLogout() {

        PopupFactory.showDialog("确定要退出账号?", "取消", "确定", new BaseDialog.DialogListener() {
            @Override
            public boolean onButtonClick(Dialog dialog, int which) {
                // Only a which value of 2 logs out. Any other button closes the dialog with no
                // further action.
                if (which == 2) {
                    AccountManager.getInstance().logout();
                }
                return true;
            }

            @Override
            public void onCancel() {

            }

        });
    }
}

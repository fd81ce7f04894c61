/*
 * Hosts the main bottom-tab screen: home and "my" tabs always, and inventory, receivable and
 * payable tabs only when the account has permission flag 1, 8 or 16. On creation it builds the
 * tabs, loads bill items and registers for push messages. It also warns when endDate is between 1
 * and 5, then asks for storage permission and on grant runs an update check. Selecting a tab sets
 * the title, triggers a badge refresh and configures the right-hand title button. That button
 * either opens an inventory popup menu, ends an inventory editing mode, or opens the message
 * screen. A static field exposes the live activity, and onDestroy removes the photo folder.
 */
package com.renrimex.shangyitong.module.home.activity;

import com.renrimex.shangyitong.module.bill.BillManager;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.App;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.jpush.core.PushEvent;
import com.renrimex.shangyitong.jpush.core.PushManager;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.model.UserInfo;
import com.renrimex.shangyitong.module.goods.activity.AddGoodsActivity;
import com.renrimex.shangyitong.module.order.activity.MessageActivity;
import com.renrimex.shangyitong.util.ImageUtil;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.ToastUtils;
import com.renrimex.shangyitong.util.UpdateUtils;

import java.io.File;

@ViewBinding(layoutId = R.layout.activity_home)
public class HomeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set in onCreate and cleared in onDestroy, so getInstance() returns null outside that span.
     */
    private static HomeActivity instance;//单例模式
    @ViewBinding(layoutId = android.R.id.tabhost)
    public FragmentTabHost tabHost;

    /**
     * Time of the previous back press in milliseconds. Starting at 0 makes the first press always
     * show the exit hint, because the gap from 0 is far over 2000.
     */
    private long lastBackPressTime = 0L;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 2;
    /**
     * Used when launching the unknown-sources settings screen. onActivityResult checks it on a
     * non-OK result to run the install-permission check again.
     */
    private static final int REQUEST_UNKNOWN_SOURCES = 3;
    UserInfo userInfo;

    public static HomeActivity getInstance() {
        return instance;
    }

    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getInstance already returns this activity while the
        // base class performs its own setup.
        instance = this;
        super.onCreate(savedInstanceState);
        App.getInstance().clearAccountData();
        setLeftButtonVisible(false);
        initTabs();
        // the account sets the bill and order forms and the bill headers offer
        BillManager.getInstance().loadItems();
        PushManager.getInstance().getEventBus().register(this);
        userInfo = AccountManager.getInstance().getAccount();
        // The remaining-time notice appears only for endDate values 1 through 5. For example, 3
        // puts 3 into the message, while 0 or 6 show nothing.
        if (userInfo != null && userInfo.endDate > 0 && userInfo.endDate < 6) {
            PopupFactory.showDialog("您的软件使用时间剩余" + userInfo.endDate + "天，请与商一通客服联系", "确定", new BaseDialog.DialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public boolean onButtonClick(Dialog dialog, int button) {

                    return true;
                }
            });
        }
        // Either runs the update check straight away or defers it until the permission answer
        // arrives.
        checkStoragePermission();
        App.getInstance().bindJPushAlias();


    }

    private void initStorage() {
        UpdateUtils.checkUpdate(this, false);

    }

    private void checkStoragePermission() {

        // When storage permission is missing, the user's answer comes back through
        // onRequestPermissionsResult with REQUEST_STORAGE_PERMISSION. Otherwise the update check
        // starts immediately.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        } else {
            initStorage();
        }

    }

    /**
     * 授权安装未知来源
     */
    private void checkUnknownSourcesPermission() {
        // From API 26, installing packages needs the per-app unknown-sources grant. Older versions
        // skip the check and go straight to the update check.
        if (Build.VERSION.SDK_INT >= 26) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                PopupFactory.showDialog("安装应用需要打开未知来源权限，请去设置中开启权限。",
                        "取消", "去打开", new BaseDialog.DialogListener() {
                            @Override
                            public void onCancel() {
                                finish();
                            }

                            @TargetApi(Build.VERSION_CODES.O)
                            @Override
                            public boolean onButtonClick(Dialog dialog, int buttonIndex) {
                                // Button index 2 opens the system settings screen. Any other
                                // button closes the activity, as does cancelling the dialog.
                                if (buttonIndex == 2) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        openUnknownSourcesSettings();
                                    }
                                } else {
                                    finish();
                                }


                                return true;
                            }
                        });

            } else {
                initStorage();
            }
        } else {
            initStorage();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings() {
        // On return from this screen, onActivityResult receives REQUEST_UNKNOWN_SOURCES, and a
        // non-OK result leads back into checkUnknownSourcesPermission.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), REQUEST_UNKNOWN_SOURCES);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Only one permission was requested, so the first entry of grantResults is its answer.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initStorage();
            } else {
                // After a denial the user can open this app's details page in system settings via
                // button 2, or leave. Cancelling or pressing any other button finishes the
                // activity.
                PopupFactory.showDialog("为了更好的体验，请在权限管理中打开“SD卡操作”权限以便给您更好的服务。", "取消", "去打开", new BaseDialog.DialogListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public boolean onButtonClick(Dialog dialog, int button) {
                        if (button == 2) {
                            // Builds a package URI so the settings screen opens directly on this
                            // app's details page.
                            Uri uri = Uri.parse("package:com.renrimex.shangyitong");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivityForResult(intent, 1);
                        } else {
                            finish();
                        }


                        return true;
                    }
                });
            }
        } else if (requestCode == REQUEST_UNKNOWN_SOURCES) {
            // Handled the same way as a storage denial: a grant runs the update check, otherwise
            // the same settings-or-finish dialog is shown.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initStorage();
            } else {
                PopupFactory.showDialog("为了更好的体验，请在权限管理中打开“SD卡操作”权限以便给您更好的服务。", "取消", "去打开", new BaseDialog.DialogListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public boolean onButtonClick(Dialog dialog, int button) {
                        if (button == 2) {
                            Uri uri = Uri.parse("package:com.renrimex.shangyitong");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivityForResult(intent, 1);
                        } else {
                            finish();
                        }


                        return true;
                    }
                });
            }
        } else {
            // Request codes this activity does not own are passed to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void initContent() {
        super.initContent();
        setLeftButtonVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        PushManager.getInstance().getEventBus().unregister(this);
        // Cleared so getInstance() stops returning a destroyed activity.
        instance = null;
        //删除图片文件夹及下面所有文件
        File home = new File(ImageUtil.storageRoot, "shang1tong");
        File file = new File(ImageUtil.storageRoot + "/shang1tong", "photo");
        // The photo directory is deleted only when both the shang1tong folder and its photo
        // subfolder exist under the storage root.
        if (home.exists() && file.exists()) {
            ImageUtil.deleteDirectory(ImageUtil.photoDir);
        }
    }




    private void initTabs() {
        // Binds the tab host to the fragment manager and the content container. This must happen
        // before any addTab call.
        tabHost.setup(this, getSupportFragmentManager(), R.id.view_container);

        View tabHome = createTabView("首页", R.drawable.app_menu_home);
        // The tag given to each tab ("home", "inventory", "bill", "statistic", "my") also becomes
        // its fragment tag in the manager. That is what findFragmentByTag("inventory") relies on
        // elsewhere in this class.
        tabHost.addTab(tabHost.newTabSpec("home").setIndicator(tabHome), HomeFragment.class, null);
        // Tabs missing permission are never added, so tab positions shift. Only home is sure to
        // sit at position 0, which onPushMessage depends on.
        if (AccountManager.getInstance().hasPermission(1)) {
            View tabInventory = createTabView("库存", R.drawable.app_menu_inventory);
            tabHost.addTab(tabHost.newTabSpec("inventory").setIndicator(tabInventory), InventoryFragment.class, null);
        }
        if (AccountManager.getInstance().hasPermission(8)) {
            View tabReceivable = createTabView("应收", R.drawable.app_menu_bill);
            tabHost.addTab(tabHost.newTabSpec("bill").setIndicator(tabReceivable), BillFragment.class, null);
        }
        if (AccountManager.getInstance().hasPermission(16)) {
            View tabAccounts = createTabView("应付", R.drawable.app_menu_statistic);
            tabHost.addTab(tabHost.newTabSpec("statistic").setIndicator(tabAccounts), PaymentFragment.class, null);
        }
        View tabMy = createTabView("我的", R.drawable.app_menu_my);
        tabHost.addTab(tabHost.newTabSpec("my").setIndicator(tabMy), MyFragment.class, null);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                onTabSelected(tabId);
            }
        });
        // The change listener fires only on later switches, so the state for the initially shown
        // home tab is applied by hand here.
        onTabSelected("home");

    }

    /**
     * Values 0, 1 and 2 select the inventory, bill and statistic tabs by tag. onActivityResult
     * feeds this from the "type" extra.
     */
    public void switchTab(int itype) {
        if (itype == 0) {
            tabHost.setCurrentTabByTag("inventory");
        } else if (itype == 1) {
            tabHost.setCurrentTabByTag("bill");
        } else if (itype == 2) {
            tabHost.setCurrentTabByTag("statistic");
        } else if (itype == 0) {
            tabHost.setCurrentTabByTag("home");
        }
    }

    public void showInventoryTab() {
        tabHost.setCurrentTabByTag("inventory");
    }

    /**
     * Holds the tag last passed to onTabSelected. It stays empty until initTabs selects home, and
     * onRightClick ignores clicks while it is empty.
     */
    private String currentTag = "";

    /**
     * Each tag maps to a badge index: 1 for home through 5 for "my". Only home and inventory pass
     * true to enable the right-hand menu, and each tag also sets its own title.
     */
    public void onTabSelected(String tag) {
        currentTag = tag;
        if ("home".equals(tag)) {
            loadTabBadge(1);
            updateMenu(true, tag);
            setTitle(R.mipmap.app_title_icon);
        } else if ("inventory".equals(tag)) {
            loadTabBadge(2);
            updateMenu(true, tag);
            setTitleText("库存");
        } else if ("bill".equals(tag)) {
            loadTabBadge(3);
            updateMenu(false, tag);
            setTitleText("应收账单");
        } else if ("statistic".equals(tag)) {
            loadTabBadge(4);
            updateMenu(false, tag);
            setTitleText("应付账单");
        } else if ("my".equals(tag)) {
            loadTabBadge(5);
            updateMenu(false, tag);
            setTitleText("我的");
        }
    }

    private View createTabView(String text, int imageId) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_home_tab_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_icon);
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        imageView.setImageResource(imageId);
        textView.setText(text);
        return view;
    }

    /**
     * The right button shows only when the tab allows a menu and the account has permission flag
     * 4. Otherwise both the message count and the right text are cleared.
     */
    private void updateMenu(boolean canUseMenu, String selectedTab) {
        setLeftText("");
        if (!canUseMenu || !AccountManager.getInstance().hasPermission(4))
        {
            hideMessageCount();
            setRightText("");
            return;
        }
        // On the inventory tab the right button shows the menu icon, which opens the popup menu.
        if ("inventory".equals(selectedTab)) {
            setRightImage(R.mipmap.upper_right_point);
            hideMessageCount();
        }
        if ("home".equals(selectedTab)) {
            UserInfo info = AccountManager.getInstance().getAccount();
            // On the home tab the news icon always shows. The count badge appears only for a
            // non-zero newCount; for example, 2 unread messages show 2, and 0 hides the badge.
            if (info.newCount == 0) {
                setRightImage(R.mipmap.icon_news);
                hideMessageCount();
            } else {
                setRightImage(R.mipmap.icon_news);
                setMessageCount(info.newCount);
            }
        }
    }

    @Override
    protected void onLeftClick() {
    }


    /**
     * Asks the account manager to refresh using the given tab index. The callback is empty, so any
     * result or error is ignored here.
     */
    public static void loadTabBadge(int index) {
        AccountManager.getInstance().refreshAccount(index, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result uses the "type" extra, where 0, 1 or 2 switches to the matching tab. A
        // missing extra reads as -1 and changes nothing.
        if (resultCode == RESULT_OK) {
            if (data.getIntExtra("type", -1) == 0) {
                switchTab(0);
            } else if (data.getIntExtra("type", -1) == 1) {
                switchTab(1);

            } else if (data.getIntExtra("type", -1) == 2) {
                switchTab(2);
            }
        } else {
            // A non-OK result counts only for the unknown-sources settings screen, and in that
            // case the install permission is checked again.
            if (requestCode == REQUEST_UNKNOWN_SOURCES) {
                checkUnknownSourcesPermission();
            }
        }
    }

    /**
     * Batch mode was started from the pop_b menu item. While this flag is set, the right button
     * reads 完成 and the next right click ends the mode.
     */
    private boolean isInventoryEditing = false;
    /**
     * Same as the flag above, but for the editing mode started from the pop_t menu item.
     */
    private boolean isInventoryTopEditing = false;

    @Override
    protected void onRightClick(View v) {
        super.onRightPreClick();
        if (!TextUtils.isEmpty(currentTag)) {
            if (currentTag.equals("inventory")) {
                // Entering a mode from the popup calls setBatchMode or setEditing with false, and
                // leaving calls the same method with true. Batch mode is ended first if both flags
                // are set, yet both flags are cleared together.
                if (isInventoryEditing || isInventoryTopEditing) {
                    if (isInventoryEditing) {
                        InventoryFragment fragment = (InventoryFragment) getSupportFragmentManager().findFragmentByTag("inventory");
                        fragment.setBatchMode(true);
                    } else {
                        InventoryFragment fragment = (InventoryFragment) getSupportFragmentManager().findFragmentByTag("inventory");
                        fragment.setEditing(true);
                    }
                    setRightImage(R.mipmap.upper_right_point);
                    isInventoryEditing = false;
                    isInventoryTopEditing = false;
                } else {
                    showPopupMenu(v);
                }
            } else {
                // On any tab other than inventory, the click clears the unread count, saves the
                // account, hides the badge and opens the message screen.
                UserInfo info = AccountManager.getInstance().getAccount();
                info.newCount = 0;
                AccountManager.getInstance().setAccount(info);
                hideMessageCount();
                ActivityStack.start(MessageActivity.class);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The app exits only on a second press within 2000 ms of the previous one, and the
        // timestamp updates on every press. For example, presses at t and t+1500 exit, while t and
        // t+2500 just show the hint twice.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtils.showToast("再按一次退出程序");
        } else {
            super.onBackPressed();
        }
        lastBackPressTime = System.currentTimeMillis();

    }

    @EventBus.Subscribe
    private void onPushMessage(PushEvent event) {
        // Message type 10 adds one unread message and saves it, while type 11 only refreshes. In
        // both cases the title button is redrawn only if tab 0, the home tab, is showing.
        if (event.getMessage().msgType == 10) {
            UserInfo info = AccountManager.getInstance().getAccount();
            info.newCount += 1;
            AccountManager.getInstance().setAccount(info);
            if (tabHost.getCurrentTab() == 0) {
                updateMenu(true, "home");
            }
        } else if (event.getMessage().msgType == 11) {
            if (tabHost.getCurrentTab() == 0) {
                updateMenu(true, "home");
            }
        }
    }

    private void showPopupMenu(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_home_menu, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置pop动画显示
        popupWindow.setAnimationStyle(R.style.anim);
        // The popup is created focusable, and a background drawable is set along with
        // outside-touchable. Together these let a tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.pop_a).setOnClickListener(this);
        view.findViewById(R.id.pop_b).setOnClickListener(this);
        view.findViewById(R.id.pop_t).setOnClickListener(this);
        int xOff = (v.getWidth() - popupWindow.getWidth()) / 2;
        int yOff = 0;
        popupWindow.showAsDropDown(v, xOff, yOff);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each menu item dismisses the popup before acting. pop_b and pop_t each toggle their
            // own inventory mode, switching the right button between the 完成 text and the menu
            // icon.
            case R.id.pop_a://添加商品
                popupWindow.dismiss();
                ActivityStack.start(AddGoodsActivity.class);
                break;
            case R.id.pop_b:
                popupWindow.dismiss();
                if (!isInventoryEditing) {
                    InventoryFragment fragment = (InventoryFragment) getSupportFragmentManager().findFragmentByTag("inventory");
                    fragment.setBatchMode(false);
                    setRightText("完成");
                    isInventoryEditing = true;
                } else {
                    InventoryFragment fragment = (InventoryFragment) getSupportFragmentManager().findFragmentByTag("inventory");
                    fragment.setBatchMode(true);
                    setRightImage(R.mipmap.upper_right_point);
                    isInventoryEditing = false;
                }
                break;
            case R.id.pop_t:
                popupWindow.dismiss();
                if (!isInventoryTopEditing) {
                    InventoryFragment fragment = (InventoryFragment) getSupportFragmentManager().findFragmentByTag("inventory");
                    fragment.setEditing(false);
                    setRightText("完成");
                    isInventoryTopEditing = true;
                } else {
                    InventoryFragment fragment = (InventoryFragment) getSupportFragmentManager().findFragmentByTag("inventory");
                    fragment.setEditing(true);
                    setRightImage(R.mipmap.upper_right_point);
                    isInventoryTopEditing = false;
                }
                break;
        }
    }
}

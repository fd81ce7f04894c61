/*
 * Shows a two-tab message screen with customer and supplier lists. Each tab's list comes from the
 * switcher's adapter, and a go-to-top control is pointed at whichever list is selected. When
 * either list asks to refresh, the activity sets result code 0 and closes. Setup runs in
 * initContent, which starts the push manager and hides the toolbar, and then in onPageReady, which
 * fills the switcher. On destroy, the home screen is started again if it is no longer on the
 * activity stack.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.os.Bundle;
import android.view.View;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.GoToTopView;
import com.renrimex.shangyitong.control.SwitcherMessageView;
import com.renrimex.shangyitong.jpush.core.PushManager;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.order.view.MessageListView;
import com.renrimex.shangyitong.module.order.view.MessageListView2;
import com.renrimex.shangyitong.util.LogUtils;

@ViewBinding(layoutId = R.layout.activity_message)
public class MessageActivity extends BaseActivity {

    @ViewBinding(layoutId = R.id.view_message_switcher)
    private SwitcherMessageView messageSwitcher;

    @ViewBinding(layoutId = R.id.goto_top_message_view)
    private GoToTopView goToTopView;


    /**
     * Assigned only inside the adapter's getContentView, so both fields stay null until the
     * switcher requests the matching position.
     */
    private MessageListView customerView;
    private MessageListView2 supplierView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        (new PushManager()).execute();
        hideToolBar();

    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        // The array length sets the tab count below, and getTitle indexes it directly, so
        // positions must be 0 or 1.
        final String[] titles = new String[]{"客户", "供应商"};
        messageSwitcher.setAdapter(new SwitcherMessageView.MessageSwitcherAdapter() {
            @Override
            public View getContentView(int position) {

                // Any position other than 0 builds the supplier list.
                if (position == 0) {
                    customerView = new MessageListView(ViewUtils.getAppContext(), null);
                    customerView.setListeners(new MessageListView.MessageRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A refresh request does not reload the list here; it returns result
                            // code 0 to the caller and closes this screen.
                            setResult(0);
                            finish();
                        }
                    });
                    return customerView;
                }
                else {
                    supplierView = new MessageListView2(ViewUtils.getAppContext(), null);
                    supplierView.setListeners(new MessageListView2.OnMessageListRefreshListener() {
                        @Override
                        public void onRefresh() {
                            setResult(0);
                            finish();
                        }
                    });
                    return supplierView;
                }
            }

            @Override
            public String getTitle(int position) {
                return titles[position];
            }

            @Override
            public void onTabSelected(int index) {

                if (index== 0){
                    // The list fields must already have been created by getContentView, or this
                    // dereference fails.
                    goToTopView.setListView(customerView.messageList.getListView());
                }
                else{
                    goToTopView.setListView(supplierView.listView.getListView());
                }
            }

            @Override
            public void onLeftButtonClick() {
                finish();
            }
        });

        messageSwitcher.setCount(titles.length);
        // The customer tab is active at first. This line needs getContentView(0) to have run by
        // now, because customerView is set nowhere else.
        goToTopView.setListView(customerView.messageList.getListView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        boolean isHome = ActivityStack.containsHome();
        // Logs the home-present flag under the NETWORKURL tag.
        LogUtils.logInfo("NETWORKURL",String.valueOf(isHome));
        // Reopen the home screen if it is no longer on the activity stack
        if (!isHome) {
            ActivityStack.start(HomeActivity.class);
        }

    }

}

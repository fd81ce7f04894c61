/*
 * Shows a switch for the account's factoryFlag and lets the user flip it. onInit wires the click
 * and draws the first icon. A click builds a changed account, installs it locally and sends it to
 * the server. The icon is redrawn from GoodsManager only once the server reports no error.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.model.UserInfo;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.view_factory_flag_setting)
public class FactoryFlagView extends BaseLayout {

    @ViewBinding(layoutId = R.id.btn_factory_flag_setting)
    private ImageView switchView;


    public FactoryFlagView(Context context) {
        super(context);
    }

    @Override
    protected void onInit() {
        super.onInit();

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFactoryFlag();
            }
        });

        updateSwitchIcon();
    }

    /**
     * The icon follows GoodsManager's factoryFlag: 1 shows the open switch, and any other value
     * shows the closed one.
     */
    private void updateSwitchIcon() {
        if (GoodsManager.getInstance().getFactoryFlag() == 1) {
            switchView.setImageResource(R.mipmap.switch_open);
        } else {
            switchView.setImageResource(R.mipmap.switch_close);
        }
    }

    private void toggleFactoryFlag() {
        // The flag is changed on the object returned by copy(). That object is then both installed
        // with setAccount and sent with updateAccount.
        UserInfo userInfo = (UserInfo) AccountManager.getInstance().getAccount().copy();
        // Only the value 1 counts as on: 1 becomes 2, while 2 or any other value becomes 1.
        if (userInfo.factoryFlag == 1) {
            userInfo.factoryFlag = 2;
        } else {
            userInfo.factoryFlag = 1;
        }

        AccountManager.getInstance().setAccount(userInfo);
        AccountManager.getInstance().updateAccount(userInfo, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (error == null) {
                    // On failure the icon is left as it was and only the server's message is
                    // shown.
                    updateSwitchIcon();
                } else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

}

/*
 * Screen where the user picks one of two roles. A click on either button saves the choice under
 * the "identity" key in AccountManager, opens LoginActivity and finishes this screen, so going
 * back does not return here.
 */
package com.renrimex.shangyitong.module.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.module.account.AccountManager;

@ViewBinding(layoutId = R.layout.activity_identity_choice)
public class IdentityActivity extends BaseActivity implements View.OnClickListener {


    @ViewBinding(layoutId = R.id.idealers_dealers)
    private Button dealersButton;

    @ViewBinding(layoutId = R.id.idealers_factory)
    private Button factoryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        dealersButton.setOnClickListener(this);
        factoryButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Clicks from any other id match no case and do nothing. The two branches differ only in
        // the value they save.
        switch (v.getId()) {
            case R.id.idealers_dealers:
                AccountManager.getInstance().saveValue("identity", "dealers");
                ActivityStack.start(LoginActivity.class);
                IdentityActivity.this.finish();
                break;
            case R.id.idealers_factory:
                AccountManager.getInstance().saveValue("identity", "factory");
                ActivityStack.start(LoginActivity.class);
                IdentityActivity.this.finish();
                break;
        }
    }
}

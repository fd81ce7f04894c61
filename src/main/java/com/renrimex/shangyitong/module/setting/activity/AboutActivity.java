/*
 * A screen titled 关于 that shows the app's version name, read from the package manager for this
 * app's own package. If the lookup throws, the stack trace is printed and no version is set.
 */
package com.renrimex.shangyitong.module.setting.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseActivity;

@ViewBinding(layoutId = R.layout.activity_about)
public class AboutActivity extends BaseActivity{

    @ViewBinding(layoutId = R.id.about_version_number)
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("关于");
        String versionName = null;
        try {
            String pName = getPackageName();
            PackageInfo pi = getPackageManager().getPackageInfo(pName, 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When versionName is null, the label is not written and keeps whatever text the layout
        // gives it. Otherwise it shows 版本号:v followed by the version name.
        if (versionName != null) {
            versionText.setText("版本号:v" + versionName);
        }
    }
}

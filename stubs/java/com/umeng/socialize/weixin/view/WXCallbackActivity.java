/* Stand-in for the Umeng social SDK's WeChat callback activity, which no registry serves: WeChat never calls back, so it only closes itself. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes without passing the launch intent to a WeChat handler, as Umeng's version does.
        finish();
    }
}

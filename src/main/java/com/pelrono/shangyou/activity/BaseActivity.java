package com.pelrono.shangyou.activity;

import android.app.Activity;

/**
 * Plain base activity of the chat screens (ShowNormalFileActivity).
 */
public class BaseActivity extends Activity {
}

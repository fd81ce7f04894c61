package com.pelrono.toolkit;

import android.app.Application;

/**
 * 基础应用类
 * 
 */
public class QBApplication extends Application {
}

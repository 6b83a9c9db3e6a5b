/*
 * Multidex application whose attachBaseContext calls a static hook after the superclass has
 * attached the context; the hook's body is empty.
 */
package com.garnelin.web;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

@Deprecated
public class WebApplication extends MultiDexApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        onProxyAttachBaseContext(this, base);
    }

    /**
     * 空实现的钩子
     */
    public static void onProxyAttachBaseContext(Application app, Context base) {

    }
}

/*
 * Supplies the process Application object and caches it in the static app field after the first
 * reflective lookup. Once app is set, getApp returns it directly without looking again.
 */
package com.torvovio.mixin.support;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executors;

public final class AppUtils {

    @SuppressLint("StaticFieldLeak")
    public static Application app;

    static {
        Executors.newFixedThreadPool(3);
        new Handler(Looper.getMainLooper());
    }

    public static Application getApp() {
        if(app != null) {
            return app;
        }

        // Both branches store current, so the cached field and the returned value always agree
        // after this point.
        Application current = getApplicationReflectively();
        if(app == null) {
            app = current;
        }else if(current.getClass() != app.getClass()){
            app = current;
        }
        return current;
    }

    /**
     * Calls ActivityThread.currentActivityThread() and then getApplication(). Callers receive
     * either a non-null Application or a NullPointerException, both when the application is null
     * and when any reflective step fails.
     */
    public static Application getApplicationReflectively() {
        try{
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Object app = activityThreadClass.getMethod("getApplication").invoke(activityThread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        }catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }

}

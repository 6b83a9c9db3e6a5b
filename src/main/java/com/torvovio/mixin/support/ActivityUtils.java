/*
 * Tells whether a context's window theme is translucent or floating. It reads the platform's
 * internal Window styleable attributes by reflection and passes them to ActivityInfo's
 * isTranslucentOrFloating check. Any reflection failure is printed, and the method then returns
 * false.
 */
package com.torvovio.mixin.support;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Method;

public class ActivityUtils {

    public static boolean isActivityTranslucent(Context activity) {
        boolean isTranslucent = false;
        try{
            int[] windowStyleable = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window")
                    .get(null);
            final TypedArray ta = activity
                    .obtainStyledAttributes(windowStyleable);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            // The method is static, hence the null receiver; the boxed Boolean is unboxed into the
            // result.
            isTranslucent = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        }catch (Exception e){
            e.printStackTrace();
        }

        return isTranslucent;
    }

}

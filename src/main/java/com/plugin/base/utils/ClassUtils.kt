/*
 * Reflection helpers: looking up classes and public methods by name, plus an Android 9 (API 28)
 * routine that reaches into framework internals. That routine marks the ActivityThread flag
 * mHiddenApiWarningShown as true on the running instance. closeAndroidPDialog is the entry point
 * and catches whatever the private routine lets escape. findClass gates loadClass, and the private
 * routine uses loadClass to obtain both framework classes.
 */
package com.plugin.base.utils

import android.content.Context
import android.os.Build
import java.lang.reflect.InvocationTargetException

object ClassUtils {

    @JvmStatic
    fun closeAndroidPDialog(context: Context) {
        // Only API level 28 runs the reflection; every other version returns at once.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return
        }

        Logger.debug("Android P版本，关闭非官方接口弹窗");
        try {
            suppressHiddenApiWarnings(context)
        } catch (e: Exception) {
            // Also catches the NullPointerException raised by a !! when loadClass returns null,
            // which the inner catch clauses do not cover.
            Logger.error("关闭非官方接口弹窗失败", e);
        }
    }

    @JvmStatic
    fun findClass(className: String):Boolean {
        // Class.forName uses this class's own loader and initializes the class. Only
        // ClassNotFoundException maps to false.
        return try {
            Class.forName(className);
            true;
        } catch (err: ClassNotFoundException) {
            false;
        }
    }

    @JvmStatic
    fun findMethod(aClazz: Class<*>?, methodName: String):Boolean {
        // Searches public methods, inherited ones included, without telling overloads apart. The
        // first name match is made accessible as a side effect.
        if (aClazz != null) {
            val methods = aClazz.methods
            for (method in methods) {
                if (method.name == methodName) {
                    method.isAccessible = true;
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun loadClass(context: Context, name: String): Class<*>? {
        // Loads through the context's class loader only after findClass succeeds, and returns null
        // when it does not. If that loader fails, the fallback is the declaring class of the
        // forName result, which is null for a top-level class such as ActivityThread.
        var aClazz: Class<*>? = null
        if (findClass(name)) {
            try {
                aClazz = context.classLoader.loadClass(name)
            } catch (err: ClassNotFoundException) {
                try {
                    aClazz = Class.forName(name).declaringClass;
                } catch (err1: ClassNotFoundException) {
                }
            }
        }
        return  aClazz;
    }

    @JvmStatic
    private fun suppressHiddenApiWarnings(context: Context) {
        try {
            // 获取 PackageParser$Package 构造函数
            val packageParserClass: Class<*> =
                loadClass(
                    context,
                    "android.content.pm.PackageParser\$Package"
                )!!;
            // Only marks the constructor accessible; no instance is created.
            packageParserClass.getDeclaredConstructor(String::class.java).isAccessible = true
            Logger.debug("成功反射访问 PackageParser\$Package 构造函数");
        } catch (e: NoSuchMethodException) {
            Logger.error("反射访问 PackageParser\$Package 失败", e);
        }

        try {
            // 获取 ActivityThread 类
            val activityThreadClass: Class<*> = loadClass(
                context,
                "android.app.ActivityThread"
            )!!;

            // 获取 currentActivityThread 方法
            val currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread")
            currentActivityThreadMethod.isAccessible = true

            // 获取当前的 ActivityThread 对象
            val currentActivityThread = currentActivityThreadMethod.invoke(null)

            // 获取 mHiddenApiWarningShown 字段
            val mHiddenApiWarningShownField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown")
            // currentActivityThread is static, so it was invoked with a null receiver. The field
            // is then made accessible and set to true on the instance that call returned.
            mHiddenApiWarningShownField.isAccessible = true

            // 修改字段值
            mHiddenApiWarningShownField.setBoolean(currentActivityThread, true)

            Logger.debug("成功反射修改 mHiddenApiWarningShown 字段");
        } catch (e: NoSuchMethodException) {
            Logger.error("反射访问 ActivityThread 失败", e);
        } catch (e: IllegalAccessException) {
            Logger.error("反射访问 ActivityThread 失败", e);
        } catch (e: InvocationTargetException) {
            Logger.error("反射访问 ActivityThread 失败", e);
        } catch (e: NoSuchFieldException) {
            Logger.error("反射访问 ActivityThread 失败", e);
        }
    }
}

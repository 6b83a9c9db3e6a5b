/*
 * Guesses the device vendor or ROM family from Build.MANUFACTURER, Build.BRAND and Build.DISPLAY,
 * from ROM system properties, or in one case from whether a package is installed. Each check is a
 * stateless Boolean, and name checks ignore case. Property checks go through loadSystemProperty
 * with an empty default. A property that is missing or cannot be read comes back empty, so those
 * checks return false.
 */
package com.plugin.mobile.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import java.util.Locale

internal object DeviceUtils {

    fun isASUS(): Boolean {
        return Build.MANUFACTURER.equals("ASUS", ignoreCase = true) || Build.BRAND
            .equals("ASUS", ignoreCase = true)
    }

    fun isBlackShark(): Boolean {
        return Build.MANUFACTURER.equals("BLACKSHARK", ignoreCase = true) || Build.BRAND
            .equals("BLACKSHARK", ignoreCase = true)
    }

    fun isCooSea(): Boolean {
        // Checks the ODM manufacturer property instead of the Build fields; if the property cannot
        // be read, it comes back as "" and the check is false.
        return loadSystemProperty("ro.odm.manufacturer", "").equals("PRIZE", ignoreCase = true)
    }

    fun isCoolPad(context: Context): Boolean {
        // The result depends only on whether the named package is installed: getPackageInfo throws
        // when the package is absent, and the catch turns that into false.
        return try {
            // The PackageInfoFlags overload exists from API 33 (TIRAMISU), so older releases use
            // the int-flag overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo("com.coolpad.deviceidsupport", PackageManager.PackageInfoFlags.of(0))
            } else {
                context.packageManager.getPackageInfo("com.coolpad.deviceidsupport", 0)
            }
            true
        } catch (exception: Exception) {
            false
        }
    }

    fun isEmui(): Boolean {
        // Any non-empty value counts, whatever it says; the empty default stands for both missing
        // and unreadable.
        return !TextUtils.isEmpty(loadSystemProperty("ro.build.version.emui", ""))
    }

    fun isFreeMe(): Boolean {
        return !TextUtils.isEmpty(loadSystemProperty("ro.build.freeme.label", ""))
    }

    fun isHinOva(): Boolean {
        return Build.MANUFACTURER.equals("Hinova", ignoreCase = true) || Build.BRAND.equals(
            "Hinova",
            ignoreCase = true
        )
    }

    fun isHonor(): Boolean {
        // Only BRAND is compared here; MANUFACTURER is ignored.
        return Build.BRAND.equals("HONOR", ignoreCase = true)
    }

    fun isHuawei(): Boolean {
        return Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) || Build.BRAND
            .equals("HUAWEI", ignoreCase = true)
    }

    fun isLenovo(): Boolean {
        // A ZUK brand also counts as a match, alongside LENOVO in either field.
        return Build.MANUFACTURER.equals("LENOVO", ignoreCase = true) || Build.BRAND.equals(
            "LENOVO",
            ignoreCase = true
        ) || Build.BRAND.equals("ZUK", ignoreCase = true)
    }

    fun isMeiZu(): Boolean {
        // Also matches when the display build string contains FLYME; uppercasing it first makes
        // that substring test ignore case.
        return Build.MANUFACTURER.equals("MEIZU", ignoreCase = true) ||
                Build.BRAND.equals("MEIZU", ignoreCase = true) ||
                Build.DISPLAY.uppercase(Locale.getDefault()).contains("FLYME")
    }

    fun isMiui(): Boolean {
        return !TextUtils.isEmpty(loadSystemProperty("ro.miui.ui.version.name", ""))
    }

    fun isMotoLora(): Boolean {
        // Accepts both the MOTOLORA and motorola spellings in either field; with ignoreCase each
        // spelling covers every case variant.
        return Build.MANUFACTURER.equals("MOTOLORA", ignoreCase = true) || Build.MANUFACTURER.equals(
            "motorola",
            ignoreCase = true
        ) || Build.BRAND.equals("MOTOLORA", ignoreCase = true) || Build.BRAND.equals(
            "motorola",
            ignoreCase = true
        )
    }

    fun isNZone(): Boolean {
        return Build.MANUFACTURER.equals("CMDC", ignoreCase = true) || Build.BRAND.equals(
            "CMDC",
            ignoreCase = true
        ) || Build.MANUFACTURER.equals("NZONE", ignoreCase = true) || Build.BRAND.equals(
            "NZONE",
            ignoreCase = true
        )
    }

    fun isNubia(): Boolean {
        return Build.MANUFACTURER.equals("NUBIA", ignoreCase = true) || Build.BRAND.equals(
            "NUBIA",
            ignoreCase = true
        )
    }

    fun isOnePlus(): Boolean {
        return Build.MANUFACTURER.equals("ONEPLUS", ignoreCase = true) || Build.BRAND.equals(
            "ONEPLUS",
            ignoreCase = true
        )
    }

    fun isOppo(): Boolean {
        // A non-empty OPPO ROM version property also counts, even when neither name field matches.
        return Build.MANUFACTURER.equals("OPPO", ignoreCase = true) || Build.BRAND
            .equals("OPPO", ignoreCase = true) || !TextUtils.isEmpty(
            loadSystemProperty("ro.build.version.opporom", "")
        )
    }

    fun isRealMe(): Boolean {
        return Build.BRAND.equals("REALME", ignoreCase = true)
    }

    fun isRedmi(): Boolean {
        return Build.BRAND.equals("REDMI", ignoreCase = true)
    }

    fun isSSUI(): Boolean {
        return !TextUtils.isEmpty(loadSystemProperty("ro.ssui.product", ""))
    }

    fun isSamsung(): Boolean {
        return Build.MANUFACTURER.equals(
            "SAMSUNG", ignoreCase = true
        ) || Build.BRAND.equals("SAMSUNG", ignoreCase = true)
    }

    fun isTianYi(): Boolean {
        return Build.MANUFACTURER.equals("Tianyi", ignoreCase = true) || Build.BRAND
            .equals("Tianyi", ignoreCase = true)
    }

    fun isViVo(): Boolean {
        // A non-empty vivo OS version property also counts, even when neither name field matches.
        return Build.MANUFACTURER.equals("VIVO", ignoreCase = true) || Build.BRAND
            .equals("VIVO", ignoreCase = true) || !TextUtils.isEmpty(
            loadSystemProperty("ro.vivo.os.version", "")
        )
    }

    fun isXiaomi(): Boolean {
        return Build.MANUFACTURER.equals("XIAOMI", ignoreCase = true) || Build.BRAND
            .equals("XIAOMI", ignoreCase = true)
    }

    fun isZTE(): Boolean {
        return Build.MANUFACTURER.equals("ZTE", ignoreCase = true) || Build.BRAND
            .equals("ZTE", ignoreCase = true)
    }

    /**
     * Reads a hidden platform property through reflection, because android.os.SystemProperties is
     * not public API. If the class or method is missing, invoke fails or the cast fails, the error
     * is logged and defValue is returned.
     */
    fun loadSystemProperty(key: String, defValue: String): String {
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("get", String::class.java, String::class.java)
            // get is static, so the clazz passed as the receiver is ignored; the cast turns the
            // Object result back into a String.
            return (method.invoke(clazz, key, defValue) as String)
        } catch (exception: Exception) {
            // Only message and exception are passed; after logging, control falls through to
            // return defValue.
            Logger.error(message = "System Property", exception = exception)
        }
        return defValue
    }
}

/*
 * Reads typed values from the manifest meta-data of an activity or of the application, and keeps
 * each loaded Bundle in memory. The four public overloads differ only in the Bundle getter they
 * pass to the generic loader. That loader checks the activity's Bundle, then the application's,
 * then falls back to the default. loadAllMetaData is the only place that queries PackageManager,
 * and it refreshes the matching cache entry on every call. Both caches live in this singleton for
 * the life of the process.
 */
package com.plugin.base.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import java.util.HashMap

import kotlin.jvm.JvmStatic

object MetaDataUtils {

    /**
     * Keyed by the activity class's simple name. A null value means either that nothing was loaded
     * yet or that the activity declares no meta-data, and both cases trigger a reload.
     */
    private val activityMetaDataCacheMap = HashMap<String, Bundle?>()
    /**
     * Stays null until the first load, and also after a load that found no meta-data, so such
     * loads repeat on every lookup.
     */
    private var applicationMetaDataCache: Bundle? = null

    @JvmStatic
    fun loadMetaData(context: Context, activityClass: Class<*>? = null, key: String, defaultValue: Int): Int {
        // With default arguments and no @JvmOverloads, Java callers must pass activityClass, using
        // null to search only the application.
        return loadMetaData(
            context = context,
            activityClass = activityClass,
            key = key,
            defaultValue = defaultValue,
            typeName = "Int",
            load = { data, key, defaultValue -> data.getInt(key, defaultValue) }
        )
    }

    @JvmStatic
    fun loadMetaData(context: Context, activityClass: Class<*>? = null, key: String, defaultValue: Long): Long {
        return loadMetaData(
            context = context,
            activityClass = activityClass,
            key = key,
            defaultValue = defaultValue,
            typeName = "Long",
            load = { data, key, defaultValue -> data.getLong(key, defaultValue) }
        )
    }

    @JvmStatic
    fun loadMetaData(context: Context, activityClass: Class<*>? = null, key: String, defaultValue: String): String {
        return loadMetaData(
            context = context,
            activityClass = activityClass,
            key = key,
            defaultValue = defaultValue,
            typeName = "String",
            load = { data, key, defaultValue -> data.getString(key, defaultValue) }
        )
    }

    @JvmStatic
    fun loadMetaData(context: Context, activityClass: Class<*>? = null, key: String, defaultValue: Boolean): Boolean {
        return loadMetaData(
            context = context,
            activityClass = activityClass,
            key = key,
            defaultValue = defaultValue,
            typeName = "Boolean",
            load = { data, key, defaultValue -> data.getBoolean(key, defaultValue) }
        )
    }

    // Looks the key up in the activity's meta-data first, then in the application's.
    private fun <T> loadMetaData(
        context: Context,
        activityClass: Class<*>? = null,
        key: String,
        defaultValue: T,
        typeName: String,
        load: (data: Bundle, key: String, defaultValue: T) -> T
    ): T {
        Logger.debug("loadMetaData $typeName -> key : $key , defaultValue : $defaultValue , activityClass : $activityClass")
        if (activityClass != null) {
            var bundle = activityMetaDataCacheMap[activityClass.simpleName]
            if (bundle == null) {
                bundle = loadAllMetaData(context, activityClass)
            }
            // containsKey, not the returned value, decides the match. For example, if the activity
            // sets "x" and the application sets "x"=7, the application's 7 is never consulted.
            if (bundle?.containsKey(key) == true) {
                return load(bundle, key, defaultValue)
            }
        }
        if (applicationMetaDataCache == null) {
            applicationMetaDataCache = loadAllMetaData(context)
        }
        if (applicationMetaDataCache?.containsKey(key) == true) {
            return load(applicationMetaDataCache!!, key, defaultValue)
        }
        return defaultValue
    }

    @JvmStatic
    fun loadAllMetaData(context: Context, activityClass: Class<*>? = null) : Bundle? {
        val packageManager = context.packageManager
        // On API 33 and later the flag is built through ApplicationInfoFlags and converted back to
        // Int for the int-based getters, and it also requests shared library files.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PackageManager.ApplicationInfoFlags.of(
                (PackageManager.GET_META_DATA or
                        PackageManager.GET_SHARED_LIBRARY_FILES).toLong()
            ).value.toInt()
        } else {
            @Suppress("DEPRECATION")
            PackageManager.GET_META_DATA
        }
        if (activityClass != null) {
            val simpleName = activityClass.simpleName
            // Removing the entry first means that, if getActivityInfo throws NameNotFoundException
            // for an undeclared activity, no stale Bundle stays cached; the exception reaches the
            // caller.
            activityMetaDataCacheMap.remove(simpleName)
            val componentName = ComponentName(context, activityClass)
            val activityInfo = packageManager.getActivityInfo(componentName, flag)
            activityMetaDataCacheMap[simpleName] = activityInfo.metaData
            return activityMetaDataCacheMap[simpleName]
        } else {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, flag)
            applicationMetaDataCache = applicationInfo.metaData
            return applicationMetaDataCache
        }
    }

}

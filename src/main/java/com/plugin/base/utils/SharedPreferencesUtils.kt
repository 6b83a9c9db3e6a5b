package com.plugin.base.utils

import android.content.Context
import kotlin.jvm.JvmStatic

/**
 * SharedPreferences 工具类
 * 提供 SharedPreferences 操作封装
 *
 * <p>
 * 功能：
 * - 支持多种数据类型（String, Int, Boolean, Float, Long, Set<String>）
 * - 文件名为空时抛出异常
 * </p>
 */
object SharedPreferencesUtils {

    /**
     * 保存缓存数据
     *
     * @param context 上下文
     * @param fileName SharedPreferences 文件名（不能为空）
     * @param key 键名
     * @param data 数据值（支持 String, Int, Boolean, Float, Long, Set<String>）
     * @throws IllegalArgumentException 当文件名为空时抛出异常
     * @throws IllegalArgumentException 当数据类型不支持时抛出异常
     */
    @JvmStatic
    fun saveCacheData(context: Context, fileName: String, key: String, data: Any) {
        // The check runs before the file is opened, so an empty name writes nothing.
        require(fileName.isNotEmpty()) { "fileName 不能为空" }
        
        // 根据类型分支保存
        val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
        
        // The stored type follows the runtime type of data, so 5 saves an int and 5L a long.
        // loadCacheData must then get a default of the same type, or the read fails with
        // ClassCastException.
        when (data) {
            is String -> prefs.putString(key, data)
            is Int -> prefs.putInt(key, data)
            is Boolean -> prefs.putBoolean(key, data)
            is Float -> prefs.putFloat(key, data)
            is Long -> prefs.putLong(key, data)
            is Set<*> -> {
                // 检查是否为 Set<String>
                val set = data.filterIsInstance<String>().toSet()
                // Set elements are distinct, so the sizes match only when every element is a
                // String; a null or non-String element shrinks the filtered set. An empty set
                // passes.
                if (set.size == data.size) {
                    @Suppress("UNCHECKED_CAST")
                    prefs.putStringSet(key, data as Set<String>)
                } else {
                    // Throwing here skips apply, so nothing is written.
                    throw IllegalArgumentException("只支持 Set<String> 类型")
                }
            }
            else -> throw IllegalArgumentException("不支持的数据类型: ${data.javaClass.simpleName}")
        }
        // apply updates the in-memory values at once and writes to disk asynchronously.
        prefs.apply()
    }

    /**
     * 加载缓存数据
     *
     * @param context 上下文
     * @param fileName SharedPreferences 文件名（不能为空）
     * @param key 键名
     * @param defaultData 默认值
     * @return 缓存数据，如果不存在则返回默认值
     * @throws IllegalArgumentException 当文件名为空时抛出异常
     */
    @JvmStatic
    fun <T : Any> loadCacheData(
        context: Context,
        fileName: String,
        key: String,
        defaultData: T
    ): T {
        require(fileName.isNotEmpty()) { "fileName 不能为空" }
        
        val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        
        // The branch follows the default's runtime type. Unsupported types return the default
        // without reading anything.
        @Suppress("UNCHECKED_CAST")
        return when (defaultData) {
            is String -> prefs.getString(key, defaultData) as T
            is Int -> prefs.getInt(key, defaultData) as T
            is Boolean -> prefs.getBoolean(key, defaultData) as T
            is Float -> prefs.getFloat(key, defaultData) as T
            is Long -> prefs.getLong(key, defaultData) as T
            is Set<*> -> {
                // A null default separates an absent key from a stored empty set, which is
                // returned as empty.
                val stringSet = prefs.getStringSet(key, null)
                if (stringSet != null) {
                    // The caller gets a new set built from the stored one, not the instance held
                    // by the preferences.
                    @Suppress("UNCHECKED_CAST")
                    stringSet.filterIsInstance<String>().toSet() as T
                } else {
                    defaultData
                }
            }
            else -> defaultData
        }
    }

    /**
     * 清理缓存数据
     *
     * @param context 上下文
     * @param fileName SharedPreferences 文件名（不能为空）
     * @throws IllegalArgumentException 当文件名为空时抛出异常
     */
    @JvmStatic
    fun cleanCacheData(context: Context, fileName: String) {
        require(fileName.isNotEmpty()) { "fileName 不能为空" }
        
        val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // This clears every key in the file, not a single entry.
        prefs.edit().clear().apply()
    }
}

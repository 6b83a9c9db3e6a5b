/*
 * Gives subclasses a key-value store backed by one named SharedPreferences file each, while a
 * companion-level set records every file name that has received data. init must run first: it
 * stores the context and the file name and merges the persisted list of names into that shared
 * set. saveData writes a value, records its file name and rewrites the tracker list under
 * "SharedPrefsTracker"/"used_files". cleanCacheData uses the same set to wipe one file or all of
 * them and keeps the tracker in step.
 */
package com.plugin.base.controllers

import android.app.Activity
import android.content.Context
import com.plugin.base.utils.Logger
import com.plugin.base.utils.SharedPreferencesUtils
import com.plugin.ui.toast.UIToast
import java.lang.ref.WeakReference

abstract class BaseCacheController {
    /*******************************************************************************************************************************************
    *                                                           Companion
    *******************************************************************************************************************************************/

    companion object {

        /**
         * 此处由本类结合工具类管理SharedPreferences的工作类型文件
         */
        private val usedFileNames = mutableSetOf<String>()

        /**
         * 删除指定工作文件或全部工作文件的数据
         *
         * @param context 上下文
         * @param fileName 指定清除文件名 不指定即全部清除
         * @param showToast 是否弹窗提示
         */
        @Synchronized
        fun cleanCacheData(
            context: Context,
            fileName: String? = null,
            showToast: Boolean = false
        ) {
            // With no file name, every tracked file is wiped, then the set is emptied and the
            // empty set is written back, so a later init does not restore the old names.
            if (fileName == null) {
                usedFileNames.forEach {
                    SharedPreferencesUtils.cleanCacheData(context, it)
                    Logger.info("File : $it 缓存文件数据清除成功")
                }
                usedFileNames.clear()

                //同时清除 “SharedPrefsTracker” 文件 中 “used_files” 的数据
                SharedPreferencesUtils.saveCacheData(
                    context,
                    "SharedPrefsTracker",
                    "used_files",
                    usedFileNames
                )
            } else {
                // A name that was never tracked still has its file cleared, and the tracker is
                // rewritten unchanged.
                SharedPreferencesUtils.cleanCacheData(context, fileName)
                usedFileNames.remove(fileName)
                //同时清除 “SharedPrefsTracker” 文件 中 “used_files” 的数据
                SharedPreferencesUtils.saveCacheData(
                    context,
                    "SharedPrefsTracker",
                    "used_files",
                    usedFileNames
                )
                Logger.info("File : $fileName 缓存文件数据清除成功")
            }
            if (showToast) {
                UIToast.show(context, "数据清除成功")
            }
        }

    }

    /*******************************************************************************************************************************************
    *                                                          Variables
    *******************************************************************************************************************************************/

    private var mContext: Context? = null
    /**
     * Only a weak reference to the activity is kept, so the controller does not stop a finished
     * activity from being collected.
     */
    private var mActivityRef: WeakReference<Activity?> = WeakReference(null)
    private var cacheFileName: String = "Base"

    /*******************************************************************************************************************************************
    *                                                           Getter
    *******************************************************************************************************************************************/

    val context: Context?
        get() = mContext
            ?: mActivityRef.get()?.takeIf { !it.isFinishing && !it.isDestroyed }

    /*******************************************************************************************************************************************
    *                                                           Functions
    *******************************************************************************************************************************************/

    open fun init(context: Context, fileName: String) {
        // An activity is reduced to its application context for storage, so the stored context
        // outlives the activity.
        if (context is Activity) {
            mActivityRef = WeakReference(context)
            mContext = context.applicationContext
        } else {
            mContext = context
        }

        cacheFileName = fileName

        // 初始化时获取已使用的文件列表
        val savedUsedFiles = SharedPreferencesUtils.loadCacheData(
            context,
            "SharedPrefsTracker",
            "used_files",
            emptySet<String>()
        ) as? Set<String> ?: emptySet()
        // The saved names merge into the shared companion set, so names already added by another
        // controller are not duplicated.
        usedFileNames.addAll(savedUsedFiles)
    }


    /**
     * 加载数据
     *
     * @param key 键
     * @param defaultData 默认数据
     * @return 加载到的数据 , 如果未找到返回默认数据
     */
    fun <T> loadData(key: String, defaultData: T): T {
        // Before init, or when no context is available, the default is returned without touching
        // storage.
        val ctx = context ?: run {
            Logger.warn("${javaClass.simpleName} loadData , Context 不可用")
            return defaultData
        }

        // defaultData must be non-null because of the cast to Any. The cast to T is unchecked
        // under type erasure, so the elvis fallback applies only when storage returns null.
        return SharedPreferencesUtils.loadCacheData(ctx, cacheFileName, key, defaultData as Any) as? T
            ?: defaultData
    }


    /**
     * 保存数据
     *
     * @param key 键
     * @param data 数据
     */
    @Synchronized
    fun <T> saveData(key: String, data: T) {
        val ctx = context ?: run {
            Logger.warn("${javaClass.simpleName} saveData , Context 不可用")
            return
        }

        SharedPreferencesUtils.saveCacheData(ctx, this.cacheFileName, key, data as Any)
        // The file name is recorded after the value is written, and the whole set is rewritten on
        // every save, so the tracker mirrors the in-memory set.
        usedFileNames.add(cacheFileName)
        // 保存文件列表到追踪器
        SharedPreferencesUtils.saveCacheData(
            ctx, "SharedPrefsTracker", "used_files",
            usedFileNames
        )
    }

}

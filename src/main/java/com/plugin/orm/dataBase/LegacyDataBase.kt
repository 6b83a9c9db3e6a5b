/*
 * Moves data from older storage after the Room database is built. The SharedPreferences cache is
 * imported first. Then each known legacy database file that exists is handed to the first
 * registered adapter that claims its name.
 */
package com.plugin.orm.dataBase

import android.content.Context
import com.plugin.orm.legacy.CacheAdapter
import com.plugin.orm.legacy.DataBaseAdapter
import com.plugin.orm.legacy.GreenDaoAdapter
import com.plugin.orm.legacy.RoomAdapter
import com.plugin.orm.utils.Logger

/**
 * 旧数据库导入协调器
 * 负责检测应用中是否存在旧版数据库文件，并调用对应的适配器进行数据迁移。
 */
object LegacyDataBase {
    /**
     * 支持的旧数据库名称列表
     * 这些名称对应不同版本或不同模块使用的 Room 和 GreenDao 数据库
     */
    private val oldDbNames = listOf(
        "CommonSql",
        "Platform-Faw",
        "FawSdkGreenDao",
        "SpkSdkGreenDao",
        "ShellGreenDao",
        "localaccount.db"
    )

    /**
     * 尝试自动导入所有支持的旧版数据库
     * 1. 先导入旧的 SharedPreferences 缓存数据（兼容早期版本）
     * 2. 检测每个指定名称的数据库文件是否存在
     * 3. 若存在，则查找对应的适配器并执行导入
     */
    fun tryImportOldDatabase(context: Context) {
        // 先导入旧的 SharedPreferences 数据
        CacheAdapter.importFromSharedPreferences(context)
        // findHandler() returns the first adapter whose canHandle() matches, so this order decides
        // which adapter wins a name more than one could claim.
        LegacyAdapterRegistry.register(RoomAdapter)
        LegacyAdapterRegistry.register(GreenDaoAdapter)
        LegacyAdapterRegistry.register(DataBaseAdapter)

        oldDbNames.forEach { dbName ->
            // 获取数据库文件对象（可能不存在）
            val dbFile = context.getDatabasePath(dbName)
            // getDatabasePath() only builds a path, so exists() is what skips absent files. A file
            // whose name no adapter claims is logged but not imported.
            if (dbFile.exists()) {
                Logger.info("检测到旧数据库：$dbName")
                LegacyAdapterRegistry.findHandler(dbName)?.import(context, dbFile)
            }
        }

    }

}

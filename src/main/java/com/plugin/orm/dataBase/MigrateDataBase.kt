package com.plugin.orm.dataBase

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.plugin.orm.utils.Logger
import java.io.File

/**
 * 数据库迁移管理器
 *
 * 负责管理 Room 数据库的版本升级、备份与恢复等功能。
 *
 * 主要功能：
 * - 版本迁移：通过 [getMigrations] 加载所有定义的迁移脚本
 * - 备份：将数据库文件复制为备份文件
 * - 失败恢复：可从备份文件恢复数据库
 * - 版本检测：通过 [checkVersion] 获取当前数据库版本号
 *
 * 使用方式：
 * ```kotlin
 * // 在 Room 数据库构建时添加迁移
 * Room.databaseBuilder(...)
 *     .addMigrations(*MigrateDataBase.getMigrations())
 *     .fallbackToDestructiveMigrationOnDowngrade(true)
 *     .build()
 * ```
 *
 * 注意事项：
 * - 始终在 [MigrationRecords] 中声明新的迁移项
 */
object MigrateDataBase {
    /**
     * 备份文件后缀
     */
    private const val BACKUP_SUFFIX = "_backup"

    /**
     * 最大备份文件数量
     * 保留最近 3 个备份文件，自动清理更早的备份
     */
    private const val MAX_BACKUP_COUNT = 3

    /**
     *
     * 获取所有定义的数据库迁移脚本。
     *
     * 该方法从 [MigrationRecords] 中获取所有的 [Migration] 实例，
     * 这些迁移将在 Room 数据库初始化时被应用。
     *
     * @return [Migration] 数组，包含所有需要执行的数据库迁移
     *
     */
    fun getMigrations(): Array<Migration> {
        return MigrationRecords.getAll()
    }

    /**
     * 查询当前数据库版本号。
     *
     * 该方法执行 SQL 查询 "PRAGMA user_version" 来获取数据库版本。
     *
     * @param database 当前数据库实例
     * @return 数据库版本号，若查询失败则返回 0
     */
    fun checkVersion(database: SupportSQLiteDatabase): Int {
        try {
            // SQLite keeps the schema version in user_version, and Room writes its version number
            // there.
            val cursor = database.query("PRAGMA user_version")
            return if (cursor.moveToFirst()) {
                cursor.getInt(0)
            } else {
                // An empty result is reported as 0, the same value a failed query gives.
                0
            }
        } catch (e: Exception) {
            Logger.error("检查数据库版本失败: ${e.message}")
            return 0
        }
    }

    /**
     * 创建数据库备份文件。
     *
     * 备份文件命名格式为：原文件名 + "_backup"
     * 若备份失败，将记录错误日志
     *
     * @param database 要备份的数据库实例
     */
    fun createBackup(database: SupportSQLiteDatabase) {
        try {
            // With no file path there is nothing to copy, so the method returns without logging.
            val dbFile = File(database.path ?: return)
            if (dbFile.exists()) {
                // There is one fixed backup name, so each backup overwrites the one before it; for
                // example, "CommonSql.db" is saved as "CommonSql.db_backup".
                val backupFile = File(database.path + BACKUP_SUFFIX)

                // 复制当前数据库文件到备份路径
                dbFile.copyTo(backupFile, overwrite = true)
                Logger.info("数据库备份创建成功: ${backupFile.absolutePath}")
            }
        } catch (e: Exception) {
            Logger.error("创建数据库备份失败: ${e.message}")
        }
    }

    /**
     * 从备份文件恢复数据库。
     *
     * 若备份文件不存在则不做任何操作；恢复失败时记录错误日志。
     *
     * @param database 要恢复的数据库实例
     */
    fun restoreFromBackup(database: SupportSQLiteDatabase) {
        try {
            val dbFile = File(database.path ?: return)
            val backupFile = File(database.path + BACKUP_SUFFIX)

            // With no backup file the database file is not touched.
            if (backupFile.exists()) {
                // 复制备份文件到数据库路径，覆盖当前数据库
                backupFile.copyTo(dbFile, overwrite = true)
                Logger.info("数据库从备份恢复成功")
            }
        } catch (e: Exception) {
            Logger.error("从备份恢复数据库失败: ${e.message}")
        }
    }

    /**
     * 清理旧的备份文件，保持备份数量在指定范围内。
     *
     * 该方法会扫描数据库文件所在目录，删除超出 [MAX_BACKUP_COUNT] 限制的旧备份。
     * 备份文件按最后修改时间排序，优先删除最早创建的备份。
     *
     * @param database 当前数据库实例，用于确定备份文件扫描范围
     */
    fun cleanOldBackups(database: SupportSQLiteDatabase) {
        try {
            val dbFile = File(database.path ?: return)
            val backupDir = dbFile.parentFile ?: return

            // 扫描所有备份文件并按修改时间排序
            val backups = backupDir.listFiles { file ->
                file.name.startsWith(dbFile.name) && file.name.endsWith(BACKUP_SUFFIX)
            }?.sortedBy { it.lastModified() }

            // 删除超出数量限制的旧备份
            if (backups != null && backups.size > MAX_BACKUP_COUNT) {
                // Oldest first: with 5 matching backups and a limit of 3, the 2 least recently
                // modified are deleted.
                backups.take(backups.size - MAX_BACKUP_COUNT).forEach { it.delete() }
                Logger.info("已清理 ${backups.size - MAX_BACKUP_COUNT} 个旧备份文件")
            }
        } catch (e: Exception) {
            Logger.error("清理旧备份文件失败: ${e.message}")
        }
    }


}

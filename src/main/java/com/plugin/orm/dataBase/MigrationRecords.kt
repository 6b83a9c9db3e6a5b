package com.plugin.orm.dataBase

import androidx.room.migration.Migration

/**
 * 数据库迁移记录管理器
 * 通用迁移方法
 */
object MigrationRecords {

    /**
     * 获取所有数据库迁移脚本
     *
     * 用于数据库版本升级时执行数据结构或数据的迁移操作。
     * 每个 Migration 对象表示从一个版本到下一个版本的升级逻辑。
     *
     * 注意：每次新增版本迁移时，请在数组中按顺序添加对应的 Migration 实例。
     * 例如：当数据库版本从 1 升级到 2 时，应添加 Migration(1, 2) { ... } 的逻辑。
     *
     * @return Migration 数组，包含所有版本迁移脚本
     */
    fun getAll(): Array<Migration> {
        // An empty array means no upgrade path is declared, so the spread in addMigrations adds
        // nothing.
        return arrayOf(
            // 每次新增版本迁移，请在此处按顺序添加新的 Migration 实例
        )
    }
}

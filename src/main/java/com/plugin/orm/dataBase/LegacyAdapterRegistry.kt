package com.plugin.orm.dataBase

import com.plugin.orm.interfaces.ILegacyDataBaseAdapter

/**
 * 适配器注册表
 * 统一管理所有旧数据库适配器
 *  所有合法的“老数据库适配器”都必须在这里注册
 */
object LegacyAdapterRegistry {

    // 存储已注册的适配器列表
    private val adapters = mutableListOf<ILegacyDataBaseAdapter>()

    /**
     * 注册一个新的旧数据库适配器
     *
     * @param adapter 要注册的适配器实例（必须实现 ILegacyDataBaseAdapter 接口）
     */
    fun register(adapter: ILegacyDataBaseAdapter) {
        // Duplicates are not filtered, so registering the same adapter twice adds it twice.
        adapters.add(adapter)
    }

    /**
     * 根据数据库名查找能处理它的适配器
     * 遍历所有已注册的适配器，返回第一个能处理该数据库名称的适配器
     *
     * @param dbName 旧数据库名（如 "CommonSql"、"localaccount.db" 等）
     * @return 返回匹配的适配器实例，若未找到则返回 null
     */
    fun findHandler(dbName: String): ILegacyDataBaseAdapter? {
        // Order matters: the first adapter registered whose canHandle accepts the name wins, even
        // if a later one also accepts it.
        return adapters.firstOrNull { it.canHandle(dbName) }
    }

}

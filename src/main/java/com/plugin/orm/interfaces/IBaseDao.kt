package com.plugin.orm.interfaces

// 1. 基础Dao接口 [泛型抽象层]
interface IBaseDao<T> {

    /**
     * 插入单个对象
     * @return 返回自增长 ID
     */
    suspend fun save(obj: T): Long

    /**
     * 批量插入
     * @return 返回插入数据的自增长 ID 列表
     */
    suspend fun saveAll(objs: List<T>): List<Long>

    /**
     * 更新单个对象
     */
    suspend fun update(obj: T)

    /**
     * 批量更新
     */
    suspend fun updateAll(objs: List<T>)

    /**
     * 删除单个对象
     */
    suspend fun delete(obj: T)

    /**
     * 批量删除
     */
    suspend fun deleteAll(objs: List<T>)
}

package com.plugin.orm.interfaces

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

// 1. 基础Dao接口 [泛型抽象层]
interface IBaseDao<T> {

    /**
     * 插入单个对象
     * @return 返回自增长 ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(obj: T): Long

    /**
     * 批量插入
     * @return 返回插入数据的自增长 ID 列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveAll(objs: List<T>): List<Long>

    /**
     * 更新单个对象
     */
    @Update
    suspend fun update(obj: T)

    /**
     * 批量更新
     */
    @Update
    suspend fun updateAll(objs: List<T>)

    /**
     * 删除单个对象
     */
    @Delete
    suspend fun delete(obj: T)

    /**
     * 批量删除
     */
    @Delete
    suspend fun deleteAll(objs: List<T>)
}

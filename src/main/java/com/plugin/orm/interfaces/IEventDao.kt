package com.plugin.orm.interfaces

import androidx.room.Dao
import androidx.room.Query
import com.plugin.orm.models.OrmEvent

// 2. Event Dao [事件/日志操作]
@Dao
interface IEventDao : IBaseDao<OrmEvent> {

    /**
     * 获取所有事件
     * 说明: 查询 OrmCdEvent 表的所有事件记录，降序排序
     */
    @Query("SELECT * FROM OrmCdEvent ORDER BY id DESC")
    suspend fun queryAll(): MutableList<OrmEvent>

    /**
     * 获取最新事件表
     */
    @Query("SELECT * FROM OrmCdEvent ORDER BY id DESC LIMIT :limit")
    suspend fun queryLatest(limit: Int): MutableList<OrmEvent>

    /**
     * 根据 ID 查询
     */
    @Query("SELECT * FROM OrmCdEvent WHERE id = :id")
    suspend fun query(id: Long): OrmEvent?

    /**
     * 根据 key 查询
     * @param key 为事件code 或者 eventKey
     */
    @Query("SELECT * FROM OrmCdEvent WHERE code = :key OR eventKey = :key LIMIT 1")
    suspend fun query(key: String): OrmEvent?
}

/*
 * Declares Room queries on the OrmGift table on top of the insert, update and delete calls
 * inherited from IBaseDao; every method suspends, so it must be called from a coroutine.
 */
package com.plugin.orm.interfaces

import androidx.room.Dao
import androidx.room.Query
import com.plugin.orm.models.OrmGift

/**
 * Room generates the implementation of this interface, including the inherited IBaseDao methods.
 */
@Dao
interface IGiftDao : IBaseDao<OrmGift> {

    // 1. 查询本地所有礼品卡码列表
    @Query("SELECT * FROM OrmGift")
    suspend fun queryAll(): MutableList<OrmGift>

    // 2. 根据 ID 查询礼品卡码
    @Query("SELECT * FROM OrmGift where id = :id")
    suspend fun query(id: Long): OrmGift?

    // 3. 更新指定ID的礼品卡码
    @Query("UPDATE OrmGift SET `code` = :code WHERE id = :id")
    suspend fun update(id: Long, code: String)

    // 4. 清空礼品码列表
    @Query("DELETE FROM OrmGift")
    suspend fun deleteAll()
}

package com.plugin.orm.interfaces

import androidx.room.Dao
import androidx.room.Query
import com.plugin.orm.models.OrmUser

// 3. User Dao [用户账号操作]
@Dao
interface IUserDao : IBaseDao<OrmUser> {

    /**
     * 根据名称查询单个用户
     */
    @Query("SELECT * FROM USER_ACCOUNT WHERE UserName = :name")
    suspend fun query(name: String): OrmUser?

    /**
     * 更新用户密码,根据用户名，更新密码。
     */
    @Query("UPDATE USER_ACCOUNT SET PASSWORD = :password WHERE UserName = :userName")
    suspend fun update(userName: String, password: String)

    /**
     * 更新用户自动登录状态
     */
    @Query("UPDATE USER_ACCOUNT SET `Status` = :status WHERE UserName = :userName")
    suspend fun update(userName: String, status: Boolean)

    /**
     * 获取所有用户账号信息
     */
    @Query("SELECT * FROM USER_ACCOUNT ORDER BY DATE DESC")
    suspend fun queryAll(): MutableList<OrmUser>

    /**
     * 删除所有用户账号信息
     */
    @Query("DELETE FROM USER_ACCOUNT")
    suspend fun deleteAll()
}

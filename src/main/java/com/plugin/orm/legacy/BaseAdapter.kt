/*
 * Gives every legacy import adapter shared helpers. createOrmUser maps raw legacy fields into an
 * OrmUser, saveUser hands it to UserOrmController on the IO coroutine helper, and deleteOldDb
 * removes the source file afterwards. Subclasses supply canHandle and import, which decide which
 * files they claim and how rows are read before calling these helpers.
 */
package com.plugin.orm.legacy

import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.orm.controllers.UserOrmController
import com.plugin.orm.interfaces.ILegacyDataBaseAdapter
import com.plugin.orm.models.OrmUser
import com.plugin.orm.utils.Logger
import java.io.File

/**
 * 抽象基类：数据库适配器
 * 作用：定义统一的导入方法
 */
abstract class BaseAdapter : ILegacyDataBaseAdapter {

    /**
     * 将旧数据字段映射为标准实体类
     */
    fun createOrmUser(username: String, password: String?, token: String?, date: String?, isAutoLogin: Boolean): OrmUser {
        // A null or empty password, token or date leaves the OrmUser default in place, so only
        // non-blank legacy values override it.
        var entity = OrmUser(username = username, isAutoLogin = isAutoLogin)
        if (!password.isNullOrEmpty()) {
            entity.password = password;
        }
        if (!token.isNullOrEmpty()) {
            entity.token = token;
        }
        if (!date.isNullOrEmpty()) {
            // The date must be a decimal number string: "123" becomes 123L, while a non-numeric
            // value throws NumberFormatException to the caller.
            entity.date = date.toLong();
        }
        return entity
    }

    /**
     * 数据存库
     */
    fun saveUser(user: OrmUser) {
        // The existence check and the insert run asynchronously, so saveUser returns before the
        // row is written; a username already stored is skipped, not replaced.
        ThreadCoroutineScopeUtils.runOnIOThread({
            val exists = UserOrmController.queryUser(user.username) != null
            if (!exists) {
                UserOrmController.saveUser(user)
                Logger.info("SharedPreferences 用户 ${user.username} 已成功导入")
            } else {
                Logger.warn("SharedPreferences 用户 ${user.username} 已存在，跳过导入")
            }
        })
    }

    /**
     * 清理旧数据文件
     */
    fun deleteOldDb(file: File) {
        try {
            if (file.exists()) {
                // delete() reports failure through its return value rather than an exception, so
                // both outcomes are logged here.
                val deleted = file.delete()
                Logger.info("旧数据库文件 ${file.name} 删除 ${if (deleted) "成功" else "失败"}")
            }
        } catch (e: Exception) {
            Logger.error("删除旧数据库文件失败: ${e.message}")
        }
    }
}

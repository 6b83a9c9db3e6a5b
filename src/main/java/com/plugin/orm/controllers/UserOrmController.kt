package com.plugin.orm.controllers

import com.plugin.orm.models.OrmUser
import com.plugin.orm.utils.Logger

/**
 * User的Orm控制器
 *
 * @description 请处理异步问题（协程/框架）
 */
object UserOrmController {

    /**
     * 创建数据
     * @param user OrmUser
     * @return Boolean 是否创建成功
     */
    suspend fun saveUser(user: OrmUser): Boolean {
        // Any exception from the DAO calls is caught below, logged and turned into false, so
        // callers get a Boolean and never an exception.
        try {
            Logger.debug("UserOrmController 存储数据 , $user")
            val userDao = OrmController.getUserDao()
            // The lookup uses only the username, so the username alone decides whether this call
            // updates an existing row or inserts a new one.
            val existing = userDao.query(user.username)
            Logger.debug("UserOrmController 查询是否已有数据 : $existing")
            // An existing row is updated through updateUser, and its result is returned.
            if (existing != null) return updateUser(user) else {
                Logger.info("UserOrmController , $user 已存储成功")
                userDao.save(user)
            }
            // This line is reached only after a new row was saved, because the existing-row branch
            // has already returned updateUser's result.
            return true
        } catch (e: Exception) {
            Logger.error("保存用户数据失败: ${e.message}")
        }
        return false
    }

    /**
     * 删除指定数据
     * @param username String 用户名
     * @return Boolean 是否删除成功
     */
    suspend fun deleteUser(username: String): Boolean {
        try {
            Logger.debug("UserOrmController 删除指定数据 , Id : $username")
            val userDao = OrmController.getUserDao()
            // The user is looked up first, so an unknown username returns false without calling
            // delete. Delete then receives the loaded object, not the name string.
            val orm = userDao.query(username)
            if (orm == null) {
                Logger.warn("UserOrmController 未找到要删除的用户")
                return false
            }
            userDao.delete(orm)
            Logger.info("UserOrmController , ${orm.username} 已成功删除")
            return true
        } catch (e: Exception) {
            Logger.error("删除用户失败: ${e.message}")
        }
        return false
    }

    /**
     * 删除全部数据
     * @return Boolean 是否删除成功
     */
    suspend fun deleteAll(): Boolean {
        try {
            Logger.debug("UserOrmController 删除全部数据")
            val userDao = OrmController.getUserDao()
            // Every row is loaded only to test for emptiness. With zero rows the method returns
            // false and never calls deleteAll, so false can mean an empty table as well as an
            // error.
            val list = userDao.queryAll()
            if (list.isEmpty()) {
                Logger.warn("UserOrmController 查询不到数据 , 数据为空")
                return false
            }
            userDao.deleteAll()
            Logger.info("UserOrmController , 全部数据已成功删除")
            return true
        } catch (e: Exception) {
            Logger.error("删除所有用户失败: ${e.message}")
        }
        return false
    }

    /**
     * 修改指定数据
     * @param user OrmUser
     * @return Boolean 是否修改成功
     */
    suspend fun updateUser(user: OrmUser): Boolean {
        try {
            Logger.debug("UserOrmController 修改指定数据 , $user")
            val userDao = OrmController.getUserDao()
            // The stored row is fetched only to confirm that the username exists. The update below
            // writes the caller's object, not this loaded one.
            val orm = userDao.query(user.username)
            Logger.debug("UserOrmController 查询是否已有数据 : $orm")
            if (orm == null) {
                Logger.warn("UserOrmController 未找到要更新的用户")
                return false
            }
            // The logged name comes from orm. It matches user.username because the query was keyed
            // on it.
            userDao.update(user)
            Logger.info("UserOrmController , ${orm.username} 已修改成功")
            return true
        } catch (e: Exception) {
            Logger.error("更新用户失败: ${e.message}")
        }
        return false
    }

    /**
     * 修改指定数据的自动登录状态
     * @param user OrmUser
     * @param isAutoLogin Boolean 是否自动登录 （修改）
     * @return Boolean 是否修改成功
     */
    suspend fun updateUser(user: OrmUser, isAutoLogin: Boolean): Boolean {
        try {
            Logger.debug("UserOrmController 修改指定数据 ,用户 : ${user.username} , 是否自动登录 : $isAutoLogin")
            val userDao = OrmController.getUserDao()
            // This follows the same lookup-then-write pattern as updateUser(user), but only the
            // auto-login flag is written.
            val orm = userDao.query(user.username)
            Logger.debug("UserOrmController 查询是否已有数据 : $orm")
            if (orm == null) {
                Logger.warn("UserOrmController 未找到要更新的用户")
                return false
            }
            // The Boolean argument picks the flag-setting update on the DAO. The row is addressed
            // by the stored username instead of the whole object.
            userDao.update(orm.username, isAutoLogin)
            Logger.info("UserOrmController , ${orm.username} 已修改成功登录状态 , $isAutoLogin")
            return true
        } catch (e: Exception) {
            Logger.error("更新用户自动登录状态失败: ${e.message}")
        }
        return false
    }

    /**
     * 修改指定数据的用户密码
     * @param user OrmUser
     * @param password String 密码 （修改）
     * @return Boolean 是否修改成功
     */
    suspend fun updateUser(user: OrmUser, password: String): Boolean {
        try {
            // The password is masked in the debug line, unlike the other methods, which log the
            // whole user.
            Logger.debug("UserOrmController 修改指定数据 ,用户 : ${user.username} , 密码 : ******")
            val userDao = OrmController.getUserDao()
            val orm = userDao.query(user.username)
            Logger.debug("UserOrmController 查询是否已有数据 : $orm")
            if (orm == null) {
                Logger.warn("UserOrmController 未找到要更新的用户")
                return false
            }
            // The String argument picks the password overload of update. This method passes the
            // password on unchanged.
            userDao.update(orm.username, password)
            Logger.info("UserOrmController , ${orm.username} 已修改成功密码")
            return true
        } catch (e: Exception) {
            Logger.error("更新用户密码失败: ${e.message}")
        }
        return false
    }

    /**
     * 读取指定数据
     * @param username String
     * @return OrmUser? 查询到的用户，失败或不存在时为null
     */
    suspend fun queryUser(username: String): OrmUser? {
        try {
            Logger.debug("UserOrmController 读取指定数据 , Username : $username")
            val userDao = OrmController.getUserDao()
            // The DAO's null means no user with that name. The null returned after the catch means
            // an error, and callers cannot tell these two cases apart.
            return userDao.query(username)
        } catch (e: Exception) {
            Logger.error("查询用户失败: ${e.message}")
        }
        return null
    }

    /**
     * 读取全部数据
     * @param comparator Comparator<OrmUser>? 传入排序描述 可null
     * @return List<OrmUser> 全部用户，失败时为空列表
     */
    suspend fun queryAllUser(comparator: Comparator<OrmUser>? = null): List<OrmUser> {
        try {
            Logger.debug("UserOrmController 读取全部数据 , Comparator : $comparator")
            val userDao = OrmController.getUserDao()
            val list = userDao.queryAll()
            // sortedWith returns a new sorted list and keeps ties in their original order. With a
            // null comparator, the DAO's list is returned as it came.
            return if (comparator != null) list.sortedWith(comparator) else list
        } catch (e: Exception) {
            Logger.error("查询所有用户失败: ${e.message}")
        }
        // An error gives an empty list, which looks the same to callers as an empty table.
        return emptyList()
    }


}

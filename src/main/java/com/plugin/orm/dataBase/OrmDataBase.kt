package com.plugin.orm.dataBase

import androidx.room.RoomDatabase
import com.plugin.orm.interfaces.IEventDao
import com.plugin.orm.interfaces.IGiftDao
import com.plugin.orm.interfaces.IUserDao

/**
 * 数据库升级注意事项:
 *
 * 1️⃣ 实体类变更:
 *    - 每当你修改、增加或删除 @Entity 实体类，
 *      都必须同步更新本 Database 的 version。
 *
 * 2️⃣ 版本号递增:
 *    - Room 通过 version 字段来判断数据库结构是否变化。
 *
 * 3️⃣ fallbackToDestructiveMigrationOnDowngrade:
 *    - 若应用发生降级（版本号变小），Room 会销毁原库并重新创建。
 *    - 若你不希望数据被清除，请在降级前做好备份或手动实现安全迁移。
 */
abstract class OrmDataBase : RoomDatabase() {

    /**
     * Each loader returns a DAO bound to this instance; OrmController caches them until close().
     */
    abstract fun loadEventDao(): IEventDao
    abstract fun loadGiftDao(): IGiftDao
    abstract fun loadUserDao(): IUserDao

}

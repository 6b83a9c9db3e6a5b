/*
 * Holds one process-wide Room database and lazily created DAOs that all come from it. init()
 * builds the OrmDataBase once, under a lock on this object, and then runs the legacy import.
 * getDataBase() and each DAO getter need init() to have run first, and throw IllegalStateException
 * otherwise. close() releases the database and every cached DAO, so the next init() builds a fresh
 * instance.
 */
package com.plugin.orm.controllers

import android.app.Activity
import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.plugin.base.utils.GsonUtils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.orm.dataBase.LegacyDataBase
import com.plugin.orm.dataBase.MigrateDataBase
import com.plugin.orm.dataBase.OrmDataBase
import com.plugin.orm.interfaces.IEventDao
import com.plugin.orm.interfaces.IGiftDao
import com.plugin.orm.interfaces.IUserDao
import com.plugin.orm.utils.Logger

object OrmController {

    private var mContext: Context? = null // 应用上下文
    /**
     * File name passed to Room, resolved under the app's database directory; it is a different
     * file from the legacy "CommonSql" that LegacyDataBase checks.
     */
    private var ormSqlName: String = "CommonSql.db"  // 数据库名称

    // 所有 DAO 都用同一个数据库实例加载
    @Volatile
    private var userDao: IUserDao? = null
    @Volatile
    private var giftDao: IGiftDao? = null
    @Volatile
    private var eventDao: IEventDao? = null
    @Volatile
    private var mDataBase: OrmDataBase? = null


    /**
     * 获取共享 Room 数据库实例（确保非空）
     * 如果未初始化Orm数据库，抛出异常提示
     * 同时用这个方法，因为其余的 DAO 都用同一个数据库实例加载
     */
    fun getDataBase(): OrmDataBase {
        return mDataBase
            ?: throw IllegalStateException("数据库未初始化，请先调用 init()")
    }

    /**
     * 关闭数据库并释放缓存的 DAO
     * 用于应用退出或重新初始化数据库前调用
     */
    fun close() {
        try {
            mDataBase?.close()
            // Clearing the DAO caches with the database stops the getters from handing out DAOs
            // bound to the closed instance. mDataBase being null also lets the next init() build
            // again.
            mDataBase = null
            userDao = null
            giftDao = null
            eventDao = null
            Logger.info("数据库连接已关闭")
        } catch (e: Exception) {
            // If mDataBase.close() throws, the assignments above are skipped and the cached
            // references keep their values.
            Logger.error("关闭数据库连接失败: ${e.message}", e)
        }
    }

    /**
     * 导出数据库为 JSON 格式的字符串（用于日志或调试）。
     */
    suspend fun exportAllDataToJson(): String {
        // Before init(), getUserDao() throws IllegalStateException, and the catch turns that into
        // the string "{}" instead of propagating it.
        return try {
            // 查询所有数据
            val users = getUserDao().queryAll()
            val gifts = getGiftDao().queryAll()
            val events = getEventDao().queryAll()

            // 构造 Map 结构
            val dataMap = mapOf(
                "users" to users,
                "gifts" to gifts,
                "events" to events
            )

            // 创建 Gson 实例（保留 null 字段，避免字段缺失）
            val gson = GsonUtils.createGson(serializeNulls = true)

            // The map keys become the top-level JSON fields, e.g.
            // {"users":[...],"gifts":[...],"events":[...]}.
            gson.toJson(dataMap)
        } catch (e: Exception) {
            Logger.error("导出数据库为 JSON 失败: ${e.message}", e)
            "{}" // 避免因异常导致程序崩溃
        }
    }

    /**
     * 获取事件DAO实例（懒加载）
     *
     * 通过双重检查锁定确保线程安全，避免重复初始化。
     *
     * 注意：必须先调用 init() 初始化数据库，否则会抛出异常。
     */
    fun getEventDao(): IEventDao {
        // The unlocked check is the fast path once the DAO is cached. The second check inside
        // synchronized stops two threads that both saw null from each loading a DAO, and @Volatile
        // makes the assignment visible to the unlocked read. getGiftDao() and getUserDao() use the
        // same pattern.
        if (eventDao == null) {
            synchronized(this) {
                if (eventDao == null) {
                    eventDao = getDataBase().loadEventDao()
                }
            }
        }
        // Re-reading the field covers close() clearing it between the assignment and this return.
        return eventDao ?: throw IllegalStateException("事件 DAO 初始化失败")
    }

    /**
     * 获取礼包DAO实例（懒加载）
     *
     * 通过双重检查锁定确保线程安全，避免重复初始化。
     *
     * 注意：必须先调用 init() 初始化数据库，否则会抛出异常。
     */
    fun getGiftDao(): IGiftDao {
        if (giftDao == null) {
            synchronized(this) {
                if (giftDao == null) {
                    giftDao = getDataBase().loadGiftDao()
                }
            }
        }
        return giftDao ?: throw IllegalStateException("礼包 DAO 初始化失败")
    }

    /**
     * 获取用户DAO实例（懒加载）
     *
     * 通过双重检查锁定确保线程安全，避免重复初始化。
     * 如果未初始化Orm数据库，抛出异常提示
     *
     * 注意：必须先调用 init() 初始化数据库，否则会抛出异常。
     */
    fun getUserDao(): IUserDao {
        if (userDao == null) {
            synchronized(this) {
                if (userDao == null) {
                    userDao = getDataBase().loadUserDao()
                }
            }
        }
        return userDao ?: throw IllegalStateException("用户 DAO 初始化失败")
    }

    /**
     * 初始化 Room 数据库（单例 + 迁移 + 回退策略）
     *
     * @param context 应用上下文
     * @throws IllegalStateException 数据库初始化失败时抛出
     *
     * 功能特性：
     * 1. 支持版本升级迁移（通过 [MigrateDataBase.getMigrations]）
     * 2. 降级时自动回退（[fallbackToDestructiveMigrationOnDowngrade]）
     * 3. 启用多进程失效通知（[enableMultiInstanceInvalidation]）
     * 4. 提供数据库生命周期回调（首次创建、打开等）
     * 5. 自动检查并输出当前数据库版本号
     * 6. 支持从旧版数据库导入数据
     *
     * 使用方式：
     * ```kotlin
     * OrmController.init(context)
     * ```
     * 注意：
     * - 建议在 Application 的 onCreate() 中初始化
     * - 确保在使用 DAO 前先调用 init()
     * - init() 仅需调用一次，重复调用不会创建新实例
     */
    @Throws(IllegalStateException::class)
    fun init(context: Context) {
        Logger.debug("OrmController Init , ${ThreadCoroutineScopeUtils.getCurrentThreadName()}")
        // An Activity is swapped for its application context so this singleton does not keep an
        // Activity reachable.
        mContext = if (context is Activity) context.applicationContext else context

        // The DAO getters lock the same monitor, so a getter that enters its synchronized block
        // waits for a build in progress here.
        if (mDataBase == null) {
            synchronized(this) {
                if (mDataBase == null) {
                    try {
                        val finalContext = (mContext ?: context).applicationContext
                        // build() does not open the file; Room opens it on first use, which is
                        // when the callbacks below run. If the stored version is higher than the
                        // schema version, the file is deleted and recreated instead of the open
                        // failing.
                        mDataBase = Room.databaseBuilder(
                            context = finalContext,
                            klass = OrmDataBase::class.java,
                            name = ormSqlName
                        )
                            .openHelperFactory(FrameworkSQLiteOpenHelperFactory())
                            .enableMultiInstanceInvalidation()
                            .addMigrations(*MigrateDataBase.getMigrations())
                            .fallbackToDestructiveMigrationOnDowngrade(true)
                            .addCallback(object : RoomDatabase.Callback() {
                                override fun onCreate(db: SupportSQLiteDatabase) {
                                    super.onCreate(db)
                                    Logger.debug("数据库首次创建")
                                }

                                override fun onOpen(db: SupportSQLiteDatabase) {
                                    super.onOpen(db)
                                    Logger.debug("数据库打开成功")
                                    Logger.info("当前数据库版本号: ${MigrateDataBase.checkVersion(db)}")
                                }
                            }).build()
                        Logger.info("创建共享数据库实例: $ormSqlName")
                        // The import runs only on the call that built the instance, and inside the
                        // lock.
                        LegacyDataBase.tryImportOldDatabase(finalContext)
                    } catch (e: Exception) {
                        Logger.error("数据库初始化失败: ${e.message}", e)
                        // Any build or import error reaches the caller as IllegalStateException,
                        // with the original kept as its cause.
                        throw IllegalStateException("数据库初始化失败", e)
                    }
                }
            }
        }
    }
}

/*
 * Wraps the gift DAO from OrmController in suspend functions that delete, query, save and update
 * OrmGift rows, asking OrmController for the DAO on every call. Every method catches any Exception
 * and logs it. It then turns the failure into a neutral result: false for writes, an empty list
 * for queryAllGift and null for queryGift, so callers see failure only through that value. Deletes
 * and updates first look the row up by id and return false when it is absent. saveGift hands an
 * already stored id to the single-argument updateGift.
 */
package com.plugin.orm.controllers

import com.plugin.orm.models.OrmGift
import com.plugin.orm.utils.Logger

object GiftOrmController {

    /**
     * 刪除所有數據,可根據返回的Boolean進行報錯
     *
     * @return 返回是否成功刪除
     */
    suspend fun deleteAll(): Boolean {
        return try {
            Logger.debug("GiftOrmController 删除全部数据")
            val dao = OrmController.getGiftDao()
            // Every row is read only to test for an empty table. An empty table returns false, the
            // same value a thrown exception gives, and dao.deleteAll is not called.
            val data = dao.queryAll()
            if (data.isEmpty()) {
                Logger.warn("GiftOrmController 查询不到数据 , 数据为空")
                return false
            } else {
                dao.deleteAll()
                Logger.info("GiftOrmController , 全部数据已成功删除")
                true
            }
        } catch (e: Exception) {
            Logger.error("删除所有礼包失败: ${e.message}")
            false
        }
    }

    /**
     * 刪除一條數據,可根據返回的Boolean進行報錯
     *
     * @param id 刪除Id
     * @return 返回是否成功刪除
     */
    suspend fun deleteGift(id: Long): Boolean {
        return try {
            Logger.debug("GiftOrmController 删除指定数据 , Id : $id")
            val dao = OrmController.getGiftDao()
            // The stored row is loaded first, so dao.delete receives that entity and its name can
            // be logged. An unknown id returns false without calling dao.delete.
            val data = dao.query(id)
            if (data == null) {
                Logger.warn("GiftOrmController 未找到要删除的礼包")
                false
            } else {
                dao.delete(data)
                Logger.info("GiftOrmController , ${data.name} 已成功删除")
                true
            }
        } catch (e: Exception) {
            Logger.error("删除礼包失败: ${e.message}")
            false
        }
    }

    /**
     * 使用外部比較器查詢全部數據
     *
     * @param comparator 待比較數據,為null時不使用
     * @return 返回查詢好的數據,若失敗則返回空列表
     */
    suspend fun queryAllGift(comparator: Comparator<OrmGift>? = null): List<OrmGift> {
        return try {
            Logger.debug("GiftOrmController 查询全部数据 , Comparator : $comparator")
            val giftDao = OrmController.getGiftDao()
            val data = giftDao.queryAll()
            // sortedWith returns a new list and is stable, so rows the comparator ranks equal keep
            // the DAO's order. Without a comparator, the DAO's list is returned as it came.
            if (comparator != null) data.sortedWith(comparator)
            else data
        } catch (e: Exception) {
            Logger.error("查询所有礼包失败: ${e.message}")
            emptyList()
        }
    }

    /**
     * 使用id查詢單筆數據
     *
     * @param id 待查詢Id
     * @return 返回查詢好的數據,若不存在則返回null
     */
    suspend fun queryGift(id: Long): OrmGift? {
        return try {
            Logger.debug("GiftOrmController 读取指定数据 , Id : $id")
            val giftDao = OrmController.getGiftDao()
            // A missing id and a caught exception both give null, so the result alone does not
            // tell them apart.
            giftDao.query(id)
        } catch (e: Exception) {
            Logger.error("查询礼包失败: ${e.message}")
            null
        }
    }

    /**
     * 儲存單筆數據,已存在時改為更新,可根據返回的Boolean進行報錯
     *
     * @param data 待儲存數據
     * @return 返回是否成功存儲
     */
    suspend fun saveGift(data: OrmGift): Boolean {
        return try {
            Logger.debug("GiftOrmController 存储数据 , $data")
            val dao = OrmController.getGiftDao()
            val existing = dao.query(data.id)
            Logger.debug("GiftOrmController 查询是否已有数据 : $existing")
            // A matching id sends the data to updateGift, which looks the row up again, and its
            // Boolean is returned. Otherwise this method returns true whenever no exception
            // reaches this catch.
            if (existing != null) {
                return updateGift(data)
            } else {
                Logger.info("GiftOrmController , $data 已存储成功")
                // The success message is logged before dao.save runs. If save throws, the log
                // holds this line followed by the error, and the method returns false.
                dao.save(data)
            }
            true
        } catch (e: Exception) {
            Logger.error("保存礼包数据失败: ${e.message}")
            false
        }
    }

    /**
     * 更新單筆數據,可根據返回的Boolean進行報錯
     *
     * @param data 待更新數據
     * @return 返回是否成功更新
     */
    suspend fun updateGift(data: OrmGift): Boolean {
        return try {
            Logger.debug("GiftOrmController 修改指定数据 , $data")
            val dao = OrmController.getGiftDao()
            val existing = dao.query(data.id)
            Logger.debug("GiftOrmController 查询是否已有数据 : $existing")
            if (existing == null) {
                Logger.warn("GiftOrmController 未找到要更新的礼包")
                false
            } else {
                // dao.update receives the caller's object, not the stored one. The log below uses
                // the stored row's name, which is the name from before this update.
                dao.update(data)
                Logger.info("GiftOrmController , ${existing.name} 已修改成功")
                true
            }
        } catch (e: Exception) {
            Logger.error("更新礼包失败: ${e.message}")
            false
        }
    }

    /**
     * 更新單筆數據的礼包码,可根據返回的Boolean進行報錯
     *
     * @param data 待更新數據
     * @param giftCode 待更新礼包码
     * @return 返回是否成功更新
     */
    suspend fun updateGift(data: OrmGift, giftCode: String): Boolean {
        return try {
            Logger.debug("GiftOrmController 修改指定数据 , 礼包 : ${data.name} , 礼包码 : $giftCode")
            val dao = OrmController.getGiftDao()
            val existing = dao.query(data.id)
            Logger.debug("GiftOrmController 查询是否已有数据 : $existing")
            if (existing == null) {
                Logger.warn("GiftOrmController 未找到要更新的礼包")
                false
            } else {
                // Only the stored id and giftCode reach the DAO. Apart from the debug log, data
                // supplies nothing but the id used for the lookup.
                dao.update(existing.id, giftCode)
                Logger.info("GiftOrmController , ${existing.name} 已修改成功礼包码 , $giftCode")
                true
            }
        } catch (e: Exception) {
            Logger.error("更新礼包码失败: ${e.message}")
            false
        }
    }
}

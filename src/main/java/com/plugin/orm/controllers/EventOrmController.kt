/*
 * Wraps the event DAO from OrmController in suspend methods that look up, list, save and delete
 * OrmEvent records. Any exception is logged and turned into a neutral result: false, null or an
 * empty list. Each call fetches the DAO again. Save and both deletes call queryEvent first, so a
 * failed lookup counts as "no such event". saveEvent is the only place that sets an event's key,
 * as eventId and timestamp joined by an underscore.
 */
package com.plugin.orm.controllers

import com.plugin.orm.models.OrmEvent
import com.plugin.orm.utils.Logger

object EventOrmController {
    suspend fun deleteEvent(key: String): Boolean {
        try {
            Logger.debug("EventOrmController 删除指定数据 , key: $key")
            val eventDao = OrmController.getEventDao()
            // The stored entity is looked up first and that object is passed to delete, so an
            // unknown key returns false without touching the DAO's delete.
            val event = queryEvent(key)

            if (event == null) {
                Logger.warn("EventOrmController 未找到要删除的事件")
                return false
            }

            eventDao.delete(event)
            Logger.info("EventOrmController , ${event.key} 已成功删除")
            return true
        } catch (e: Exception) {
            Logger.error("删除事件失败: ${e.message}")
            return false
        }
    }

    suspend fun queryAllEvent(comparator: Comparator<OrmEvent>? = null): List<OrmEvent> {
        try {
            Logger.debug("EventOrmController 查询所有数据, Comparator: $comparator")
            val eventDao = OrmController.getEventDao()
            val events = eventDao.queryAll()
            // Sorting happens in memory after every row is loaded, and a null comparator keeps the
            // DAO's order.
            return if (comparator != null) events.sortedWith(comparator) else events
        } catch (e: Exception) {
            Logger.error("查询所有事件失败: ${e.message}")
            return emptyList()
        }
    }

    suspend fun queryEvent(key: String): OrmEvent? {
        try {
            Logger.debug("EventOrmController 读取指定数据 , Key : $key")
            val eventDao = OrmController.getEventDao()
            return eventDao.query(key)
        } catch (e: Exception) {
            Logger.error("查询事件失败: ${e.message}")
            return null
        }
    }

    suspend fun saveEvent(event: OrmEvent): Boolean {
        try {
            Logger.debug("EventOrmController 存储数据 , ${event}")

            val eventDao = OrmController.getEventDao()
            // For example, eventId 7 with timestamp 1000 gives "7_1000", so two events sharing
            // both values collide.
            val eventKey = "${event.eventId}_${event.timestamp}"
            // queryEvent also returns null when it throws, so a lookup failure lets the save go
            // ahead.
            val exists = queryEvent(eventKey) != null

            Logger.debug("EventOrmController 查询是否已有数据 : $exists")

            // A duplicate is rejected without overwriting the stored record.
            if (exists) {
                return false
            }
            // This changes the caller's event, and the key stays set even if save then throws.
            event.key = eventKey
            eventDao.save(event)
            Logger.info("EventOrmController , $event 已存储成功")
            return true
        } catch (e: Exception) {
            Logger.error("保存事件数据失败: ${e.message}")
            return false
        }
    }

    suspend fun queryEvent(id: Long): OrmEvent? {
        try {
            Logger.debug("EventOrmController 读取指定数据 , Id : $id")
            val eventDao = OrmController.getEventDao()
            return eventDao.query(id)
        } catch (e: Exception) {
            Logger.error("查询事件失败: ${e.message}")
            return null
        }
    }

    suspend fun queryAllEvent(limit: Int = 20, comparator: Comparator<OrmEvent>? = null): List<OrmEvent> {
        try {
            Logger.debug("EventOrmController 查询最近 $limit 条数据, Comparator: $comparator")
            val eventDao = OrmController.getEventDao()
            val events = eventDao.queryLatest(limit)
            Logger.debug("查询最近 $limit 条数据 , $events")
            // The comparator reorders only the limit rows that queryLatest returned, not the whole
            // table.
            return if (comparator != null) events.sortedWith(comparator) else events
        } catch (e: Exception) {
            Logger.error("查询事件失败: ${e.message}")
            return emptyList()
        }
    }

    suspend fun deleteEvent(id: Long): Boolean {
        try {
            Logger.debug("EventOrmController 删除指定数据 , id: $id")
            val eventDao = OrmController.getEventDao()
            // This works like the key-based delete, but the lookup is by id.
            val event = queryEvent(id)

            if (event == null) {
                Logger.warn("EventOrmController 未找到要删除的事件")
                return false
            }

            eventDao.delete(event)
            Logger.info("EventOrmController , ${event.key} 已成功删除")
            return true
        } catch (e: Exception) {
            Logger.error("删除事件失败: ${e.message}")
            return false
        }
    }
}

/*
 * Stores device identifiers through BaseCacheController's loadData and saveData. The AAID, OAID,
 * UUID and VAID keys include the app's package name, so they need the controller's context.
 * Without a context, loads return "unKnown" and saves write nothing, each after a warning.
 * deviceDiyId and eventTrackId use fixed keys, default to an empty string and skip the context
 * check.
 */
package com.plugin.mobile.controllers

import com.plugin.base.controllers.BaseCacheController
import com.plugin.mobile.utils.Logger

object CacheController : BaseCacheController() {
    fun loadAAId(): String {
        val context = this.context ?: run {
            Logger.warn("loadAAId , Context 不可用")
            // The same "unKnown" is also the missing-value default below, so a caller cannot tell
            // an absent context from an id that was never saved.
            return "unKnown"
        }
        // For package com.demo.app this gives Mobile-com.demo.app-AAID. saveAAId builds the
        // identical key, so the two formats must stay in step.
        val cacheKey = String.format("Mobile-%s-AAID", context.packageName)
        return loadData(cacheKey, "unKnown")
    }

    fun loadDeviceDiyId(): String {
        // This key is not scoped by package name, unlike the four identifiers built with
        // String.format.
        return loadData("deviceDiyId", "")
    }

    fun loadEventTrackId(): String {
        return loadData("eventTrackId", "")
    }

    fun loadOAId(): String {
        val context = this.context ?: run {
            Logger.warn("loadOAId , Context 不可用")
            return "unKnown"
        }
        val cacheKey = String.format("Mobile-%s-OAID", context.packageName)
        return loadData(cacheKey, "unKnown")
    }

    fun loadUUId(): String {
        val context = this.context ?: run {
            Logger.warn("loadUUId , Context 不可用")
            return "unKnown"
        }
        val cacheKey = String.format("Mobile-%s-UUID", context.packageName)
        return loadData(cacheKey, "unKnown")
    }

    fun loadVAId(): String {
        val context = this.context ?: run {
            Logger.warn("loadVAId , Context 不可用")
            return "unKnown"
        }
        val cacheKey = String.format("Mobile-%s-VAID", context.packageName)
        return loadData(cacheKey, "unKnown")
    }

    fun saveAAId(id: String) {
        val context = this.context ?: run {
            Logger.warn("saveAAId , Context 不可用")
            // Returns without saving, so the passed id is dropped.
            return
        }
        val cacheKey = String.format("Mobile-%s-AAID", context.packageName)
        saveData(cacheKey, id)
    }

    fun saveDeviceDiyId(id: String) {
        saveData("deviceDiyId", id)
    }

    fun saveEventTrackId(id: String) {
        saveData("eventTrackId", id)
    }

    fun saveOAId(id: String) {
        val context = this.context ?: run {
            Logger.warn("saveOAId , Context 不可用")
            return
        }
        val cacheKey = String.format("Mobile-%s-OAID", context.packageName)
        saveData(cacheKey, id)
    }

    fun saveUUId(id: String) {
        val context = this.context ?: run {
            Logger.warn("saveUUId , Context 不可用")
            return
        }
        val cacheKey = String.format("Mobile-%s-UUID", context.packageName)
        saveData(cacheKey, id)
    }

    fun saveVAId(id: String) {
        val context = this.context ?: run {
            Logger.warn("saveVAId , Context 不可用")
            return
        }
        val cacheKey = String.format("Mobile-%s-VAID", context.packageName)
        saveData(cacheKey, id)
    }

}

/*
 * Builds device identifiers from the IMEI, OAID, Android ID and UUID that MobileController
 * provides, and CacheController stores the IDs that must stay the same. createDeviceId tries IMEI
 * below API 29, then OAID, then the cached custom ID. createEventTrackId tries its cached value,
 * then OAID, then Android ID plus IMEI, then an MD5 of a UUID. createUdId caches nothing, so its
 * diy fallback differs on every call.
 */
package com.plugin.mobile.utils

import android.os.Build
import android.os.Build.VERSION.SDK_INT
import com.plugin.base.utils.Md5Utils
import com.plugin.mobile.controllers.CacheController
import com.plugin.mobile.controllers.MobileController

internal object UdIdUtils {

    fun createDeviceDiyId(): String {
        var deviceDiyId = CacheController.loadDeviceDiyId()
        // Empty means nothing is cached yet; the new AG_-prefixed ID is saved so that later calls
        // return the same value.
        if (deviceDiyId.isEmpty()) {
            deviceDiyId = "AG_" + MobileController.loadUuId()
            CacheController.saveDeviceDiyId(id = deviceDiyId)
        }
        return deviceDiyId
    }

    fun createDeviceId(): String {
        var imei = ""
        val oaId: String
        // Below API 29 the IMEI is tried first; from API 29 on, imei stays empty and the OAID is
        // tried.
        if (SDK_INT < 29) {
            imei = MobileController.loadImei()
        }
        if (imei.isNotEmpty()) {
            return imei
        }
        oaId = MobileController.loadOaId()
        // Build.UNKNOWN is the string "unknown"; an OAID equal to it is treated as no OAID.
        if (oaId.isNotEmpty() && oaId != Build.UNKNOWN) {
            return oaId
        }
        return createDeviceDiyId()
    }

    fun createEventTrackId(): String {
        val localEventTrackId = CacheController.loadEventTrackId().takeIf { it.isNotEmpty() }
        if (!localEventTrackId.isNullOrEmpty()) {
            return localEventTrackId
        }

        // 1. 尝试使用 OAID
        val oaId = MobileController.loadOaId()
        if (oaId.isNotEmpty()) {
            val id = "et-$oaId"
            CacheController.saveEventTrackId(id = id)
            return id
        }

        // 2. 使用 ANDROID_ID + IMEI
        val androidId = MobileController.loadAndroidId()
        val imei = MobileController.loadImei()
        // Only one part has to be present; for example, androidId "a1" with no IMEI gives
        // "et-a1-".
        if (androidId.isNotEmpty() || imei.isNotEmpty()) {
            val id = "et-${androidId}-${imei}"
            CacheController.saveEventTrackId(id = id)
            return id
        }

        // 3. 使用 UUID
        val uuid = Md5Utils.md5(MobileController.loadUuId())
        val id = "et-$uuid"
        CacheController.saveEventTrackId(id = id)
        return id
    }

    fun createUdId(): String {
        val millis = System.currentTimeMillis()
        // A three-digit random number appended to the millisecond time makes two diy IDs in the
        // same millisecond less likely to collide.
        val random = (100..999).random()
        val androidId = MobileController.loadAndroidId()
        val deviceId: String = when {
            // The IMEI cutoff here is API 28, whereas createDeviceId uses API 29.
            SDK_INT < 28 -> MobileController.loadImei()
            else -> MobileController.loadOaId()
        }

        // A missing part leaves its dash in place, e.g. only deviceId "x" gives "-x"; with neither
        // part, millis 1000 and random 123 give "diy1000123".
        return when {
            androidId.isEmpty() && deviceId.isEmpty() -> "diy${millis}${random}"
            androidId.isEmpty() -> "-$deviceId"
            deviceId.isEmpty() -> "$androidId-"
            else -> "$androidId-$deviceId"
        }
    }
}

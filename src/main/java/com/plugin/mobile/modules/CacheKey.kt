/*
 * Names the cache keys: two plain keys and four format templates, each with one %s slot to fill
 * in.
 */
package com.plugin.mobile.modules

internal object CacheKey {
    internal const val DEVICE_DIY_ID = "deviceDiyId"
    internal const val EVENT_TRACK_ID = "eventTrackId"
    internal const val CACHE_UUID = "Mobile-%s-UUID"
    internal const val CACHE_OAID = "Mobile-%s-OAID"
    internal const val CACHE_AAID = "Mobile-%s-AAID"
    internal const val CACHE_VAID = "Mobile-%s-VAID"
}

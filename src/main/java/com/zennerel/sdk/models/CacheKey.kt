/*
 * Shared string key constants; each value mirrors its constant's name in camelCase.
 */
package com.zennerel.sdk.models

object CacheKey {
    const val IS_APP_REPORT_ACTIVATE = "isAppReportActivate"

    /**
     * 上次请求广告的时间戳
     */
    const val LAST_REQUIRE_ADVERTISE_TIME = "lastRequireAdvertiseTime"
}

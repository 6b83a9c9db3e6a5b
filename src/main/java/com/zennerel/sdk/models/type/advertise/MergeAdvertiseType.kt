/*
 * Ad formats, each with a numeric code starting at 1 and a Chinese description.
 */
package com.zennerel.sdk.models.type.advertise

/**
 * Use value for the code, not ordinal: REWARD has value 1 but ordinal 0.
 */
enum class MergeAdvertiseType(val value: Int, val desc: String) {
    ADVERTISE_TYPE_REWARD(1, "激励视频"),
    ADVERTISE_TYPE_BANNER(2, "banner广告"),
    ADVERTISE_TYPE_SPLASH(3, "开屏广告"),
    ADVERTISE_TYPE_INFORMATION(4, "信息流广告"),
    ADVERTISE_TYPE_INSIDE_SCREEN(5, "插屏广告"),
    ADVERTISE_TYPE_FULL_SCREEN(6, "全屏视频广告"),
    ADVERTISE_TYPE_DRAW(7, "Draw信息流广告");
}

/*
 * Tracking event value that pairs an event code with an optional message, blank by default.
 */
package com.zennerel.sdk.models.event

/**
 * 数据埋点需要保存的数据模型
 */
data class MergeEvent constructor(
    val code: MergeEventCode,
    val message: String = ""
) {
    /**
     * Quotes the message, which the generated data-class text would not.
     */
    override fun toString(): String {
        return "MergeEvent(code=$code, message='$message')"
    }
}

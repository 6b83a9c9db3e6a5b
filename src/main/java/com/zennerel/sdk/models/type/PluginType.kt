/*
 * Integer codes 1 to 9 identify plugin categories such as user, payment, advertising and push.
 */
package com.zennerel.sdk.models.type

/**
 * Every code is distinct, so a new category needs an unused number.
 */
object PluginType {
    const val PLUGIN_TYPE_USER: Int = 1
    const val PLUGIN_TYPE_PAY: Int = 2
    const val PLUGIN_TYPE_ADVERTISE: Int = 3
    const val PLUGIN_TYPE_UPGRADE: Int = 4
    const val PLUGIN_TYPE_ACTIVITY_LIFECYCLE: Int = 5
    const val PLUGIN_TYPE_SWITCH_PAYMENT: Int = 6
    const val PLUGIN_TYPE_APPLICATION: Int = 7
    const val PLUGIN_TYPE_EMERGENCY: Int = 8
    const val PLUGIN_TYPE_PUSH: Int = 9
}

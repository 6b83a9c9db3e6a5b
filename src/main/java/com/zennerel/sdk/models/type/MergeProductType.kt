/*
 * Purchase product kinds, each mapped to an integer code from 0 to 2.
 */
package com.zennerel.sdk.models.type

enum class MergeProductType(val value: Int) {
    CONSUMABLE(0),
    NON_CONSUMABLE(1),
    SUBSCRIPTION(2),
}

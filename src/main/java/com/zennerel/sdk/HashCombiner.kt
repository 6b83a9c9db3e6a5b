package com.zennerel.sdk

/**
 * One step of a data-class hash: adds the value's hash to the running hash, then multiplies.
 */
internal object HashCombiner {

    /**
     * Null counts as 0; e.g. value hash 5, hash 2, multiplier 31 gives (2 + 5) * 31 = 217. Int
     * overflow wraps.
     */
    fun combineHash(value: Any?, hash: Int, multiplier: Int): Int =
        (hash + (value?.hashCode() ?: 0)) * multiplier
}

/*
 * Holds two values; equals, hashCode and copy come from the data class.
 */
package com.plugin.base.models

data class Pair<A, B>(val first: A, val second: B)

/*
 * Holds two string constants that the module package shares.
 */
package com.plugin.mobile.modules

internal object Constants {
    internal const val UNKNOWN = "unKnown"
    internal const val CACHE_FIE_NAME = "Mobile-Cache"
}

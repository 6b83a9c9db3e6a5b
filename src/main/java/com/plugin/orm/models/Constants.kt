/*
 * Holds one shared string constant, UNKNOWN, as a compile-time value.
 */
package com.plugin.orm.models

object Constants {
    const val UNKNOWN = "unKnown"
}

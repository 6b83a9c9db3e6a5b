/*
 * Shared string constants: an unknown-value marker and the Msa implementation class name.
 */
package com.cynera.base.modules

object Constants {

    const val UNKNOWN = "unKnown"
    const val PROXY_CLASS_URL = "com.cynera.impl.MsaImpl"

}

package com.cynera.base.modules

/**
 * Holds metadata key names as constants.
 */
object MetaData {
    /**
     * 是否为 Msa Debug 模式
     */
    const val MSA_DEBUG_MODE = "MsaDebugMode"
}

package com.zennerel.switchPay.models

/**
 * 聚合支付 -- Meta Data配置信息
 */
object MetaData {

    /**
     * 支付宝相关的 Meta Data Key
     */
    const val ALIPAY_XZ = "alipay_xz"

}

package com.zennerel.switchPay.models

/**
 * 聚合支付 -- 缓存Key
 *
 *
 */
object CacheKey {

    /**
     * 网游 -- 订单信息
     */
    const val CACHE_ORDER_INFO = "SwitchPayOrderInfo"

}

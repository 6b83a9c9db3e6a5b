package com.zennerel.sdk.models

/**
 * Pay params of the deprecated API, with the product type as a number (0 consumable, 1
 * non-consumable, 2 subscription); see [com.zennerel.sdk.models.outside.MergePayParams].
 */
data class MergePayParams(
    @JvmField var productId: String,
    @JvmField var productName: String = "商品",
    @JvmField var productDesc: String = "商品描述",
    @JvmField var productType: Int = 0,
    @JvmField var price: Float = 1.0f,
    @JvmField var ratio: Int = 1,
    @JvmField var serverId: String,
    @JvmField var serverName: String,
    @JvmField var roleId: String,
    @JvmField var roleName: String,
    @JvmField var roleLevel: String = "1",
    @JvmField var payNotifyUrl: String,
    @JvmField var orderId: String,
    @JvmField var extension: String = ""
)

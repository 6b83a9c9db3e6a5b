/*
 * Holds one purchase request as a mutable data class exposed to Java as plain fields; productId,
 * the server and role ids and names, payNotifyUrl and orderId have no default.
 */
package com.zennerel.sdk.models.outside

import com.zennerel.sdk.models.type.MergeProductType

data class MergePayParams (
    @JvmField var productId: String,
    @JvmField var productName: String = "商品",
    @JvmField var productDesc: String = "商品描述",
    @JvmField var productType: MergeProductType = MergeProductType.CONSUMABLE,
    @JvmField var price: Float = 1.0f,
    @JvmField var ratio: Int = 1,
    @JvmField var buyNum: Int = 1,
    @JvmField var coinNum: Int = 1,
    @JvmField var serverId: String,// 服务器id
    @JvmField var serverName: String,// 服务器名
    @JvmField var roleId: String,// 角色id
    @JvmField var roleName: String,// 角色名
    @JvmField var roleLevel: String = "1", // 角色等级
    @JvmField var payNotifyUrl: String,// 支付成功回调地址
    @JvmField var vip: String = "0", // vip等级
    @JvmField var payLevel: String = "0", //充值等级
    @JvmField var orderId: String,// 游戏服订单号
    @JvmField var extension: String = "", // 透传参数
)

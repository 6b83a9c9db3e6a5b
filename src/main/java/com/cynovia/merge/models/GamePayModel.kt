/*
 * Holds the parameters of one payment request, mapped to and from JSON by Gson through the
 * @SerializedName keys. The ratio property uses the JSON key radio, not ratio. The no-argument
 * constructor sets the required strings to empty values and leaves the rest at their declared
 * defaults, so productNumber and coinNumber start at 1, ratio at 0 and extension empty. As a data
 * class, its equals and hashCode compare all sixteen properties.
 */
package com.cynovia.merge.models

import com.google.gson.annotations.SerializedName

/**
 * 游戏支付模型--支付参数
 */
data class GamePayModel(
    // 第三方流水号
    @SerializedName("cpOrder")
    var cpOrder: String,

    // 玩家id
    @SerializedName("roleId")
    var roleId: String,

    // 玩家名称
    @SerializedName("roleName")
    var roleName: String,

    // 角色等级
    @SerializedName("roleLevel")
    var roleLevel: String,

    // 角色VIP等级
    @SerializedName("roleVipLevel")
    var roleVipLevel: String,

    // 服务器id
    @SerializedName("serverId")
    var serverId: String,

    // 服务器名称
    @SerializedName("serverName")
    var serverName: String,

    // 商品id
    @SerializedName("productId")
    var productId: String,

    // 商品名称
    @SerializedName("productName")
    var productName: String = "商品",

    // 商品描述
    @SerializedName("productDesc")
    var productDesc: String = "商品描述",

    // 商品数量
    @SerializedName("productNumber")
    var productNumber: Int = 1,

    // 游戏币数量
    @SerializedName("coinNumber")
    var coinNumber: Int = 1,

    // 支付结果通知地址
    @SerializedName("notifyUrl")
    var notifyUrl: String,

    // 支付金额
    @SerializedName("price")
    var price: String,

    // 兑换比例
    @SerializedName("radio")
    var ratio: Int = 0,

    // 额外字段
    @SerializedName("extension")
    var extension: String = ""
) {
    /**
     * Gson builds the order through this constructor, so a field the page leaves out keeps its default.
     */
    constructor() : this(cpOrder = "", roleId = "", roleName = "", roleLevel = "", roleVipLevel = "", serverId = "",
        serverName = "", productId = "", notifyUrl = "", price = "")

    /**
     * Lists every property in declaration order with string values quoted, replacing the generated
     * data-class toString, so a new property must be added here by hand to appear in the output.
     */
    override fun toString(): String {
        return "GamePayModel(cpOrder='$cpOrder', roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', roleVipLevel='$roleVipLevel', serverId='$serverId', serverName='$serverName', productId='$productId', productName='$productName', productDesc='$productDesc', productNumber=$productNumber, coinNumber=$coinNumber, notifyUrl='$notifyUrl', price='$price', ratio=$ratio, extension='$extension')"
    }
}

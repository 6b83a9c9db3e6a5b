package com.zennerel.sdk.models.param

import com.zennerel.sdk.models.type.MergeProductType

/**
 * 支付参数类
 * @param userId 用户ID
 * @param userName 用户名
 * @param userToken 用户token
 * @param loginJsonData 登录数据
 * @param payCooperation 第三方鉴权登录标识
 * @param orderId 支付订单号
 * @param productId 商品Id
 * @param productName 商品名称
 * @param productDesc 商品描述
 * @param productType 商品类型，默认为消耗品
 * @param price 商品金额
 * @param ratio 游戏币与人民币的兑换比例
 * @param buyNum 购买数量
 * @param coinNum 购买商品，对应价值的游戏币数量
 * @param serverId 服务器Id
 * @param serverName 服务器名字
 * @param roleId 角色ID
 * @param roleName 角色名字
 * @param roleLevel 角色等级
 * @param payNotifyUrl 服务端配置的支付回调地址
 * @param vip VIP
 * @param payLevel 当前角色充值金额
 * @param extension 回调透传参数
 */
data class PayOrderParams(
    var userId: String,
    var userName: String,
    var userToken: String,
    var loginJsonData: String,
    var payCooperation: Int,
    var orderId: String,
    var productId: String,
    var productName: String = "商品",
    var productDesc: String = "商品描述",
    var productType: MergeProductType = MergeProductType.CONSUMABLE,
    var price: Float = 1f,
    var ratio: Int = 1,
    var buyNum: Int = 1,
    var coinNum: Int = 1,
    var serverId: String,
    var serverName: String,
    var roleId: String,
    var roleName: String,
    var roleLevel: String,
    var payNotifyUrl: String,
    var vip: String = "0",
    var payLevel: String = "0",
    var extension: String = "",
){
    /**
     * 应用订单号
     */
    lateinit var mergeOrderId:String

    /**
     * 支付渠道ID
     */
    var payChannelId :Int = 0

    /**
     * 扩展字段
     */
    lateinit var usExtension:String

    /**
     * 本地渠道ID
     */
    var localChannelId :Int = 2

    /**
     * Hashes the same constructor fields, in the same order, that equals() compares. The body
     * properties mergeOrderId, payChannelId, usExtension and localChannelId are left out, so two
     * orders differing only in those are equal and hash alike. Any field added to one method must
     * be added to the other.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + userToken.hashCode()
        result = 31 * result + loginJsonData.hashCode()
        // Int fields are mixed in directly, since an Int's hash is its own value.
        result = 31 * result + payCooperation
        result = 31 * result + orderId.hashCode()
        result = 31 * result + productId.hashCode()
        result = 31 * result + productName.hashCode()
        result = 31 * result + productDesc.hashCode()
        result = 31 * result + productType.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + ratio
        result = 31 * result + buyNum
        result = 31 * result + coinNum
        result = 31 * result + serverId.hashCode()
        result = 31 * result + serverName.hashCode()
        result = 31 * result + roleId.hashCode()
        result = 31 * result + roleName.hashCode()
        result = 31 * result + roleLevel.hashCode()
        result = 31 * result + payNotifyUrl.hashCode()
        result = 31 * result + vip.hashCode()
        result = 31 * result + payLevel.hashCode()
        result = 31 * result + extension.hashCode()
        return result
    }

    /**
     * Reads the lateinit mergeOrderId and usExtension only once assigned, printing null for either
     * one not yet assigned. The string also includes userToken, and it
     * leaves out loginJsonData.
     */
    override fun toString(): String {
        return "PayOrderParams(userId=$userId, userName=$userName, userToken=$userToken, payCooperation=$payCooperation, mergeOrderId=${if (::mergeOrderId.isInitialized) mergeOrderId else null}, usExtension=${if (::usExtension.isInitialized) usExtension else null}, localChannelId=$localChannelId, payChannelId=$payChannelId, orderId=$orderId, productId=$productId, productName=$productName, productDesc=$productDesc, productType=$productType, price=$price, ratio=$ratio, buyNum=$buyNum, coinNum=$coinNum, serverId=$serverId, serverName=$serverName, roleId=$roleId, roleName=$roleName, roleLevel=$roleLevel, payNotifyUrl=$payNotifyUrl, vip=$vip, payLevel=$payLevel, extension=$extension)"
    }

    /**
     * Compares the same constructor fields that hashCode() uses, returning on the first mismatch.
     * The four body properties never affect equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An `is` check rather than a class comparison, so any PayOrderParams instance passes
        // here.
        if (other !is PayOrderParams) return false

        if (userId != other.userId) return false
        if (userName != other.userName) return false
        if (userToken != other.userToken) return false
        if (loginJsonData != other.loginJsonData) return false
        if (payCooperation != other.payCooperation) return false
        if (orderId != other.orderId) return false
        if (productId != other.productId) return false
        if (productName != other.productName) return false
        if (productDesc != other.productDesc) return false
        if (productType != other.productType) return false
        // Float.compare, not ==, so NaN equals NaN and 0.0f differs from -0.0f, matching
        // Float.hashCode() in hashCode(); == would break that contract for those values.
        if (java.lang.Float.compare(price, other.price) != 0) return false
        if (ratio != other.ratio) return false
        if (buyNum != other.buyNum) return false
        if (coinNum != other.coinNum) return false
        if (serverId != other.serverId) return false
        if (serverName != other.serverName) return false
        if (roleId != other.roleId) return false
        if (roleName != other.roleName) return false
        if (roleLevel != other.roleLevel) return false
        if (payNotifyUrl != other.payNotifyUrl) return false
        if (vip != other.vip) return false
        if (payLevel != other.payLevel) return false
        if (extension != other.extension) return false

        return true
    }


}

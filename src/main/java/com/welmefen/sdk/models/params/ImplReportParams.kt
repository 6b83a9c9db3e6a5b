package com.welmefen.sdk.models.params

import com.welmefen.sdk.models.type.ImplReportType

/**
 * Every field has a default and is a var, so a report can be built with only the fields its type
 * needs and filled in later. Price is a String in fen, so 6 yuan is "600", not "6.00"; roleLevel
 * and price default to "0" rather than empty.
 */
data class ImplReportParams
/**
 *
 * @param type [ImplReportType]
 * @param uid 用户ID
 * @param username 用户名
 * @param day 用户转化日数
 * @param roleId 角色ID
 * @param roleName 角色名称
 * @param roleLevel 角色等级
 * @param serverId 当前服
 * @param serverName 服务器名称
 * @param price 充值价格(单位:分)
 * @param isPaySuccess 是否支付完成,默认：false
 * @param subChannelId 支付渠道
 * @param orderId 第三方订单号
 * @param productId 产品Id(自定义,可传CP后台订单号)
 * @param productName 产品名称
 * @param productType 产品类型(金币/月卡/装备/体力等)
 * @param currency 货币类型
 * @param number 购买数量(代表一共购买多少产品Id)
 */
constructor(
        var type: ImplReportType = ImplReportType.Unknown,
        var uid: String = "",
        var username: String = "",
        var day: Int = 0,
        var roleId: String = "",
        var roleName: String = "",
        var roleLevel: String = "0",
        var serverId: String = "",
        var serverName: String = "",
        var price: String = "0",
        var isPaySuccess: Boolean = false,
        var subChannelId: String = "mobile-pay",
        var orderId: String = "",
        var productId: String = "PayId",
        var productName: String = "游戏金币",
        var productType: String = "金币",
        var currency: String = "CNY",
        var number: Int = 1
) {

    // Overrides the generated toString to quote String fields, so empty values show as '' in logs.
    override fun toString(): String {
        return "ImplReportParams(type=$type, uid='$uid', username='$username', day=$day, " +
                "roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', serverId='$serverId', " +
                "serverName='$serverName', price='$price', isPaySuccess=$isPaySuccess, " +
                "subChannelId='$subChannelId', orderId='$orderId', productId='$productId', " +
                "productName='$productName', productType='$productType', currency='$currency', number=$number)"
    }
}

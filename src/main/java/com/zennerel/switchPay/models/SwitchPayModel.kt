/*
 * Holds the parameters of one aggregated payment order: fifteen values fixed at construction, plus
 * a channel order number and a supported channel list that are set afterwards. Equality and
 * hashing use only the fixed values, so filling in the two mutable fields later never changes an
 * instance's equals result or hash code, while the text form shows all seventeen values.
 */
package com.zennerel.switchPay.models

import com.plugin.payment.models.PayChannel

import java.util.ArrayList

/**
 * 聚合支付 -- 参数信息
 *
 *
 */
class SwitchPayModel(
    private val uid: String,
    val username: String,
    val registerTime: Long,
    val payCooperation: Int,
    val brameLioAli: Int,
    val price: String,
    val serverId: String,
    val serverName: String,
    val roleId: String,
    val roleName: String,
    val roleLevel: String,
    val productId: String,
    val productName: String,
    val cpOrder: String,
    val extension: String,
) {

    /**
     * 渠道订单号
     */
    var channelOrder: String = ""

    /**
     * 支持的渠道列表
     */
    var supportChannelList: List<PayChannel> = ArrayList()

    /**
     * Prints every value, including the private uid and both mutable fields; the channel list
     * appears through its own toString.
     */
    override fun toString(): String {
        return "SwitchPayModel(uid='$uid', username='$username', registerTime=$registerTime, payCooperation=$payCooperation, brameLioAli=$brameLioAli, price='$price', serverId='$serverId', serverName='$serverName', roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', productId='$productId', productName='$productName', cpOrder='$cpOrder', extension='$extension', channelOrder='$channelOrder', supportChannelList=$supportChannelList)"
    }

    /**
     * Two models are equal when all fifteen constructor values match, checked in declaration order
     * and stopping at the first difference; channelOrder and supportChannelList are ignored, so
     * two orders that differ only there compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SwitchPayModel) return false
        if (uid != other.uid) return false
        if (username != other.username) return false
        if (registerTime != other.registerTime) return false
        if (payCooperation != other.payCooperation) return false
        if (brameLioAli != other.brameLioAli) return false
        if (price != other.price) return false
        if (serverId != other.serverId) return false
        if (serverName != other.serverName) return false
        if (roleId != other.roleId) return false
        if (roleName != other.roleName) return false
        if (roleLevel != other.roleLevel) return false
        if (productId != other.productId) return false
        if (productName != other.productName) return false
        if (cpOrder != other.cpOrder) return false
        if (extension != other.extension) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the same fifteen values as equals with a multiply-by-31 step, so equal models
        // always get equal hashes; for example, a uid hash of 1 and a username hash of 2 give
        // 31*1+2 = 33, and Int overflow wraps.
        var result = uid.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + registerTime.hashCode()
        result = 31 * result + payCooperation.hashCode()
        result = 31 * result + brameLioAli.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + serverId.hashCode()
        result = 31 * result + serverName.hashCode()
        result = 31 * result + roleId.hashCode()
        result = 31 * result + roleName.hashCode()
        result = 31 * result + roleLevel.hashCode()
        result = 31 * result + productId.hashCode()
        result = 31 * result + productName.hashCode()
        result = 31 * result + cpOrder.hashCode()
        result = 31 * result + extension.hashCode()
        return result
    }

}

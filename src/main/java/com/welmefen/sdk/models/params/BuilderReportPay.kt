/*
 * Assembles a payment event into an ImplReportParams whose type is always Pay. uid, price and
 * orderId are given at construction, and the product details, quantity, sub-channel, currency and
 * success flag have defaults that chained setters can replace. build() rejects blank strings and
 * non-positive quantities with IllegalArgumentException, stopping at the first failed check.
 */
package com.welmefen.sdk.models.params

import com.welmefen.sdk.models.type.ImplReportType

/**
 * 支付上报构建器
 * 用于上报支付成功、失败等支付相关事件
 */
class BuilderReportPay(
    private val uid: String,
    private val price: String,
    private val orderId: String
) {
    /**
     * These defaults are non-blank, so the product checks in build() only fail when a setter
     * supplies a blank value such as "" or " ".
     */
    private var productId: String = "PayId"
    private var productName: String = "游戏金币"
    private var productType: String = "金币"
    /**
     * Quantity starts at 1; setNumber(0) or a negative value makes build() throw.
     */
    private var number: Int = 1
    private var subChannelId: String = "mobile-pay"
    private var currency: String = "CNY"
    private var isPaySuccess: Boolean = true

    fun setProductId(productId: String): BuilderReportPay {
        this.productId = productId
        return this
    }

    fun setProductName(productName: String): BuilderReportPay {
        this.productName = productName
        return this
    }

    fun setProductType(productType: String): BuilderReportPay {
        this.productType = productType
        return this
    }

    fun setNumber(number: Int): BuilderReportPay {
        this.number = number
        return this
    }

    fun setSubChannelId(subChannelId: String): BuilderReportPay {
        this.subChannelId = subChannelId
        return this
    }

    fun setCurrency(currency: String): BuilderReportPay {
        this.currency = currency
        return this
    }

    fun setPayStatus(isPaySuccess: Boolean): BuilderReportPay {
        this.isPaySuccess = isPaySuccess
        return this
    }

    fun build(): ImplReportParams {
        if (uid.isBlank()) {
            throw IllegalArgumentException("用户Id不能为空")
        }
        // price stays a string and is only tested for blankness, so a value like "abc" passes.
        if (price.isBlank()) {
            throw IllegalArgumentException("金额不能为空")
        }
        if (orderId.isBlank()) {
            throw IllegalArgumentException("支付订单号不能为空")
        }
        if (productId.isBlank()) {
            throw IllegalArgumentException("商品Id不能为空")
        }
        if (productName.isBlank()) {
            throw IllegalArgumentException("商品名称不能为空")
        }
        if (productType.isBlank()) {
            throw IllegalArgumentException("商品类型不能为空")
        }
        if (number <= 0) {
            throw IllegalArgumentException("商品数量必须大于0")
        }

        // subChannelId, currency and isPaySuccess are passed through without validation.
        return ImplReportParams(
            type = ImplReportType.Pay,
            uid = uid,
            price = price,
            isPaySuccess = isPaySuccess,
            subChannelId = subChannelId,
            orderId = orderId,
            productId = productId,
            productName = productName,
            productType = productType,
            currency = currency,
            number = number
        )
    }
}

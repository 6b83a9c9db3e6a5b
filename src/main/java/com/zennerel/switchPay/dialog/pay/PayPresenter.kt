/*
 * Drives the pay dialog: it turns the model's supported channels into radio buttons, tracks the
 * chosen channel, requests an order from the server and starts payment with the returned
 * parameters. initChannels must run before recharge, since it stores the model and the default
 * channel. Outcomes are reported through MergeSwitchPay and end with onDetached: request failure,
 * parse error, payment failure, cancel and success. Payment failure codes that are not listed are
 * the exception.
 */
package com.zennerel.switchPay.dialog.pay

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.RadioButton
import com.zennerel.sdk.models.outside.MergeCode
import com.zennerel.switchPay.MergeSwitchPay
import com.zennerel.switchPay.controllers.ApiController
import com.zennerel.switchPay.controllers.CacheController
import com.zennerel.switchPay.models.SwitchPayModel
import com.zennerel.switchPay.utils.Logger
import com.plugin.base.utils.DimensionsUtils
import com.plugin.base.utils.ResourceHelper
import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.models.PayCode
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.ui.base.BasePresenter
import org.json.JSONObject

internal class PayPresenter(activity: Activity, view: IPayContract.View) :
    BasePresenter<IPayContract.View>(activity, view), IPayContract.Presenter {

    companion object {
        /**
         * Index of the channel selected by default, the first one, which is also the button the
         * dialog checks first.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Null until initChannels runs; after that it is updated whenever a channel button becomes
     * checked.
     */
    private var mSelectChannel: PayChannel? = null
    /**
     * Set in initChannels. recharge reads it only after mSelectChannel is non-null, and that also
     * happens only after initChannels has assigned this.
     */
    private lateinit var runningPayModel: SwitchPayModel

    fun recharge() {
        // With no selected channel, only a toast is shown and no request is made.
        mSelectChannel?.let {
            Logger.debug("选中的支付渠道:${it.desc}")
            mView.showLoading("正在下单,请稍候...")
            ApiController.requestAppOrder(runningPayModel, it, object : IRequestCallback {
                override fun onSuccess(code: RequestCode, msg: String, data: String) {
                    mView.toastMessage("下单成功")
                    try {
                        // optString returns an empty string for missing keys, so absent fields
                        // become empty instead of failing. Malformed JSON, or an exception thrown
                        // from callPay, reaches the catch.
                        val rootJson = JSONObject(data)
                        val orderId = rootJson.optString("order_id")
                        val payURL = rootJson.optString("payURL")
                        val payData = rootJson.optString("payData")
                        val referer = rootJson.optString("referer")
                        val payInfo = rootJson.optJSONObject("payInfo")
                        // If payInfo is absent or empty ({}), both platform fields stay empty
                        // strings.
                        val payPlatformOrderId =
                            if (payInfo != null && payInfo.length() > 0) payInfo.optString(
                                "payPlatformOrderId"
                            ) else ""
                        val payDataType =
                            if (payInfo != null && payInfo.length() > 0) payInfo.optString("payDataType") else ""
                        //缓存订单号信息
                        runningPayModel.channelOrder = orderId
                        //发起支付
                        callPay(
                            OrderParams(
                                it, orderId, payPlatformOrderId, runningPayModel.extension, referer, payURL, payData, payDataType
                            )
                        )
                    } catch (e: Exception) {
                        // A malformed response hides loading, reports failure and detaches.
                        mView.hideLoading()
                        MergeSwitchPay.onCallback(4041041, "处理支付参数异常 , ${e.localizedMessage}")
                        onDetached()
                    }
                }

                // A failed order request hides loading, reports the server message with the
                // failure code and detaches.
                override fun onFailed(code: RequestCode, msg: String, data: String) {
                    mView.hideLoading()
                    MergeSwitchPay.onCallback(4041041, msg)
                    onDetached()
                }
            })
        } ?: mView.toastMessage("请先选择支付方式")
    }

    /**
     * Builds one styled radio button for a channel, with the channel icon on the left, the
     * selector drawable on the right and text chosen by channel type.
     */
    private fun createChannelButton(channel: PayChannel): RadioButton {
        val button = RadioButton(mActivity)
        var channelImg: Drawable? = null
        // Only WeChat and Alipay channels get an icon; any other channel leaves the icon null and
        // the button shows no channel icon.
        if (channel.isWechatChannel()) {
            channelImg = mActivity.resources.getDrawable(
                ResourceHelper.loadDrawableId(mActivity, "plugin_channel_wechat"), mActivity.theme
            )
        }
        if (channel.isAlipayChannel() || channel.isAliPayH5Channel()) {
            channelImg = mActivity.resources.getDrawable(
                ResourceHelper.loadDrawableId(mActivity, "plugin_channel_alipay"), mActivity.theme
            )
        }
        // setCompoundDrawables uses the drawables' own bounds, so the icon (25dp) and selector
        // (20dp) sizes must be set first.
        channelImg?.setBounds(0, 0, DimensionsUtils.dp2px(mActivity, 25), DimensionsUtils.dp2px(mActivity, 25))

        val selectImg = mActivity.resources.getDrawable(
            ResourceHelper.loadDrawableId(mActivity, "plugin_selector_pay_channel"), mActivity.theme
        )
        selectImg?.setBounds(0, 0, DimensionsUtils.dp2px(mActivity, 20), DimensionsUtils.dp2px(mActivity, 20))

        button.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        button.compoundDrawablePadding = DimensionsUtils.dp2px(mActivity, 10)
        // The !! throws if the selector drawable is null.
        button.setCompoundDrawables(channelImg, null, selectImg!!, null)
        // Removes the default radio circle and the background, leaving the compound drawables as
        // the only graphics.
        button.buttonDrawable = null
        button.background = null
        // Only a check sets the channel; unchecking never clears it. The text colour follows the
        // checked state on every change.
        button.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mSelectChannel = channel
            }
            button.setTextColor(if (isChecked) ResourceHelper.loadColor(mActivity, "color_e4ac87") else Color.parseColor("#444444"))
        }
        // Scan payment gets its own label. Channels that match neither check keep empty text.
        if (channel.isWechatChannel()) {
            if (channel == PayChannel.WechatScanPayment) {
                button.text = "微信扫码支付"
            } else {
                button.text = "微信"
            }
        }
        if (channel.isAlipayChannel() || channel.isAliPayH5Channel()) {
            button.text = "支付宝"
        }
        return button
    }

    /**
     * Assigns runningPayModel before any button exists, so listeners and recharge always see it
     * set. An empty channel list adds no buttons, and the DEFAULT_INDEX lookup then throws an
     * index-out-of-bounds exception.
     */
    fun initChannels(model: SwitchPayModel) {
        runningPayModel = model
        for (channel in model.supportChannelList) {
            val button = createChannelButton(channel)
            mView.addChannelButton(button)
        }
        mSelectChannel = model.supportChannelList[DEFAULT_INDEX]
    }

    /**
     * Caches the order params, replaces the loading text and hands payment to PaymentController,
     * whose callback settles the outcome.
     */
    private fun callPay(params: OrderParams) {
        Logger.debug("调用支付 , 订单参数 : $params")
        CacheController.saveOrderInfo(params)
        mView.showLoading("正在支付,请稍后...")
        PaymentController.showPay(params, object : IPayCallback {
            override fun onFailed(code: Int, message: String) {
                mView.hideLoading()
                when (code) {
                    // Codes 769 and 770 end the attempt and detach; 771 is reported as a result
                    // with the channel order, like success, and detaches too. Other codes only
                    // hide loading, so another channel can be tried.
                    PayCode.PAY_FAILURE -> {
                        MergeSwitchPay.onCallback(4041041, "支付失败 , $message")
                        onDetached()
                    }

                    PayCode.PAY_CANCELLED -> {
                        MergeSwitchPay.onCallback(MergeCode.CODE_PAY_CANCEL, "支付取消 , $message")
                        onDetached()
                    }

                    PayCode.PAY_UNKNOWN -> {
                        MergeSwitchPay.onPayResult(runningPayModel.channelOrder)
                        onDetached()
                    }
                }
            }

            // Success reports the channel order stored in recharge, then detaches.
            override fun onSuccess() {
                mView.hideLoading()
                MergeSwitchPay.onPayResult(runningPayModel.channelOrder)
                onDetached()
            }

        })
    }
}

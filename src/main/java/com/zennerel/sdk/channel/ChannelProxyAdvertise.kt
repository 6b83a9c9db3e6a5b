/*
 * Base for a channel's advertising plugin: it holds the init parameters, gates showing on a
 * success flag, and turns channel callbacks into listener calls plus server event uploads.
 * initAdvertise stores the parameters, clears the flag and hands off to onChannelInitAdvertise.
 * The subclass must then call onAdvertiseInit before showAdvertise will proceed. A passing
 * showAdvertise saves the caller's listener, which the later onAdvertise* callbacks use, and most
 * of those callbacks also upload an event through uploadAdvertiseEvent when a current user exists.
 */
package com.zennerel.sdk.channel

import android.app.Activity
import android.app.Application
import android.content.Context
import com.zennerel.sdk.controllers.ApiController
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.interfaces.plugin.IAdvertise
import com.zennerel.sdk.models.outside.MergeCode
import com.zennerel.sdk.models.param.advertise.AdvertiseInitParams
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseUploadEvent
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode

abstract class ChannelProxyAdvertise : IAdvertise {

    init {
        MergeLogger.debug("Channel Proxy Advertise Constructor")
    }

    //<editor-fold desc="公共参数">

    lateinit var mAdvertiseInitParams: AdvertiseInitParams
    /**
     * Replaced on each show that passes the init check, so only the latest caller hears later
     * callbacks; until the first such show it is null and the ?. calls do nothing.
     */
    private var mAdvertiseListener: IMergeAdvertiseListener? = null

    /**
     * Set only by onAdvertiseInit and cleared by every initAdvertise, so a re-init blocks showing
     * until the channel confirms success again.
     */
    private var isInitSuccess: Boolean = false

    //</editor-fold>

    //<editor-fold desc="IAdvertise">

    override fun onApplicationCreate(application: Application, context: Context) {
        MergeLogger.debug("onApplicationCreate , Application : $application , Context : $context")
    }

    override fun initAdvertise(initParams: AdvertiseInitParams) {
        MergeLogger.debug("initAdvertise , AdvertiseInitParams : $initParams")
        mAdvertiseInitParams = initParams
        // Cleared before the channel starts, so a show during re-initialisation gets the
        // not-initialised error.
        isInitSuccess = false
        onChannelInitAdvertise()
    }

    abstract fun onChannelInitAdvertise()

    override fun showAdvertise(showParams: AdvertiseShowParams, listener: IMergeAdvertiseListener) {
        MergeLogger.debug("showAdvertise , AdvertiseShowParams : $showParams , isInitSuccess : $isInitSuccess , IMergeAdvertiseListener : $listener")
        // The listener is stored only when init has succeeded; otherwise the error goes
        // straight to this caller's listener.
        if (isInitSuccess) {
            mAdvertiseListener = listener
            onChannelShowAdvertise(showParams)
        }
        else {
            listener.onError(MergeCode.CODE_ADVERTISE_REQUEST_FAIL, "广告尚未初始化")
        }
    }

    abstract fun onChannelShowAdvertise(showParams: AdvertiseShowParams)

    override fun releaseAdvertise() {
        MergeLogger.debug("releaseAdvertise")
    }

    //</editor-fold>

    //<editor-fold desc="渠道内部使用">

    val mActivity: Activity by lazy { SdkController.activity!! }

    fun onAdvertiseInit() {
        isInitSuccess = true
        MergeLogger.debug("广告初始化成功")
    }

    /**
     * Reports through SdkController.onCallback rather than the advertise listener, and leaves
     * isInitSuccess unchanged.
     */
    fun onAdvertiseInitError(message: String) {
        SdkController.onCallback(MergeCode.CODE_ADVERTISE_INIT_FAIL, message)
    }

    open fun onAdvertiseClick(requestId: String, message: String = "广告点击") {
        uploadAdvertiseEvent(requestId, message, MergeAdvertiseUploadEvent.Clicked)
    }

    open fun onAdvertiseError(requestId: String, message: String = "广告播放异常") {
        mAdvertiseListener?.onError(MergeCode.CODE_ADVERTISE_PLAY_FAIL, message)
        uploadAdvertiseEvent(requestId, message, MergeAdvertiseUploadEvent.Error)
    }

    /**
     * Unlike the requestId overloads, this passes the channel's own code through and uploads no
     * event.
     */
    open fun onAdvertiseError(code: Int, message: String) {
        mAdvertiseListener?.onError(code, message)
    }

    open fun onAdvertiseClose(requestId: String, message: String = "广告关闭") {
        mAdvertiseListener?.onClose()
        uploadAdvertiseEvent(requestId, message, MergeAdvertiseUploadEvent.Close)
    }

    /**
     * Shares the Load event with onAdvertiseLoadSuccess; only the message tells the two apart in
     * the upload.
     */
    fun onAdvertiseLoadFailed(requestId: String, message: String) {
        mAdvertiseListener?.onError(MergeCode.CODE_ADVERTISE_PLAY_FAIL, message)
        uploadAdvertiseEvent(requestId, message, MergeAdvertiseUploadEvent.Load)
    }

    open fun onAdvertiseLoadSuccess(requestId: String, message: String = "广告加载成功") {
        uploadAdvertiseEvent(requestId, message, MergeAdvertiseUploadEvent.Load)
    }

    open fun onAdvertiseReward(requestId: String, message: String = "领取奖励") {
        mAdvertiseListener?.onRewarded(requestId, message)
        uploadAdvertiseEvent(requestId, message, MergeAdvertiseUploadEvent.Rewarded)
    }

    open fun onAdvertiseShowEnd(requestId: String, message: String = "广告展示结束") {
        uploadAdvertiseEvent(requestId, message, MergeAdvertiseUploadEvent.End)
    }

    /**
     * Uploads under Show, the same event as show start and show success.
     */
    fun onAdvertiseShowError(requestId: String, message: String) {
        mAdvertiseListener?.onError(MergeCode.CODE_ADVERTISE_PLAY_FAIL, message)
        uploadAdvertiseEvent(requestId, message, MergeAdvertiseUploadEvent.Show)
    }

    open fun onAdvertiseShowStart(requestId: String, message: String = "广告开始展示") {
        uploadAdvertiseEvent(requestId, message, MergeAdvertiseUploadEvent.Show)
    }

    open fun onAdvertiseShowSuccess(requestId: String, message: String = "广告展示成功") {
        uploadAdvertiseEvent(requestId, message, MergeAdvertiseUploadEvent.Show)
    }

    /**
     * The upload does not report back to callers: both outcomes are only logged, and when
     * SdkController.currentUserParams is null nothing is sent.
     */
    fun uploadAdvertiseEvent(requestId: String, message: String, event: MergeAdvertiseUploadEvent) {
        MergeLogger.debug("Upload Advertise , Request Id : $requestId , Message : $message , Event : $event")
        val user = SdkController.currentUserParams
        if (user != null) {
            MergeLogger.debug("Current User : $user")
            ApiController.uploadAdvertiseEvent(user, requestId, message, event, object : IRequestCallback {
                override fun onSuccess(code: RequestCode, msg: String, data: String) {
                    MergeLogger.info("广告事件[$event]上报成功 , Request Id : $requestId , $data")
                }

                override fun onFailed(code: RequestCode, msg: String, data: String) {
                    MergeLogger.error("广告事件[$event]上报失败 , Request Id : $requestId , $msg")
                }
            })
        }
        else {
            MergeLogger.error("用户信息为空,上报广告事件失败")
        }
    }

    //</editor-fold>

}

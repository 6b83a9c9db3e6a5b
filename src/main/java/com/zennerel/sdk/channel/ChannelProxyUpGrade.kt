/*
 * Base for an in-game upgrade channel: init parses the init data into UpGradeParams, passes them
 * to the subclass's init and subscribes to upgrade events. showUpGrade then either opens the
 * upgrade dialog or starts the download directly, and the dialog's cancel and download events come
 * back through the subscriber. Everything that needs the parameters is skipped while
 * mUpGradeParams is null.
 */
package com.zennerel.sdk.channel

import android.app.Activity
import android.content.Intent
import com.zennerel.sdk.controllers.MetaDataController
import com.zennerel.sdk.controllers.UIController
import com.zennerel.sdk.interfaces.plugin.IUpGrade
import com.zennerel.sdk.models.event.MergeEvent
import com.zennerel.sdk.models.event.MergeEventCode
import com.zennerel.sdk.models.outside.MergeCode
import com.zennerel.sdk.models.param.UpGradeParams
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.GsonUtils
import org.json.JSONException

abstract class ChannelProxyUpGrade : ChannelProxyBase(), IUpGrade {

    /**
     * Null until init parses the init data, or when Gson yields null; every use below checks for
     * it.
     */
    open var mUpGradeParams: UpGradeParams? = null

    init {
        MergeLogger.debug("Channel Proxy UpGrade Constructor")
    }

    @Throws(JSONException::class)
    override fun init(initData: String) {
        super.init(initData)
        mUpGradeParams = GsonUtils.createGson().fromJson<UpGradeParams?>(initData, UpGradeParams::class.java)
        mUpGradeParams?.let { upgradeParams ->
            init(mActivity, upgradeParams)
        }
        // 处理取消更新与下载游戏事件
        EventFactory.register(MergeEvent::class.java, object : ISubscriber<MergeEvent> {
            override fun onSubscriber(event: MergeEvent): Boolean {
                // Returns true for CancelUpGrade and DownloadGame and false for any other event
                // code.
                return when (event.code) {
                    // If init succeeded the cancel is reported as an error with
                    // CODE_UPDATE_CANCEL; otherwise the upgrade flow is simply finished.
                    MergeEventCode.CancelUpGrade -> {
                        if (isInitSuccess()) {
                            onChannelError(MergeCode.CODE_UPDATE_CANCEL, "用户取消更新")
                        } else {
                            onFinishUpGrade()
                        }
                        true
                    }

                    MergeEventCode.DownloadGame -> {
                        mUpGradeParams?.let { upgradeParams ->
                            downloadGame(upgradeParams)
                        }
                        true
                    }

                    else -> false
                }
            }
        })
    }

    override fun onProxyActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

    }

    override fun checkGameUpGrade(): Boolean {
        // False when no parameters were parsed, so a failed parse means no game upgrade.
        return mUpGradeParams?.isUpGradeGameEnabled ?: false
    }


    override fun showUpGrade() {
        MergeLogger.debug("Channel Proxy UpGrade --> 展示更新 , $mUpGradeParams")
        // The isShowUpGradeTipDialog meta-data flag, true by default, chooses between asking the
        // user first and downloading at once.
        mUpGradeParams?.let { upgradeParams ->
            if (MetaDataController.isShowTipUpGradeDialog()) {
                UIController.showUpGradeDialog(upgradeParams)
            } else {
                downloadGame(upgradeParams)
            }
        }
    }

    /**
     * 初始化
     */
    abstract fun init(activity: Activity, params: UpGradeParams)

    /**
     * 下载更新包
     */
    abstract fun downloadGame(params: UpGradeParams)

}

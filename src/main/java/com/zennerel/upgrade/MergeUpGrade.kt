/*
 * Drives the aggregated game update by handing its screens to UIController. init first gives
 * UIController the activity, then subscribes to update events so that a user's cancellation ends
 * the update. downloadGame shows the download view, and activity results reach UIController after
 * the parent class has handled them.
 */
package com.zennerel.upgrade

import android.app.Activity
import android.content.Intent

import com.zennerel.sdk.channel.ChannelProxyUpGrade
import com.zennerel.sdk.models.outside.MergeCode
import com.zennerel.sdk.models.param.UpGradeParams
import com.zennerel.upgrade.controllers.UIController
import com.zennerel.upgrade.models.UpGradeEvent
import com.zennerel.upgrade.models.UpGradeEventCode
import com.zennerel.upgrade.utils.Logger
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory

/**
 * 聚合游戏更新类
 */
class MergeUpGrade : ChannelProxyUpGrade() {

    /**
     * 下载游戏
     */
    override fun downloadGame(params: UpGradeParams) {
        Logger.debug("聚合更新 --> 开始下载 , $params")
        UIController.showDownload(params)
    }

    /**
     * 初始化方法
     */
    override fun init(activity: Activity, params: UpGradeParams) {
        Logger.debug("聚合更新 --> $params")

        UIController.init(activity)

        // 取消更新回调
        EventFactory.register(UpGradeEvent::class.java, object : ISubscriber<UpGradeEvent> {
            override fun onSubscriber(event: UpGradeEvent): Boolean {
                // This when is used as a value with no else branch, so it compiles only while
                // CancelUpGrade covers every possible code.
                return when (event.code) {
                    UpGradeEventCode.CancelUpGrade -> {
                        // A cancellation is reported as a channel error with the update-cancel
                        // code when initialisation has succeeded; otherwise the update flow is
                        // simply finished.
                        if (isInitSuccess()) {
                            onChannelError(MergeCode.CODE_UPDATE_CANCEL, "用户取消更新")
                        }  else {
                            onFinishUpGrade()
                        }
                        true
                    }
                }
            }
        })

    }

    /**
     * 代理activity回调
     */
    override fun onProxyActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onProxyActivityResult(activity, requestCode, resultCode, data)
        UIController.onActivityResult(requestCode, resultCode, data)
    }

}

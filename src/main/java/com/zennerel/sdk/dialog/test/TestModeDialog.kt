/*
 * Notice that closes either when its button is tapped or three seconds after initData schedules a
 * timer on ThreadPoolController. Both paths go through the overridden onDetached. It cancels the
 * pending timer, posts SdkController.scheduleInit to the UI thread and then runs the base
 * teardown.
 */
package com.zennerel.sdk.dialog.test

import android.app.Activity
import androidx.appcompat.widget.AppCompatButton
import com.zennerel.sdk.controllers.SdkController
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BaseDialog
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class TestModeDialog(activity: Activity): BaseDialog(activity) {
    /**
     * Null until initData schedules the timer, and onDetached cancels it only when it is set.
     */
    private var autoCloseFuture: ScheduledFuture<*>? = null
    private lateinit var knownBtn: AppCompatButton
    override fun initLayoutId(): Int {
        return loadLayoutId("merge_dialog_test_mode")
    }

    override fun initView() {
        knownBtn = rootView.findViewById(loadViewId("btn_known"))
    }

    override fun initData() {
        // 开启定时任务，若用户未点击我知道了主动关闭测试模式弹框，自动关闭
        knownBtn.setOnClickListener {
            onDetached()
        }
        autoCloseFuture = ThreadPoolController.scheduleTask({
            onDetached()
        }, 3, TimeUnit.SECONDS)
    }

    override fun initDialogWidth(): Int {
        return if (ScreenUtils.isScreenLandscape(mActivity)) ScreenUtils.getScreenWidth(mActivity) / 2
        else super.initDialogWidth()
    }

    override fun onDetached() {
        autoCloseFuture?.let {
            ThreadPoolController.cancelScheduledTask(it)
        }
        // Posted through runOnUIThread because onDetached is also reached from the task scheduled
        // on ThreadPoolController, not only from a tap.
        runOnUIThread(::notifyTestModeEnded)
        super.onDetached()
    }

    private fun notifyTestModeEnded() {
        SdkController.scheduleInit()
    }
}

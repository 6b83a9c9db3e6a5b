/*
 * Upgrade prompt whose presenter is created in initPresenter with this dialog as its view. The
 * presenter receives the UpGradeParams in initData and may call forceUpdate back. Each button
 * sends a MergeEvent through the presenter and then closes the dialog: "later" sends CancelUpGrade
 * and "update" sends DownloadGame. In forced mode the later button is hidden, which leaves only
 * the download path.
 */
package com.zennerel.sdk.dialog.upgrade

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.zennerel.sdk.models.event.MergeEvent
import com.zennerel.sdk.models.event.MergeEventCode
import com.zennerel.sdk.models.param.UpGradeParams
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter

class UpGradeDialog(activity: Activity, private val params: UpGradeParams): BasePresenterDialog<IPresenter>(activity), IUpGradeContract.View {
    private lateinit var contentTv: AppCompatTextView
    private lateinit var talkToLaterBtn: AppCompatButton
    private lateinit var updateImmediatelyBtn: AppCompatButton
    override fun initLayoutId(): Int {
        return loadLayoutId("merge_dialog_upgrade")
    }

    override fun initView() {
        contentTv = rootView.findViewById(loadViewId("tv_content"))
        talkToLaterBtn = rootView.findViewById(loadViewId("btn_talk_to_later"))
        updateImmediatelyBtn = rootView.findViewById(loadViewId("btn_update_immediately"))
    }

    /**
     * The cast holds because initPresenter returns an UpGradePresenter. forceUpdate can be
     * triggered inside this call, so the views it touches must already be assigned by initView.
     */
    override fun initData() {
        (mPresenter as UpGradePresenter).setUpGradeParams(params)
        // 1. 稍后再说发送取消更新消息
        talkToLaterBtn.setOnClickListener(this)
        // 2. 立即更新发送下载消息
        updateImmediatelyBtn.setOnClickListener(this)
    }

    override fun initDialogWidth(): Int {
        return if (ScreenUtils.isScreenLandscape(mActivity)) ScreenUtils.getScreenWidth(mActivity) / 2
        else super.initDialogWidth()
    }

    override fun initPresenter(): IPresenter {
        return UpGradePresenter(mActivity, this)
    }

    /**
     * Buttons are matched by view id, and any other id goes to the base handler.
     */
    override fun viewOnClick(v: View) {
        when (v.id) {
            talkToLaterBtn.id -> (mPresenter as UpGradePresenter).run {
                sendMessage(MergeEvent(MergeEventCode.CancelUpGrade))
                onDetached()
            }

            updateImmediatelyBtn.id -> (mPresenter as UpGradePresenter).run {
                sendMessage(MergeEvent(MergeEventCode.DownloadGame))
                onDetached()
            }

            else -> super.viewOnClick(v)
        }
    }

    override fun forceUpdate() {
        // Posted to the UI thread so that the view changes run there, whatever thread the
        // presenter calls from.
        runOnUIThread(::showForceUpdateState)
    }

    private fun showForceUpdateState() {
        talkToLaterBtn.visibility = View.GONE
        updateImmediatelyBtn.text = "强制更新"
        contentTv.text = loadString("merge_content_force_update")
    }
}

/*
 * Holds the dialog's upgrade parameters and, when they enable forced upgrade, tells the view to
 * switch to its forced-update state.
 */
package com.zennerel.sdk.dialog.upgrade

import android.app.Activity
import com.zennerel.sdk.models.param.UpGradeParams
import com.plugin.ui.base.BasePresenter

class UpGradePresenter(
    activity: Activity,
    view: IUpGradeContract.View
): BasePresenter<IUpGradeContract.View>(activity, view), IUpGradeContract.Presenter {
    /**
     * Being lateinit, it throws if read before setUpGradeParams.
     */
    private lateinit var runningUpGradeParams: UpGradeParams
    fun setUpGradeParams(params: UpGradeParams) {
        runningUpGradeParams = params
        if (params.isForceUpGradeEnabled) mView.forceUpdate()
    }


}

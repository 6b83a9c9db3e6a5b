/*
 * Defines the calls a download presenter makes on its dialog view. The Presenter side adds nothing
 * beyond IPresenter.
 */
package com.zennerel.upgrade.dialog.download

import com.plugin.ui.interfaces.IPresenter
import com.plugin.ui.interfaces.IView

interface IDownloadContract {

    interface View: IView {
        fun updateProgress(currentLength: Long, totalLength: Long, progress: Int)
        fun setButtonText(content: String)
        fun showDownloadComplete()
    }

    interface Presenter: IPresenter {

    }
}

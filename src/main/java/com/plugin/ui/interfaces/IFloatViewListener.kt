/*
 * Receives callbacks about a BaseFloatView: its new window layout params, a FloatViewState change,
 * and the FloatViewEdge it sticks to.
 */
package com.plugin.ui.interfaces

import android.view.WindowManager
import com.plugin.ui.base.BaseFloatView
import com.plugin.ui.models.floatView.FloatViewEdge
import com.plugin.ui.models.floatView.FloatViewState

interface IFloatViewListener {

    fun onViewUpdateLayout(view: BaseFloatView, params: WindowManager.LayoutParams)

    fun onViewStateChange(view: BaseFloatView, state: FloatViewState)

    fun onEdgeStick(view: BaseFloatView, edge: FloatViewEdge)

}

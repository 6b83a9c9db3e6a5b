/*
 * States reported through onViewStateChange: shown, moving, stopped moving and clicked.
 */
package com.plugin.ui.models.floatView

enum class FloatViewState {



    Show,
    Move,
    StopMove,
    Click,


}

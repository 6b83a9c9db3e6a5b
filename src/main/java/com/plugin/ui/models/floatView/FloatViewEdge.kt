/*
 * Names the four screen edges a float view can stick to, as passed to onEdgeStick.
 */
package com.plugin.ui.models.floatView

enum class FloatViewEdge {
    LEFT, RIGHT, TOP, BOTTOM
}

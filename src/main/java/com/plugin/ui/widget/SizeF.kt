package com.plugin.ui.widget

/**
 * A measured text size in px: width and height.
 */
data class SizeF(val w: Float, val h: Float)

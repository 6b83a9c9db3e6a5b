/*
 * Enumerates UI event codes; ThemeChanged is the only value.
 */
package com.plugin.ui.models.event

enum class UIEventCode {

    ThemeChanged

}

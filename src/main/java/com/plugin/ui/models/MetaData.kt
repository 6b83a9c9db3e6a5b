/*
 * Groups string keys for metadata flags. The top level holds keys for full screen, screen-on and
 * activity recreation. The nested WebView object holds keys for debug mode, hardware or software
 * rendering, and the cache loading policy.
 */
package com.plugin.ui.models

object MetaData {

    const val SUPPORT_FULL_SCREEN = "UiSupportFullScreen"

    const val SUPPORT_SCREEN_ON = "UiSupportScreenOn"

    const val SUPPORT_RECREATE_ACTIVITY = "UiSupportReCreateActivity"

    object WebView {

        const val WEB_DEBUG_MODE = "WebDebugMode"

        const val WEB_SUPPORT_HARDWARE = "WebSupportHardware"

        const val WEB_SUPPORT_SOFTWARE = "WebSupportSoftware"

        const val WEB_LOADED_ONLY_CACHE = "WebLoadedCache"

        const val WEB_LOADED_CACHE_ELSE_NETWORK = "WebLoadedCacheElseNetwork"

        const val WEB_LOADED_NO_CACHE = "WebLoadedNoCache"

    }

}

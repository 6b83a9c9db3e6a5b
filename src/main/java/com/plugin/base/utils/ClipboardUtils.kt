/*
 * Puts plain text on the system clipboard under the label "text"; it does nothing when the service
 * is missing or is not a ClipboardManager.
 */
package com.plugin.base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {

    /**
     * 复制文本到剪贴板
     */
    @JvmStatic
    fun copyToClipboard(context: Context, content: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboard?.setPrimaryClip(ClipData.newPlainText("text", content))
    }
}

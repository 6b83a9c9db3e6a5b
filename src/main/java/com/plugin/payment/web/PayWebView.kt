/*
 * Adds nothing to UIWebView; it only gives payment pages their own type.
 */
package com.plugin.payment.web

import android.content.Context
import android.util.AttributeSet
import com.plugin.ui.web.UIWebView

class PayWebView(context: Context, attrs: AttributeSet?) : UIWebView(context, attrs) {
}

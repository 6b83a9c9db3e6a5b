/*
 * Lists the two event kinds a PayEvent can carry: PageExit, PayClose.
 */
package com.plugin.payment.models

enum class PayEventCode {
    PageExit,
    PayClose,
}

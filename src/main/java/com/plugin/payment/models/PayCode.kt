/*
 * Holds four consecutive integer constants named for payment outcomes.
 */
package com.plugin.payment.models

object PayCode {
    const val PAY_SUCCESS = 0x300

    const val PAY_FAILURE = 0x301

    const val PAY_CANCELLED = 0x302

    const val PAY_UNKNOWN = 0x303
}

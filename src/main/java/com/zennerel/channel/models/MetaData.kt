/*
 * Groups four compile-time string constants naming metadata entries.
 */
package com.zennerel.channel.models

object MetaData {
    const val APP_ID = "app_id"
    const val CLIENT_KEY = "client_key"
    const val DOMAIN = "domain"
    const val LANDSCAPE = "Landscape"
}

/*
 * Key names for metadata entries: company, sub-channel id and SDK name.
 */
package com.plugin.authorization.models

internal object MetaData {
    const val COMPANY = "Company"
    const val SUB_CHANNEL_ID = "subChannelId"
    const val SDK_NAME = "SdkName"
}

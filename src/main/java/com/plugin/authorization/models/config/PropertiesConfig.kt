/*
 * Property key names for the game app id and the merge channel id.
 */
package com.plugin.authorization.models.config

object PropertiesConfig {
    const val GAME_APP_ID = "GAME_APP_ID"
    const val MERGE_CHANNEL_ID = "MERGE_CHANNEL_ID"
}

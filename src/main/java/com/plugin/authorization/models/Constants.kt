/*
 * Names of the authorization cache, its JSON config file and its properties file.
 */
package com.plugin.authorization.models

internal object Constants {
    const val CACHE_FIE_NAME = "Authorization-Cache"
    const val CONFIG_FILE = "AuthorizationConfig.json"
    const val PROPERTIES_FILE = "merge_developer_config.properties"
}

/*
 * Holds the two key names, MergeAppId and MergeAppKey, as const strings.
 */
package com.cynovia.merge.models

object MetaData {
    const val MERGE_APP_ID = "MergeAppId"
    const val MERGE_APP_KEY = "MergeAppKey"
}

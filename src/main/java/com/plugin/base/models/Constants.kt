/*
 * String constants for a tracker file name and a used-files key.
 */
package com.plugin.base.models

object Constants {
    const val TRACKER_FILE = "SharedPrefsTracker"
    const val KEY_USED_FILES = "used_files"
}

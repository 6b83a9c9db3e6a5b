/*
 * Holds a constant relative path to a JSON loading configuration file.
 */
package com.plugin.ui.models

object Constants {

    const val LOADING_CONFIG_FILE = "loading/LoadingConfig.json"

}

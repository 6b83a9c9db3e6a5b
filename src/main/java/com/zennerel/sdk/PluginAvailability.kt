package com.zennerel.sdk

import com.zennerel.sdk.plugins.PluginFactory

/**
 * Whether a plugin type is configured, as the plugin factory reports it.
 */
internal object PluginAvailability {

    fun isPluginSupported(factory: PluginFactory.Companion, type: Int): Boolean =
        factory.isPluginSupported(type)

    /**
     * Gives the same answer as isPluginSupported.
     */
    fun isPluginEnabled(factory: PluginFactory.Companion, type: Int): Boolean =
        factory.isPluginSupported(type)
}

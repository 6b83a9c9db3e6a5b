/*
 * Module-wide singleton with BaseCacheController's behaviour, adding no members of its own.
 */
package com.zennerel.sdk.controllers

import com.plugin.base.controllers.BaseCacheController

internal object CacheController : BaseCacheController() {
}

/*
 * Keeps two flags through the inherited loadData and saveData; each reads false until its setter
 * stores true, and nothing here sets either back to false.
 */
package com.plugin.authorization.controllers

import com.plugin.base.controllers.BaseCacheController

object CacheController : BaseCacheController() {

    //-----------------------------------------------------------------
    //
    //                      是否弹出了
    //
    //-----------------------------------------------------------------

    fun isShowPermission(): Boolean = loadData("ShowChannelPermission", false)

    fun isShowPreAuthorization(): Boolean = loadData("ShowPreAuthorization", false)

    /**
     * Writes the key ShowChannelPermission, the same key that isShowPermission reads.
     */
    fun setShowPermission() = saveData("ShowChannelPermission", true)

    fun setShowPreAuthorization() = saveData("ShowPreAuthorization", true)

}

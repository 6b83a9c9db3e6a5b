package com.zennerel.channel

import com.bstsdk.usrcck.BstSDKManager
import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import com.plugin.base.utils.MetaDataUtils
import com.plugin.logger.controllers.LoggerController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The channel SDK stand-in the M700 plugins talk to. */
val sdk: BstSDKManager get() = BstSDKManager.getInstance()

/** The game from its start, logged in through the channel SDK. */
fun loggedInGame(): GameActivity {
    val game = App.startGame()
    App.login(game)
    return game
}

/** Turns the app's logging on (manifest LoggerDebug), for what the game only logs. */
fun logging() {
    // The flag is put into the package's own meta-data. It has to be reloaded before the logger
    // reads it.
    shadowOf(App.app.packageManager).getInternalMutablePackageInfo(App.app.packageName)
        .applicationInfo!!.metaData.putBoolean("LoggerDebug", true)
    MetaDataUtils.loadAllMetaData(App.app)
    LoggerController.init(App.app)
}

/** What the game shell logged (tag Shell-Merge) that contains [text]. */
fun gameLogs(text: String): List<String> = ShadowLog.getLogsForTag("Shell-Merge").map { it.msg }.filter { text in it }

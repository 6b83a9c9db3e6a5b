/*
 * Checks that library logging follows the LoggerDebug manifest flag. With the flag absent,
 * LoggerController stays off and a permission check writes nothing under the Permission tag. Once
 * the flag is set in the package metadata, reloaded and applied by the attach proxy, the same
 * check logs the permission name.
 */
package com.plugin.logger

import android.Manifest
import com.plugin.base.utils.MetaDataUtils
import com.plugin.common.CommonApplication
import com.plugin.logger.controllers.LoggerController
import com.plugin.permission.controllers.PermissionController
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggingTest {

    @Test
    fun loggingIsOffWithoutLoggerDebugAndOnWithIt() {
        val app = RuntimeEnvironment.getApplication()
        val phoneState = arrayOf(Manifest.permission.READ_PHONE_STATE)
        // The app's start read the manifest, which carries no LoggerDebug: the libraries write nothing.
        assertFalse(LoggerController.isShowLogger)
        // checkPermission serves as a probe because it writes under the Permission tag when
        // logging is on.
        PermissionController.checkPermission(app, phoneState)
        // ShadowLog keeps every logged line, so an empty list means nothing at all was logged
        // under this tag.
        assertTrue(ShadowLog.getLogsForTag("Permission").isEmpty())

        // A manifest with LoggerDebug=true, read again as the application attaches.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putBoolean("LoggerDebug", true)
        // Reloads the metadata after the change, since the copy read at start still lacks the
        // flag.
        MetaDataUtils.loadAllMetaData(app)
        CommonApplication.proxyAttachBaseContext(app, app)
        assertTrue(LoggerController.isShowLogger)
        PermissionController.checkPermission(app, phoneState)
        assertTrue(ShadowLog.getLogsForTag("Permission").any { it.msg.contains("READ_PHONE_STATE") })
    }
}

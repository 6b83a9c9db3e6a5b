/*
 * Checks that ImplSdk forwards lifecycle calls and reports to the IImplProxy whose name and class
 * the application meta-data give. RecordingProxy writes into companion lists, so whatever instance
 * ImplApplication creates, the test can read what reached it. startWithRecordingProxy edits the
 * meta-data, reloads it, recreates the proxy and clears the lists, and each test calls it before
 * making its own calls. Reports with a blank or empty required field throw
 * IllegalArgumentException before anything reaches the proxy.
 */
package com.welmefen.sdk

import android.app.Activity
import android.app.Application
import android.provider.Settings
import com.plugin.base.utils.MetaDataUtils
import com.welmefen.sdk.interfaces.IImplProxy
import com.welmefen.sdk.models.MetaData
import com.welmefen.sdk.models.params.ImplInitParams
import com.welmefen.sdk.models.params.ImplReportParams
import com.welmefen.sdk.models.type.ImplReportType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The reporting front as a game calls it; ImplSdk keeps its proxy for the process, so the first test (by name) runs before it loads. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ImplSdkTest {

    /** The proxy the meta-data names in these tests: records what reaches it. */
    class RecordingProxy : IImplProxy {
        /**
         * Every lifecycle override appends its own name, so the calls list records the forwarding
         * order.
         */
        override fun onApplicationCreate(application: Application) { calls += "onApplicationCreate" }
        override fun onResume(activity: Activity) { calls += "onResume" }
        override fun onPause(activity: Activity) { calls += "onPause" }
        override fun onDestroy(activity: Activity) { calls += "onDestroy" }
        /**
         * The tag includes the init params' subChannelId, which is "7" in the first test.
         */
        override fun init(activity: Activity, initParams: ImplInitParams) { calls += "init ${initParams.subChannelId}" }
        override fun reportEvent(params: ImplReportParams) { reports += params }
        override fun onRequestPermissionResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            calls += "onRequestPermissionResult $requestCode"
        }

        companion object {
            /**
             * These are shared by every instance and every test in the process, which is why
             * startWithRecordingProxy clears them.
             */
            val calls = mutableListOf<String>()
            val reports = mutableListOf<ImplReportParams>()
        }
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun startWithRecordingProxy() {
        // Both entries are written into the installed package's application meta-data in place:
        // the proxy's name and the class to create.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.apply {
            putString(MetaData.RUNNING_IMPL_NAME, "recording")
            putString(MetaData.RUNNING_IMPL_PATH, RecordingProxy::class.java.name)
        }
        // Reloaded before onProxyCreate runs, so the recording proxy is picked up.
        MetaDataUtils.loadAllMetaData(app)
        ImplApplication.onProxyCreate(app, app)
        // Cleared after creation, so the onApplicationCreate that creation records is not counted
        // in any assertion.
        RecordingProxy.calls.clear()
        RecordingProxy.reports.clear()
    }

    @Test
    fun beforeInitAReportIsDroppedThenInitAndLifecycleReachTheNamedProxy() {
        // In this first test by name no proxy has been created yet, so the report is dropped
        // without throwing.
        ImplSdk.reportLogin("u1", "player")
        assertTrue(RecordingProxy.reports.isEmpty())

        // The first creation uses the manifest's own meta-data, whose proxy name is "channel".
        ImplApplication.onProxyCreate(app, app)
        assertEquals("channel", ImplSdk.implSdkName) // the manifest's own ChannelProxy
        startWithRecordingProxy()
        assertEquals("recording", ImplSdk.implSdkName)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0d1e2b4a67") // a device has one
        ImplSdk.init(activity, ImplInitParams("7"))
        ImplSdk.onResume(activity)
        ImplSdk.onPause(activity)
        // Request code 9 reaches the proxy unchanged, as the "onRequestPermissionResult 9" tag
        // shows.
        ImplSdk.onRequestPermissionResult(activity, 9, arrayOf("android.permission.READ_PHONE_STATE"), intArrayOf(0))
        ImplSdk.onDestroy(activity)
        // The tags appear in the same order as the calls above.
        assertEquals(listOf("init 7", "onResume", "onPause", "onRequestPermissionResult 9", "onDestroy"), RecordingProxy.calls)
    }

    @Test
    fun eachReportReachesTheProxyWithItsFields() {
        startWithRecordingProxy()
        ImplSdk.reportLogin("u1", "player")
        ImplSdk.reportRegister("u1", "player")
        ImplSdk.reportLogout()
        ImplSdk.reportRetention("u1", "player")
        ImplSdk.reportActive()
        ImplSdk.reportCreateRole("u1", "r1", "Hero")
        ImplSdk.reportRoleLevelUp("u1", "r1", "Hero", "12", "s1", "Server 1")
        // Arguments map to price "600", orderId "o1", productId "p1", productName "Gems",
        // subChannelId "alipay" and number 2; the expected report also has isPaySuccess true.
        ImplSdk.reportPay("u1", "600", "o1", "p1", "Gems", "alipay", 2)
        // CreateRole passes no level, so its expected roleLevel is the empty string; ExitGame
        // below expects the same.
        assertEquals(listOf(
            ImplReportParams(ImplReportType.Login, uid = "u1", username = "player"),
            ImplReportParams(ImplReportType.Register, uid = "u1", username = "player"),
            ImplReportParams(ImplReportType.Logout),
            ImplReportParams(ImplReportType.Retention, uid = "u1", username = "player"),
            ImplReportParams(ImplReportType.Active),
            ImplReportParams(ImplReportType.CreateRole, uid = "u1", roleId = "r1", roleName = "Hero", roleLevel = ""),
            ImplReportParams(ImplReportType.RoleLevelUp, uid = "u1", roleId = "r1", roleName = "Hero", roleLevel = "12",
                serverId = "s1", serverName = "Server 1"),
            ImplReportParams(ImplReportType.Pay, uid = "u1", price = "600", isPaySuccess = true, subChannelId = "alipay",
                orderId = "o1", productId = "p1", productName = "Gems", number = 2),
        ), RecordingProxy.reports)
    }

    @Test
    fun exitGameReportCarriesRoleAndServer() {
        startWithRecordingProxy()
        ImplSdk.reportExitGame("u1", "r1", "Hero", "s1", "Server 1")
        assertEquals(listOf(ImplReportParams(ImplReportType.ExitGame, uid = "u1", roleId = "r1", roleName = "Hero",
            roleLevel = "", serverId = "s1", serverName = "Server 1")), RecordingProxy.reports)
    }

    @Test
    fun reportMissingARequiredFieldThrowsAndReachesNoProxy() {
        startWithRecordingProxy()
        // A blank uid (" ") is rejected, as are an empty serverId and an empty orderId; the pay
        // call leaves out the number argument.
        assertThrows(IllegalArgumentException::class.java) { ImplSdk.reportLogin(" ", "player") }
        assertThrows(IllegalArgumentException::class.java) { ImplSdk.reportRoleLevelUp("u1", "r1", "Hero", "12", "", "Server 1") }
        assertThrows(IllegalArgumentException::class.java) { ImplSdk.reportPay("u1", "600", "", "p1", "Gems", "alipay") }
        // None of the rejected reports reached the proxy.
        assertTrue(RecordingProxy.reports.isEmpty())
    }
}

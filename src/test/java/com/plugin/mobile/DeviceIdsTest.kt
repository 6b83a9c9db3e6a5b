/*
 * Checks that MobileManager gets its OAID, AAID and VAID from a vendor id service bound over AIDL
 * once MobileController.init starts the bind. The ids map backs the service and can change during
 * the test, and callers records the package names the service is asked with. The bind is
 * asynchronous, an all-zero id is not kept and is asked for again, and usable ids are cached so
 * later service changes are ignored. The last assertion shows how the UUID is built.
 */
package com.plugin.mobile

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import com.cynovia.merge.App
import com.garnelin.mobile.MobileManager
import com.plugin.aidl.com.heytap.openid.IOpenID
import com.plugin.mobile.controllers.MobileController
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class DeviceIdsTest {

    @Test
    fun oaidAaidVaidComeFromTheVendorServiceAfterMsaAndAreCachedOnceUsable() {
        // An OPPO phone without the MSA service (the stand-in answers unsupported): its id service is bound
        val app = App.app
        ShadowBuild.setManufacturer("OPPO")
        ShadowBuild.setBrand("OPPO")
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3c2a1b0e9d8c7a")
        // Installs the vendor's id package so the service lookup finds it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.openid"
            applicationInfo = ApplicationInfo().apply { packageName = "com.heytap.openid" }
        })
        // Keys are the type strings the service is asked for: OUID for the OAID, AUID for the AAID
        // and DUID for the VAID.
        val ids = ConcurrentHashMap(mapOf("OUID" to "oaid-1", "AUID" to "aaid-1", "DUID" to "0000000000000000"))
        val callers = mutableSetOf<String?>()
        val service = object : IOpenID.Stub() {
            override fun getSerID(pkgName: String?, sign: String?, type: String) = ids[type].also { callers += pkgName }
        }
        val component = ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService")
        // Answers the bind for this intent with the in-process service above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("action.com.heytap.openid.OPEN_ID_SERVICE").setComponent(component), component, service)
        MobileController.init()
        val mobile = MobileManager.getInstance()

        assertEquals("unKnown", mobile.udId) // the bind is under way
        // Runs the looper so the bind completes and the ids are fetched.
        App.idle()
        assertEquals(listOf("oaid-1", "aaid-1", "unKnown"), listOf(mobile.udId, mobile.aaId, mobile.vaId))
        ids["DUID"] = "vaid-1" // an all-zero id was not kept
        // The next read asks the service again and keeps the now usable value.
        assertEquals("vaid-1", mobile.vaId)
        // Every request passed the app's own package name.
        assertEquals(setOf(app.packageName), callers)

        ids.replaceAll { _, id -> "$id-changed" }
        // Every id in the map has now changed, yet the cached values come back.
        assertEquals(listOf("oaid-1", "aaid-1", "vaid-1"), listOf(mobile.udId, mobile.aaId, mobile.vaId))
        // the UUID is made from the ANDROID_ID and the OAID
        assertEquals(UUID("5f3c2a1b0e9d8c7a".hashCode().toLong(), "oaid-1".hashCode().toLong()).toString(), mobile.uuId)
    }
}

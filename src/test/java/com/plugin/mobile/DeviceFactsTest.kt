/*
 * Checks the device facts carried by the request JSON from initCommonJson. Before each test the
 * phone gets a fixed ANDROID_ID and the network state permission. The first test sets build fields
 * and a market name property, then switches the active network from cellular to Wi-Fi. The second
 * fakes emulator build fields and checks that they are not flagged on Android 15 or with SDK_INT
 * forced to 34.
 */
package com.plugin.mobile

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import com.cynovia.merge.App
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers
import com.zennerel.sdk.controllers.ApiController as MergeApi

@RunWith(RobolectricTestRunner::class)
class DeviceFactsTest {
    private val app = App.app

    /**
     * Builds the common JSON anew on each call and returns the named keys as strings, so a fact
     * changed between calls shows up; getString throws if a key is missing.
     */
    private fun facts(vararg keys: String): List<String> = MergeApi.initCommonJson().let { json -> keys.map(json::getString) }

    @Before
    fun phone() {
        // a phone's ANDROID_ID, and the network permission Android grants at install
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3c2a1b0e9d8c7a")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
    }

    @Test
    fun deviceFactsGoIntoTheMergeServerRequests() {
        ShadowBuild.setManufacturer("Xiaomi")
        ShadowBuild.setBrand("Redmi")
        ShadowBuild.setModel("23113RKC6C")
        ShadowSystemProperties.override("ro.product.marketname", "Redmi K70")
        // oaid is unKnown here, so udid is the ANDROID_ID and unKnown joined by a hyphen. model
        // comes from the market name property, not Build.MODEL, and mobileVersion is the release
        // of the Android 15 runtime.
        assertEquals(listOf("5f3c2a1b0e9d8c7a", "5f3v9u9t4l7q7t8v-pkHecqe", "unKnown", "unKnown", "Redmi", "Redmi K70", "15", Build.DISPLAY),
            facts("androidId", "udid", "oaid", "imei", "brand", "model", "mobileVersion", "romType"))
        // the cellular network Robolectric starts with, then Wi-Fi
        assertEquals(listOf("移动网络", "0"), facts("networkType", "isWifi"))
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Adds the Wi-Fi transport to the active network's capabilities, which flips both
        // networkType and isWifi.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().apply { shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        assertEquals(listOf("WIFI", "1"), facts("networkType", "isWifi"))
    }

    @Test
    fun anEmulatorIsLeftToTheMsaSdkFromItsVersion1_0_25() {
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:14/UE1A.230829.036/10:userdebug/dev-keys")
        ShadowBuild.setHardware("ranchu")
        // The fingerprint and hardware look like an emulator, yet isEmulator stays 0 because the
        // local check does not run at this level.
        assertEquals("0", facts("isEmulator").single()) // Android 15
        // below Android 15 the local check runs only for an MSA SDK older than 1.0.25
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        try {
            // Still 0 at level 34, so the id SDK in use is at least version 1.0.25.
            assertEquals("0", facts("isEmulator").single())
        } finally {
            // SDK_INT is a static field, so it is put back even when the assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }
    }
}

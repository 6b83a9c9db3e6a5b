/*
 * Checks that the mobile UUID is made once and stored in the Mobile-Cache preferences file under a
 * key built from the package name. That file is recorded in the tracker file's used_files set.
 * cleanCacheData then wipes the tracked files and empties the set, after which the cached UUID
 * reads back as unKnown.
 */
package com.plugin.base

import android.content.Context
import android.provider.Settings
import com.plugin.base.controllers.BaseCacheController
import com.plugin.mobile.controllers.CacheController
import com.plugin.mobile.controllers.MobileController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceCacheTest {

    @Test
    fun mobileIdsAreCachedInTheirFileAndCleanedWithEveryTrackedFile() {
        val app = RuntimeEnvironment.getApplication()
        // Gives the id readers a non-empty ANDROID_ID.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // The app's start gave the mobile cache its file; the UUID made once is read back from it.
        val uuid = MobileController.loadUuId()
        // unKnown is the value used when no UUID is available.
        assertNotEquals("unKnown", uuid)
        assertEquals(uuid, MobileController.loadUuId())
        val file = app.getSharedPreferences("Mobile-Cache", Context.MODE_PRIVATE)
        assertEquals(uuid, file.getString("Mobile-${app.packageName}-UUID", null))
        val tracker = app.getSharedPreferences("SharedPrefsTracker", Context.MODE_PRIVATE)
        // The tracker lists the mobile cache file, which is what lets cleanCacheData find it.
        assertTrue(tracker.getStringSet("used_files", null)!!.contains("Mobile-Cache"))

        BaseCacheController.cleanCacheData(app)
        // After cleaning, the cache no longer holds a UUID.
        assertEquals("unKnown", CacheController.loadUUId())
        assertTrue(tracker.getStringSet("used_files", null)!!.isEmpty())
    }
}

/*
 * Checks role reporting after login. CreateRole and then EnterGame reports reach the usrole route.
 * SdkController keeps the entered role with the first report's create time, although the second
 * report sent a later one. A custom event then succeeds and carries that role's level and kept
 * create time.
 */
package com.zennerel.sdk

import com.cynovia.merge.App
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.interfaces.outside.IMergeSubmitEventListener
import com.zennerel.sdk.models.outside.MergeCustomData
import com.zennerel.sdk.models.outside.MergeUserExtraData
import com.zennerel.sdk.models.type.MergeExtraDataType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MergeRoleEventTest {

    @Test
    fun roleReportsKeepTheServersCreateTimeAndTheCustomEventCarriesTheRole() {
        loggedInGame()
        MergeSdk.submitExtraData(MergeUserExtraData(MergeExtraDataType.CreateRole, "s1", "S1", "r1", "Ari", "1", "1700000000"))
        App.waitFor("the role created") { served("usrole").size == 1 }
        MergeSdk.submitExtraData(MergeUserExtraData(MergeExtraDataType.EnterGame, "s1", "S1", "r1", "Ari", "2", "1800000000"))
        // The SDK keeps the reported role once the server answered, with the create time the server kept.
        val role = App.waitFor("the role entered") { SdkController.currentRoleParams?.takeIf { it.roleLevel == "2" } }
        // The second request itself carries the EnterGame report's own time; only the kept role
        // shows the earlier value.
        assertEquals("1800000000", served("usrole")[1].getString("roleCreateTime"))
        assertEquals("1700000000", role.roleCreateTime)

        // The listener sets result on either outcome, so waitFor polls until it is non-null, and a
        // failure would yield its message and fail the equality.
        var result: String? = null
        MergeSdk.submitCustomEvent(
            MergeCustomData("e1", "guide", "step 3", "game", "guide", "s1", "S1", "r1", "Ari", "2"),
            object : IMergeSubmitEventListener {
                override fun onSuccess() { result = "ok" }
                override fun onFailed(msg: String) { result = msg }
            })
        assertEquals("ok", App.waitFor("the event's result") { result })
        val event = served("event").single()
        assertEquals("e1", event.getString("event_id"))
        assertEquals("2", event.getString("roleLevel"))
        assertEquals("1700000000", event.getString("roleCreateTime"))
    }
}

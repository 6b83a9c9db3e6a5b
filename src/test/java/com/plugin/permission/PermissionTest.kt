/*
 * Exercises PermissionController and the channel permission page under Robolectric. An
 * IPermissionCallback writes every outcome into one list, so each assertion checks which callbacks
 * fired, in what order and with which permissions. The first test drives the app from the launcher
 * dialog to the permission page, answers it, and checks the AuthorizationEvent, the game start and
 * the granted state. The second test calls the controller directly on a bare activity. It shows
 * how one result is split into granted, refused and rationale, and that an already granted
 * permission skips the request.
 */
package com.plugin.permission

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_PHONE_STATE
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import com.plugin.authorization.models.event.AuthorizationEvent
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.permission.controllers.PermissionController
import com.plugin.permission.interfaces.IPermissionCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.channel.ChannelPermissionActivity

@RunWith(RobolectricTestRunner::class)
class PermissionTest {

    /**
     * JUnit builds a new instance for each test, so this starts empty in each one; the second test
     * clears it partway through to check its second request alone.
     */
    private val answers = mutableListOf<String>()

    /**
     * Each callback prefixes its own word, so a single ordered list tells apart access, refusal
     * and rationale for the same permissions.
     */
    private val callback = object : IPermissionCallback {
        override fun onPermissionsAccess(permissions: List<String>) { answers += "access $permissions" }
        override fun onPermissionsRefused(permissions: List<String>) { answers += "refused $permissions" }
        override fun shouldShowRationale(permissions: List<String>) { answers += "rationale $permissions" }
    }

    @Test
    fun theChannelPermissionPageAsksForPhoneStateAndTheGrantLeadsToTheGame() {
        App.server()
        App.launchLauncher()
        // The `!!` fails the test if no dialog is showing; the permission page only opens after
        // this submit tap.
        App.click(App.view(App.dialog()!!, "btn_submit"))
        val page = App.waitForActivity(ChannelPermissionActivity::class.java)
        // Registered after the page is up but before it is answered, so the only event recorded is
        // the one caused by the grant, written as its code and message.
        EventFactory.register(AuthorizationEvent::class.java, object : ISubscriber<AuthorizationEvent> {
            override fun onSubscriber(event: AuthorizationEvent) = false.also { answers += "${event.code} ${event.message}" }
        })
        // lastRequestedPermission is the page's most recent permission request; it must hold
        // READ_PHONE_STATE and nothing else.
        assertEquals(listOf(READ_PHONE_STATE), shadowOf(page).lastRequestedPermission.requestedPermissions.toList())
        App.answerPermissions(page, granted = true)
        assertEquals(listOf("FinishChannelPermission granted"), answers)
        App.waitForActivity(GameActivity::class.java)
        assertTrue(PermissionController.checkPermission(App.app, arrayOf(READ_PHONE_STATE)))
    }

    @Test
    fun aResultSplitsGrantedRefusedAndRationaleAndAGrantedPermissionIsNotAskedAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Only CAMERA reports a rationale, so the denied CAMERA also produces a rationale entry
        // while the granted READ_PHONE_STATE does not.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        PermissionController.requestPermission(activity, arrayOf(READ_PHONE_STATE, CAMERA), 7, callback)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(7, request.requestCode)
        // Granting on the application's shadow makes later permission checks pass, which the
        // second request in this test depends on.
        shadowOf(App.app).grantPermissions(READ_PHONE_STATE)
        // Results pair with permissions by index: READ_PHONE_STATE with GRANTED and CAMERA with
        // DENIED, which gives access, then refused, then rationale.
        PermissionController.onRequestPermissionsResult(activity, 7, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        assertEquals(listOf("access [$READ_PHONE_STATE]", "refused [$CAMERA]", "rationale [$CAMERA]"), answers)

        answers.clear()
        val again = Robolectric.buildActivity(Activity::class.java).setup().get()
        // READ_PHONE_STATE is already granted, so the callback reports access at once and the
        // fresh activity never requests anything.
        PermissionController.requestPermission(again, READ_PHONE_STATE, callback)
        assertEquals(listOf("access [$READ_PHONE_STATE]"), answers)
        assertNull(shadowOf(again).lastRequestedPermission)
    }
}

/*
 * Checks how the SDK handles losing the network. network() fires the registered connectivity
 * callbacks with a shadow network. The test expects the disconnect dialog to open on loss and
 * close when the network returns. It also expects the dialog's exit button to close it and leave
 * init unfinished.
 */
package com.zennerel.sdk

import android.content.Context
import android.net.ConnectivityManager
import com.cynovia.merge.App
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.dialog.network.NetworkDisconnectDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class MergeNetworkTest {

    /**
     * Calls onAvailable or onLost on every callback registered with the shadow
     * ConnectivityManager, then calls App.idle() before the caller checks dialogs.
     */
    private fun network(connected: Boolean) {
        val manager = App.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = ShadowNetwork.newInstance(1)
        shadowOf(manager).networkCallbacks.forEach { if (connected) it.onAvailable(network) else it.onLost(network) }
        App.idle()
    }

    @Test
    fun networkLostDialogClosesWhenItComesBackAndItsButtonExits() {
        val game = loggedInGame()
        // the game went to the background and came back: the dialog still shows on it
        App.launched.last { it.get() === game }.pause().resume()
        network(false)
        App.dialog() as NetworkDisconnectDialog
        network(true)
        assertNull(App.dialog())

        // A second loss brings the dialog back, and this time its exit button is tested instead of
        // a reconnect.
        network(false)
        App.click(App.view(App.dialog() as NetworkDisconnectDialog, "btn_exit"))
        assertNull(App.dialog())
        assertFalse(SdkController.isInitSuccess())
    }
}

/*
 * Checks event dispatch through UIJavascriptInterface.sendMessage. Subscribers registered for an
 * event class are called newest first, and a throwing subscriber does not stop dispatch. A sticky
 * message stops at the first subscriber that returns true, while a non-sticky one reaches all of
 * them. Each subscriber appends its name and the event number to the shared seen list, which the
 * assertions compare in order.
 */
package com.plugin.base

import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.ui.web.UIJavascriptInterface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventBusTest {

    data class Ping(val n: Int)

    private val seen = mutableListOf<String>()

    /**
     * consumes is the return value that, for a sticky event, ends dispatch; fails makes the call
     * throw after it has recorded itself.
     */
    private fun subscriber(name: String, consumes: Boolean, fails: Boolean = false) = object : ISubscriber<Ping> {
        override fun onSubscriber(event: Ping): Boolean {
            seen += "$name${event.n}"
            if (fails) throw IllegalStateException(name)
            return consumes
        }
    }

    @Test
    fun eventsReachSubscribersNewestFirstAndAStickyOneStopsAtItsConsumer() {
        val bridge = UIJavascriptInterface(RuntimeEnvironment.getApplication())
        val oldest = subscriber("oldest", consumes = false)
        val consumer = subscriber("consumer", consumes = true)
        EventFactory.register(Ping::class.java, oldest)
        EventFactory.register(Ping::class.java, consumer)
        EventFactory.register(Ping::class.java, subscriber("failing", consumes = false, fails = true))

        bridge.sendMessage(Ping(1))                  // sticky unless told otherwise
        bridge.sendMessage(Ping(2), isSticky = false)
        // Ping(1): failing throws, consumer returns true and oldest is never called; Ping(2) is
        // not sticky and reaches all three.
        assertEquals(listOf("failing1", "consumer1", "failing2", "consumer2", "oldest2"), seen)

        seen.clear()
        EventFactory.unRegister(Ping::class.java, consumer)
        // With consumer gone, the sticky Ping(3) passes failing and reaches oldest.
        bridge.sendMessage(Ping(3))
        // Unregistering by class alone drops every remaining subscriber, so Ping(4) records
        // nothing.
        EventFactory.unRegister(Ping::class.java)
        bridge.sendMessage(Ping(4))
        assertEquals(listOf("failing3", "oldest3"), seen)
    }
}

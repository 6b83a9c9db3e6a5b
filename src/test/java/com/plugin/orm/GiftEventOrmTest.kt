/*
 * Runs the gift and event DAOs against a real database under Robolectric, with each call made
 * inside runBlocking. Gifts are saved, sorted by a caller's comparator, updated either whole by id
 * or by code alone, and deleted. Their boolean results report whether a row changed. Events carry
 * a key made of eventId and timestamp that must be unique and are listed newest first with an
 * optional limit. They can be found by key or eventId and deleted by key or id.
 */
package com.plugin.orm

import android.app.Application
import android.content.ComponentName
import com.plugin.orm.controllers.EventOrmController
import com.plugin.orm.controllers.GiftOrmController
import com.plugin.orm.models.OrmEvent
import com.plugin.orm.models.OrmGift
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GiftEventOrmTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun noRoomInvalidationService() {
        // The manifest declares no Room invalidation service: its bind fails, as on a device.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
    }

    @Test
    fun giftsAreSavedQueriedUpdatedAndDeleted() = runBlocking {
        // deleteAll reports false when the table is empty.
        assertFalse("nothing to delete yet", GiftOrmController.deleteAll())
        assertTrue(GiftOrmController.saveGift(OrmGift(name = "新手礼包", code = "AAA")))
        assertTrue(GiftOrmController.saveGift(OrmGift(name = "周礼包", code = "BBB")))
        val saved = GiftOrmController.queryAllGift(compareBy { it.name })
        // compareBy on name uses String order by UTF-16 code unit: 周 is U+5468 and 新 is U+65B0, so
        // 周礼包 sorts first.
        assertEquals(listOf("周礼包", "新手礼包"), saved.map { it.name })
        val first = saved.single { it.code == "AAA" }

        // saving a stored id updates that row; the code alone can be changed too
        assertTrue(GiftOrmController.saveGift(first.copy(name = "新手礼包2")))
        // first still holds the old name, yet the stored name stays 新手礼包2, so updateGift changes
        // only the code of the row with first's id.
        assertTrue(GiftOrmController.updateGift(first, "CCC"))
        assertEquals(OrmGift(first.id, "新手礼包2", "CCC"), GiftOrmController.queryGift(first.id))
        // Saving with an existing id updated in place, so no third row was added.
        assertEquals(2, GiftOrmController.queryAllGift().size)

        assertTrue(GiftOrmController.deleteGift(first.id))
        assertNull(GiftOrmController.queryGift(first.id))
        // Deleting a missing id returns false.
        assertFalse(GiftOrmController.deleteGift(first.id))
        assertTrue(GiftOrmController.deleteAll())
        assertEquals(emptyList<OrmGift>(), GiftOrmController.queryAllGift())
    }

    @Test
    fun eventsAreKeptOncePerEventAndTimeQueriedNewestFirstAndDeleted() = runBlocking {
        val login = OrmEvent(eventId = "login", uid = "u1", sessionId = "s1", timestamp = "1000", properties = "{\"a\":1}")
        assertTrue(EventOrmController.saveEvent(login))
        // The key is eventId, an underscore and timestamp: login and 1000 give login_1000.
        assertEquals("login_1000", login.key)
        // the same event at the same second is refused; at another second it is a new row
        assertFalse(EventOrmController.saveEvent(login.copy(id = 0, properties = "{}")))
        assertTrue(EventOrmController.saveEvent(OrmEvent(eventId = "login", uid = "u1", timestamp = "1001")))
        assertTrue(EventOrmController.saveEvent(OrmEvent(eventId = "pay", uid = "u1", timestamp = "1002")))

        // Newest first: 1002, 1001, 1000.
        assertEquals(listOf("pay_1002", "login_1001", "login_1000"), EventOrmController.queryAllEvent().map { it.key })
        // limit keeps the first two of that order.
        assertEquals(listOf("pay_1002", "login_1001"), EventOrmController.queryAllEvent(limit = 2).map { it.key })
        val stored = EventOrmController.queryEvent("login_1000")!!
        assertEquals(listOf("u1", "s1", "{\"a\":1}"), listOf(stored.uid, stored.sessionId, stored.properties))
        // A plain eventId also finds the event.
        assertEquals("pay", EventOrmController.queryEvent("pay")?.eventId)

        assertTrue(EventOrmController.deleteEvent("login_1000"))
        // Deleting by the stored row id is the other overload.
        assertTrue(EventOrmController.deleteEvent(EventOrmController.queryEvent("pay")!!.id))
        // The pay event is already gone, so the delete reports false.
        assertFalse(EventOrmController.deleteEvent("pay_1002"))
        assertEquals(listOf("login_1001"), EventOrmController.queryAllEvent().map { it.key })
    }
}

/*
 * Models one tracked event: its identifiers, user and session, a timestamp string and a properties
 * string that defaults to an empty JSON object. Every field is a var with a default, so an event
 * can be created empty and filled in later. The hand-written equals and hashCode both use all
 * seven fields, so equal events hash alike.
 */
package com.plugin.orm.models

data class OrmEvent(
    var id: Long = 0L,
    var key: String = "",
    var eventId: String = "",
    var uid: String = "",
    var sessionId: String = "",
    // Unix time in seconds
    var timestamp: String = "${System.currentTimeMillis() / 1000}",
    var properties: String = "{}"
) {
    override fun toString(): String {
        return "OrmEvent(id=$id, key='$key', eventId='$eventId', uid='$uid', sessionId='$sessionId', timestamp='$timestamp', properties='$properties')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrmEvent) return false

        if (id != other.id) return false
        if (key != other.key) return false
        if (eventId != other.eventId) return false
        if (uid != other.uid) return false
        if (sessionId != other.sessionId) return false
        if (timestamp != other.timestamp) return false
        if (properties != other.properties) return false

        return true
    }

    /**
     * Folds the fields in declaration order with multiplier 31; for example, id 0 gives 0, then
     * the next step is 31 * 0 + key.hashCode().
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + eventId.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + properties.hashCode()
        return result
    }
}

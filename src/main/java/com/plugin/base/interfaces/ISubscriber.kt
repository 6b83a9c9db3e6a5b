package com.plugin.base.interfaces

/**
 * Handlers return true to mark an event as consumed.
 */
interface ISubscriber<T> {

    /**
     * Subscriber receives the message; returns true if it handled it.
     */
    fun onSubscriber(event: T) : Boolean {
        // By default the event is not consumed, so dispatch moves on to the next subscriber.
        return false
    }

}

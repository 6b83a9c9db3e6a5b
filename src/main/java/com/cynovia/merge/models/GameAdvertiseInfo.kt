/*
 * Carries an advertise id and an extension string as a mutable data class.
 */
package com.cynovia.merge.models

data class GameAdvertiseInfo(
    var advertiseId: String,
    var extension: String
){
    override fun toString(): String {
        return "GameAdvertiseInfo(advertiseId=$advertiseId, extension=$extension)"
    }
}

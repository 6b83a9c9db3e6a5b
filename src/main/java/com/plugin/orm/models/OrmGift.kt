/*
 * Models a gift with a fixed id and mutable name and code, where each field has a default. Its
 * equals and hashCode both use all three fields.
 */
package com.plugin.orm.models

data class OrmGift(
    val id: Long = 0L,
    var name: String = "",
    var code: String = ""
) {
    override fun toString(): String {
        return "OrmGift(id=$id, name='$name', code='$code')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrmGift) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (code != other.code) return false

        return true
    }

    /**
     * With the defaults, id 0 and empty strings give 31 * (31 * 0 + 0) + 0 = 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + code.hashCode()
        return result
    }
}

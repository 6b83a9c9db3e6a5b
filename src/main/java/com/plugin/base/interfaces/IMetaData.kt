/*
 * Generic contract with a single no-argument get that returns nothing.
 */
package com.plugin.base.interfaces

interface IMetaData<T> {

    fun get()
}

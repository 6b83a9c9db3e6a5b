/*
 * Single-callback contract, onLoadMore, for a widget that asks for more items.
 */
package com.plugin.ui.interfaces.widget

interface ILoadMoreListener {

    fun onLoadMore()

}

/*
 * View contract for showing and hiding a loading message, toasting text, and detaching.
 */
package com.plugin.ui.interfaces

interface IView {


    fun showLoading(message: String)

    fun hideLoading()

    fun toastMessage(message: String)

    fun onDetached()
}

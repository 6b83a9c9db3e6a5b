/*
 * Presenter contract with a single onDetached callback and no other members.
 */
package com.plugin.ui.interfaces

interface IPresenter {

    fun onDetached()

}

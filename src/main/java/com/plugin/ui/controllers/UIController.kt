package com.plugin.ui.controllers

import com.plugin.ui.controllers.base.BaseUIController

/**
 * The UI library's own controller: the loading dialog for views, web clients and holders that
 * have no controller of their own.
 */
object UIController : BaseUIController()

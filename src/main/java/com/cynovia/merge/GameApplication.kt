/*
 * Declares the application class, taking all behaviour unchanged from MergeApplication.
 */
package com.cynovia.merge

import com.zennerel.sdk.MergeApplication

class GameApplication : MergeApplication()

package com.zennerel.sdk

import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import org.json.JSONObject
import standin.MergeBackend

/** The bodies the stand-in merge server received for [action] (the route's first path part, e.g. "pong"). */
fun served(action: String): List<JSONObject> =
    MergeBackend.CALLS.filter { it.startsWith("$action ") }.map { JSONObject(it.substringAfter(' ')) }

/** The app from its start, logged in: the game page shows. */
fun loggedInGame(): GameActivity = App.startGame().also { App.login(it) }

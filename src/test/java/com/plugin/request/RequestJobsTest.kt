/*
 * Exercises the request layer along three paths: a plain OkHttp client carrying
 * DuplicateInterceptor, the SwitchPay ApiController's form post, and the merge ApiController's
 * signed JSON post. Each controller call is handed an Answer, and its await blocks the test until
 * onSuccess or onFailed has stored a code, message and data triple. The whole triple is then
 * compared at once. App.server() runs before every test, and each controller is set up with the
 * Robolectric activity before its first request.
 */
package com.plugin.request

import android.app.Activity
import com.cynovia.merge.App
import com.plugin.request.interceptors.DuplicateInterceptor
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.zennerel.switchPay.models.SwitchPayModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.PayBackend
import com.zennerel.sdk.controllers.ApiController as MergeApi
import com.zennerel.switchPay.controllers.ApiController as SwitchPayApi

@RunWith(RobolectricTestRunner::class)
class RequestJobsTest {
    /** What a request's callback got: Success or Failed, its message and data. */
    private class Answer : IRequestCallback {
        /**
         * Volatile, so the test thread reading through await sees a triple written on whichever
         * thread runs the callback.
         */
        @Volatile var result: Triple<RequestCode, String, String>? = null
        override fun onSuccess(code: RequestCode, msg: String, data: String) { result = Triple(code, msg, data) }
        override fun onFailed(code: RequestCode, msg: String, data: String) { result = Triple(code, msg, data) }
        /**
         * Hands App.waitFor a lambda that stays null until a callback has run. Both callbacks fill
         * the same triple, so only the RequestCode tells success from failure.
         */
        fun await(): Triple<RequestCode, String, String> = App.waitFor("the request's callback") { result }
    }

    @Before
    fun server() = App.server()

    /**
     * JUnit makes a fresh instance for each test, so each test gets its own activity, driven
     * through create, start and resume.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Only the price varies between calls: "6.00" is accepted below and "0" refused.
     */
    private fun payModel(price: String) = SwitchPayModel("u1", "player", 1700000000, 0, 0, price, "s1", "server",
        "r1", "role", "10", "p1", "60 gems", "cp-1", "")

    @Test
    fun twoDistinctUploadsOfUnknownSizeToOneUrlBothPassTheDuplicateCheck() {
        val client = OkHttpClient.Builder().addInterceptor(DuplicateInterceptor()).build()
        // contentLength is not overridden, so OkHttp sees -1, an unknown size. The two bodies
        // differ only in their text.
        fun upload(text: String) = object : RequestBody() {
            override fun contentType() = "text/plain".toMediaType()
            override fun writeTo(sink: BufferedSink) { sink.writeUtf8(text) }
        }
        // Nothing is asserted, so the test passes only if neither execute throws. That means the
        // second post to the same URL, with a different body, must get past DuplicateInterceptor.
        for (text in listOf("first", "second")) {
            client.newCall(Request.Builder().url("http://uslogin.gamehub.test/upload").post(upload(text)).build()).execute().close()
        }
    }

    @Test
    fun formPostReachesTheSwitchPayServerAndHandsOnItsStateCode() {
        SwitchPayApi.configure(activity, 0, PayBackend.APP_ID, PayBackend.APP_KEY)

        val paid = Answer().also { SwitchPayApi.requestPayChannels(payModel("6.00"), it) }.await()
        assertEquals(RequestCode.Success to "success", paid.first to paid.second)
        val channels = JSONObject(paid.third).getJSONObject("payChannel")
        // The answer names five pay channels by numeric key. Comparing as a set ignores their
        // order.
        assertEquals(setOf("2", "3", "25", "26", "28"), channels.keys().asSequence().toSet())

        val refused = Answer().also { SwitchPayApi.requestPayChannels(payModel("0"), it) }.await()
        // A refused price comes back through onFailed with the server's message and the string
        // "null" as data.
        assertEquals(Triple(RequestCode.Failed, "price must be a sum above 0", "null"), refused)
    }

    @Test
    fun jsonPostReachesTheMergeServerAndHandsOnItsCodeOrHttpFailure() {
        MergeApi.init(activity)
        val action = "uslogin/1001/1/0"
        val url = "https://uslogin.gamehub.test/$action"

        val login = Answer().also {
            MergeApi.postSignedRequest(url, action, JSONObject().put("extension", "{\"userId\":\"ch-7\"}"), it)
        }.await()
        assertEquals(RequestCode.Success to "success", login.first to login.second)
        val user = JSONObject(login.third)
        assertEquals("ch-7", user.getString("sdkUserID"))
        // Only the token's length is checked, not its value.
        assertEquals(32, user.getString("token").length)

        val refused = Answer().also { MergeApi.postSignedRequest(url, action, JSONObject().put("extension", "{}"), it) }.await()
        // A login whose extension carries no user comes back as Failed, with the empty object "{}"
        // as data.
        assertEquals(Triple(RequestCode.Failed, "渠道用户信息为空", "{}"), refused)

        // a failing HTTP status hands on the server's body as the message
        val missing = Answer().also { MergeApi.postSignedRequest("https://download.example/none", "none", JSONObject(), it) }.await()
        assertEquals(Triple(RequestCode.Failed, "no package here", ""), missing)
    }
}

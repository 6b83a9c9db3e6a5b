/*
 * Advertising plugin contract: hook into Application creation, initialise with
 * AdvertiseInitParams, show an ad whose close, reward or error reaches an IMergeAdvertiseListener,
 * then release it.
 */
package com.zennerel.sdk.interfaces.plugin

import android.app.Application
import android.content.Context
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.models.param.advertise.AdvertiseInitParams
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams

/**
 * @Description : 广告
 */
interface IAdvertise {
    /**
     * Application创建时调用
     */
    fun onApplicationCreate(application: Application, context: Context)

    /**
     * 初始化
     */
    fun initAdvertise(initParams: AdvertiseInitParams)

    /**
     * 展示广告
     */
    fun showAdvertise(showParams: AdvertiseShowParams, listener: IMergeAdvertiseListener)

    /**
     * 释放广告
     */
    fun releaseAdvertise()

    companion object {
        // Type code 3 marks advertising plugins.
        const val PLUGIN_TYPE = 3
    }
}

/*
 * Holds the alipay_xz metadata value, which stays 0 until loadPayMetaData reads it and falls back
 * to 0 when unset.
 */
package com.zennerel.switchPay.controllers

import android.app.Activity
import com.plugin.base.utils.MetaDataUtils

object MetaDataController {

    /**
     * 元数据 alipay_xz 的配置值
     */
    var brameLioAli: Int = 0
        private set

    /**
     * 加载对应支付信息
     */
    fun loadPayMetaData(context: Activity) {
        brameLioAli = MetaDataUtils.loadMetaData(context, key = "alipay_xz", defaultValue = 0)
    }

}

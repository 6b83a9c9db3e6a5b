/*
 * Stores the current recharge order through the base cache controller, serialized to JSON with
 * Gson under the fixed key SwitchPayOrderInfo.
 */
package com.zennerel.switchPay.controllers

import com.plugin.base.controllers.BaseCacheController
import com.plugin.base.utils.GsonUtils
import com.plugin.payment.models.OrderParams

object CacheController : BaseCacheController() {

    /**
     * 保存当前充值数据信息
     *
     * @param params 充值订单信息
     */
    fun saveOrderInfo(params: OrderParams) {
        saveData("SwitchPayOrderInfo", GsonUtils.createGson().toJson(params))
    }

}

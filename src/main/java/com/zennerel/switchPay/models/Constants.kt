package com.zennerel.switchPay.models

/**
 * 聚合支付 -- 常量信息
 *
 *
 */
object Constants {

    /**
     * 缓存文件名
     */
    const val CACHE_FIE_NAME = "SwitchPay-Cache"

    /**
     * FAW 渠道网络请求地址
     */
    const val FAW_REQUEST_URL = "https://faw-api.example"

    /**
     * SKW 渠道网络请求地址
     */
    const val SKW_REQUEST_URL = "https://skw-api.example"

    /**
     * SPK 渠道网络请求地址
     */
    const val SPK_REQUEST_URL = "https://spk-api.example"

}

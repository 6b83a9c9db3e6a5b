package com.plugin.request.models

/**
 * @Description: 自定义请求回调枚举类
 */
enum class RequestCode {
    /**
     * Routes BaseRequest.callback to onSuccess.
     */
    Success, // 请求成功
    /**
     * Routes to onFailed; every thrown error handled by BaseRequest ends here.
     */
    Failed // 请求失败
}

package com.zennerel.sdk.interfaces.outside

/**
 * A rewarded video reports via onRewarded, onClose or onError.
 */
interface IMergeAdvertiseListener {
    /**
     * @Description 视频关闭
     */
    fun onClose()

    /**
     * @Description 视频播放完成奖励
     */
    fun onRewarded(requestId: String, extension: String)

    /**
     * @Description 视频错误
     */
    fun onError(code: Int, msg: String?)
}

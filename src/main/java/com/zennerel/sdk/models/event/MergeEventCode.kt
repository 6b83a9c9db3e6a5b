package com.zennerel.sdk.models.event

/**
 * 数据埋点 CODE 标识
 */
enum class MergeEventCode {
    /**
     * 连接上网络
     */
    NetworkConnect,

    /**
     * 断开网络
     */
    NetworkDisconnect,

    /**
     * 取消升级
     */
    CancelUpGrade,

    /**
     * 下载游戏
     */
    DownloadGame
}

package com.zennerel.sdk.models.config

/**
 * Property names read from merge_developer_config.properties; EXTENSION_INFO and IMPL_INFO differ
 * from their constant names.
 */
object PropertiesConfig {
    /**
     * 游戏版本 gameVersion
     */
    const val GAME_VERSION = "GAME_VERSION"

    /**
     * 游戏名称 gameName
     */
    const val GAME_NAME = "GAME_NAME"

    /**
     * 游戏AID
     */
    const val GAME_APP_ID = "GAME_APP_ID"

    /**
     * 包日期 时间戳
     */
    const val PACKAGE_TIME = "PACKAGE_TIME"

    /**
     * Merge 渠道ID
     */
    const val MERGE_CHANNEL_ID = "MERGE_CHANNEL_ID"

    /**
     * Merge 渠道 版本号
     */
    const val MERGE_CHANNEL_VERSION = "MERGE_CHANNEL_VERSION"

    /**
     * MSA SDK 版本号
     */
    const val MSA_VERSION = "MSA_VERSION"

    /**
     * 该游戏在更新配置的版本号
     */
    const val UPGRADE_VERSION = "UPGRADE_VERSION"

    /**
     * 额外信息
     */
    const val EXTENSION_INFO = "EXTENSION"

    /**
     * 实现类需要的配置数据
     */
    const val IMPL_INFO = "IMPL"
}

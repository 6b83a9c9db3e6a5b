package com.zennerel.sdk.models

/**
 * 常用常量
 */
object Constants {
    /**
     * merge_developer_config.properties 配置文件
     */
    const val PROPERTIES_FILE = "merge_developer_config.properties"

    /**
     *merge_plugin_config.xml 配置文件
     */
    const val CONFIG_XML_FILE = "merge_plugin_config.xml"

    /**
     * 缓存文件名称
     */
    const val CACHE_FIE_NAME = "Merge-Cache"

    /**
     * 统一 未知 字段的名词
     */
    const val UNKNOWN = "unKnown"

    /**
     * 渠道代理的 Activity 生命周期的 统一全路径包名
     */
    const val CHANNEL_PROXY_ACTIVITY_LIFE_CYCLE = "com.zennerel.channel.ChannelActivityLifeCycle"
}

package com.plugin.common

import androidx.core.content.FileProvider

/**
 * 自定义FileProvider实现类
 *
 * @description 用于处理文件分享和访问的内容提供者
 * 该类继承自Android支持库的FileProvider，
 * 用于在应用之间安全地共享文件
 */
class CommonFileProvider : FileProvider()

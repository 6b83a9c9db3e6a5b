/*
 * Groups two constant string keys naming the running implementation's attributes.
 */
package com.welmefen.sdk.models

object MetaData {
    // 实现库名称容器
    const val RUNNING_IMPL_NAME = "RunningImplName"
    // 实现库路径容器
    const val RUNNING_IMPL_PATH = "RunningImplPath"
}

package com.plugin.permission.interfaces

/**
 * 权限回调
 */
interface IPermissionCallback {

    /**
     * 权限授予回调
     *
     * @param permissions 已获权限列表
     */
    fun onPermissionsAccess(permissions: List<String>)

    /**
     * 权限拒绝回调（同时意味着失败回调）
     *
     * @param permissions 已拒绝权限列表
     */
    fun onPermissionsRefused(permissions: List<String>)

    /**
     * 需要给用户弹窗说明权限用途的回调
     *
     * @param permissions 需要提供弹窗提示的权限列表
     */
    fun shouldShowRationale(permissions: List<String>)
}

/*
 * Checks and requests Android runtime permissions and reports the outcome through one stored
 * IPermissionCallback. A requestPermission overload stores the callback and checks the
 * permissions. If they are all granted, it reports them to the callback at once; otherwise it asks
 * the system. The host activity must then pass the system's answer into
 * onRequestPermissionsResult, which sorts the permissions and calls the stored callback. The
 * callback lives in a single field, so only the callback from the latest request receives results.
 */
package com.plugin.permission.controllers

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.plugin.permission.interfaces.IPermissionCallback
import com.plugin.permission.utils.Logger

/**
 * 权限控制器
 */
object PermissionController {

    // 默认权限请求码
    private const val DEFAULT_PERMISSION_REQUEST_CODE = 0x0101

    // 记录当前存储的权限回调
    private var mCallback: IPermissionCallback? = null

    /**
     * 检查权限
     *
     * @param permissions 权限列表
     *
     * @return true：全部权限已经授予；false：至少有一个权限没有授予
     */
    fun checkPermission(context: Context, permissions: Array<String>): Boolean {
        Logger.debug("checkPermission ${permissions.contentToString()}")
        // Below API 23 (M) permissions are granted at install time, so any array, empty or not,
        // counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.warn("Android 版本小于 23 ，不需要动态申请权限，权限默认授予")
            return true
        }

        // Stops at the first permission that is not granted; an empty array falls through to true.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Logger.debug("权限 $permission 未授权")
                return false
            }
        }

        return true
    }

    /**
     * 权限请求结果回调
     *
     * @param activity 页面
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param grantResults 权限授权结果列表，对应权限列表
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        // 全部已授权数组
        val permissionsAccessList = mutableListOf<String>()
        // 全部已拒绝数组
        val permissionsRefusedList = mutableListOf<String>()
        // 需要提示用户说明的权限列表
        val shouldShowRationaleList = mutableListOf<String>()

        // Index i of grantResults belongs to permissions[i], and a missing entry (getOrNull gives
        // null) counts as refused. For example, permissions [A, B] with results [GRANTED, DENIED]
        // give access [A] and refused [B]. B also goes to the rationale list if the system says to
        // explain it.
        permissions.forEachIndexed { index, permission ->
            val grantResult = grantResults.getOrNull(index)
            if (grantResult != null && grantResult == PackageManager.PERMISSION_GRANTED) {
                Logger.info("权限 $permission 被授予")
                permissionsAccessList.add(permission)
            } else {
                Logger.warn("权限 $permission 被拒绝")
                permissionsRefusedList.add(permission)
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    shouldShowRationaleList.add(permission)
                }
            }
        }

        // 按权限授予结果分发逻辑
        if (grantResults.isNotEmpty()) {
            // The access callback fires whenever any result came back, even with an empty list.
            // The refused and rationale callbacks fire only when their lists have entries.
            // requestCode is not compared, so any result that reaches here goes to the stored
            // callback.
            mCallback?.onPermissionsAccess(permissionsAccessList)
        }
        if (permissionsRefusedList.isNotEmpty()) {
            mCallback?.onPermissionsRefused(permissionsRefusedList)
        }
        if (shouldShowRationaleList.isNotEmpty()) {
            mCallback?.shouldShowRationale(shouldShowRationaleList)
        }
    }

    /**
     * 请求权限
     */
    fun requestPermission(
        activity: Activity,
        permission: String,
        callback: IPermissionCallback
    ) {
        // Wraps the single permission in a one-element array and uses the default request code.
        requestPermission(
            activity,
            arrayOf(permission),
            DEFAULT_PERMISSION_REQUEST_CODE,
            callback
        )
    }

    /**
     * 请求权限
     */
    fun requestPermission(
        activity: Activity,
        permission: String,
        requestCode: Int,
        callback: IPermissionCallback
    ) {
        requestPermission(
            activity,
            arrayOf(permission),
            requestCode,
            callback
        )
    }

    /**
     * 请求权限
     */
    fun requestPermission(
        activity: Activity,
        permissions: Array<String>,
        callback: IPermissionCallback
    ) {
        requestPermission(
            activity,
            permissions,
            DEFAULT_PERMISSION_REQUEST_CODE,
            callback
        )
    }

    /**
     * 请求权限
     */
    fun requestPermission(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int,
        callback: IPermissionCallback
    ) {
        // Stored before the check so that both the immediate grant path and a later
        // onRequestPermissionsResult reach this callback.
        mCallback = callback
        if (checkPermission(activity, permissions)) {
            // 所需权限已授予
            Logger.info("权限 [${permissions.contentToString()}] 已经被授予")

            // 将全部权限标记为已授予
            mCallback?.onPermissionsAccess(permissions.toMutableList())

            // Returns without asking the system, so no later result arrives for this request.
            return
        }

        //  请求所需权限
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}

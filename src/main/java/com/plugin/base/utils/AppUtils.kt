/*
 * Wraps PackageManager queries and activity launches behind static helpers that log failures
 * through Logger and usually return a fallback value instead of throwing. jumpToCompanyQQ and
 * jumpToQQ are the exceptions: they rethrow a generic Exception. The lookups (installed-app
 * listing, own name and version, package info, install checks) read from the context's
 * PackageManager. The launchers build an Intent and start it from an Activity or Context.
 * isQQInstalled and isWeChatInstalled delegate to isAppInstalled, and the one-argument
 * jumpToWeChat delegates to the request-code overload.
 */
package com.plugin.base.utils

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract

import androidx.core.content.FileProvider

import com.plugin.ui.toast.UIToast

import java.io.File

object AppUtils {
    private const val WECHAT_CHATTING_MIMETYPE = "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile"
    private const val WECHAT_SNS_MIMETYPE = "vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline"
    private const val WECHAT_VIDIO_MIMETYPE = "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.voip.video"

    /**
     * 获取当前设备上所有已安装的应用包名和应用名称
     * @param context 上下文对象
     * @return 应用包名和应用名称集合
     */
    @JvmStatic
    fun getAllInstalledApps(context: Context): MutableList<String> {
        // The list is returned even when an error occurs, so callers get an empty or partial list
        // rather than an exception. Entries added before a failure stay in it.
        val result: MutableList<String> = ArrayList()
        //包管理器
        val packageManager = context.packageManager
        try {
            // 检查 QUERY_ALL_PACKAGES 权限 (仅 Android 11+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The check is made against this app's own package name. Without the grant, the
                // method returns the empty list early instead of a filtered one.
                val hasPermission = packageManager.checkPermission(
                    Manifest.permission.QUERY_ALL_PACKAGES,
                    context.packageName
                ) == PackageManager.PERMISSION_GRANTED
                if (!hasPermission) {
                    Logger.error("需要 QUERY_ALL_PACKAGES 权限以获取所有已安装应用")
                    return result
                }
            }
            //获取
            val apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            // GET_META_DATA fills each ApplicationInfo's metaData, although only the label,
            // packageName and flags are read below.
            for (app in apps) {
                //app名称
                val appName = packageManager.getApplicationLabel(app).toString()
                //app包名
                val packageName = app.packageName
                //判断是否为用户app
                val isUserApp = (app.flags and ApplicationInfo.FLAG_SYSTEM) == 0
                // A clear FLAG_SYSTEM bit marks a user app. For example, a non-system app labelled
                // Notes with package com.example.notes yields "[用户] Notes : com.example.notes".
                val appType = if (isUserApp) "[用户] " else "[系统] "
                result.add(appType + appName + " : " + packageName)
            }
        } catch (e: Exception) {
            Logger.error("获取当前设备上所有已安装的应用包名和应用名称异常", e)
        }
        return result
    }

    /**
     * 获取当前应用名称
     * @return 应用名称
     */
    @JvmStatic
    fun getAppName(context: Context): String {
        val packageManager = context.packageManager
        return try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            // Reads the label from this app's own ApplicationInfo. The NameNotFoundException
            // branch yields an empty string instead.
            packageManager.getApplicationLabel(applicationInfo) as String
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error("读取当前应用名称异常", e)
            ""
        }
    }

    /**
     * 获取当前应用版本号
     * @param context 上下文对象
     * @return 当前应用版本号
     */
    @JvmStatic
    fun getAppVersionCode(context: Context): Long {
        val packageManager = context.packageManager
        return try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28 and holds the full 64-bit code. Older versions
            // only expose the int versionCode, which is widened here, so 42 becomes 42L.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // -1 marks a failed lookup of the own package.
            Logger.error("获取当前应用版本号异常", e)
            -1
        }
    }

    /**
     * 获取当前应用版本名
     * @param context 上下文对象
     * @return 当前应用版本名
     */
    @JvmStatic
    fun getAppVersionName(context: Context): String {
        val packageManager = context.packageManager
        return try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            // Only a missing package is caught here, and it maps to the empty-string fallback.
            Logger.error("获取当前应用版本名称异常", e)
            ""
        }
    }

    /**
     * 获取指定包名的安装包信息
     * @param context 上下文对象
     * @param packageName 包名
     * @param flag 获取安装包信息标志位
     * @return 安装包信息 包名不存在返回空
     */
    @JvmStatic
    fun getPackageInfo(context: Context, packageName: String, flag: Int = 0): PackageInfo? {
        return try {
            val packageManager = context.packageManager
            // On API 28 and above, GET_SIGNING_CERTIFICATES is ORed into the caller's flag, so the
            // result also carries signing info. Older versions use the caller's flag unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageManager.getPackageInfo(packageName, flag or PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                packageManager.getPackageInfo(packageName, flag)
            }
        } catch (e: Exception) {
            // Any exception, not only a missing package, maps to null, so callers cannot tell the
            // causes apart.
            null
        }
    }

    /**
     * 安装 APK 文件
     * @param activity 上下文对象
     * @param file APK 文件
     */
    @JvmStatic
    fun installApk(activity: Activity, file: File, requestCode: Int) {
        // A missing file is only logged; nothing is started and the user is not notified.
        if (!file.exists()) {
            Logger.error("文件不存在: " + file.absolutePath)
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        // From Android 7 the file is served through a FileProvider whose authority is this package
        // name plus ".ApkFileProvider", which has to match a provider declared in the manifest.
        // Earlier versions pass a plain file Uri.
        val uri: Uri?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 用来文件临时授权uri
            uri = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".ApkFileProvider",
                file
            )
            // Grants the receiving installer temporary read access to the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // 检查是否有应用可以处理该 Intent
        val resolveInfoList = activity.packageManager.queryIntentActivities(
            intent, PackageManager.MATCH_DEFAULT_ONLY
        )
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT. An empty
        // list means no installer is visible, so the user gets a toast and nothing is started.
        if (resolveInfoList.isEmpty()) {
            Logger.error("没有可用的应用来安装该文件: " + file.absolutePath)
            UIToast.show(activity, "没有可用的应用来安装该文件: " + file.absolutePath)
            return
        }
        try {
            // The outcome is delivered to the activity's onActivityResult under requestCode.
            // overridePendingTransition(0, 0) removes the transition animation into the installer.
            activity.startActivityForResult(intent, requestCode)
            // 取消安装应用动画
            activity.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            Logger.error("安装 APK 文件时出错: " + e.localizedMessage)
        }
    }

    /**
     * 检测指定包名的应用是否已安装
     * @param context 上下文对象
     * @param packageName 包名
     * @return 是否已安装
     */
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        return try {
            // getPackageInfo throws NameNotFoundException for an absent package, so the catch
            // branch is the not-installed case, and that case is still logged as an error.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error("检查指定包名应用安装状态异常", e)
            false
        }
    }

    /**
     * 检测QQ是否已安装
     * @param context 上下文对象
     * @return 是否已安装
     */
    @JvmStatic
    fun isQQInstalled(context: Context): Boolean {
        // Delegates to isAppInstalled with a fixed package name.
        return isAppInstalled(context, "com.tencent.mobileqq")
    }

    /**
     * 检测微信是否已安装
     * @param context 上下文对象
     * @return 是否已安装
     */
    @JvmStatic
    fun isWeChatInstalled(context: Context): Boolean {
        return isAppInstalled(context, "com.tencent.mm")
    }

    /**
     * 跳转企业QQ聊天界面
     * @param activity 上下文对象
     * @param qqNumber 企业QQ号
     */
    @JvmStatic
    @Throws(Exception::class)
    fun jumpToCompanyQQ(activity: Activity, qqNumber: String) {
        // chat_type=crm targets an enterprise account, whereas jumpToQQ uses chat_type=wpa.
        // qqNumber is inserted into the URL as given.
        val qqUrl = "mqqwpa://im/chat?chat_type=crm&uin=$qqNumber"
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)))
        } catch (e: Exception) {
            Logger.error("跳转企业QQ聊天界面异常", e)
            // The original exception is logged, then replaced by a generic Exception carrying a
            // user-facing message, so callers must catch it.
            throw Exception("无法打开企业QQ聊天界面，请检查是否已安装QQ")
        }
    }

    /**
     * 跳转QQ聊天界面
     * @param activity 上下文对象
     * @param qqNumber QQ号
     */
    @JvmStatic
    @Throws(Exception::class)
    fun jumpToQQ(activity: Activity, qqNumber: String) {
        val qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=$qqNumber"
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)))
        } catch (e: Exception) {
            Logger.error("跳转QQ聊天界面异常", e)
            throw Exception("无法打开QQ聊天界面，请检查是否已安装QQ")
        }
    }

    /**
     * 跳转电话拨号界面
     * @param activity 上下文对象
     * @param phoneNumber 手机号
     */
    @JvmStatic
    fun jumpToTelephonePage(activity: Activity, phoneNumber: String?) {
        val intent = Intent()
        //意图对象：动作 + 数据
        intent.setAction(Intent.ACTION_DIAL) //设置动作
        // ACTION_DIAL only opens the dialer with the number filled in, without placing a call. A
        // null phoneNumber formats to "tel:null".
        val data = String.format("tel:%s", phoneNumber)
        intent.setData(Uri.parse(data)) //设置数据
        try {
            activity.startActivity(intent) //启动Activity
        } catch (e: Exception) {
            Logger.error("跳转拨号界面异常", e)
        }
    }

    /**
     * 跳转微信主界面
     * @param activity 上下文对象
     */
    @JvmStatic
    fun jumpToWeChat(activity: Activity) {
        // Same as calling the request-code overload with requestCode 1, so any result arrives
        // under code 1.
        jumpToWeChat(activity, 1)
    }

    /**
     * 跳转微信指定界面并返回结果
     * @param activity 上下文对象
     * @param uri 跳转界面Uri
     */
    @JvmStatic
    fun jumpToWechat(activity: Activity, uri: Uri, requestCode: Int) {
        // Any Uri the target app handles can be passed. A failure such as no matching activity is
        // only logged.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            Logger.error("跳转微信指定界面并返回结果异常", e)
        }
    }

    /**
     * 打开指定包名的应用
     * @param context 上下文对象
     * @param packageName 包名
     */
    @JvmStatic
    fun openApp(context: Context, packageName: String): Boolean {
        // getLaunchIntentForPackage returns null when the package has no launchable activity
        // visible to this app. That case yields false without starting anything.
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        return if (intent != null) {
            try {
                context.startActivity(intent)
                true
            } catch (e: Exception) {
                Logger.error("打开指定包名应用异常", e)
                false
            }
        } else {
            Logger.error("指定包名的应用未找到")
            false
        }
    }

    /**
     * 跳转微信主界面并返回结果
     * @param activity 上下文对象
     * @param requestCode 请求码
     */
    @JvmStatic
    fun jumpToWeChat(activity: Activity, requestCode: Int) {
        val intent = Intent()
        // The component pins the launch to one named activity of that package, making the intent
        // explicit.
        val componentName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")

        // 启动 Activity 的方式
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        // The target is started in a new task, and the request code is still passed to
        // startActivityForResult.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = componentName
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            Logger.error("跳转微信主界面并返回结果异常", e)
        }
    }

    /**
     * 通过微信号跳转到聊天界面
     * @param activity 上下文对象
     * @param wechatAccountId 微信号
     */
    @JvmStatic
    fun jumpToWeChat(activity: Activity, wechatAccountId: String) {
        // wechatAccountId is appended as the last path segment of
        // ContactsContract.Data.CONTENT_URI.
        val uri = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, wechatAccountId.toString())
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The custom MIME type restricts matching to activities registered for that type. When
        // none exists, the resulting exception is caught and logged.
        intent.setDataAndType(uri, WECHAT_CHATTING_MIMETYPE)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            Logger.error("跳转微信聊天界面异常", e)
        }
    }

}

/*
 * Sends SDK lifecycle and reporting calls to an implementation class chosen through application
 * metadata. onApplicationCreate reads the RunningImplName and RunningImplPath metadata and loads
 * the class at that path. It builds the class with its no-arg constructor and keeps the result as
 * the proxy if it implements IImplProxy. Each later IImplProxy call logs itself and forwards to
 * that proxy, or logs a warning and does nothing when no proxy is set. The report helpers build
 * params with the typed builders and send them through reportEvent, so onApplicationCreate must
 * run first or every report is dropped.
 */
package com.welmefen.sdk

import android.app.Activity
import android.app.Application

import com.welmefen.sdk.interfaces.IImplProxy
import com.welmefen.sdk.models.params.BuilderReportGameInfo
import com.welmefen.sdk.models.params.BuilderReportPay
import com.welmefen.sdk.models.params.BuilderReportUserInfo
import com.welmefen.sdk.models.params.ImplInitParams
import com.welmefen.sdk.models.params.ImplReportParams
import com.welmefen.sdk.models.type.ImplReportType
import com.welmefen.sdk.utils.Logger
import com.plugin.base.utils.ClassUtils
import com.plugin.base.utils.MetaDataUtils

object ImplSdk : IImplProxy {

    /**
     * Only onApplicationCreate sets this. A later call that builds an object that is not an
     * IImplProxy replaces an earlier proxy with null.
     */
    private var mProxy: IImplProxy? = null

    /**
     * This stays empty until onApplicationCreate reads RunningImplName, so log lines written
     * before then start with an empty name.
     */
    private var runningName: String = ""

    val implSdkName: String
        get() {
            return runningName
        }

    override fun init(activity: Activity, initParams: ImplInitParams) {
        Logger.info("$implSdkName -> Init , $initParams")
        if (mProxy != null) {
            val proxy = mProxy!!
            proxy.init(activity, initParams)
        } else {
            Logger.warn("$implSdkName -> init Running Impl Class Not Declared")
        }
    }

    override fun onApplicationCreate(application: Application) {
        // runningName is stored before any check, so log lines carry the configured name even when
        // loading fails later.
        runningName = MetaDataUtils.loadMetaData(application.applicationContext, null, "RunningImplName", "");
        val implSdkPath = MetaDataUtils.loadMetaData(application.applicationContext, null, "RunningImplPath", "")
        // The checks run name, then path, then class presence. Each failure logs a warning and
        // leaves mProxy as it was.
        if (!implSdkName.isEmpty()) {
            if (!implSdkPath.isEmpty()) {
                Logger.info("$implSdkName -> onApplicationCreate , Path : $implSdkPath")
                if (ClassUtils.findClass(implSdkPath)) {
                    val clazz = ClassUtils.loadClass(application.applicationContext, implSdkPath)
                    // The as? cast gives null when the class is null or the built object is not an
                    // IImplProxy, and that leads to the warning branch below.
                    mProxy = clazz?.getDeclaredConstructor()?.newInstance() as? IImplProxy
                    if (mProxy != null) {
                        val proxy = mProxy!!
                        // The loaded implementation receives the same onApplicationCreate call, so
                        // it sees the Application before any init.
                        proxy.onApplicationCreate(application)
                    } else {
                        Logger.warn("$implSdkName -> onApplicationCreate Running Impl Class Not Declared")
                    }
                } else {
                    Logger.warn("$implSdkName -> onApplicationCreate Running Impl Path is Not Found")
                }
            } else {
                Logger.warn("onApplicationCreate Running Impl Path is Empty")
            }
        } else {
            Logger.warn("onApplicationCreate Running Impl Name is Empty")
        }
    }

    override fun onDestroy(activity: Activity) {
        Logger.info("$implSdkName -> onDestroy")
        if (mProxy != null) {
            val proxy = mProxy!!
            proxy.onDestroy(activity)
        }else{
            Logger.warn("$implSdkName ->  onDestroy Running Impl Class Not Declared")
        }
    }

    override fun onPause(activity: Activity) {
        Logger.info("$implSdkName -> onPause")
        if (mProxy != null) {
            val proxy = mProxy!!
            proxy.onPause(activity)
        }else{
            Logger.warn("$implSdkName ->  onPause Running Impl Class Not Declared")
        }
    }

    override fun onRequestPermissionResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Logger.info("$implSdkName -> onRequestPermissionResult")
        if (mProxy != null) {
            val proxy = mProxy!!
            proxy.onRequestPermissionResult(activity, requestCode, permissions, grantResults)
        }else{
            Logger.warn("$implSdkName ->  onRequestPermissionResult Running Impl Class Not Declared")
        }
    }

    override fun onResume(activity: Activity) {
        Logger.info("$implSdkName -> onResume")
        if (mProxy != null) {
            val proxy = mProxy!!
            proxy.onResume(activity)
        }else{
            Logger.warn("$implSdkName ->  onResume Running Impl Class Not Declared")
        }
    }

    /**
     * Every report helper below ends here, so when no proxy is set the report is logged and then
     * dropped.
     */
    override fun reportEvent(params: ImplReportParams) {
        Logger.info("$implSdkName -> Report Event , $params ")
        if (mProxy != null) {
            val proxy = mProxy!!
            proxy.reportEvent(params)
        }else{
            Logger.warn("$implSdkName ->  Report Running Impl Class Not Declared")
        }
    }

    /**
     * Example: reportLogin("42", "bob") sends Login-typed params with uid 42 and username bob.
     */
    fun reportLogin(uid: String, username: String) {
        this.reportEvent(BuilderReportUserInfo(ImplReportType.Login)
            .setUid(uid).setUsername(username).build())
    }

    fun reportRegister(uid: String, username: String) {
        this.reportEvent(BuilderReportUserInfo(ImplReportType.Register)
                .setUid(uid).setUsername(username).build())
    }

    /**
     * Logout and Active reports carry only their type and no user fields.
     */
    fun reportLogout() {
        this.reportEvent(BuilderReportUserInfo(ImplReportType.Logout)
            .build())
    }

    fun reportRetention(uid: String, username: String) {
        this.reportEvent(BuilderReportUserInfo(ImplReportType.Retention)
            .setUid(uid).setUsername(username).build())
    }

    fun reportActive() {
        this.reportEvent(BuilderReportUserInfo(ImplReportType.Active)
            .build())
    }

    fun reportCreateRole(uid: String, roleId: String, roleName: String) {
        // Game-info reports take uid in the builder constructor, and chained setters fill in the
        // other fields.
        this.reportEvent(BuilderReportGameInfo(ImplReportType.CreateRole, uid)
            .setRoleId(roleId).setRoleName(roleName).build())
    }

    fun reportRoleLevelUp(uid: String, roleId: String, roleName: String, roleLevel: String, serverId: String, serverName: String) {
        this.reportEvent(BuilderReportGameInfo(ImplReportType.RoleLevelUp, uid)
            .setRoleId(roleId).setRoleName(roleName).setRoleLevel(roleLevel)
            .setServerId(serverId).setServerName(serverName).build())
    }

    fun reportExitGame(uid: String, roleId: String, roleName: String, serverId: String, serverName: String) {
        this.reportEvent(BuilderReportGameInfo(ImplReportType.ExitGame, uid)
            .setRoleId(roleId).setRoleName(roleName)
                .setServerId(serverId).setServerName(serverName).build())
    }

    /**
     * number defaults to 1, and channelId goes into the sub-channel field. payStatus is always set
     * to true by this helper.
     */
    fun reportPay(uid: String, price: String, orderId: String, productId: String, productName: String, channelId: String, number: Int = 1) {
        this.reportEvent(BuilderReportPay(uid , price, orderId).setProductId(productId).setProductName(productName)
            .setNumber(number).setSubChannelId(channelId).setPayStatus(true).build())
    }

}

/*
 * Collects device identifiers and environment details (the AAID, OAID and VAID values, Android ID,
 * IMEI, a derived UUID, model, brand, network type, IP addresses, user agent, CPU info and an
 * emulator check) through one singleton object. attachBaseContext must run first: it stores the
 * context and initializes CacheController, and until then every context-dependent loader returns
 * the sentinel string "unKnown". The AAID, OAID and VAID loaders share one cascade: a CPU check,
 * then the cache, then MsaSdk, then a lazily chosen vendor "official" impl, then a lazily chosen
 * reflection-based impl, and each accepted value is written back to the cache. loadUuId builds on
 * loadAndroidId plus loadOaId or loadImei, and onTerminate forwards termination to the two cached
 * impls.
 */
package com.plugin.mobile.controllers

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.RemoteException
import android.provider.Settings
import android.telephony.TelephonyManager
import android.webkit.WebSettings

import com.cynera.base.MsaSdk
import com.plugin.base.models.NetworkConfig
import com.plugin.base.utils.CPUInfoUtil
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.impls.official.HonorOfficial
import com.plugin.mobile.impls.official.HuaWeiOfficial
import com.plugin.mobile.impls.reflect.AsusImpl
import com.plugin.mobile.impls.reflect.CooSeaImpl
import com.plugin.mobile.impls.reflect.CoolPadImpl
import com.plugin.mobile.impls.reflect.FreeMeImpl
import com.plugin.mobile.impls.reflect.GoogleImpl
import com.plugin.mobile.impls.reflect.HonorImpl
import com.plugin.mobile.impls.reflect.HuaWeiImpl
import com.plugin.mobile.impls.reflect.LenovoImpl
import com.plugin.mobile.impls.reflect.MeiZuImpl
import com.plugin.mobile.impls.reflect.MiImpl
import com.plugin.mobile.impls.reflect.NubiaImpl
import com.plugin.mobile.impls.reflect.OppoImpl
import com.plugin.mobile.impls.reflect.SamsungImpl
import com.plugin.mobile.impls.reflect.ViVoImpl
import com.plugin.mobile.utils.DeviceUtils
import com.plugin.mobile.utils.Logger
import com.plugin.permission.controllers.PermissionController
import com.plugin.simulator.jni.EmulatorDetectUtil

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.net.URL
import java.util.UUID

import javax.net.ssl.HttpsURLConnection

import kotlin.jvm.JvmStatic

import org.json.JSONObject

/**
 * 设备信息控制器
 *
 */
@Suppress("MemberVisibilityCanBePrivate")
object MobileController {

    /**
     * Set only by attachBaseContext. Each loader copies it into a local val first, so the null
     * check and the later uses see the same reference.
     */
    private var mContext: Context? = null

    /**
     * Memoized official impl. It stays null on devices that match no official entry, so
     * selectOfficialImpl is evaluated again on every call in that case.
     */
    private var mOfficialDeviceImpl: BaseImpl? = null
    /**
     * Creates the impl on first use and calls init() once before handing it out. Later calls
     * return the same instance without calling init() again.
     */
    private fun getOfficialImpl(context: Context): BaseImpl? {
        if (mOfficialDeviceImpl == null) {
            mOfficialDeviceImpl = selectOfficialImpl(context)
            mOfficialDeviceImpl?.init()
        }
        return mOfficialDeviceImpl
    }

    /**
     * Memoized reflection-based impl. selectReflectImpl ends with an always-true entry, so once
     * this is assigned it is never null again.
     */
    private var mReflectDeviceImpl: BaseImpl? = null
    /**
     * Same lazy create-then-init pattern as getOfficialImpl. The first AAID, OAID or VAID lookup
     * that reaches this step, or onTerminate, triggers the vendor detection.
     */
    private fun getReflectImpl(context: Context): BaseImpl? {
        if (mReflectDeviceImpl == null) {
            mReflectDeviceImpl = selectReflectImpl(context)
            mReflectDeviceImpl?.init()
        }
        return mReflectDeviceImpl
    }

    /**
     * 判断是否为 x86 架构和 Intel | Amd
     */
    private val isRunningX86 = CPUInfoUtil.isRunningX86()
    /**
     * Both CPU flags are computed once, when the object is initialized, and not per call. The
     * AAID, OAID and VAID loaders give up only when both flags are true.
     */
    private val isRunningIntelOrAmd = CPUInfoUtil.isRunningIntelOrAmd()

    /*
     Reflect Device Impl
     */

    private fun createHonorImpl(context: Context) = HonorImpl(context)
    /**
     * Factory helpers used by the selector lists. Keeping construction inside lambdas means that
     * only the impl whose predicate matched is ever instantiated.
     */
    private fun createViVoImpl(context: Context) = ViVoImpl(context)
    private fun createSamsungImpl(context: Context) = SamsungImpl(context)
    private fun createNubiaImpl(context: Context) = NubiaImpl(context)
    private fun createMeiZuImpl(context: Context) = MeiZuImpl(context)
    private fun createLenovoImpl(context: Context) = LenovoImpl(context)
    private fun createFreeMeImpl(context: Context) = FreeMeImpl(context)
    private fun createOppoImpl(context: Context) = OppoImpl(context)

    /**
     * 获取 AAId
     *
     * 1. 判断是否为 x86 架构且为 Intel 或 AMD 芯片，是则返回 unKnown
     * 2. 查看缓存中是否存在，如果存在直接返回
     * 3. 调用信通院的Msa插件，尝试获取
     * 4. 官方实现（华为、荣耀）
     * 5. 反射源码实现
     */
    @JvmStatic
    @Throws(RemoteException::class)
    fun loadAaId(): String {
        // The steps run in the order listed in the KDoc and the first acceptable value wins. A
        // value is acceptable only if it is non-empty, is not "unKnown" and contains at least one
        // character other than '0'. So "0000" is rejected, and a later source is tried.
        val mContext = mContext
        // 上下文为空
        if (mContext == null) {
            Logger.error("Load AAID Error, Context 不可用")
            return "unKnown"
        }

        // This check runs before the cache lookup, so on such CPUs even a previously cached AAID
        // is not returned.
        if (isRunningX86 && isRunningIntelOrAmd) {
            Logger.warn("设备为x86 架构 , Intel or Amd 芯片 不进行处理AAID逻辑")
            return "unKnown"
        }

        // 缓存中存在
        val value = CacheController.loadAAId().takeIf { it.length > 0 && it != "unKnown" && it.any { c -> c != '0'} }
        // A cached value that fails the filter is treated as absent rather than returned. The
        // lookup then falls through to MsaSdk.
        if (value != null) {
            Logger.debug("Cache AAID : $value")
            return value
        }

        // 调用信通院的Msa插件
        MsaSdk.loadAaId().takeIf { it.length > 0 && it != "unKnown" && it.any { c -> c != '0' } }?.let {
            // Only sources after the cache write back, so a value found here is served from
            // CacheController on later calls.
            Logger.debug("信通院 Msa AAID : $it")
            CacheController.saveAAId(it)
            return it
        }

        // 官方逻辑
        getOfficialImpl(mContext)?.takeIf { it.isSupport() }?.loadAaId()?.takeIf { it.length > 0 && it != "unKnown" && it.any { c -> c != '0' } }?.let {
            // Reached only when the official impl exists, reports isSupport(), and its AAID passes
            // the same filter. An unsupported impl skips straight to the reflection step.
            Logger.debug("Official Impl AAID : $it")
            CacheController.saveAAId(it)
            return it
        }

        // 反射源码逻辑
        getReflectImpl(mContext)?.takeIf { it.isSupport() }?.loadAaId()?.takeIf { it.length > 0 && it != "unKnown" && it.any { c -> c != '0' } }?.let {
            Logger.debug("Reflect Impl AAID : $it")
            CacheController.saveAAId(it)
            return it
        }

        // 其他情况返回Unknown
        return "unKnown"
    }

    /**
     * 获取 AndroidId
     */
    @JvmStatic
    fun loadAndroidId(): String {
        val mContext = mContext
        // 上下文为空
        if (mContext == null) {
            Logger.error("Load AndroidId Error, Context 不可用")
            return "unKnown"
        }
        // Reads the value from the system settings provider. A null result is mapped to "unKnown"
        // just below, and loadUuId then replaces it with a random UUID.
        val androidId = Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
        // This specific ANDROID_ID value, like a missing one, is mapped to "unKnown", so it never
        // feeds the UUID.
        if (androidId == null || "9774d56d682e549c" == androidId) {
            return "unKnown"
        }
        return androidId
    }

    /**
     * Returns Build.MODEL, or "unKnown" when it is empty. When DeviceUtils reports isMiui or
     * isXiaomi, it first tries the system properties ro.product.marketname and then
     * ro.product.model, and uses the first non-empty one.
     */
    @JvmStatic
    fun loadDeviceModel(): String {
        var model = (Build.MODEL.takeIf { it.isNotEmpty() }) ?: "unKnown"
        val isXiaomi = DeviceUtils.isMiui() || DeviceUtils.isXiaomi()
        if (!isXiaomi) return model
        try {
            // android.os.SystemProperties is reached by reflection. Any lookup or invoke failure
            // is logged and the method falls back to the Build.MODEL value.
            val clz = Class.forName("android.os.SystemProperties")
            val method = clz.getDeclaredMethod("get", String::class.java, String::class.java)
            val marketName = method.invoke(clz, "ro.product.marketname", "") as String
            if (marketName.isNotEmpty()) return marketName
            val productModel = method.invoke(clz, "ro.product.model", "") as String
            if (productModel.isNotEmpty()) return productModel
        } catch (ex: Exception) {
            Logger.error("Load Mobile Model Error", ex)
        }
        return model
    }

    /**
     * 获取 IMEI
     */
    @JvmStatic
    fun loadImei(): String {
        val mContext = mContext
        // 上下文为空
        if (mContext == null) {
            Logger.error("Load IMEI Error, Context 不可用")
            return "unKnown"
        }
        // Android 10 及以上不支持获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger.warn("Android 10 及以上版本不支持获取 IMEI 数值")
            return "unKnown"
        }
        // 判断权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PermissionController.checkPermission(mContext, arrayOf(Manifest.permission.READ_PHONE_STATE))) {
            // 权限未授予
            Logger.warn("未授予 READ_PHONE_STATE 权限")
            return "unKnown"
        }
        // If the telephony service is missing or is not a TelephonyManager, the safe cast yields
        // null and the method returns "unKnown".
        val manager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return "unKnown"
        // The API level selects one of three paths. O and up read slot 0 only, M through N_MR1
        // merge several slots, and anything older uses the single deviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O the IMEI of slot 0 is returned, with null mapped to "unKnown" but no
            // empty-string mapping to "unKnown".
            return manager.getImei(0) ?: "unKnown"
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Slots are queried in the order 0, 2, 1, 3, empty or null IDs are dropped, and toSet
            // keeps the first occurrence of each value in order. Example: slot0="A", slot1="B",
            // slot2="A", slot3=null gives the list [A, A, B], the set {A, B}, and the result
            // "A_B". If no slot returns an ID, the method returns "unKnown".
            return listOf(0, 2, 1, 3)
                .mapNotNull {
                    manager.getDeviceId(it)?.takeIf(CharSequence::isNotEmpty)
                }
                .toSet()
                .joinToString("_").let {
                    if (it.isEmpty()) "unKnown" else it
                }
        }
        // Below M there is no slot parameter, and no runtime permission check happens before this
        // call.
        return manager.deviceId ?: "unKnown"
    }

    /**
     * 获取 OAId
     *
     * 1. 判断是否为 x86 架构且为 Intel 或 AMD 芯片，是则返回 unKnown
     * 2. 查看缓存中是否存在，如果存在直接返回
     * 3. 调用信通院的Msa插件，尝试获取
     * 4. 官方实现（华为、荣耀）
     * 5. 反射源码实现
     */
    @JvmStatic
    fun loadOaId(): String {
        // Follows the same cascade as loadAaId, with one difference at the MsaSdk step: an
        // all-zero OAID from MsaSdk is accepted rather than skipped.
        val mContext = mContext
        // 上下文为空
        if (mContext == null) {
            Logger.error("Load OAID Error, Context 不可用")
            return "unKnown"
        }

        if (isRunningX86 && isRunningIntelOrAmd) {
            Logger.warn("设备为x86 架构 , Intel or Amd 芯片 不进行处理OAID逻辑")
            return "unKnown"
        }

        // 缓存中存在
        val value = CacheController.loadOAId().takeIf { it.length > 0 && it != "unKnown" && it.any { c -> c != '0'} }
        if (value != null) {
            Logger.debug("Cache OAID : $value")
            return value
        }

        // 调用信通院的Msa插件
        MsaSdk.loadOaId().takeIf { it.length > 0 && it != "unKnown" }?.let {
            // If MsaSdk returns an OAID made only of '0' characters, it may ask for permission
            // through MsaSdk. It still caches and returns that value. The cache read above rejects
            // all-zero values, so the next call asks MsaSdk again.
            Logger.debug("信通院 Msa OAID : $it")
            // OAID 全为 0 时尝试申请权限
            if (it.none { c -> c != '0' }) {
                // handleRequestPermission is called only when MsaSdk reports it can request
                // permission. Either way, the zero value is returned unchanged.
                if (MsaSdk.isSupportRequestPermission()) {
                    MsaSdk.handleRequestPermission()
                }
            }
            // A non-zero MSA value saved here satisfies the cache filter on later calls, so MsaSdk
            // is not queried again.
            CacheController.saveOAId(it)
            return it
        }

        // 官方逻辑
        getOfficialImpl(mContext)?.takeIf { it.isSupport() }?.loadOaId()?.takeIf { it.length > 0 && it != "unKnown" && it.any { c -> c != '0' } }?.let {
            Logger.debug("Official Impl OAID : $it")
            CacheController.saveOAId(it)
            return it
        }

        // 反射源码逻辑
        getReflectImpl(mContext)?.takeIf { it.isSupport() }?.loadOaId()?.takeIf { it.length > 0 && it != "unKnown" && it.any { c -> c != '0' } }?.let {
            Logger.debug("Reflect Impl OAID : $it")
            CacheController.saveOAId(it)
            return it
        }

        // 其他情况返回Unknown
        return "unKnown"
    }

    /**
     * 获取 UuId
     *
     * 1. 查看缓存中是否存在，如果存在直接返回
     * 2. 由 AndroidId 与 IMEI / OAID 的哈希值生成
     */
    @JvmStatic
    fun loadUuId(): String {
        // 上下文为空
        if (mContext == null) {
            // This method checks the field directly and does not copy it, because it never uses
            // the context itself. loadAndroidId and the IMEI or OAID loaders read the field on
            // their own.
            Logger.error("Load UUID Error, Context 不可用")
            return "unKnown"
        }

        // 缓存中存在
        val value = CacheController.loadUUId().takeIf { it.length > 0 && it != "unKnown" }
        // A cached UUID only has to be non-empty and not "unKnown". Unlike the ad IDs, it is not
        // checked for all-zero content.
        if (value != null) {
            Logger.debug("Cache UUID : $value")
            return value
        }

        // android Id
        val androidId = loadAndroidId().takeIf { it != "unKnown" } ?: UUID.randomUUID().toString()
        // Imei or OAId
        val imeiOrOaId = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) loadOaId() else loadImei()).takeIf { it != "unKnown" }
        // 生成uuid
        val uuid = UUID(androidId.hashCode().toLong(), (imeiOrOaId ?: androidId).hashCode().toLong()).toString()
        // The UUID above is built with the Android ID hash as the high 64 bits and the IMEI or
        // OAID hash as the low 64 bits. Both are Int hashes widened to Long, so a negative hash
        // such as -1 fills all 64 bits with ones (0xFFFFFFFFFFFFFFFF). If the Android ID is
        // unknown, a random UUID string stands in for it. Because the result is cached here, even
        // that random-based value stays the same on later calls while the cache holds it.
        CacheController.saveUUId(uuid)
        Logger.debug("Generated UUID : $uuid")
        return uuid
    }

    /**
     * 获取 VaId
     *
     * 1. 判断是否为 x86 架构且为 Intel 或 AMD 芯片，是则返回 unKnown
     * 2. 查看缓存中是否存在，如果存在直接返回
     * 3. 调用信通院的Msa插件，尝试获取
     * 4. 官方实现（华为、荣耀）
     * 5. 反射源码实现
     */
    @JvmStatic
    @Throws(RemoteException::class)
    fun loadVaId(): String {
        // Follows the same cascade and acceptance filter as loadAaId, applied to the VAID value of
        // each source.
        val mContext = mContext
        // 上下文为空
        if (mContext == null) {
            Logger.error("Load VAID Error, Context 不可用")
            return "unKnown"
        }

        // On the flagged CPUs this returns before the cache is consulted, exactly as in loadAaId
        // and loadOaId.
        if (isRunningX86 && isRunningIntelOrAmd) {
            Logger.warn("设备为x86 架构 , Intel or Amd 芯片 不进行处理VAID逻辑")
            return "unKnown"
        }

        // 缓存中存在
        val value = CacheController.loadVAId().takeIf { it.length > 0 && it != "unKnown" && it.any { c -> c != '0'} }
        // Any accepted VAID from a later step is saved, so a later call normally stops here.
        if (value != null) {
            Logger.debug("Cache VAID : $value")
            return value
        }

        // 调用信通院的Msa插件
        MsaSdk.loadVaId().takeIf { it.length > 0 && it != "unKnown" && it.any { c -> c != '0' } }?.let {
            Logger.debug("信通院 Msa VAID : $it")
            CacheController.saveVAId(it)
            return it
        }

        // 官方逻辑
        getOfficialImpl(mContext)?.takeIf { it.isSupport() }?.loadVaId()?.takeIf { it.length > 0 && it != "unKnown" && it.any { c -> c != '0' } }?.let {
            Logger.debug("Official Impl VAID : $it")
            CacheController.saveVAId(it)
            return it
        }

        // 反射源码逻辑
        getReflectImpl(mContext)?.takeIf { it.isSupport() }?.loadVaId()?.takeIf { it.length > 0 && it != "unKnown" && it.any { c -> c != '0' } }?.let {
            Logger.debug("Reflect Impl VAID : $it")
            CacheController.saveVAId(it)
            return it
        }

        // 其他情况返回Unknown
        return "unKnown"
    }

    /**
     * 获取华为 / 荣耀设备的官方实现
     */
    @Suppress("KotlinUnreachableCode")
    private fun selectOfficialImpl(context: Context): BaseImpl? {
        // Every predicate in the list is evaluated eagerly while the list is built, but only the
        // first matching entry's factory runs. The order decides the winner when a device matches
        // both entries. If neither matches, the result is null.
        return listOf(
            // 华为设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isHuawei() || DeviceUtils.isEmui()) {
                createHuaWeiOfficial(context)
            },
            // 荣耀设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isHonor()) {
                createHonorOfficial(context)
            },
        ).firstNotNullOfOrNull { (matches, factory) ->
            if (matches) {
                // The factory result is non-null, so firstNotNullOfOrNull stops at the first entry
                // whose flag is true.
                return@firstNotNullOfOrNull factory()
            }
            null
        }
    }

    private fun createHuaWeiOfficial(context: Context) = HuaWeiOfficial(context)
    private fun createHonorOfficial(context: Context) = HonorOfficial(context)

    /**
     * 获取设备对应的反射源码实现
     */
    @Suppress("KotlinUnreachableCode")
    private fun selectReflectImpl(context: Context): BaseImpl? {
        // 通过反射源码获取
        return listOf(
            // ASUS设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isASUS()) {
                // Entries are tried top to bottom and the first true predicate wins. For example,
                // a device matching both isHuawei and isHonor gets HuaWeiImpl, because that entry
                // comes first. DeviceUtils.isCoolPad is the only predicate here that takes the
                // context.
                createAsusImpl(context)
            },
            // 酷派设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isCoolPad(context)) {
                createCoolPadImpl(context)
            },
            // 酷赛设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isCooSea()) {
                createCooSeaImpl(context)
            },
            // 华为设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isHuawei() || DeviceUtils.isEmui()) {
                createHuaWeiImpl(context)
            },
            // 荣耀设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isHonor()) {
                createHonorImpl(context)
            },
            // ViVo设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isViVo()) {
                createViVoImpl(context)
            },
            // 三星设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isSamsung()) {
                createSamsungImpl(context)
            },
            // 努比亚设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isNubia()) {
                createNubiaImpl(context)
            },
            // 魅族设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isMeiZu()) {
                createMeiZuImpl(context)
            },
            // 联想 / 摩托罗拉设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isLenovo() || DeviceUtils.isMotoLora()) {
                createLenovoImpl(context)
            },
            // FreeMe设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isFreeMe()) {
                createFreeMeImpl(context)
            },
            // OPPO设备
            Pair<Boolean, () -> BaseImpl>(DeviceUtils.isOppo() || DeviceUtils.isRealMe() || DeviceUtils.isOnePlus()) {
                createOppoImpl(context)
            },
            // 小米设备
            Pair<Boolean, () -> BaseImpl>(
                DeviceUtils.isMiui() || DeviceUtils.isRedmi() || DeviceUtils.isXiaomi() || DeviceUtils.isBlackShark()
            ) {
                createMiImpl(context)
            },
            // 默认（Google）实现
            Pair<Boolean, () -> BaseImpl>(true) {
                // This entry's flag is the constant true, so any device that matches nothing above
                // falls back here, and selectReflectImpl never returns null.
                createGoogleImpl(context)
            },
        ).firstNotNullOfOrNull { (matches, factory) ->
            if (matches) {
                return@firstNotNullOfOrNull factory()
            }
            null
        }
    }

    private fun createMiImpl(context: Context) = MiImpl(context)
    private fun createGoogleImpl(context: Context) = GoogleImpl(context)
    private fun createAsusImpl(context: Context) = AsusImpl(context)
    private fun createCoolPadImpl(context: Context) = CoolPadImpl(context)
    private fun createCooSeaImpl(context: Context) = CooSeaImpl(context)
    private fun createHuaWeiImpl(context: Context) = HuaWeiImpl(context)

    /*
     System Call
     */

    fun attachBaseContext(context: Context) {
        // Must be called before any context-dependent loader. It also initializes CacheController
        // under the name "Mobile-Cache", which the ID loaders read and write.
        mContext = context
        CacheController.init(mContext!!, "Mobile-Cache")
    }

    /**
     * 初始化MSA组件
     */
    fun init() {
        // Initializes MsaSdk. The ID loaders call MsaSdk after their cache lookup.
        MsaSdk.init()
    }

    /**
     * 判断是否是：模拟器
     */
    fun isSimulator(): Boolean {
        // The local emulator check runs either when the MsaSdk version cannot be parsed, or when
        // the API level is 34 or lower and the parsed version is below 1.025. In every other case
        // this method returns false without running it.
        val versionName = MsaSdk.loadVersion().trim()
        Logger.debug("Msa Version : $versionName")
        // Only the last dot is removed, which turns a three-part version into a float. Example:
        // "1.0.25" matches the dot before "25" and becomes "1.025", which parses to 1.025f, so it
        // is not below 1.025 and the local check is skipped. A string that still fails to parse
        // yields null and takes the else branch.
        val version = versionName.replace(Regex("\\.(?=[^.]*$)"), "").toFloatOrNull()
        val mContext = mContext
        if (version != null) {
            Logger.debug("Msa Version Code : $version")
            // API 34 及以下且 Msa 版本低于 1.0.25 时使用本地模拟器检测
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !(version >= 1.025f)) {
                // EmulatorDetectUtil needs the context. Without one the method returns false
                // rather than throwing.
                if (mContext != null && EmulatorDetectUtil.isSimulator(mContext)) {
                    return true
                }
            }
        } else {
            // An unreadable MsaSdk version makes the local detector the only check used,
            // regardless of API level.
            if (mContext != null && EmulatorDetectUtil.isSimulator(mContext)) {
                return true
            }
        }
        return false
    }

    /**
     * 是否为Wifi已连接
     */
    fun isWifiConnected(): Boolean {
        val mContext = mContext
        if (mContext == null) {
            Logger.error("is Wifi Connected Error, Context 不可用")
            return false
        }
        // Returns false when the connectivity service is unavailable, the same result as a
        // disconnected device.
        val manager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // From M the active network's transport is checked. A null active network or null
        // capabilities returns false from the whole method.
        val isWifiConnected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = manager.activeNetwork ?: return false
            val capabilities = manager.getNetworkCapabilities(network) ?: return false
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } else {
            // 针对 API 23 以下版本
            @Suppress("DEPRECATION")
            val activeNetwork = manager.activeNetworkInfo
            // Before M, the deprecated NetworkInfo must be both connected and of type WIFI.
            activeNetwork != null && activeNetwork.isConnected && activeNetwork.type == ConnectivityManager.TYPE_WIFI
        }
        return isWifiConnected
    }

    /**
     * 加载 CPU 基本信息
     */
    fun loadBasicCpuInfo(): String {
        // An empty string from CPUInfoUtil is normalized to the "unKnown" sentinel, and the
        // detailed variant below does the same.
        return CPUInfoUtil.getBasicCPUInfo().let {
            if (it.isEmpty()) "unKnown" else it
        }
    }

    /**
     * 加载 CPU 详细信息
     */
    fun loadDetailsCpuInfo(): String {
        return CPUInfoUtil.getDetailedCPUInfo().let {
            if (it.isEmpty()) "unKnown" else it
        }
    }

    /*
     Device Info
     */

    /**
     * 获取设备Android版本
     */
    fun loadDeviceAndroidVersion(): String {
        // The release string is returned only from API 23 up. Below that the method returns
        // "unKnown" even though Build.VERSION.RELEASE exists; the version code method below
        // follows the same rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Build.VERSION.RELEASE
        }
        return "unKnown"
    }

    /**
     * 获取设备Android版本编码
     */
    fun loadDeviceAndroidVersionCode(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Build.VERSION.SDK_INT.toString()
        }
        return "unKnown"
    }

    /**
     * 获取设备品牌
     */
    fun loadDeviceBrand(): String {
        // Returns Build.BRAND when it is non-empty. The manufacturer, device and ROM loaders below
        // apply the same empty-to-"unKnown" rule to their Build fields.
        return Build.BRAND.takeIf { it.isNotEmpty() } ?: "unKnown"
    }

    /**
     * 获取设备全局IPV4地址
     */
    fun loadDeviceIpv4(): String {
        // Finds the interface of the active network and returns the first IPv4 address on it that
        // is not a loopback address. Every missing step returns "unKnown", and any exception is
        // logged and also yields "unKnown".
        val mContext = mContext
        if (mContext == null) {
            Logger.error("Load Device IPV4 Error, Context 不可用")
            return "unKnown"
        }
        Logger.debug("开始加载设备全局 IPv4 地址")
        try {
            val connectivityManager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (connectivityManager == null) {
                Logger.error("无法获取 ConnectivityManager")
                return "unKnown"
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the currently active network is inspected, so a secondary interface's
                // address is never returned.
                val activeNetwork = connectivityManager.activeNetwork
                if (activeNetwork == null) {
                    Logger.warn("Load Device IPV4 Error: 当前激活网络为空")
                    return "unKnown"
                }
                val linkProperties = connectivityManager.getLinkProperties(activeNetwork)
                if (linkProperties == null) {
                    Logger.warn("Load Device IPV4 Error: LinkProperties 获取为空")
                    return "unKnown"
                }
                val interfaceName = linkProperties.interfaceName
                if (interfaceName == null) {
                    Logger.warn("Load Device IPV4 Error: 网络接口名称为空")
                    return "unKnown"
                }
                // The interface name comes from LinkProperties and is resolved with the standard
                // java.net lookup. That lookup returns null when no interface of that name exists.
                val networkInterface = NetworkInterface.getByName(interfaceName)
                if (networkInterface == null) {
                    Logger.error("无法获取网络接口对象，接口名称: $interfaceName")
                    return "unKnown"
                }
                // Addresses are taken in the order the interface enumerates them. The first IPv4
                // address that is not a loopback address wins, so with several IPv4 addresses the
                // choice depends on that order.
                val ipv4Address = networkInterface.inetAddresses.asSequence()
                    .filter { it is Inet4Address && !it.isLoopbackAddress }
                    .map { it.hostAddress }
                    .firstOrNull()
                if (ipv4Address != null) {
                    Logger.debug("成功获取到全局 IPv4 地址: $ipv4Address")
                    return ipv4Address
                } else {
                    Logger.warn("未找到符合条件的全局 IPv4 地址")
                    return "unKnown"
                }
            } else {
                Logger.warn("Load Device IPV4 Error: 仅支持 API 23 及以上版本, 当前 API: ${Build.VERSION.SDK_INT}")
            }
        } catch (exception: Exception) {
            // Control reaches the final return from here or from the pre-M branch, which only
            // logs.
            Logger.error("Error loading device IPV4 from connectivity manager", exception)
        }
        return "unKnown"
    }

    /**
     * 获取设备全局IPV6地址
     */
    fun loadDeviceIpv6(): String {
        val mContext = mContext
        if (mContext == null) {
            Logger.error("Load Device IPV6 Error, Context 不可用")
            return "unKnown"
        }
        try {
            val connectivityManager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (connectivityManager == null) {
                Logger.error("无法获取 ConnectivityManager")
                return "unKnown"
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activeNetwork = connectivityManager.activeNetwork
                if (activeNetwork == null) {
                    Logger.warn("Load Device IPV6 Error: 当前激活网络获取为空")
                    return "unKnown"
                }
                val linkProperties = connectivityManager.getLinkProperties(activeNetwork)
                if (linkProperties == null) {
                    Logger.warn("Load Device IPV6 Error: LinkProperties 获取为空")
                    return "unKnown"
                }
                val interfaceName = linkProperties.interfaceName
                if (interfaceName == null) {
                    Logger.warn("Load Device IPV6 Error: 网络接口名称为空")
                    return "unKnown"
                }
                val networkInterface = NetworkInterface.getByName(interfaceName)
                if (networkInterface == null) {
                    Logger.error("无法获取网络接口对象，接口名称: $interfaceName")
                    return "unKnown"
                }
                // Each IPv6 address has its zone suffix removed first. Example:
                // "2409:abcd::1%wlan0" becomes "2409:abcd::1".
                return networkInterface.inetAddresses.asSequence()
                    .filter { it is Inet6Address && !it.isLoopbackAddress }
                    .mapNotNull {
                        it.hostAddress
                        ?.split("%")
                        ?.firstOrNull()
                    }
                    .filter {
                        // Addresses starting with "fe80" (checked case-insensitively) are dropped,
                        // and only those whose first character is '2' or '3' are kept. For
                        // example, "fd00::1" is rejected, and the first survivor or "unKnown" is
                        // returned.
                        !it.startsWith("fe80", true) && (it.startsWith("2") || it.startsWith("3"))
                    }
                    .firstOrNull() ?: "unKnown"
            } else {
                Logger.warn("Load Device IPV6 Error: 仅支持 API 23 及以上版本")
            }
        } catch (exception: Exception) {
            Logger.error("Error loading device IPV6 from connectivity manager", exception)
        }
        return "unKnown"
    }

    /**
     * 通过网络获取设备全局IPV6地址
     */
    fun loadDeviceIpv6WithNetwork(): String {
        // Blocking network I/O is refused on the main thread. The method returns "unKnown" there
        // instead of attempting the request.
        if (ThreadCoroutineScopeUtils.isRunOnMainThread()) {
            Logger.error("不能在主线程中调用")
            return "unKnown"
        }
        // Any exception from connecting, reading or parsing JSON is caught below and turned into
        // "unKnown".
        return try {
            val url = URL("https://ipv6.lookup.example/")
            val connection = url.openConnection() as HttpsURLConnection
            connection.sslSocketFactory = NetworkConfig.initSslSocketFactory()
            connection.hostnameVerifier = NetworkConfig.initHostnameVerifier()
            connection.requestMethod = "GET"
            // Connect and read each time out after 5000 ms, so the caller can be blocked for up to
            // about 10 seconds in total.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.doInput = true
            connection.connect()
            val responseCode = connection.responseCode
            val ipv6Address = if (responseCode == HttpsURLConnection.HTTP_OK) {
                // 使用use确保流被正确关闭
                val response = connection.inputStream.bufferedReader().use { it.readText() }
                Logger.debug("fetching IPV6 Response : $response")
                // A blank body, or one that is not wrapped in {} or [], is rejected before
                // parsing. This early return leaves the method directly.
                if (response.isBlank() || response.trim().let {
                    !(it.startsWith("{") && it.endsWith("}"))
                    && !(it.startsWith("[") && it.endsWith("]"))
                }) {
                    Logger.error("IPV6 response is not json: $response")
                    return "unKnown"
                }
                // The "ipStr" field is accepted only if it is non-empty and contains a ':', which
                // separates IPv6 text from IPv4 text. A missing field falls back to "unKnown".
                JSONObject(response).optString("ipStr", "unKnown").takeIf { it.isNotEmpty() && it.contains(":")} ?: "unKnown"
            } else {
                "unKnown"
            }
            connection.disconnect()
            ipv6Address
        } catch (exception: Exception) {
            Logger.error("Error fetching IPV6 address via GET", exception)
            "unKnown"
        }
    }

    /**
     * 获取设备生产商
     */
    fun loadDeviceManufacturer(): String {
        return Build.MANUFACTURER.takeIf { it.isNotEmpty() } ?: "unKnown"
    }

    /**
     * 获取设备名称
     */
    fun loadDeviceName(): String {
        return Build.DEVICE.takeIf { it.isNotEmpty() } ?: "unKnown"
    }

    /**
     * 获取当前网络的运营商和网络类型
     * 此函数用于查询当前连接的网络是移动网络还是WiFi，
     * 并且针对移动网络，尝试提供更详细的网络类型信息。
     * @return 返回当前的网络类型，如果未连接到网络，则返回"unKnown"。
     */
    fun loadDeviceNetworkType(): String {
        // Reports "WIFI", "2G" through "5G", a generic mobile label, an Ethernet label or
        // "unKnown". It requires ACCESS_NETWORK_STATE from M onwards, and needs READ_PHONE_STATE
        // to name the mobile generation on Q and up.
        val mContext = mContext
        // 上下文为空判断
        if (mContext == null) {
            Logger.error("Load Device Network Type Error, Context 不可用")
            return "unKnown"
        }
        // Android 6.0 及以上进行权限校验
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && !PermissionController.checkPermission(mContext, arrayOf(Manifest.permission.ACCESS_NETWORK_STATE))) {
            // 权限未授予
            Logger.warn("未授予 ACCESS_NETWORK_STATE 权限")
            return "unKnown"
        }
        // 获取连接状态管理器
        val connectivityManager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "unKnown"

        // 未连接网络时返回 unKnown
        @Suppress("DEPRECATION")
        val activeNetInfo = connectivityManager.activeNetworkInfo
        // This connected check applies to both API branches. A disconnected device returns
        // "unKnown" before either branch runs.
        if (activeNetInfo == null || !activeNetInfo.isConnected) {
            return "unKnown"
        }

        // Below Q the type and subtype come from the deprecated NetworkInfo. From Q the transport
        // flags of NetworkCapabilities are used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            @Suppress("DEPRECATION")
            val type = activeNetInfo.type
            return when (type) {
                ConnectivityManager.TYPE_WIFI -> "WIFI"
                @Suppress("DEPRECATION")
                ConnectivityManager.TYPE_MOBILE -> when (activeNetInfo.subtype) {
                    // Known subtypes are grouped into 2G, 3G, 4G and 5G. Any other subtype,
                    // including an unknown one, gets the generic mobile label.
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_IDEN,
                    TelephonyManager.NETWORK_TYPE_GSM -> "2G"

                    TelephonyManager.NETWORK_TYPE_UMTS,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"
                    TelephonyManager.NETWORK_TYPE_LTE -> "4G"
                    TelephonyManager.NETWORK_TYPE_NR ->  "5G"
                    else -> "移动网络"
                }
                @Suppress("DEPRECATION")
                ConnectivityManager.TYPE_ETHERNET -> "以太网"
                else -> "unKnown"
            }
        } else {
            // 对于Android 10及以上的版本，使用 NetworkCapabilities 获取当前活动网络的信息
            // 获取当前活动网络
            val activeNet = connectivityManager.activeNetwork ?: return "unKnown"
            // 获取当前活动网络的信息
            val networkInfo = connectivityManager.getNetworkCapabilities(activeNet) ?: return "unKnown"
            // WIFI is tested before cellular, so a network reporting both transports is reported
            // as "WIFI".
            return when {
                // 判断网络形式 是WiFi还是移动网络
                networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    // Without a TelephonyManager, or without READ_PHONE_STATE, the answer is only
                    // the generic mobile label and not a generation.
                    val telephonyManager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    if (telephonyManager == null) {
                        "移动网络"
                    } else {
                        // 确保具有READ_PHONE_STATE权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !PermissionController.checkPermission(mContext, arrayOf(Manifest.permission.READ_PHONE_STATE))) {
                            Logger.warn("未授予 READ_PHONE_STATE 权限，无法获取网络子类型")
                            return "移动网络"
                        } else {
                            // 确定具体的移动网络类型是 2G, 3G, 4G, 5G
                            // READ_PHONE_STATE权限是必需的
                            val networkType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // From N the data network type is read, and earlier levels use the
                                // deprecated overall network type. Both results are mapped with
                                // the same table as the pre-Q branch.
                                telephonyManager.getDataNetworkType()
                            } else {
                                @Suppress("DEPRECATION")
                                telephonyManager.getNetworkType()
                            }
                            when (networkType) {
                                TelephonyManager.NETWORK_TYPE_GPRS,
                                TelephonyManager.NETWORK_TYPE_EDGE,
                                TelephonyManager.NETWORK_TYPE_CDMA,
                                TelephonyManager.NETWORK_TYPE_1xRTT,
                                TelephonyManager.NETWORK_TYPE_IDEN,
                                TelephonyManager.NETWORK_TYPE_GSM -> "2G"

                                TelephonyManager.NETWORK_TYPE_UMTS,
                                TelephonyManager.NETWORK_TYPE_HSDPA,
                                TelephonyManager.NETWORK_TYPE_HSUPA,
                                TelephonyManager.NETWORK_TYPE_HSPA,
                                TelephonyManager.NETWORK_TYPE_EVDO_0,
                                TelephonyManager.NETWORK_TYPE_EVDO_A,
                                TelephonyManager.NETWORK_TYPE_EVDO_B,
                                TelephonyManager.NETWORK_TYPE_EHRPD,
                                TelephonyManager.NETWORK_TYPE_HSPAP,
                                TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"
                                TelephonyManager.NETWORK_TYPE_LTE -> "4G"
                                TelephonyManager.NETWORK_TYPE_NR -> "5G"
                                else -> "移动网络"
                            }
                        }
                    }
                }
                networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "以太网"
                else -> "unKnown" // 对于其他类型的网络也返回"unKnown"
            }
        }
    }

    /**
     * 获取设备固件版本信息
     */
    fun loadDeviceRom(): String {
        return Build.DISPLAY.takeIf { it.isNotEmpty() } ?: "unKnown"
    }

    /**
     * 获取设备UA
     */
    fun loadDeviceUserAgent(): String {
        val mContext = mContext
        if (mContext == null) {
            Logger.error("Load Device UserAgent Error, Context 不可用")
            return "unKnown"
        }
        // 获取默认的 WebView UA
        var userAgent = WebSettings.getDefaultUserAgent(mContext)
        // If the WebView default user agent is empty, the JVM "http.agent" property is used
        // instead, and an empty string when that is also absent.
        if (userAgent.isEmpty()) {
            userAgent = System.getProperty("http.agent") ?: ""
        }
        // 将不可打印字符转换为 \\u 四位16进制表示
        if (userAgent.isNotEmpty()) {
            return userAgent.map {
                if (it.code in 32..126) it.toString() else String.format("\\u%04x", it.code.toInt())
            }.joinToString("")
        }
        return userAgent
    }

    fun onTerminate(context: Context) {
        // The getters create and init an impl if none exists yet, so this can construct an impl
        // only to terminate it. onTerminate is called only on impls that report isSupport().
        getOfficialImpl(context)?.takeIf { it.isSupport() }?.onTerminate()
        getReflectImpl(context)?.takeIf { it.isSupport() }?.onTerminate()
    }

}

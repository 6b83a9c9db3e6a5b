/*
 * Maps integer plugin types to class names and builds plugin objects from them by reflection.
 * loadPluginConfig fills the shared map from the merge_plugin_config.xml asset and adds a default
 * Application entry. The first getInstance call runs the init block, which sets the Activity
 * lifecycle entry. setApplicationContext supplies the class loader that createPlugin needs.
 * createPlugin looks up the name for a type, loads the class and returns either its static
 * INSTANCE or a new no-arg instance. The map lives in the companion, so isPluginSupported can
 * answer without an instance.
 */
package com.zennerel.sdk.plugins

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Xml
import com.zennerel.sdk.models.type.PluginType
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.utils.AssetsUtils
import com.plugin.base.utils.ClassUtils
import java.io.StringReader
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import org.xmlpull.v1.XmlPullParser

/**
 * 插件工厂，用于创建插件
 */
internal class PluginFactory private constructor() {

    /**
     * Runs once, on the first getInstance call, and writes to the shared map. It replaces any
     * lifecycle entry that loadPluginConfig set earlier, while a config loaded afterwards
     * overrides this choice.
     */
    init {
        // 处理 Activity 生命周期插件
        if (ClassUtils.findClass("com.zennerel.channel.ChannelActivityLifeCycle")) { // 存在渠道插件
            mSupportPlugin[PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE] = "com.zennerel.channel.ChannelActivityLifeCycle"
        } else {
            MergeLogger.debug("使用默认的生命周期插件")
            mSupportPlugin[PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE] =
                DEFAULT_PROXY_ACTIVITY_LIFE_CYCLE // 如果找不到渠道插件就走代理
        }
    }

    /**
     * Must be set through setApplicationContext before createPlugin. If it is still unset, reading
     * it throws inside createPlugin's try block, so the failure is logged and null is returned.
     */
    private lateinit var mApplicationContext: Context

    fun setApplicationContext(ctx: Context) {
        mApplicationContext = ctx
    }

    /**
     * Returns a new instance on every call (a Kotlin object's INSTANCE), or null when the type is
     * unmapped, the name is empty, or loading or construction fails. Callers hold the result
     * lazily, so each type is built once per proxy.
     */
    fun createPlugin(type: Int): Any? {
        if (!isPluginSupported(type)) {
            return null
        }
        var className = ""
        if (isPluginSupported(type)) {
            // Map.getOrDefault is only available from API 24, so older devices read the value with
            // get and keep the empty default when it is absent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                className = mSupportPlugin.getOrDefault(type, "")
            } else {
                mSupportPlugin[type]?.let { className = it }
            }
        }
        if (!TextUtils.isEmpty(className)) {
            try {
                // Passing true for initialize runs the class's static initializers, which also
                // creates a Kotlin object's INSTANCE before the field is read below.
                val clazz: Class<*>? = Class.forName(
                    className,
                    true,
                    mApplicationContext.classLoader
                )
                // A Kotlin object has no public constructor: its single INSTANCE is the plugin.
                clazz?.declaredFields?.firstOrNull {
                    it.name == "INSTANCE" && Modifier.isStatic(it.modifiers)
                }?.let { return it.get(null) }
                // Reached for ordinary classes. A missing no-arg constructor or a constructor that
                // throws lands in the catch below, which logs it and falls through to null.
                val constructor: Constructor<*>? = clazz?.getDeclaredConstructor()
                return constructor?.newInstance()
            } catch (e: Exception) {
                MergeLogger.error("$className , 类加载异常", e)
            }
        }
        return null
    }


    companion object {
        const val DEFAULT_PROXY_APPLICATION =
            "com.zennerel.sdk.channel.ChannelProxyApplication"
        const val DEFAULT_PROXY_ACTIVITY_LIFE_CYCLE =
            "com.zennerel.sdk.channel.ChannelProxyActivityLifeCycle"

        @Volatile
        private var instance: PluginFactory? = null

        /**
         * Shared by every caller and keyed by plugin type. A later entry for the same type
         * overwrites an earlier one. The sorted order only affects how the map reads in the debug
         * log.
         */
        private val mSupportPlugin = sortedMapOf<Int, String>()

        @JvmStatic
        fun getInstance(): PluginFactory {
            // Double-checked locking: the volatile field lets the unsynchronized first read see a
            // fully built instance. The second check inside the lock stops two threads from each
            // constructing one.
            return instance ?: synchronized(this) {
                instance ?: PluginFactory().apply {
                    instance = this
                }
            }
        }

        fun loadPluginConfig(ctx: Context) {
            val configData: String? =
                AssetsUtils.loadAssetsConfig(ctx, "merge_plugin_config.xml")
            if (TextUtils.isEmpty(configData)) {
                MergeLogger.error("merge_plugin_config.xml 文件不存在或者文件内容为空")
                return
            }
            // Any parse error ends the loop at that element, for example a non-numeric type that
            // makes toInt throw. Entries already stored stay, and the default Application entry
            // below is still added.
            try {
                val pullParser = Xml.newPullParser()
                pullParser.setInput(StringReader(configData))
                var eventType = pullParser.eventType
                var pluginName: String?
                var typeStr: String
                var type: Int
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_TAG -> {
                            if ("plugin" == pullParser.name) {
                                // Attributes are read by position, the first as the class name and
                                // the second as the type, so their order in the XML matters. For
                                // example, a second attribute of "3" maps type 3 to the first
                                // attribute's value, while "-1" is logged and skipped.
                                pluginName = pullParser.getAttributeValue(0)
                                typeStr = pullParser.getAttributeValue(1)
                                type = typeStr.toInt()
                                if (type < 0 || pluginName!!.isEmpty()) {
                                    MergeLogger.error("插件配置信息错误,Type : $type , name : $pluginName")
                                } else {
                                    mSupportPlugin[type] = pluginName
                                }
                            }
                        }
                    }
                    eventType = pullParser.next()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MergeLogger.error("解析 merge_plugin_config.xml 文件异常", e)
            }
            if (!mSupportPlugin.containsKey(PluginType.PLUGIN_TYPE_APPLICATION)) { // 渠道没有设置 Application，流程走到这里说明也不需要处理，给一个默认的
                MergeLogger.debug("使用默认的Application插件")
                mSupportPlugin[PluginType.PLUGIN_TYPE_APPLICATION] =
                    DEFAULT_PROXY_APPLICATION
            }
            MergeLogger.debug("Support Plugin : $mSupportPlugin")
        }

        /**
         * True only when the type has a map entry, so it stays false for every type until
         * loadPluginConfig or the init block has added one.
         */
        fun isPluginSupported(type: Int): Boolean {
            return mSupportPlugin.isNotEmpty() && mSupportPlugin.containsKey(type)
        }

    }


}

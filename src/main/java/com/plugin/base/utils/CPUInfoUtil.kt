package com.plugin.base.utils

import android.os.Build

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.Locale

/**
 * CPU 信息工具类。
 *
 * 提供获取设备 CPU 基本信息、详细信息以及判断设备是否运行在特定架构（如 Intel、AMD、x86）上的功能。
 */
object CPUInfoUtil {

    /**
     * 获取设备的基本 CPU 信息。
     *
     * 获取设备支持的 ABI（应用程序二进制接口）。
     * 主要包括：CPU 的架构（ABI 和支持的 ABI 列表）。
     *
     * @return 返回包含 CPU 基本信息的字符串（例如：ABI 和支持的 ABI 列表）。
     */
    @JvmStatic
    fun getBasicCPUInfo(): String {
        val cpuAbi = StringBuilder()

        // On API 21 and below the legacy CPU_ABI fields are added; above that only SUPPORTED_ABIS
        // is reported.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            cpuAbi.append("CPU_ABI: ").append(Build.CPU_ABI).append("\n")
                .append("CPU_ABI2: ").append(Build.CPU_ABI2).append("\n")
        }

        cpuAbi.append("SUPPORTED_ABIS: ").append(Build.SUPPORTED_ABIS.contentToString())
        return cpuAbi.toString()
    }

    /**
     * 获取设备的详细 CPU 信息。
     *
     * 读取系统文件 `/proc/cpuinfo` 以获取更详细的 CPU 信息，
     * 包括处理器的数量、型号、速度、缓存等硬件细节。
     *
     * @return 返回包含 CPU 详细信息的字符串。
     */
    @JvmStatic
    fun getDetailedCPUInfo(): String {
        val cpuInfo = StringBuilder()
        // A read failure is logged and an empty or partial string is returned, which callers treat
        // as no CPU data.
        try {
            BufferedReader(FileReader("/proc/cpuinfo")).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    cpuInfo.append(line).append("\n")
                }
            }
        } catch (e: IOException) {
            Logger.error("Failed to read /proc/cpuinfo", e)
        }
        return cpuInfo.toString()
    }

    /**
     * 判断设备是否运行在 Intel 或 AMD 处理器上。
     *
     * 从 CPU 详细信息中提取型号信息，并判断是否包含 "Intel" 或 "AMD"（不区分大小写）。
     *
     * @return 如果设备使用 Intel 或 AMD 处理器，返回 true；否则返回 false。
     */
    @JvmStatic
    fun isRunningIntelOrAmd(): Boolean {
        val info = getDetailedCPUInfo()
        // Whitespace is stripped and text lowercased first so "model name : Intel" becomes
        // "modelname:intel" and matches regardless of spacing or case.
        val lines = info.split("\n").map { StringUtils.removeAllWhitespace(it).lowercase(Locale.ROOT) }
        // Only the first "modelname" line is checked; devices whose cpuinfo lacks it always yield
        // false.
        val modelNameLine = lines.firstOrNull { it.contains("modelname") }
        return if (modelNameLine != null) {
            modelNameLine.contains("intel") || modelNameLine.contains("amd")
        } else {
            false
        }
    }

    /**
     * 判断设备是否运行在 x86 架构的 CPU 上。
     *
     * 根据系统属性和基本 CPU 信息，判断设备是否使用 x86 架构。
     *
     * @return 如果设备使用 x86 架构，返回 true；否则返回 false。
     */
    @JvmStatic
    fun isRunningX86(): Boolean {
        // 获取系统属性中的 CPU 架构信息
        val property = runCatching {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("get", String::class.java, String::class.java)
            // Reflection reads the hidden system property; if it fails the fallback "arm" is used,
            // and a null result becomes empty.
            method.invoke(clazz, "ro.product.cpu.abi", "") as? String
        }.getOrElse { "arm" } ?: ""

        // 判断是否是 x86 架构
        return property.contains("x86", true) || getBasicCPUInfo().contains("x86", true)
    }
}

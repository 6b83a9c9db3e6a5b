package com.plugin.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Properties

/**
 * 资源文件操作工具类。
 *
 * 此工具类提供了一些简单有效的方法来读取和管理App内部的 `assets` 目录下的文件，主要包括文本、PNG等格式文件的读取。
 * 通过该工具类，开发者可以方便地在应用中访问和使用各种配置文件、图像资源等。
 */
object AssetsUtils {

    /**
     * 判断指定路径目录下的资源是否存在
     *
     * 使用此方法可以检测 `assets` 目录中指定路径的文件是否存在。
     *
     * @param context 当前上下文
     * @param fileName 要检查的文件名，包括路径（例如："xxx/.../test.png"）
     * @return 文件存在返回 `true`，否则返回 `false`
     */
    @JvmStatic
    fun hasFile(context: Context, fileName: String): Boolean {
        // An empty name is rejected before any lookup, so callers never list the root for it.
        if (fileName.isEmpty()) {
            return false
        }

        return try {
            // Splits at the last slash only, so "a/b/c.png" gives path "a/b" and name "c.png"; a
            // name with no slash is looked up at the assets root via the empty path.
            val (path, name) = if (fileName.contains("/")) {
                val lastSlashIndex = fileName.lastIndexOf('/')
                fileName.substring(0, lastSlashIndex) to fileName.substring(lastSlashIndex + 1)
            } else {
                "" to fileName
            }

            // Existence is judged by listing the parent directory, so a directory name also counts
            // as present, and a trailing slash leaves an empty name that never matches.
            val filesList = context.assets.list(path)
            // list() may return null; the "== true" comparison turns that into false.
            filesList?.contains(name) == true

        } catch (e: IOException) {
            Logger.error("判断文件是否存在失败: $fileName", e)
            false
        }
    }

    /**
     * 从 .properties 文件中加载配置内容
     *
     * 用于读取位于App内部 `assets` 目录中的 .properties 文件，并返回为 `Map<String, String>`。
     *
     * @param context 当前上下文
     * @param assetsPropertiesFile 要读取的 .properties 文件路径
     * @return 文件中的键值对组成的 `Map<String, String>`，如果文件不存在或读取失败返回 `null`
     */
    @JvmStatic
    fun loadAssetPropConfig(context: Context, assetsPropertiesFile: String): Map<String, String>? {
        // A missing file returns null here without opening a stream; only a read failure reaches
        // the catch.
        if (!checkFileExists(context, assetsPropertiesFile)) {
            return null
        }

        return try {
            val assetManager = context.assets
            assetManager.open(assetsPropertiesFile).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream)).use { reader ->
                    val properties = Properties()
                    // Properties.load handles comments, line continuations and escapes; the reader
                    // uses the platform default charset.
                    properties.load(reader)

                    // Keys and values are both trimmed; if two keys become equal after trimming,
                    // the later entry in iteration order wins, and Properties iteration order is
                    // not defined.
                    properties.entries.associate { (key, value) ->
                        key.toString().trim() to value.toString().trim()
                    }
                }
            }
        } catch (e: IOException) {
            Logger.error("读取 .properties 文件失败: $assetsPropertiesFile", e)
            null
        }
    }

    /**
     * 从资源文件中加载配置内容
     *
     * 通过此方法可以读取指定的资源文件并将其转换为字符串，适用于读取App内部的配置文件。
     *
     * @param context 当前上下文
     * @param assetsFile 要读取的文件路径
     * @return 文件内容的字符串表示，如果文件不存在或读取失败返回空字符串
     */
    @JvmStatic
    fun loadAssetsConfig(context: Context, assetsFile: String): String {
        return if (checkFileExists(context, assetsFile)) {
            readTextFile(context, assetsFile)
        } else {
            ""
        }
    }

    /**
     * 从 .json 文件中加载配置内容
     *
     * 读取位于 `assets` 目录中的 .json 文件并将其内容作为字符串返回。
     *
     * @param context 当前上下文
     * @param jsonFileName 要读取的 .json 文件路径
     * @return .json 文件的内容字符串，如果文件不存在或读取失败返回空字符串
     */
    @JvmStatic
    fun loadJsonConfig(context: Context, jsonFileName: String): String {
        return if (checkFileExists(context, jsonFileName)) {
            readTextFile(context, jsonFileName)
        } else {
            ""
        }
    }

    /**
     * 获取 PEM 文件中的证书内容
     *
     * 读取指定路径下的 PEM 文件，并返回其内容。PEM 文件通常用于 SSL/TLS 证书的验证。
     *
     * @param context 当前上下文
     * @param assetFileName 要读取的 PEM 文件路径
     * @return PEM 证书内容，如果文件不存在或读取失败返回空字符串
     */
    @JvmStatic
    fun loadPemFromAssetFile(context: Context, assetFileName: String): String {
        return if (checkFileExists(context, assetFileName)) {
            readTextFile(context, assetFileName)
        } else {
            ""
        }
    }

    /**
     * 从 .png 资源文件中读取图片资源
     *
     * 使用此方法可以读取位于 `assets` 目录中的 .png 格式图片文件，并将其转换为 [Bitmap] 对象返回。
     *
     * @param context 当前上下文
     * @param pngFileName 要读取的 .png 文件路径
     * @return .png 图片文件的 [Bitmap] 对象，如果文件不存在或读取失败返回 `null`
     */
    @JvmStatic
    fun loadPngFile(context: Context, pngFileName: String): Bitmap? {
        if (!checkFileExists(context, pngFileName)) {
            return null
        }

        return try {
            val assetManager = context.assets
            // decodeStream returns null for data it cannot decode rather than throwing, so a null
            // result can also mean the file exists but is not a valid image.
            assetManager.open(pngFileName).use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
        } catch (e: IOException) {
            Logger.error("读取 .png 文件失败: $pngFileName", e)
            null
        }
    }

    /**
     * 检查文件是否存在于 `assets` 目录中。
     *
     * 该方法基于 [hasFile] 进行文件存在性检查。如文件不存在，记录警告日志。
     *
     * @param context 当前上下文
     * @param fileName 要检查的文件名
     * @return 文件存在返回 `true`，否则返回 `false`
     */
    fun checkFileExists(context: Context, fileName: String): Boolean {
        // Every loader funnels through here, so a missing file is logged as a warning once before
        // the caller returns its empty value.
        if (!hasFile(context, fileName)) {
            Logger.warn("文件不存在: $fileName")
            return false
        }
        return true
    }

    /**
     * 读取指定路径的文本文件内容
     *
     * 使用此方法可以以 UTF-8 编码读取指定路径中的文本文件并返回其内容。
     *
     * @param context 当前上下文
     * @param filePath 文件路径
     * @return 文件内容的字符串表示，读取失败返回空字符串
     */
    fun readTextFile(context: Context, filePath: String): String {
        return try {
            // bufferedReader() defaults to UTF-8; the whole file is held in memory as one string.
            context.assets.open(filePath).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            Logger.error("读取文件失败: $filePath", e)
            ""
        }
    }
}

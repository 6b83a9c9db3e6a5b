package com.plugin.glide

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.glide.utils.Logger

object GlideUtils {
    /**
     * 加载 GIF 图像（URL）到 [view]，
     * @param url gif url 地址
     * @param view 目标视图
     * @param placeholderRes 加载占位图（可空）
     * @param errorRes 加载失败图（可空）
     *  @param useCache 是否启用缓存（true=启用缓存，false=不缓存）
     */
    @JvmOverloads
    fun loadGifView(
        url: String,
        view: AppCompatImageView,
        @DrawableRes placeholderRes: Int? = null,
        @DrawableRes errorRes: Int? = null,
        useCache: Boolean = false
    ) {
        // The GIF path always skips the memory cache, even when useCache is true, because this
        // call comes after apply() and overrides the option built there. RGB_565 and dontAnimate
        // are also fixed here rather than taken from the options.
        Glide.with(view)
            .asGif()
            .load(url)
            .apply(buildRequestOptions(
                null, placeholderRes, errorRes, useCache
            ).format(DecodeFormat.PREFER_RGB_565)) // 使用 RGB_565 以减少内存占用
            .skipMemoryCache(true)  // 禁用内存缓存
            .dontAnimate()  // 不使用动画
            .into(view)
    }

    /**
     * 加载普通图片（URL）到 [view]，
     * @param url 图片 url 地址
     * @param view 目标视图
     * @param placeholderRes 加载占位图（可空）
     * @param errorRes 加载失败图（可空）
     *  @param useCache 是否启用缓存（true=启用缓存，false=不缓存）
     */
    @JvmOverloads
    fun loadImageView(
        url: String,
        view: AppCompatImageView,
        @DrawableRes placeholderRes: Int? = null,
        @DrawableRes errorRes: Int? = null,
        useCache: Boolean = false
    ) {
        // URL loads default useCache to false, so unless the caller opts in, every call fetches
        // again, with no disk or memory cache.
        Glide.with(view)
            .load(url)
            .apply(buildRequestOptions(
                null, placeholderRes, errorRes, useCache
            ))
            .into(view)
    }

    /**
     * 加载圆角图片（URL）到 [view]，
     * @param url 图片 url 地址
     * @param view 目标视图
     * @param radius 圆角半径，单位 px，必须大于0
     * @param placeholderRes 加载占位图（可空）
     * @param errorRes 加载失败图（可空）
     *  @param useCache 是否启用缓存（true=启用缓存，false=不缓存）
     */
    @JvmOverloads
    fun loadRoundImageView(
        url: String,
        view: AppCompatImageView,
        radius: Int = 10,
        @DrawableRes placeholderRes: Int? = null,
        @DrawableRes errorRes: Int? = null,
        useCache: Boolean = false
    ) {
        // A radius of 0 or less gives no transform at all, so the image loads without CenterCrop
        // and without rounding.
        Glide.with(view)
            .load(url)
            .apply(
                buildRequestOptions(
                    radius, placeholderRes, errorRes, useCache
                )
            )
            .into(view)
    }

    /**
     * 加载 GIF 图像（resId）到 [view]，
     * @param resId 图片（drawable）资源
     * @param view 目标视图
     * @param placeholderRes 加载占位图
     * @param errorRes 加载失败图（可空）
     *  @param useCache 是否启用缓存（true=启用缓存，false=不缓存）
     */
    @JvmOverloads
    fun loadGifView(
        @DrawableRes resId: Int,
        view: AppCompatImageView,
        @DrawableRes placeholderRes: Int,
        @DrawableRes errorRes: Int? = null,
        useCache: Boolean = true
    ) {
        // The resource GIF defaults useCache to true, but memory caching is still skipped by the
        // chained skipMemoryCache(true) below.
        Glide.with(view)
            .asGif()
            .load(resId)
            .apply(buildRequestOptions(
                null, placeholderRes, errorRes, useCache
            ).format(DecodeFormat.PREFER_RGB_565))
            .skipMemoryCache(true)
            .dontAnimate()
            .into(view)
    }

    /**
     * 加载 Drawable 对象到ImageView中
     *
     * @param view 目标 ImageView
     * @param placeholderRes 成功加载前显示的占位图（可选）
     * @param errorRes 加载失败时显示的错误图（可选）
     * @param drawable 要显示的 Drawable 资源
     * @param useCache 是否启用缓存（true=启用缓存，false=不缓存）
     */
    @JvmOverloads
    fun loadImageView(
        drawable: Drawable,
        view: AppCompatImageView,
        @DrawableRes placeholderRes: Int? = null,
        @DrawableRes errorRes: Int? = null,
        useCache: Boolean = true
    ) {
        Glide.with(view)
            .load(drawable)
            .apply(buildRequestOptions(
                null, placeholderRes, errorRes, useCache
            ))
            .into(view)
    }

    /**
     * 加载圆角 Drawable 对象到ImageView中
     *
     * @param view 目标 ImageView
     * @param radius 圆角半径，单位 px，必须大于0
     * @param placeholderRes 成功加载前显示的占位图（可选）
     * @param errorRes 加载失败时显示的错误图（可选）
     * @param drawable 要显示的 Drawable 资源
     * @param useCache 是否启用缓存（true=启用缓存，false=不缓存）
     */
    @JvmOverloads
    fun loadRoundImageView(
        drawable: Drawable,
        view: AppCompatImageView,
        radius: Int = 10,
        @DrawableRes placeholderRes: Int? = null,
        @DrawableRes errorRes: Int? = null,
        useCache: Boolean = true
    ) {
        Glide.with(view)
            .load(drawable)
            .apply(
                buildRequestOptions(
                    radius, placeholderRes, errorRes, useCache
                )
            )
            .into(view)
    }

    /**
     * 加载普通图片（resId）到 [view]，
     * @param resId 图片（drawable）资源
     * @param view 目标视图
     * @param placeholderRes 加载占位图（可空）
     * @param errorRes 加载失败图（可空）
     *  @param useCache 是否启用缓存（true=启用缓存，false=不缓存）
     * @param crossFade 是否以淡入过渡显示
     */
    @JvmOverloads
    fun loadImageView(
        @DrawableRes resId: Int,
        view: AppCompatImageView,
        @DrawableRes placeholderRes: Int? = null,
        @DrawableRes errorRes: Int? = null,
        useCache: Boolean = true,
        crossFade: Boolean = false,
    ) {
        // The resource is decoded to a Bitmap first and the Bitmap is handed to Glide, so Glide
        // loads an in-memory object rather than the resource id. The radius is not passed, so this
        // path never rounds.
        decodeDrawableAsync(resId, view, placeholderRes, errorRes) { bitmap ->
            val request = Glide.with(view)
                .load(bitmap)
                .apply(buildRequestOptions(placeholderId = placeholderRes, errorId = errorRes, enableDiskCache = useCache))
            (if (crossFade) request.transition(DrawableTransitionOptions.withCrossFade()) else request).into(view)
        }
    }

    /**
     * 加载圆角图片（resId）到 [view]，
     * @param resId 图片（drawable）资源
     * @param view 目标视图
     * @param radius 圆角半径，单位 px，必须大于0
     * @param placeholderRes 加载占位图（可空）
     * @param errorRes 加载失败图（可空）
     *  @param useCache 是否启用缓存（true=启用缓存，false=不缓存）
     */
    @JvmOverloads
    fun loadRoundImageView(
        @DrawableRes resId: Int,
        view: AppCompatImageView,
        radius: Int = 10,
        @DrawableRes placeholderRes: Int? = null,
        @DrawableRes errorRes: Int? = null,
        useCache: Boolean = true
    ) {
        // Same decode step as loadImageView. The rounded transform is applied by Glide to the
        // decoded Bitmap.
        decodeDrawableAsync(resId, view, placeholderRes, errorRes) { bitmap ->
            Glide.with(view)
                .load(bitmap)
                .apply(
                    buildRequestOptions(
                        radius, placeholderRes, errorRes, useCache
                    )
                )
                .into(view)
        }
    }

    /**
     * 异步将资源图片/drawable解码为 Bitmap
     * @param drawableId 图片（drawable）资源
     * @param view 目标视图
     * @param placeholderRes 加载占位图（可空）
     * @param errorRes 加载失败图（可空）
     * @param callback 回调函数，用于处理解码结果。接收图像数据作为参数。
     */
    private fun decodeDrawableAsync(
        drawableId: Int,
        view: AppCompatImageView,
        placeholderRes: Int?,
        errorRes: Int?,
        callback: (Bitmap) -> Unit
    ) {
        // 设置占位
        placeholderRes?.let {
            // The placeholder is set straight away on the calling thread, so the view shows it
            // while the decode runs off the main thread.
            view.setImageResource(it)
        }

        // Resources are read from the view before switching threads, so the IO block only touches
        // this captured reference and drawableId.
        val resources = view.context.resources
        ThreadCoroutineScopeUtils.runOnIOThread(
            block = {
                try {
                    // Decoding runs on the IO thread because BitmapFactory works synchronously and
                    // can be slow for large drawables.
                    // A resource that is no bitmap decodes to null and is drawn into a Bitmap
                    // instead; if that also fails, it fails here and not later on the UI thread.
                    val bitmap = BitmapFactory.decodeResource(resources, drawableId)
                        ?: drawableToBitmap(drawableId, view)!!
                    // view.post moves the callback to the view's UI thread, where the
                    // Glide.with(view)…into(view) chain inside it runs.
                    view.post { callback(bitmap) }  // 在主线程回调
                } catch (e: Exception) {
                    // Any exception from decoding is logged and ends this load; the callback is
                    // then never called.
                    Logger.error("decodeDrawableAsync 异常", e)
                    // 加载失败
                    errorRes?.let {
                        view.post { view.setImageResource(it) }
                    }
                }
            }
        )
    }

    private fun drawableToBitmap(drawableId: Int, view: AppCompatImageView): Bitmap? {
        val drawable = AppCompatResources.getDrawable(view.context, drawableId) ?: return null
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: view.width.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: view.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 构建请求选项配置
     *
     * @param radiusPx 圆角半径（像素），必须大于0，否则不使用圆角
     * @param placeholderId 加载中显示的占位图（可选）
     * @param errorId 加载失败时显示的图片（可选）
     * @param enableDiskCache 是否启用缓存（true=启用磁盘与内存缓存，false=禁用）
     */
    fun buildRequestOptions(
        radiusPx: Int? = null,
        @DrawableRes placeholderId: Int? = null,
        @DrawableRes errorId: Int? = null,
        enableDiskCache: Boolean = false
    ): RequestOptions {
        // 基础配置
        val options = RequestOptions().apply {
            // 圆角处理（半径必须大于0）
            radiusPx?.takeIf { it > 0 }?.run {
                // The order matters: CenterCrop first sizes the image to the view, then
                // RoundedCorners rounds that cropped result. For example, a radius of 10 gives
                // 10px corners on the final view-sized bitmap.
                transform(CenterCrop(), RoundedCorners(this))
            }

            // 缓存策略设置
            if (enableDiskCache) {
                // 启用缓存：自动磁盘缓存策略 + 启用内存缓存
                diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                // Both the disk and memory caches are switched on together; one flag controls
                // both, whatever the name enableDiskCache suggests.
                skipMemoryCache(false)
            } else {
                // 禁用缓存：不使用磁盘缓存 + 禁用内存缓存
                diskCacheStrategy(DiskCacheStrategy.NONE)
                // With caching off, each request decodes from source again, and for URLs that
                // means a new network fetch.
                skipMemoryCache(true)
            }

            // 通用配置
            timeout(10_000) // 设置超时，单位毫秒

            // 占位图和错误图（确保不为 null 才设置）
            placeholderId?.let { placeholder(it) }
            // The placeholder and error image are set only when non-null, so null leaves Glide's
            // defaults in place.
            errorId?.let { error(it) }
        }

        return options
    }
}

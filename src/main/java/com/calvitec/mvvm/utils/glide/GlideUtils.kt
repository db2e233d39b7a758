/*
 * Turns Glide's callback-based loading and Palette's asynchronous colour extraction into suspend
 * functions, offers ImageView loading helpers, and wraps Luban compression. Each download function
 * starts a Glide request, resumes its coroutine once from whichever of failure, success or
 * cancellation comes first, and returns an AwaitResult holding either a value or a Throwable. The
 * palette helpers download a Bitmap that way and then run Palette on it. Every setImageGlide
 * variant picks a RequestManager from its receiver and delegates to startLoad, which gets its
 * transformation from getDefaultOption. Each suspend call keeps its own resume guard, so calls
 * share no state.
 */
package com.calvitec.mvvm.utils.glide

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target as PaletteTarget
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.utils.activity.dip
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import top.zibin.luban.Luban

/**
 * Loads url with the caller's RequestManager and suspends until Glide reports a Drawable or an
 * error, or the coroutine is cancelled.
 */
suspend fun downloadDrawableByGlide(
    url: String?,
    glide: RequestManager
): AwaitResult<Drawable> {
    // A null url fails at once with an IllegalStateException inside the AwaitResult, and no Glide
    // request is started.
    return if (url == null) {
        AwaitResult(null, IllegalStateException("url is null"))
    } else {
        suspendCancellableCoroutine {
            // Failure, success and cancellation can each try to resume; the compareAndSet guard
            // lets only the first one through, because resuming a CancellableContinuation twice
            // throws.
            val resumed = AtomicBoolean(false)
            // submit() without a size asks Glide for the image at its original dimensions and
            // returns a future that can be cancelled later.
            val request = glide.load(url)
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning true marks the event as handled by this listener, so Glide
                        // does not pass it on to the target.
                        if (resumed.compareAndSet(false, true)) it.resume(AwaitResult(null, e))
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (resumed.compareAndSet(false, true)) it.resume(AwaitResult(resource, null))
                        return true
                    }
                })
                .submit()
            // cancel(true) stops the Glide future; the coroutine is then resumed with the
            // cancellation cause, unless a callback has already resumed it.
            it.invokeOnCancellation { throwable ->
                request.cancel(true)
                if (resumed.compareAndSet(false, true)) it.resume(AwaitResult(null, throwable))
            }
        }
    }
}

/**
 * Glide.with(this) ties the request to the lifecycle of this Context's RequestManager.
 */
suspend fun Context.downloadDrawableByGlide(url: String?): AwaitResult<Drawable> =
    downloadDrawableByGlide(url, Glide.with(this))

suspend fun Fragment.downloadDrawableByGlide(url: String?): AwaitResult<Drawable> =
    downloadDrawableByGlide(url, Glide.with(this))

/**
 * Follows the same suspend pattern as the Drawable version, but asFile() makes Glide deliver the
 * loaded data as a File instead of a decoded image.
 */
suspend fun downloadFileByGlide(
    url: String?,
    glide: RequestManager
): AwaitResult<File> {
    return if (url == null) {
        AwaitResult(null, IllegalStateException("url is null"))
    } else {
        suspendCancellableCoroutine {
            val resumed = AtomicBoolean(false)
            val request = glide.asFile()
                .load(url)
                .addListener(object : RequestListener<File> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<File>,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (resumed.compareAndSet(false, true)) it.resume(AwaitResult(null, e))
                        return true
                    }

                    override fun onResourceReady(
                        resource: File,
                        model: Any,
                        target: Target<File>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (resumed.compareAndSet(false, true)) it.resume(AwaitResult(resource, null))
                        return true
                    }
                })
                .submit()
            it.invokeOnCancellation { throwable ->
                request.cancel(true)
                if (resumed.compareAndSet(false, true)) it.resume(AwaitResult(null, throwable))
            }
        }
    }
}

/**
 * Context overload that builds its RequestManager with Glide.with(this).
 */
suspend fun Context.downloadFileByGlide(url: String?): AwaitResult<File> =
    downloadFileByGlide(url, Glide.with(this))

suspend fun Fragment.downloadFileByGlide(url: String?): AwaitResult<File> =
    downloadFileByGlide(url, Glide.with(this))

/**
 * Bitmap variant of the same pattern; the result comes from asBitmap(), and a plain Boolean is
 * checked and set in each of the three resume paths.
 */
suspend fun downloadBitmapByGlide(
    url: String?,
    glide: RequestManager
): AwaitResult<Bitmap> {
    return if (url == null) {
        AwaitResult(null, IllegalStateException("url is null"))
    } else {
        suspendCancellableCoroutine {
            // 防止重复 resume
            var isResume = false
            val request = glide.asBitmap().load(url).addListener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (!isResume) {
                        isResume = true
                        it.resume(AwaitResult(null, e))
                    }
                    return true
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    if (!isResume) {
                        isResume = true
                        it.resume(AwaitResult(resource, null))
                    }
                    return true
                }
            }).submit()
            // On cancellation the Glide request is cancelled first, and the coroutine is resumed
            // with the cause only if isResume is still false.
            it.invokeOnCancellation { throwable ->
                request.cancel(true)
                if (!isResume) {
                    isResume = true
                    it.resume(AwaitResult(null, throwable))
                }
            }
        }
    }
}

suspend fun Context.downloadBitmapByGlide(url: String?): AwaitResult<Bitmap> =
    downloadBitmapByGlide(url, Glide.with(this))

suspend fun Fragment.downloadBitmapByGlide(url: String?): AwaitResult<Bitmap> =
    downloadBitmapByGlide(url, Glide.with(this))

/**
 * Sized variant that gets its RequestManager from this Context, can apply a circle crop, and asks
 * Glide for a width by height result.
 */
suspend fun Context.downloadDrawableByGlide(
    url: String?,
    width: Int,
    height: Int,
    isCircle: Boolean
): AwaitResult<Drawable> {
    return if (url == null) {
        AwaitResult(null, IllegalStateException("url is null"))
    } else {
        suspendCancellableCoroutine {
            val resumed = AtomicBoolean(false)
            val req: RequestBuilder<Drawable> = Glide.with(this)
                .asDrawable()
                .load(url)
            // The circle crop is added only when isCircle is true; otherwise the builder keeps its
            // default options.
            if (isCircle) {
                req.circleCrop()
            }
            val request = req.addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (resumed.compareAndSet(false, true)) it.resume(AwaitResult(null, e))
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    if (resumed.compareAndSet(false, true)) it.resume(AwaitResult(resource, null))
                    return true
                }
            }).submit(width, height)
            it.invokeOnCancellation { throwable ->
                request.cancel(true)
                if (resumed.compareAndSet(false, true)) it.resume(AwaitResult(null, throwable))
            }
        }
    }
}

/**
 * 默认，不做变换
 */
const val GLIDE_LOAD_RADIUS_NORMAL = 0

/**
 * 圆角
 *
 * dp
 */
fun GLIDE_LOAD_RADIUS_RADIUS(radius: Int) = dip(radius)

/**
 * 圆形
 */
const val GLIDE_LOAD_RADIUS_CIRCLE = -1

/**
 * Maps a radius to options: any negative value such as GLIDE_LOAD_RADIUS_CIRCLE (-1) gives
 * CircleCrop, 0 gives empty options, and a positive value such as 24 gives RoundedCorners(24).
 */
fun getDefaultOption(radius: Int) = when {
    radius < 0 -> {
        RequestOptions.bitmapTransform(CircleCrop())
    }
    radius == 0 -> {
        RequestOptions()
    }
    else -> {
        RequestOptions.bitmapTransform(RoundedCorners(radius))
    }
}

/**
 * Loads obj into view, falls back to replace, and applies a placeholder, a transformation and an
 * optional transition.
 */
fun RequestManager.startLoad(
    view: ImageView,
    obj: Any?,
    replace: Any? = null,//当上面obj为null，或加载失败时使用
    placeholder: Any? = null,//占位图
    radius: Int = GLIDE_LOAD_RADIUS_NORMAL,
    requestOptions: RequestOptions? = null,
    transition: DrawableTransitionOptions? = null,
) {
    // When there is nothing to load, the placeholder is set on the view directly (a Drawable, a
    // resource Int, or null for any other type).
    if (obj == null && replace == null) {
        when (placeholder) {
            is Drawable -> view.setImageDrawable(placeholder)
            is Int -> view.setImageResource(placeholder)
            else -> view.setImageDrawable(null)
        }
        // clear(view) drops any request Glide still holds for this view.
        this.clear(view)
    } else {
        // replace becomes the model when obj is null; for example, obj = null and replace = an Int
        // resource loads that resource.
        this.load(obj ?: replace).also { request ->
            when (placeholder) {
                is Drawable -> request.placeholder(placeholder)
                is Int -> request.placeholder(placeholder)
                else -> request.placeholder(null)
            }
            // A non-null requestOptions replaces the radius-based options completely, so radius is
            // ignored in that case.
            request.apply(requestOptions ?: getDefaultOption(radius))
            // Only an Int replace is used as the error image; a replace of any other type serves
            // only as the fallback model.
            if (replace is Int) {
                request.error(replace)
            }
            // Without a transition, dontAnimate() turns off Glide's default animation.
            if (transition != null) {
                request.transition(transition)
            } else {
                request.dontAnimate()//正常加载时禁用动画
            }
        }.into(view)
    }
}

/**
 * A null ImageView returns without doing anything; otherwise Glide.with(this) ties the request to
 * the view's host.
 */
fun ImageView?.setImageGlide(
    obj: Any?,
    replace: Any? = null,//当上面obj为null，或加载失败时使用
    placeholder: Any? = null,//占位图
    radius: Int = GLIDE_LOAD_RADIUS_NORMAL,
    requestOptions: RequestOptions? = null,
    transition: DrawableTransitionOptions? = null,
) {
    if (this == null) return
    Glide.with(this).startLoad(
        this,
        obj,
        replace,
        placeholder,
        radius,
        requestOptions,
        transition
    )
}

/**
 * When the Fragment receiver is null the call returns and leaves the view untouched; otherwise the
 * load is bound to the Fragment's lifecycle.
 */
fun Fragment?.setImageGlide(
    view: ImageView,
    obj: Any?,
    replace: Any? = null,//当上面obj为null，或加载失败时使用
    placeholder: Any? = null,//占位图
    radius: Int = GLIDE_LOAD_RADIUS_NORMAL,
    requestOptions: RequestOptions? = null,
    transition: DrawableTransitionOptions? = null,
) {
    if (this == null) return
    Glide.with(this).startLoad(
        view,
        obj,
        replace,
        placeholder,
        radius,
        requestOptions,
        transition
    )
}

/**
 * Same as the Fragment variant, with the RequestManager taken from the activity.
 */
fun AppCompatActivity?.setImageGlide(
    view: ImageView,
    obj: Any?,
    replace: Any? = null,//当上面obj为null，或加载失败时使用
    placeholder: Any? = null,//占位图
    radius: Int = GLIDE_LOAD_RADIUS_NORMAL,
    requestOptions: RequestOptions? = null,
    transition: DrawableTransitionOptions? = null,
) {
    if (this == null) return
    Glide.with(this).startLoad(
        view,
        obj,
        replace,
        placeholder,
        radius,
        requestOptions,
        transition
    )
}

/**
 * Same delegation, using a RequestManager obtained from the Context.
 */
fun Context?.setImageGlide(
    view: ImageView,
    obj: Any?,
    replace: Any? = null,//当上面obj为null，或加载失败时使用
    placeholder: Any? = null,//占位图
    radius: Int = GLIDE_LOAD_RADIUS_NORMAL,
    requestOptions: RequestOptions? = null,
    transition: DrawableTransitionOptions? = null,
) {
    if (this == null) return
    Glide.with(this).startLoad(
        view,
        obj,
        replace,
        placeholder,
        radius,
        requestOptions,
        transition
    )
}

/**
 * Suspends until Palette's asynchronous generate() calls back, and returns null for a null Bitmap.
 */
suspend fun Bitmap?.getPaletteSwatch(target: PaletteTarget = PaletteTarget.MUTED): Palette.Swatch? =
    if (this == null) null else suspendCancellableCoroutine {
        try {
            // The catch block only covers exceptions thrown while starting generation; anything
            // thrown later inside the callback is outside it.
            Palette.from(this).generate { palette ->
                val swatch = palette?.getSwatchForTarget(target)
                // Falls back to the VIBRANT swatch when the requested target has none, and yields
                // null if that is missing too.
                it.resume(swatch ?: palette?.getSwatchForTarget(PaletteTarget.VIBRANT))
            }
        } catch (t: Throwable) {
            if (MvvmConf.isDebug()) {
                t.printStackTrace()
            }
            it.resume(null)
        }
    }

/**
 * Returns the whole Palette, or null when the Bitmap is null or starting generation throws.
 */
suspend fun Bitmap?.getPalette(): Palette? = if (this == null) null else suspendCancellableCoroutine {
    try {
        Palette.from(this).generate { palette ->
            it.resume(palette)
        }
    } catch (t: Throwable) {
        if (MvvmConf.isDebug()) {
            t.printStackTrace()
        }
        it.resume(null)
    }
}

/**
 * 最占优的颜色
 */
suspend fun Bitmap?.getDominantSwatch(): Palette.Swatch? =
    if (this == null) null else suspendCancellableCoroutine {
        try {
            // dominantSwatch is the swatch with the highest population, and it can be null.
            Palette.from(this).generate { palette ->
                val swatch = palette?.dominantSwatch
                it.resume(swatch)
            }
        } catch (t: Throwable) {
            if (MvvmConf.isDebug()) {
                t.printStackTrace()
            }
            it.resume(null)
        }
    }

/**
 * 最占优的颜色
 */
suspend fun Bitmap?.getDominantColor(defaultColor: Int): Int =
    if (this == null) defaultColor else suspendCancellableCoroutine {
        try {
            // Palette's getDominantColor returns defaultColor when there is no dominant swatch;
            // the elvis operator covers a null palette.
            Palette.from(this).generate { palette ->
                val color = palette?.getDominantColor(defaultColor) ?: defaultColor
                it.resume(color)
            }
        } catch (t: Throwable) {
            if (MvvmConf.isDebug()) {
                t.printStackTrace()
            }
            it.resume(defaultColor)
        }
    }

/**
 * Activity is a Context, so this calls the Context Bitmap download. A null activity or a failed
 * download gives a null Bitmap, and the result is then null.
 */
suspend fun Activity?.getPaletteSwatch(
    url: String?,
    target: PaletteTarget = PaletteTarget.MUTED
): Palette.Swatch? = this?.downloadBitmapByGlide(url)?.result.getPaletteSwatch(target)

/**
 * A null Fragment or a failed download gives null; otherwise the downloaded Bitmap goes through
 * the Palette extension with the given target.
 */
suspend fun Fragment?.getPaletteSwatch(
    url: String?,
    target: PaletteTarget = PaletteTarget.MUTED
): Palette.Swatch? = this?.downloadBitmapByGlide(url)?.result.getPaletteSwatch(target)

/**
 * 最占优的颜色
 */
suspend fun Activity?.getDominantSwatch(url: String?): Palette.Swatch? =
    this?.downloadBitmapByGlide(url)?.result.getDominantSwatch()

/**
 * 最占优的颜色
 */
suspend fun Fragment?.getDominantSwatch(url: String?): Palette.Swatch? =
    this?.downloadBitmapByGlide(url)?.result.getDominantSwatch()

/**
 * 最占优的颜色
 */
suspend fun Activity?.getDominantColor(url: String?, defaultColor: Int): Int =
    this?.downloadBitmapByGlide(url)?.result.getDominantColor(defaultColor)

/**
 * 最占优的颜色
 */
suspend fun Fragment?.getDominantColor(url: String?, defaultColor: Int): Int =
    this?.downloadBitmapByGlide(url)?.result.getDominantColor(defaultColor)

/**
 * Luban's get() compresses synchronously and returns the output files.
 */
fun Context.compressByLuban(urls: List<String>): List<File> = Luban.with(this).load(urls).get()

/**
 * first() throws NoSuchElementException if Luban returns an empty list.
 */
fun Context.compressByLuban(url: String): File = Luban.with(this).load(url).get().first()

fun Context.compressFileByLuban(files: List<File>): List<File> {
    return Luban.with(this).load(files).get()
}

/**
 * With maxSize at or below 0 (the default is -1) the file is compressed once whatever its size;
 * with a positive maxSize, a file already within the limit is returned as is.
 */
fun Context.compressFileByLuban(file: File, maxSize: Long = -1): File {
    var result = file
    // For example, maxSize 200000 and a 150000-byte file skip compression and return file itself.
    if (maxSize > 0) {
        if (file.length() > maxSize) {
            val compressFile = Luban.with(this).load(file).get().first()
            // The compressed output is fed back in and compressed again until its length is no
            // longer above maxSize or a pass no longer shrinks it; for example, a 500000-byte file
            // with maxSize 200000 is compressed, then checked again.
            result = if (compressFile.length() < file.length()) {
                compressFileByLuban(compressFile, maxSize)
            } else {
                compressFile
            }
        }
    } else {
        // A single pass is made and its first output is returned, even if that output is larger
        // than the input.
        result = Luban.with(this).load(file).get().first()
    }
    return result
}

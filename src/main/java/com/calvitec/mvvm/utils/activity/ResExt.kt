/*
 * Resource and screen helpers that can be called on any receiver. A Context resolves through
 * itself, a Fragment through its context or the app context when that is null, and anything else,
 * including null, through the app context. The boolean and dimension lookups catch any failure,
 * print it only when MvvmConf.isDebug is true, and return null, 0f or 0. Screen info derives bar
 * heights from the window's visible display frame.
 */
package com.calvitec.mvvm.utils.activity

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.app.Activity
import android.view.Window
import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.app
import com.calvitec.mvvm.base.helper.getAppCompatActivity

fun Any?.getResColor(@ColorRes colorRes: Int): Int = when (this) {
    is Context -> ContextCompat.getColor(this, colorRes)
    is Fragment -> ContextCompat.getColor(this.context ?: app, colorRes)
    else -> ContextCompat.getColor(app, colorRes)
}

fun Any?.getResString(@StringRes stringRes: Int): CharSequence = when (this) {
    is Context -> getString(stringRes)
    is Fragment -> (this.context ?: app).getString(stringRes)
    else -> app.getString(stringRes)
}

fun Any?.getResDrawable(@DrawableRes drawableRes: Int): Drawable? = when (this) {
    is Context -> ContextCompat.getDrawable(this, drawableRes)
    is Fragment -> ContextCompat.getDrawable((this.context ?: app), drawableRes)
    else -> ContextCompat.getDrawable(app, drawableRes)
}

/**
 * Returns null rather than false on failure, so a missing resource stays distinct from a false
 * value.
 */
fun Any?.getResBool(@BoolRes boolRes: Int): Boolean? = try {
    when (this) {
        is Context -> resources.getBoolean(boolRes)
        is Fragment -> (this.context ?: app).resources.getBoolean(boolRes)
        else -> app.resources.getBoolean(boolRes)
    }
} catch (e: Throwable) {
    // isDebug is nullable, and null counts as off.
    MvvmConf.isDebug?.let {
        if (it) e.printStackTrace()
    }
    null
}

fun Any?.getResDimension(@DimenRes dimenRes: Int): Float = try {
    when (this) {
        is Context -> resources.getDimension(dimenRes)
        is Fragment -> (this.context ?: app).resources.getDimension(dimenRes)
        else -> app.resources.getDimension(dimenRes)
    }
} catch (e: Throwable) {
    MvvmConf.isDebug?.let {
        if (it) e.printStackTrace()
    }
    0f
}

fun Any?.getResDimensionPixelSize(@DimenRes dimenRes: Int): Int = try {
    when (this) {
        is Context -> resources.getDimensionPixelSize(dimenRes)
        is Fragment -> (this.context ?: app).resources.getDimensionPixelSize(dimenRes)
        else -> app.resources.getDimensionPixelSize(dimenRes)
    }
} catch (e: Throwable) {
    MvvmConf.isDebug?.let {
        if (it) e.printStackTrace()
    }
    0
}


fun Activity.getScreenInfo(): ScreenInfo {
    return window.getScreenInfo()
}

fun Fragment.getScreenInfo(): ScreenInfo {
    // The first !! throws a NullPointerException when getAppCompatActivity returns null.
    return getAppCompatActivity(this)!!.getScreenInfo()!!
}

fun Window.getScreenInfo(): ScreenInfo {
    val output = Rect()
    decorView.getWindowVisibleDisplayFrame(output)
    // The visible frame starts below the status bar, so its top is the bar height, and 0 marks the
    // bar as hidden.
    val statusBarHeight = output.top
    val screenSize = getScreenSize(false)
    // Whatever the full height leaves below the visible frame counts as navigation bar. For
    // example, height 2340 with bottom 2214 gives 126.
    val navigationBarHeight = screenSize.y - (output.bottom)
    return ScreenInfo(
        statusBarHeight, navigationBarHeight, statusBarHeight > 0,
        navigationBarHeight > 0,
        screenSize.x, screenSize.y
    )
}

/**
 * Prints the current call stack tagged with msg, only when isDebug is true.
 */
fun logStackTrace(msg: String?) {
    MvvmConf.isDebug?.let {
        if (it) Throwable("调用堆栈打印------------->$msg").printStackTrace()
    }
}

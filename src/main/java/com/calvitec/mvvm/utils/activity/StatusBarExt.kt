/*
 * Extensions that make the status bar transparent and switch its text between dark and white,
 * using WindowInsetsController on API 30 and above and systemUiVisibility flags below it, plus
 * readers for the status and navigation bar heights from platform dimension resources. The
 * Activity overload only delegates to the Window one. isStatusBarBlackTextColor changes just the
 * text colour, so it can be called after transparentStatusBar without redoing the transparency.
 */
package com.calvitec.mvvm.utils.activity

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import android.view.WindowManager

fun Activity.isStatusBarBlackTextColor(isBlackStatusBarTextColor: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // When the controller is null, nothing is changed.
        window.decorView.windowInsetsController?.apply {

            if (isBlackStatusBarTextColor) {
                // Only bits in the mask (second argument) change, so passing the flag twice sets
                // it while leaving other appearance bits alone.
                setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                // An appearance of 0 under the same mask clears only the light-status-bar bit.
                setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        }
    } else {
        if (isBlackStatusBarTextColor) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This adds the light-status-bar flag and keeps existing flags. Below M nothing changes.
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            // Only the light-status-bar flag is cleared; other flags, including the fullscreen
            // layout flags set by transparentStatusBar, are kept.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}

/**
 * @param isBlackStatusBarTextColor true:黑色透明状态栏，false:白色透明状态栏
 */
fun Activity.transparentStatusBar(isBlackStatusBarTextColor: Boolean = false) {
    window.transparentStatusBar(isBlackStatusBarTextColor)
}

/**
 * @param isBlackStatusBarTextColor true:黑色透明状态栏，false:白色透明状态栏
 */
fun Window.transparentStatusBar(isBlackStatusBarTextColor: Boolean = false) {
    // 由窗口绘制系统栏背景
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    // 设置状态栏颜色为透明色
    setStatusBarColor(Color.TRANSPARENT)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // A null controller here skips both the edge-to-edge layout and the text colour, though
        // the flag and colour above are still applied.
        decorView.windowInsetsController?.apply {
            // 设置Activity为全屏显示模式
            setDecorFitsSystemWindows(false)
            // When false, the light-status-bar appearance is cleared so the text is white.
            if (isBlackStatusBarTextColor) {
                setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        }
    } else {
        //默认 全屏、稳定布局
        var systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Below M there is no light-status-bar flag, so black text silently falls back to white.
        if (isBlackStatusBarTextColor and (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            systemUiVisibility =
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // A translucent status flag would override the transparent colour set above.
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // This assigns the whole value rather than OR-ing, so any flags set earlier on the decor
        // view are dropped.
        decorView.systemUiVisibility = systemUiVisibility
    }
}

/**
 * 获取状态栏的高度
 */
fun Resources.getStatusBarHeight(): Int {
    // getIdentifier returns 0 if the dimen is missing, and looking up id 0 throws
    // Resources.NotFoundException. An offset truncates, so 24.5px gives 24.
    val resourceId = getIdentifier("status_bar_height", "dimen", "android")
    return getDimensionPixelOffset(resourceId)
}

/**
 * 获取虚拟导航键的高度
 */
fun Resources.getNavigationBarHeight(): Int {
    val resourceId = getIdentifier("navigation_bar_height", "dimen", "android")
    // Unlike the status bar height, this rounds, so 24.5px gives 25.
    return getDimensionPixelSize(resourceId)
}

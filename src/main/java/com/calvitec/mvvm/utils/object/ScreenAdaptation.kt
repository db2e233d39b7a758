/*
 * Computes replacement display metrics that stretch a design size of screenAdaptationUiDp dp
 * across the screen, and either writes them into a Resources' DisplayMetrics or restores the app's
 * own values. Each property is a getter recomputed from app.resources.displayMetrics on every
 * read, and density feeds scaledDensity, xdpi, ydpi and densityDpi. The two setCustomDensity
 * overloads are the only code that writes, and passing false copies the app metrics back.
 */
package com.calvitec.mvvm.utils.`object`

import android.app.Activity
import android.content.res.Resources
import android.util.DisplayMetrics

import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.app

import kotlin.math.max
import kotlin.math.min

/**
 * Defaults are read from MvvmConf when an instance is made, so later changes there reach only new
 * instances.
 */
class ScreenAdaptation(
    private val enableScaleFontBySystem: Boolean = MvvmConf.enableScaleFontBySystem,
    private val screenAdaptationByWidth: Boolean = MvvmConf.screenAdaptationByWidth,
    private val screenAdaptationUiDp: Int = MvvmConf.screenAdaptationUiDp,
    private val scaledDensityScaleFactor: Float = MvvmConf.scaledDensityScaleFactor,
) {

    private val appDisplayMetrics: DisplayMetrics
        get() = app.resources.displayMetrics

    private val appDensity
        get() = appDisplayMetrics.density

    private val appScaledDensity
        get() = appDisplayMetrics.scaledDensity

    private val appXdpi
        get() = appDisplayMetrics.xdpi

    private val appYdpi
        get() = appDisplayMetrics.ydpi

    // 在字体缩放设置为系统时, 字体会在屏幕适配基础上再次发生缩放
    // 解决方案: 得到一个单独的比值应用在字体缩放上
    // 自定义字体缩放比例为: 原app字体缩放比例/(字体跟随系统则为 1f 否则为系统字体缩放率)
    private val customFontScaleDensity
        get() = appScaledDensity / if (enableScaleFontBySystem) 1f else app.resources.configuration.fontScale

    /**
     * 间隙密度（屏幕登录像素与标准dpi的比值）
     */
    val density: Float
        // 以宽度最小屏幕适配
        get() = (if (screenAdaptationByWidth)
            min(
                appDisplayMetrics.widthPixels.toFloat(),
                appDisplayMetrics.heightPixels.toFloat()
            )
        else
            max(
                appDisplayMetrics.widthPixels.toFloat(),
                appDisplayMetrics.heightPixels.toFloat()
            )) / screenAdaptationUiDp

    /**
     * 间隙密度（字体缩放百分比）
     */
    val scaledDensity: Float
        get() = density * (customFontScaleDensity / appDensity) * scaledDensityScaleFactor

    /**
     * 适配后的物理密度
     */
    val xdpi: Float
        get() = (density / appDensity) * appXdpi

    /**
     * Scales physical dpi by density / appDensity, e.g. 3.0 / 2.75 × 400 ≈ 436.4.
     */
    val ydpi: Float
        get() = (density / appDensity) * appYdpi

    /**
     * 间隙密度（以dpi为单位）
     */
    val densityDpi: Int
        get() = (160 * density).toInt()

    fun setCustomDensity(activity: Activity?, enable: Boolean) {
        setCustomDensity(activity?.resources, enable)
    }

    fun setCustomDensity(resources: Resources?, enable: Boolean) {
        // Null resources change nothing, including the null that the Activity overload passes for
        // a null activity.
        resources ?: return
        val displayMetrics = resources.displayMetrics
        // If these are app.resources, each assignment below alters what the later getters read, so
        // the order of these lines affects the values written.
        if (enable) {
            // set custom density
            displayMetrics.density = density
            displayMetrics.scaledDensity = scaledDensity
            // Truncated to Int: density 3.0 (1080 px / 360 dp) gives 160 × 3.0 = 480.
            displayMetrics.densityDpi = densityDpi
            displayMetrics.xdpi = xdpi
            displayMetrics.ydpi = ydpi
        } else {
            // reset app default density
            displayMetrics.setTo(appDisplayMetrics)
        }
    }
}

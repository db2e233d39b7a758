/*
 * Keeps one lazily built ScreenAdaptation with MvvmConf defaults and forwards every read and
 * setCustomDensity call to it.
 */
package com.calvitec.mvvm.utils.`object`

import android.app.Activity
import android.content.res.Resources

/**
 * Purpose: Activity 屏幕适配工具类
 */
object ScreenAdaptationObj {

    /**
     * Built on first use, so MvvmConf values are read then and never again here.
     */
    private val screenAdaptation: ScreenAdaptation by lazy {
        ScreenAdaptation()
    }

    val density: Float
        get() = screenAdaptation.density

    /**
     * 字体缩放倍数
     */
    val scaledDensity: Float
        get() = screenAdaptation.scaledDensity

    /**
     * 间隙密度（以dpi为单位）
     */
    val densityDpi: Int
        get() = screenAdaptation.densityDpi

    fun setCustomDensity(activity: Activity?, enable: Boolean) {
        setCustomDensity(activity?.resources, enable)
    }

    fun setCustomDensity(resources: Resources?, enable: Boolean) {
        screenAdaptation.setCustomDensity(resources, enable)
    }
}

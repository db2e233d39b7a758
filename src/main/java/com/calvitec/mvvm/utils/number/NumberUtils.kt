/*
 * Thin wrappers over DateUtils relative-time text and ArgbEvaluator colour blending.
 */
package com.calvitec.mvvm.utils.number

import android.animation.ArgbEvaluator
import android.text.format.DateUtils

fun getRelativeTimeSpanString(startTime: Long, endTime: Long = System.currentTimeMillis(), minResolution: Long = 1000L): CharSequence {
    return DateUtils.getRelativeTimeSpanString(startTime, endTime, minResolution)
}

/**
 * A fraction of 0 returns startColor and 1 returns endColor; values in between blend the ARGB
 * channels.
 */
fun getColorByFraction(fraction: Float, startColor: Int, endColor: Int, argbEvaluator: ArgbEvaluator = ArgbEvaluator()): Int {
    return argbEvaluator.evaluate(fraction, startColor, endColor) as Int
}

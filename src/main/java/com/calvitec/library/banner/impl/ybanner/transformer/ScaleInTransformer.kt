/*
 * Scales each page by its distance from the centre: position 0 keeps scale 1, a distance of 1 or
 * more gives minScale, and 0.5 with 0.85 gives 0.925.
 */
package com.calvitec.library.banner.impl.ybanner.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * 画廊效果：当前页原大小，两侧页面按离开的距离缩小到 minScale
 */
class ScaleInTransformer(private val minScale: Float = 0.85f) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val scale = 1 - abs(position).coerceAtMost(1f) * (1 - minScale)
        page.scaleX = scale
        page.scaleY = scale
    }
}

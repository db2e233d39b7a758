/*
 * Extension helpers for TextView fonts and View backgrounds. Typefaces are cached in a
 * process-wide map keyed by asset path or file path, so repeated calls reuse one Typeface per key.
 * handleCustomViewBackground reads styled attributes through the index arguments it is given. It
 * then builds a GradientDrawable with state colors, corners, stroke and shape, and wraps it in a
 * RippleDrawable when a ripple color is set. setRippleColor recolors an existing RippleDrawable,
 * or wraps the view's current drawable in a new one.
 */
package com.calvitec.mvvm.widget.helper

import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.view.View
import android.widget.TextView
import com.calvitec.mvvm.app
import java.io.File

/**
 * #### View 字体
 * */

private val fontFaceMap by lazy { HashMap<String, Typeface>() }

/**
 * A null path returns early and leaves the current typeface unchanged.
 */
fun TextView.setFontFromAssets(assetsPath: String?) {
    if (assetsPath == null) return
    // On a cache miss the new Typeface is stored by apply, so later calls with the same path reuse
    // it.
    val typeface = fontFaceMap[assetsPath] ?: Typeface.createFromAsset(app.assets, assetsPath)
        .apply { fontFaceMap[assetsPath] = this }
    this.typeface = typeface
}

fun TextView.setFontFromFile(file: File?) {
    if (file == null) return
    // The key is file.path, so one file reached through two different path strings is loaded and
    // cached twice.
    val typeface = fontFaceMap[file.path] ?: Typeface.createFromFile(file)
        .apply { fontFaceMap[file.path] = this }
    this.typeface = typeface
}

fun TextView.setFontFromFile(filePath: String?) {
    if (filePath == null) return
    val file = File(filePath)
    setFontFromFile(file)
}

/**
 * #### View 自定义 selector 背景和 ripple 效果
 * */
fun View.handleCustomViewBackground(
    array: TypedArray, _rippleColor: Int, _unboundedRipple: Int,
    _backgroundNormal: Int, _backgroundPressed: Int, _backgroundUnEnable: Int,
    _cornerRadius: Int,
    _cornerSizeTopLeft: Int, _cornerSizeTopRight: Int, _cornerSizeBottomLeft: Int,
    _cornerSizeBottomRight: Int,
    _strokeColor: Int, _strokeWidth: Int,
    _backgroundShape: Int
) {
    // A color of 0 means no ripple attribute was given.
    val pressedColor = array.getColor(_rippleColor, 0)
    // An existing background wins: at most it is wrapped in a ripple, and every other attribute is
    // ignored.
    if (background != null) {
        if (pressedColor != 0) {
            background =
                RippleDrawable(ColorStateList.valueOf(pressedColor), background, null)
        }
        return
    }

    val unbounded = array.getBoolean(_unboundedRipple, false)
    val normalColor = array.getColor(_backgroundNormal, 0)
    val shapeValue = array.getInt(_backgroundShape, -1)

    val pressedColor2 = array.getColor(_backgroundPressed, 0)
    val disabledColor = array.getColor(_backgroundUnEnable, 0)

    val stateList = ArrayList<Pair<IntArray, Int>>()
    // ColorStateList uses the first spec that matches, so pressed must come before enabled. The
    // empty spec matches any state and acts as the fallback, which is the disabled case when
    // normalColor is set.
    if (pressedColor2 != 0) stateList.add(Pair(intArrayOf(android.R.attr.state_pressed), pressedColor2))
    if (normalColor != 0) stateList.add(Pair(intArrayOf(android.R.attr.state_enabled), normalColor))
    if (disabledColor != 0) stateList.add(Pair(intArrayOf(), disabledColor))

    // 背景颜色
    val backgroundStateCount = stateList.size
    // The stroke color alone is enough to build a GradientDrawable, even with no fill colors.
    val backgroundStateColor = array.getColor(_strokeColor, 0)
    if (backgroundStateCount > 0 || backgroundStateColor != 0) {
        val backgroundDrawable = GradientDrawable()
        var rippleDrawable: GradientDrawable? = null
        if (backgroundStateCount > 0) {
            val states = Array(backgroundStateCount) { intArrayOf() }
            val colors = IntArray(backgroundStateCount)
            stateList.forEachIndexed { index, pair ->
                states[index] = pair.first
                colors[index] = pair.second
            }
            backgroundDrawable.color = ColorStateList(states, colors)
        } else if (pressedColor != 0) {
            // The mask is created only when there are no state colors, and it gets the same
            // corners and shape as the background.
            rippleDrawable = GradientDrawable()
            rippleDrawable.setColor(pressedColor)
        }

        // 圆角
        val radius = array.getDimension(_cornerRadius, -1f)
        // A default of -1 marks the radius as unset. In that case per-corner sizes are used,
        // paired as (x, y) clockwise from top-left.
        if (radius >= 0) {
            backgroundDrawable.cornerRadius = radius
            rippleDrawable?.cornerRadius = radius
        } else {
            val topLeft = array.getDimension(_cornerSizeTopLeft, 0f)
            val topRight = array.getDimension(_cornerSizeTopRight, 0f)
            val bottomLeft = array.getDimension(_cornerSizeBottomLeft, 0f)
            val bottomRight = array.getDimension(_cornerSizeBottomRight, 0f)
            if (topLeft != 0f || topRight != 0f || bottomLeft != 0f || bottomRight != 0f) {
                val radii = floatArrayOf(
                    topLeft, topLeft,
                    topRight, topRight,
                    bottomRight, bottomRight,
                    bottomLeft, bottomLeft
                )
                backgroundDrawable.cornerRadii = radii
                rippleDrawable?.cornerRadii = radii
            }
        }

        // 边线
        if (backgroundStateColor != 0) {
            // A stroke color without a width gives a 1 px stroke. Fractional dimensions are
            // truncated.
            val size = array.getDimension(_strokeWidth, 1f).toInt()
            backgroundDrawable.setStroke(size, backgroundStateColor)
        }

        // 形状
        if (shapeValue >= 0) {
            // The attribute value is passed straight through as a GradientDrawable shape constant,
            // for example 0 for a rectangle or 1 for an oval.
            backgroundDrawable.shape = shapeValue
            rippleDrawable?.shape = shapeValue
        }

        background = if (pressedColor != 0) {
            RippleDrawable(ColorStateList.valueOf(pressedColor), backgroundDrawable, rippleDrawable)
        } else {
            backgroundDrawable
        }
    } else if (pressedColor != 0) {
        // 没有边线 圆角
        background = RippleDrawable(
            ColorStateList.valueOf(pressedColor),
            null,
            if (shapeValue >= 0) {
                // With no content layer the mask sets the ripple bounds: the chosen shape, a plain
                // color for the view rect, or nothing for an unbounded ripple.
                GradientDrawable().apply {
                    shape = shapeValue
                    setColor(pressedColor)
                }
            } else {
                if (unbounded) null else ColorDrawable(pressedColor)
            }
        )
    }
}

/**
 * ### 设置 View 的波纹效果的背景颜色
 * @param rippleColor 波纹颜色
 * @param radius 波纹半径
 * */
fun View.setRippleColor(rippleColor: Int, radius: Int? = null) {
    // On API 23 and above the foreground is preferred, so a ripple there does not replace the
    // background.
    val backgroundDrawable = if (Build.VERSION.SDK_INT >= 23) foreground ?: background else background
    if (backgroundDrawable is RippleDrawable) {
        backgroundDrawable.setColor(ColorStateList.valueOf(rippleColor))
        // Setting the radius requires API 23, so on older versions the argument is ignored.
        if (radius != null && Build.VERSION.SDK_INT >= 23) backgroundDrawable.radius = radius
    } else {
        val ripple = RippleDrawable(
            ColorStateList.valueOf(rippleColor),
            backgroundDrawable,
            if (backgroundDrawable == null) ColorDrawable(rippleColor) else null
        )
        if (Build.VERSION.SDK_INT >= 23) {
            if (radius != null) ripple.radius = radius
            // The foreground is replaced only if one already existed. Otherwise the ripple becomes
            // the background.
            if (foreground != null) foreground = ripple
            else background = ripple
        } else {
            background = ripple
        }
    }
}

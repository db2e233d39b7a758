/*
 * Wraps the Material shapeable image view so that XML attributes can make the image a circle or
 * give it rounded corners, and can pass background, ripple, stroke and per-corner settings to a
 * shared helper. Both shorter constructors chain into the three-argument one, which reads the
 * BaseShapeableImageView styleable only when an AttributeSet is present, so views built in code
 * skip it. The shape is set first and the background helper runs after it, on the same TypedArray.
 * That array is recycled only after both steps have read from it.
 */
package com.calvitec.mvvm.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.RelativeCornerSize
import com.calvitec.mvvm.R
import com.calvitec.mvvm.widget.helper.handleCustomViewBackground

open class BaseShapeableImageView : ShapeableImageView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // With null attrs nothing is read, and the view keeps the default shape from its style.
        attrs?.let {
            val array =
                context.obtainStyledAttributes(attrs, R.styleable.BaseShapeableImageView)
            val isCircle = array.getBoolean(R.styleable.BaseShapeableImageView_isCircle, false)
            // isCircle takes precedence: when it is true, roundRadius is ignored even if it is
            // set.
            if (isCircle) {
                setCircleImage()
            } else {
                // getDimension returns pixels, so 8dp on a 2x screen gives 16f. A missing
                // attribute gives 0f, which leaves the corners square.
                val radius =
                    array.getDimension(R.styleable.BaseShapeableImageView_roundRadius, 0F)
                setRoundRadius(radius)
            }
            handleAttr(array)
            // Recycling must come last because handleAttr still reads from the array.
            array.recycle()
        }
    }

    private fun handleAttr(attributes: TypedArray) {
        handleCustomViewBackground(
            attributes,
            R.styleable.BaseShapeableImageView_rippleColor,
            R.styleable.BaseShapeableImageView_unboundedRipple,
            R.styleable.BaseShapeableImageView_backgroundNormal,
            R.styleable.BaseShapeableImageView_backgroundPressed,
            R.styleable.BaseShapeableImageView_backgroundUnEnable,
            R.styleable.BaseShapeableImageView_cornerRadius,
            R.styleable.BaseShapeableImageView_cornerSizeTopLeft,
            R.styleable.BaseShapeableImageView_cornerSizeTopRight,
            R.styleable.BaseShapeableImageView_cornerSizeBottomLeft,
            R.styleable.BaseShapeableImageView_cornerSizeBottomRight,
            R.styleable.BaseShapeableImageView_strokeColor,
            R.styleable.BaseShapeableImageView_strokeWidth,
            R.styleable.BaseShapeableImageView_backgroundShape
        )
    }

    fun setCircleImage() {
        // toBuilder keeps the model's other settings and replaces only the corner sizes. The
        // assignment is what applies the new model to the view.
        this.shapeAppearanceModel = this.shapeAppearanceModel
            .toBuilder()
            .setAllCornerSizes(RelativeCornerSize(.5f))
            .build()
    }

    fun setRoundRadius(radius: Float) {
        // The radius is in pixels and applies to all four corners. Calling this after
        // setCircleImage replaces the relative circle corners.
        this.shapeAppearanceModel = this.shapeAppearanceModel
            .toBuilder()
            .setAllCornerSizes(AbsoluteCornerSize(radius))
            .build()
    }
}

/*
 * Extends the Material TextInputLayout so that styleable attributes for background, ripple,
 * corners and stroke are passed to a shared helper. Only the two constructors that take attributes
 * run handleAttr; the context-only constructor skips it.
 */
package com.calvitec.mvvm.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout
import com.calvitec.mvvm.R
import com.calvitec.mvvm.widget.helper.handleCustomViewBackground

class BaseTextInputLayout : TextInputLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        handleAttr(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        handleAttr(attrs)
    }

    private fun handleAttr(attributes: AttributeSet?) {
        // The array is read against the BaseTextInputLayout styleable, and its indexes are given
        // to the helper in a fixed order that matches the helper's parameters.
        val array = context.obtainStyledAttributes(attributes, R.styleable.BaseTextInputLayout)
        handleCustomViewBackground(
            array,
            R.styleable.BaseTextInputLayout_rippleColor,
            R.styleable.BaseTextInputLayout_unboundedRipple,
            R.styleable.BaseTextInputLayout_backgroundNormal,
            R.styleable.BaseTextInputLayout_backgroundPressed,
            R.styleable.BaseTextInputLayout_backgroundUnEnable,
            R.styleable.BaseTextInputLayout_cornerRadius,
            R.styleable.BaseTextInputLayout_cornerSizeTopLeft,
            R.styleable.BaseTextInputLayout_cornerSizeTopRight,
            R.styleable.BaseTextInputLayout_cornerSizeBottomLeft,
            R.styleable.BaseTextInputLayout_cornerSizeBottomRight,
            R.styleable.BaseTextInputLayout_strokeColor,
            R.styleable.BaseTextInputLayout_strokeWidth,
            R.styleable.BaseTextInputLayout_backgroundShape
        )
        // Recycling happens only after the helper has finished reading the array.
        array.recycle()
    }
}

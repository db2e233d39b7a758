/*
 * Exposes the Material Slider as an open subclass whose three constructors pass straight to the
 * parent, so it adds no behaviour of its own.
 */
package com.calvitec.mvvm.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.slider.Slider

open class BaseSlider : Slider {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}

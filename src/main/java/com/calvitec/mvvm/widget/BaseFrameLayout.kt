package com.calvitec.mvvm.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * All constructors forward unchanged to FrameLayout. No custom attributes are read.
 */
open class BaseFrameLayout : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}

package com.calvitec.mvvm.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * All constructors forward unchanged to LinearLayout. No custom attributes are read.
 */
open class BaseLinearLayout : LinearLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}

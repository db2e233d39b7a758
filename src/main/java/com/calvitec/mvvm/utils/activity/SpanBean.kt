/*
 * A data class bundling a text value with optional styling and click fields. Only text must be
 * given; every other field is nullable and defaults to null, so callers set just what they need.
 */
package com.calvitec.mvvm.utils.activity

import android.graphics.drawable.Drawable
import android.text.style.CharacterStyle
import android.view.View

data class SpanBean(
    var text: String?,
    var textColor: Int? = null,
    var textSize: Int? = null,
    var textClickListener: ((View) -> Unit)? = null,
    var typeface: Int? = null,
    var url: Pair<String, View.OnClickListener>? = null,
    var drawable: Drawable? = null,
    var isUnderlineText: Boolean? = null,
    var strikethroughSpan: Boolean? = null,
    var backgroundColor: Int? = null,
    var spanWhatList: List<CharacterStyle>? = null
)

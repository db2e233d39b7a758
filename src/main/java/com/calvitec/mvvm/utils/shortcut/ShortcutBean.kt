/*
 * Input for one dynamic shortcut: a null jumpCls sets no intent, and block adjusts the builder
 * after the standard fields are set.
 */
package com.calvitec.mvvm.utils.shortcut

import android.content.pm.ShortcutInfo
import androidx.annotation.DrawableRes

data class ShortcutBean(
    val id: String,
    val jumpCls: Class<*>?,
    val shortTitle: String,
    val longTitle: String,
    val disableTitle: String,
    @DrawableRes val icon: Int,
    val block: ((ShortcutInfo.Builder) -> Unit)?
)

/*
 * Holds one installed app's label and icon for getAllInstallAppInfo.
 */
package com.calvitec.mvvm.utils.shortcut

import android.graphics.drawable.Drawable

data class AppInfoBean(val name: CharSequence, val icon: Drawable)

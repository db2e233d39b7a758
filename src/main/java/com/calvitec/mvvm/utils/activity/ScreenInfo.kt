/*
 * Bar heights with visibility flags, plus screen width and height.
 */
package com.calvitec.mvvm.utils.activity

data class ScreenInfo(
    val statusBarHeight: Int,
    val navigationBarHeight: Int,
    val statusBarShow: Boolean,
    val navigationBarShow: Boolean,
    val screenWidth:Int,
    val screenHeight:Int
)

/*
 * Checks phone numbers, Chinese names and ID numbers with regular expressions. Each check is a
 * String? extension, with a TextView? twin that tests the view's text. Null input always yields
 * false.
 */
package com.calvitec.mvvm.utils.check

import android.widget.TextView
import java.util.Locale
import java.util.regex.Pattern
import kotlin.text.Regex

/**
 * 检查电话号码是否合法
 * 手机号码共11位，第一位必定为1，第二位为3到9，其他位置的可以为0-9
 */
fun String?.isTelPhoneNumber(): Boolean {
    this?.apply {
        if (this.length != 11) {
            return false
        }
        // The second digit must be 3 to 9, so any number starting 12 fails.
        val pattern = Pattern.compile("^1[3456789][0-9]\\d{8}$")
        val matcher = pattern.matcher(this)
        return matcher.matches()
    }
    return false
}
fun TextView?.isTelPhoneNumber(): Boolean = this?.text?.toString().isTelPhoneNumber()


/**
 * 校验姓名是否合法
 */
fun String?.isLegalName(): Boolean {
    this?.apply {
        // A name with a · or • needs Chinese characters on both sides of one separator; otherwise
        // it may hold Chinese characters only.
        val regex =
            if(this.contains("·") || this.contains("•")){
                "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$".toRegex()
            }else {
                "^[\\u4e00-\\u9fa5]+$".toRegex()
            }
        return regex.matches(this)
    }
    return false
}
fun TextView?.isLegalName(): Boolean = this?.text?.toString().isLegalName()


/**
 * 校验身份证是否合法15位或18位，最后一位可能为字母x
 */
fun String?.isLegalId(): Boolean {
    this?.apply {
        val regex: Regex = "(^\\d{15}\$)|(^\\d{17}([0-9]|X)$)".toRegex()
        // Upper-casing lets a final lowercase x match the X branch.
        return regex.matches(this.uppercase(Locale.getDefault()))
    }
    return false
}
fun TextView?.isLegalId(): Boolean = this?.text?.toString().isLegalId()

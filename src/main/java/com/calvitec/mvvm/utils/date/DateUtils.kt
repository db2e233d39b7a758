/*
 * Turns epoch milliseconds into a Calendar; null gives the current time.
 */
package com.calvitec.mvvm.utils.date

import java.util.Calendar

fun Long?.toCalendar() : Calendar {
    val instance =  Calendar.getInstance()
    this?.also {
        instance.timeInMillis = this
    }
    return instance
}

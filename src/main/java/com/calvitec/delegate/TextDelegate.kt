/*
 * Delegate that forwards a CharSequence property to a TextView's text; the lambda runs on every
 * get and set, so the view is looked up each time and never stored by the delegate.
 */
package com.calvitec.delegate

import android.widget.TextView
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 *@info: TextView委托
 */
class TextDelegate(private val textView: () -> TextView) :
    ReadWriteProperty<Any?, CharSequence?> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): CharSequence? =
        textView().text

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: CharSequence?) {
        textView().text = value
    }

}

fun delegateTextView(textView: () -> TextView) = TextDelegate(textView)

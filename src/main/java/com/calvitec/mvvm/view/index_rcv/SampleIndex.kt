/*
 * An index that also reports how many list items its section holds.
 */
package com.calvitec.mvvm.view.index_rcv

abstract class SampleIndex(index: String) : Index(index) {
    abstract fun getDataCount(): Int
}

/*
 * Contract a screen implements so defaultMvvmCreateView can build its view: an optional wrapper
 * container, the content as a layout id, View or ViewBinding, and a final pick between them. It
 * also lists the views that get debounced clicks and the LiveData to observe.
 */
package com.calvitec.mvvm.base.helper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calvitec.mvvm.base.livedata.LiveDataWrap

interface BaseMvvmInterface : OnSingleClickListener {

    /**
     * 初始化数据
     */
    fun initData()

    /**
     * 初始化界面
     * [savedInstanceState]
     */
    fun initUi(savedInstanceState: Bundle?)

    /**
     * 创建界面
     * 可以使用的返回值 R.layout.xxx(布局id) / ViewBinding / View
     */
    fun onMvvmCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Any?

    fun beforeMvvmCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): ViewGroup? = null
    /**
     * When beforeMvvmCreateView returned a wrapper, the created content is dropped here unless an
     * override adds it to the wrapper.
     */
    fun afterMvvmCreateView(inflater: LayoutInflater, beforeView: ViewGroup?, createView: Any?,savedInstanceState: Bundle?): Any? {
        return beforeView ?: createView
    }


    /**
     * 需要设置点击事件的 view
     * 点击间隔见 getDoubleClickSpace, 默认为 MvvmConf.doubleClickSpace
     */
    fun getClickView(): List<View>?

    /**
     * 需要订阅的 livedata
     */
    fun getObserverLiveData(): List<LiveDataWrap>? {
        return null
    }

    /**
     * 需要永久订阅(observeForever)的 livedata
     */
    fun getObserverLiveDataForever(): List<LiveDataWrap>? {
        return null
    }

}

/*
 * Base activity that runs a fixed start-up sequence in onCreate and undoes its LiveData
 * registrations in onDestroy. onCreate forces the two lazy result helpers, handles the view model
 * annotation, subscribes the lists from getObserverLiveData (bound to the activity) and
 * getObserverLiveDataForever, and keeps both lists in observerLiveDatas. It then sets the view
 * from defaultMvvmCreateView and calls initUi, click wiring and initData in that order. onDestroy
 * hands the kept list to removeObserver. Every getResources call goes through onScreenAdaptation,
 * and exceptions from setRequestedOrientation are swallowed.
 */
package com.calvitec.mvvm.base

import android.content.res.Resources
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.base.helper.BaseMvvmInterface
import com.calvitec.mvvm.base.helper.defaultMvvmCreateView
import com.calvitec.mvvm.base.helper.annotation.dealViewModelAnnotation
import com.calvitec.mvvm.base.livedata.LiveDataWrap
import com.calvitec.mvvm.base.livedata.observeForever
import com.calvitec.mvvm.base.livedata.observer
import com.calvitec.mvvm.base.livedata.removeObserver
import com.calvitec.mvvm.utils.`object`.ScreenAdaptationObj
import com.calvitec.mvvm.utils.result_contract.NavigateForResultHelper
import com.calvitec.mvvm.utils.result_contract.PermissionForResultHelper

/**
 * 说明：mvvm activity 基类
 * 两个类型参数供子类标明自己的类型（如 AppCompatMvvmActivity<Any?, Any?>），基类不使用
 */
abstract class MvvmActivity<A, B> : AppCompatActivity(), BaseMvvmInterface {
    //结果注册
    val navigateForResultHelper by lazy {
        // Built on first access; onCreate touches it, so construction happens during onCreate and
        // not at first use.
        NavigateForResultHelper(this)
    }
    val permissionForResultHelper by lazy {
        PermissionForResultHelper(this)
    }

    //viewModel livedata
    private val observerLiveDatas: MutableList<LiveDataWrap> by lazy {
        mutableListOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //在onCreate中触发懒加载初始化
        navigateForResultHelper
        // These bare property reads only evaluate the lazy delegates; their values are discarded.
        permissionForResultHelper

        //处理viewModel注解
        dealViewModelAnnotation()

        //绑定生命周期的livedata监听
        getObserverLiveData()?.let {
            // Bound to this activity as lifecycle owner, so these observers follow the activity's
            // lifecycle.
            it.observer(this)
            observerLiveDatas.addAll(it)
        }

        //数据流livedata
        getObserverLiveDataForever()?.let {
            // Forever observers have no owner, which is why they are also added to
            // observerLiveDatas for removal in onDestroy.
            it.observeForever()
            observerLiveDatas.addAll(it)
        }

        //创建view
        val group = findViewById<ViewGroup>(android.R.id.content)
        // The content container is passed as parent; when the helper returns null, setContentView
        // is skipped.
        defaultMvvmCreateView(layoutInflater, group, savedInstanceState)?.let {
            setContentView(it)
        }

        //初始化ui
        initUi(savedInstanceState)

        //设置点击事件
        getClickView()?.forEach {
            // Null entries are skipped, and the activity itself is set as the click listener.
            it?.setOnClickListener(this)
        }

        //初始化数据
        initData()
    }

    //------------------------------------防止异常崩溃-----------------------------------------------

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Any exception from the framework call is caught and dropped; it is printed only when
        // MvvmConf.isDebug is true.
        runCatching {
            super.setRequestedOrientation(requestedOrientation)
        }.exceptionOrNull()?.let {
            if (MvvmConf.isDebug) {
                it.printStackTrace()
            }
        }
    }


    //------------------------------------屏幕适配相关-----------------------------------------------

    override fun getResources(): Resources {
        // The density setting is applied again on every getResources call, not only once.
        return super.getResources().also { //修改系统资源
            onScreenAdaptation(it)
        }
    }

    /**
     * 是否需要屏幕适配
     */
    open fun isNeedScreenAdaptation(): Boolean {
        return true
    }

    /**
     * 模拟屏幕尺寸
     */
    open fun onScreenAdaptation(resources: Resources) {
        // Adaptation is switched on only when both the global MvvmConf flag and this screen's
        // isNeedScreenAdaptation are true; otherwise false is passed.
        ScreenAdaptationObj.setCustomDensity(
            resources, MvvmConf.enableScreenAdaptation && isNeedScreenAdaptation()
        )
    }


    //-----------------------------------释放资源-----------------------------------------------------

    override fun onDestroy() {
        // Observers are removed before the superclass finishes destruction.
        observerLiveDatas.removeObserver() //移除监听livedata
        super.onDestroy()
    }


}

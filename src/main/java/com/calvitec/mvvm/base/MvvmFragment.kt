/*
 * Base fragment that splits set-up between fragment creation and view creation. onCreate enables
 * the options menu, forces the lazy result helpers and handles the view model annotation.
 * onViewCreated registers an optional back-press callback, subscribes lifecycle and forever
 * LiveData lists, wires click views, then calls initUi and initData. onDestroyView removes the
 * collected observers and the back callback, so this set-up repeats for each new view while the
 * fragment instance stays. onResume fires onFirstVisible once per instance, and the title helpers
 * forward to the host activity.
 */
package com.calvitec.mvvm.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calvitec.mvvm.base.helper.BaseMvvmInterface
import com.calvitec.mvvm.base.helper.defaultMvvmCreateView
import com.calvitec.mvvm.base.helper.getAppCompatActivity
import com.calvitec.mvvm.base.helper.annotation.dealViewModelAnnotation
import com.calvitec.mvvm.base.livedata.LiveDataWrap
import com.calvitec.mvvm.base.livedata.observeForever
import com.calvitec.mvvm.base.livedata.observer
import com.calvitec.mvvm.base.livedata.removeObserver
import com.calvitec.mvvm.utils.result_contract.NavigateForResultHelper
import com.calvitec.mvvm.utils.result_contract.PermissionForResultHelper
import java.lang.ref.WeakReference

/**
 * 说明：mvvm fragment 基类
 * 两个类型参数供子类标明自己的类型（如 AppCompatMvvmFragment<Any?, Any?>），基类不使用
 */
abstract class MvvmFragment<A, B> : Fragment(), BaseMvvmInterface {

    //结果注册
    val navigateForResultHelper by lazy {
        NavigateForResultHelper(this)
    }
    val permissionForResultHelper by lazy {
        PermissionForResultHelper(this)
    }

    //viewModel livedata
    private val observerLiveDatas: MutableList<LiveDataWrap> by lazy {
        // Filled in onViewCreated and passed to removeObserver in onDestroyView.
        mutableListOf()
    }

    //是否已执行首次可见回调
    private var _isRunFirstVisible = false

    //是否已执行过首次onResume
    val isRunFirstVisible get() = _isRunFirstVisible

    //监听返回键事件
    private val onBackPressed: OnBackPressedCallback? by lazy {
        // Being lazy, the onBackPressed hook runs at most once per instance; the same callback
        // object, or null, is reused for every later view.
        onBackPressed(WeakReference(activity))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //启用选项菜单
        setHasOptionsMenu(true)

        //在onCreate中触发懒加载初始化
        navigateForResultHelper
        permissionForResultHelper

        //处理viewModel注解
        dealViewModelAnnotation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = defaultMvvmCreateView(inflater, container, savedInstanceState)

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //添加返回键监听
        onBackPressed?.let {
            // Registered with viewLifecycleOwner so it is tied to the view's lifecycle; skipped
            // when no AppCompatActivity is found.
            getAppCompatActivity(this)?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, it)
        }

        //绑定view生命周期的livedata监听
        getObserverLiveData()?.let {
            // Uses viewLifecycleOwner, not the fragment, so these observers follow the view's
            // lifetime.
            it.observer(viewLifecycleOwner)
            observerLiveDatas.addAll(it)
        }

        //ui界面livedata
        getObserverLiveDataForever()?.let {
            it.observeForever()
            observerLiveDatas.addAll(it)
        }

        //设置点击事件
        getClickView()?.forEach {
            // Click listeners are set before initUi here, the reverse of the activity's order.
            it?.setOnClickListener(this)
        }

        //初始化ui
        initUi(savedInstanceState)
        //初始化数据
        initData()
    }


    /**
     * Returns null when the fragment has no host activity.
     */
    open fun getTitle(): CharSequence? = activity?.title

    open fun setTitle(text: CharSequence) {
        activity?.title = text
    }

    open fun setTitle(text: Int) {
        activity?.setTitle(text)
    }

    override fun onResume() {
        super.onResume()
        // The flag is set before the callback, so onFirstVisible runs only on the first onResume.
        if (!_isRunFirstVisible) {
            _isRunFirstVisible = true
            onFirstVisible()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //移除livedata监听
        observerLiveDatas.removeObserver()
        //移除返回键监听
        onBackPressed?.remove()
    }

    /**
     * 第一次执行onResume方法时回调
     */
    open fun onFirstVisible() {
    }

    /**
     * 配置监听返回键事件
     */
    open fun onBackPressed(activityWrf: WeakReference<FragmentActivity?>): OnBackPressedCallback? {
        // The default null means no back-press callback is registered.
        return null
    }
}

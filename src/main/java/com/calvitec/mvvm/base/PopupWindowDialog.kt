/*
 * Popup window that rebuilds its MVVM content view on every show, wraps it in a FrameLayout so the
 * content's gravity can be set, and wires LiveData observers, click listeners and init hooks. The
 * show path goes through showAtLocation, and onPreShow inflates the view, runs setup, and then
 * passes the final gravity to the superclass. Because observers are registered with
 * observeForever, dismiss removes them. The popup's context has to be an AppCompatActivity.
 */
package com.calvitec.mvvm.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.calvitec.mvvm.base.helper.BaseMvvmInterface
import com.calvitec.mvvm.base.helper.ILifecycleObserver
import com.calvitec.mvvm.base.helper.defaultMvvmCreateView
import com.calvitec.mvvm.base.livedata.LiveDataWrap
import com.calvitec.mvvm.base.livedata.observeForever
import com.calvitec.mvvm.base.livedata.removeObserver

abstract class PopupWindowDialog : MvvmPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT), BaseMvvmInterface, ILifecycleObserver {

    /**
     * Records every observed wrap so that dismiss can detach them.
     */
    private val observerLiveDatas by lazy {
        mutableListOf<LiveDataWrap>()
    }

    //内容View在外层FrameLayout中的布局参数
    private val rootViewLp by lazy {
        FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun getAppCompatActivity(): AppCompatActivity {
        return getContext() as? AppCompatActivity
            ?: throw IllegalArgumentException("使用这个PopupWindow必须需要一个activity")
    }

    /**
     * 创建ViewModel
     */
    inline fun <reified T : ViewModel> createViewModel(): T {
        // The provider uses the activity as owner, so the ViewModel is shared with that activity
        // and outlives the popup.
        return ViewModelProvider(getAppCompatActivity()).get(T::class.java)
    }

    private fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = defaultMvvmCreateView(inflater, container, savedInstanceState)
        // The full-width FrameLayout lets rootViewLp.gravity position the content inside the
        // window.
        return if (rootView != null) FrameLayout(inflater.context).apply {
            addView(rootView, this@PopupWindowDialog.rootViewLp)
        } else null
    }

    private fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // A null view means no content was created, so the popup is closed before any observers or
        // listeners are attached.
        if (view == null) {
            dismiss()
            return
        }
        getObserverLiveData()?.apply {
            // These observers have no lifecycle owner and stay active until dismiss removes them.
            observeForever()
            observerLiveDatas.addAll(this)
        }
        getObserverLiveDataForever()?.apply {
            observeForever()
            observerLiveDatas.addAll(this)
        }
        getClickView()?.forEach { view ->
            view?.setOnClickListener(this)
        }
        initUi(savedInstanceState)
        initData()
    }

    open fun show(activity: FragmentActivity?, gravity: Int = Gravity.CENTER,
        offX: Int = 0, offY: Int = 0) {
        // A null activity makes show do nothing.
        val act = activity ?: return
        checkContext(act)
        showAtLocation(act.window.decorView, gravity, offX, offY)
    }

    override fun onPreShow(isAsDropDown: Boolean, gravity: Int) {
        // The gravity is set before the hook so subclasses can read or change it. The default hook
        // forces CENTER, so show(gravity = BOTTOM) still passes CENTER to the superclass unless a
        // subclass overrides the hook.
        rootViewLp.gravity = gravity
        onRootViewLayoutParams(isAsDropDown, rootViewLp)
        val inflater = LayoutInflater.from(getAppCompatActivity())
        // The content is inflated again on every show.
        contentView = onCreateView(inflater, null, null)
        onViewCreated(contentView, null)
        super.onPreShow(isAsDropDown, rootViewLp.gravity)
    }

    protected open fun onRootViewLayoutParams(
        isAsDropDown: Boolean,
        lp: FrameLayout.LayoutParams
    ) {
        lp.gravity = Gravity.CENTER
    }

    override fun dismiss() {
        // Detaches the forever-observers before the window closes so they stop delivering updates.
        observerLiveDatas.removeObserver()
        super.dismiss()
    }

}

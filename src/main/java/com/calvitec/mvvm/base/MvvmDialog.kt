/*
 * Hosts a screen's content view in a full-window, transparent dialog fragment that can be
 * centered, placed by the subclass, or placed above or below an anchor view. onCreateView puts a
 * touch layer under the content so taps outside it can dismiss the dialog, and applies placement
 * and window animation. onViewCreated wires observers and click listeners, then sizes the window
 * to the activity's visible frame. The safeShow and safeDismiss calls publish a show or hide
 * request through a LiveData observed with the activity's lifecycle, so the request runs once the
 * activity is started.
 */
package com.calvitec.mvvm.base

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.R
import com.calvitec.mvvm.base.helper.BaseMvvmInterface
import com.calvitec.mvvm.base.helper.defaultMvvmCreateView
import com.calvitec.mvvm.base.helper.getAppCompatActivity
import com.calvitec.mvvm.base.helper.annotation.dealViewModelAnnotation
import com.calvitec.mvvm.base.livedata.LiveDataWrap
import com.calvitec.mvvm.base.livedata.StatusData
import com.calvitec.mvvm.base.livedata.createStatusLiveData
import com.calvitec.mvvm.base.livedata.observeForever
import com.calvitec.mvvm.base.livedata.observer
import com.calvitec.mvvm.base.livedata.removeObserver
import com.calvitec.mvvm.base.livedata.success
import com.calvitec.mvvm.utils.activity.getScreenInfo
import com.calvitec.mvvm.utils.activity.hiddenKeyboard
import com.calvitec.mvvm.utils.result_contract.NavigateForResultHelper
import com.calvitec.mvvm.utils.result_contract.PermissionForResultHelper
import com.calvitec.mvvm.widget.BaseFrameLayout

import java.lang.ref.WeakReference

abstract class MvvmDialog<A, B> : AppCompatDialogFragment(), BaseMvvmInterface {

    //是否已执行onCreate
    private var isDialogCreate = false

    //是否初始化liveData
    private var isCreateLiveData = false

    /**
     * A non-null instance switches the dialog into anchored mode: getShowViewLocation derives
     * gravity and margins from it, and no window animation is set.
     */
    private data class AtLocationBean(
        val anchor: View,
        val isGravityEnd: Boolean,
        val xoff: Int = 0,
        val yoff: Int = 0
    )

    //依附anchor显示时的位置信息
    private var atLocationBean: AtLocationBean? = null

    //防止内存泄漏
    private var inContextWrf: WeakReference<Context>? = null

    /**
     * Both helpers are touched in onCreate, so they are built then rather than on first use later
     * in the lifecycle.
     */
    val navigateForResultHelper: NavigateForResultHelper by lazy {
        NavigateForResultHelper.invoke(this)
    }
    val permissionForResultHelper: PermissionForResultHelper by lazy {
        PermissionForResultHelper.invoke(this)
    }

    /**
     * Gathers the lifecycle-bound and the forever observers together so onDestroyView removes both
     * in one call.
     */
    private val observerLiveDatas: MutableList<LiveDataWrap> by lazy {
        mutableListOf()
    }

    //safeShowLivaData
    private val showOrHideLiveData: MutableLiveData<StatusData<Pair<FragmentManager?, Boolean>>> by lazy {
        // Prefers getAppCompatActivity, then the weakly held context, which counts only if it is
        // an AppCompatActivity.
        val appCompatActivity = getAppCompatActivity() ?: inContextWrf?.get()?.let {
            it as? AppCompatActivity
        }
        // requireNotNull throws IllegalArgumentException here, so any safe call made before an
        // activity is known fails on first access.
        requireNotNull(appCompatActivity) { "调用safeShow 必须需要预先设置一个AppCompatActivity" }
        val statusLiveData: MutableLiveData<StatusData<Pair<FragmentManager?, Boolean>>> =
            createStatusLiveData()
        isCreateLiveData = true
        // Bound to the activity lifecycle: a request published while the activity is stopped is
        // delivered once it starts again, and the observer goes away when the activity is
        // destroyed.
        statusLiveData.observe(appCompatActivity, safeShowObserver)
        statusLiveData
    }

    /**
     * A true flag shows the dialog with the recorded manager unless it is already created. A false
     * flag dismisses it only if created; otherwise the request does nothing.
     */
    private fun handleSafeShow(it: StatusData<Pair<FragmentManager?, Boolean>>) {
        it.data?.second?.let { isShow ->
            if (isShow) {
                if (isDialogCreate) return@let
                // show throws when the manager cannot commit, for example after its state is
                // saved; the error is swallowed and printed only in debug builds.
                try {
                    it.data?.first?.let { manager ->
                        show(manager, this@MvvmDialog.javaClass.simpleName)
                    }
                } catch (e: Throwable) {
                    if (MvvmConf.isDebug) {
                        e.printStackTrace()
                    }
                }
            } else {
                if (isDialogCreate) {
                    dismiss()
                }
            }
        }
    }

    /**
     * Kept as one instance so the same reference is passed to observe and removeObserver.
     */
    private val safeShowObserver: Observer<StatusData<Pair<FragmentManager?, Boolean>>> =
        Observer {
            handleSafeShow(it)
        }

    /**
     * isDialogCreate is set before super.onCreate, so a safeShow request delivered from here on is
     * skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //触发创建
        navigateForResultHelper
        //触发创建
        permissionForResultHelper
        //隐藏键盘
        getAppCompatActivity()?.hiddenKeyboard()
        //当前已经创建
        isDialogCreate = true
        super.onCreate(savedInstanceState)
        //解析注解
        dealViewModelAnnotation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        //内容视图
        val rootView = defaultMvvmCreateView(inflater, container, savedInstanceState)
        // The root fills the window: the touch layer goes in first, and the content is added above
        // it with its own layout params.
        val fl = FrameLayout(inflater.context)
        fl.addView(TouchDismissView(inflater.context), FrameLayout.LayoutParams(-1, -1))
        // Saved for the hit test in TouchDismissView.
        dialogView = rootView
        //沿用内容视图的LayoutParams
        val layoutParams: FrameLayout.LayoutParams =
            rootView?.layoutParams as? FrameLayout.LayoutParams ?: FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        //内容视图在dialog上的位置
        onRootViewLayoutParams(layoutParams)
        //填充视图
        rootView?.let { fl.addView(it, layoutParams) }
        //设置dialog动画
        setDialogWindowAnim(layoutParams)
        return fl
    }

    private var dialogView: View? = null

    /**
     * A full-size layer under the content. On ACTION_DOWN it checks whether the touch lies inside
     * the content's bounds. Both views share the same parent at the same origin, so the touch and
     * the bounds use the same coordinates. It returns the default intercept result, so the touch
     * still reaches normal dispatch.
     */
    private inner class TouchDismissView : BaseFrameLayout {
        constructor(context: Context) : super(context)
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
        )

        private val rectF = RectF()
        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
            if (ev?.action == MotionEvent.ACTION_DOWN) {
                // With no content view the touch counts as outside, so a cancelable dialog closes
                // on any tap.
                val hadSelf = dialogView?.let {
                    rectF.set(
                        it.left.toFloat(),
                        it.top.toFloat(),
                        it.right.toFloat(),
                        it.bottom.toFloat()
                    )
                    val contains = rectF.contains(ev.x, ev.y)
                    contains
                } ?: false
                // Example: content spanning (100,300)-(500,700) and a tap at (50,400) is outside,
                // so a cancelable dialog whose isCanceledOnTouchOutside is true dismisses.
                if (!hadSelf && isCancelable && isCanceledOnTouchOutside()) {
                    dismiss()
                }
            }
            return super.onInterceptTouchEvent(ev)
        }
    }

    private fun setDialogWindowAnim(lp: FrameLayout.LayoutParams) {
        val atLocationBean = this.atLocationBean
        // Anchored placement runs after onRootViewLayoutParams and replaces its gravity. The
        // params are changed after addView, but the same object is read at layout time.
        getShowViewLocation(lp, atLocationBean)
        //在tips模式下 不设置动画
        if (atLocationBean != null) return
        //需要动画
        if (!isNeedDialogAnim()) return
        val dialogAnim = getDialogAnim(lp)
        dialogAnim?.let {
            dialog?.window?.setWindowAnimations(it)
        }
    }

    /**
     * Order matters: observers and click listeners are set before initUi and initData, and the
     * window is sized last. The dialog itself is the click listener through BaseMvvmInterface.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getObserverLiveData()?.apply {
            // These follow the view lifecycle; the forever ones stay until onDestroyView removes
            // them through observerLiveDatas.
            observer(viewLifecycleOwner)
            observerLiveDatas.addAll(this)
        }
        getObserverLiveDataForever()?.apply {
            observeForever()
            observerLiveDatas.addAll(this)
        }
        getClickView()?.apply {
            forEach { v ->
                v?.setOnClickListener(this@MvvmDialog)
            }
        }
        initUi(savedInstanceState)
        initData()
        //刷新window状态
        updateWindow()
    }

    //设置动画 LayoutParams 决定当前Dialog停留的位置
    protected open fun getDialogAnim(lp: FrameLayout.LayoutParams): Int? {
        // Matches the whole gravity value: the default CENTER gives AnimScaleCenter and exactly
        // Gravity.BOTTOM gives PopupWindowBottomIn, but TOP or CENTER_HORIZONTAL falls to the
        // scale animation.
        val anim: Int? = when (lp.gravity) {
            Gravity.TOP -> R.style.PopupWindowTopIn
            Gravity.BOTTOM -> R.style.PopupWindowBottomIn
            else -> R.style.AnimScaleCenter
        }
        return anim
    }

    override fun onDestroy() {
        inContextWrf?.clear()
        inContextWrf = null
        // Checking the flag avoids starting the lazy initializer, and its activity lookup, during
        // destruction.
        if (isCreateLiveData) {
            showOrHideLiveData.removeObserver(safeShowObserver)
        }
        isDialogCreate = false
        super.onDestroy()
    }

    //获取子类rootView显示相对于自己的位置
    private fun getShowViewLocation(
        lp: FrameLayout.LayoutParams,
        atLocationBean: AtLocationBean?
    ) {
        // Without anchor data, or with no activity, the params set by onRootViewLayoutParams are
        // kept.
        if (atLocationBean == null) return
        val compatActivity = getAppCompatActivity() ?: return
        val anchor = atLocationBean.anchor
        val xoff = atLocationBean.xoff
        val yoff = atLocationBean.yoff

        val location = intArrayOf(0, 0)
        val point = Point()
        atLocationBean.anchor.display.getRealSize(point)
        atLocationBean.anchor.getLocationOnScreen(location)
        //是否在上半屏  距离上 或者 距离下
        val isUpper = location[1] < point.y / 2
        val screenInfo = compatActivity.getScreenInfo()
        if (isUpper) {//top gravity
            val frame = Rect()
            compatActivity.window.decorView.getWindowVisibleDisplayFrame(frame)
            // Places the content just under the anchor, measured from the visible frame top.
            // Example: anchor top 400, height 100, yoff 10, frame top 60 gives topMargin 450.
            val margin = location[1] + anchor.height + yoff - frame.top
            if (atLocationBean.isGravityEnd) {
                lp.gravity = Gravity.TOP or Gravity.END
                lp.topMargin = margin
                // The gap from the anchor's right edge to the screen edge: width 1080, anchor left
                // 800, width 200 gives 80. A positive xoff moves the content toward the start.
                lp.marginEnd = point.x - location[0] - anchor.width + xoff
            } else {
                lp.gravity = Gravity.TOP or Gravity.START
                lp.topMargin = margin
                lp.marginStart = location[0] + xoff
            }
        } else {//bottom gravity
            // Puts the content's bottom at the anchor's top. Example: real height 2400, anchor top
            // 1800, navigation bar 120 gives bottomMargin 480. A positive yoff lifts it further.
            val margin =
                point.y - location[1] + yoff - screenInfo.navigationBarHeight
            if (atLocationBean.isGravityEnd) {
                lp.gravity = Gravity.BOTTOM or Gravity.END
                lp.bottomMargin = margin
                lp.marginEnd = point.x - location[0] - anchor.width + xoff
            } else {
                lp.gravity = Gravity.BOTTOM or Gravity.START
                lp.bottomMargin = margin
                lp.marginStart = location[0] + xoff
            }
        }
    }

    override fun dismiss() {
        // Does nothing when no dialog is showing. If super.dismiss throws, for example after state
        // is saved, it falls back to dismissAllowingStateLoss.
        if (dialog?.isShowing == true) {
            try {
                super.dismiss()
            } catch (e: Exception) {
                //允许状态丢失
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroyView() {
        observerLiveDatas.removeObserver()
        super.onDestroyView()
    }

    open fun setOnShowListener(listene: DialogInterface.OnShowListener) {
        // The dialog is null until the fragment creates it, so a call made before show has no
        // effect.
        dialog?.setOnShowListener(listene)
    }

    open fun setOnDismissListener(listene: DialogInterface.OnDismissListener) {
        // Stored rather than set on the dialog, so it works when set before show; it runs after
        // the fragment's own onDismiss handling.
        dismissListener = listene
    }

    private var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    /**
     * 根据自定义的规则对实际的窗口进行配置
     */
    open fun updateWindow() {
        //是否可以点击外部
        dialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside())
        // Runs at the end of onViewCreated, so values set earlier on the window, such as the dim
        // amount, are overwritten here.
        updateWindowAttributes()
    }

    /**
     * 改变WindowAttributes的值
     */
    private fun updateWindowAttributes() {
        // Sizes the window to the activity's visible display frame and uses MATCH_PARENT when the
        // frame is empty, as it is when no activity is found. The transparent background leaves
        // only the content and the touch layer visible.
        dialog?.window?.let { window ->
            window.attributes?.let { attributes ->
                val rect = Rect()
                getAppCompatActivity()?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
                val height = rect.height()
                attributes.height = if (height <= 0) ViewGroup.LayoutParams.MATCH_PARENT else height
                val width = rect.width()
                attributes.width = if (width <= 0) ViewGroup.LayoutParams.MATCH_PARENT else width
                attributes.dimAmount = getDialogDimAmount()
                dialog?.window?.attributes = attributes
            }
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * Applies only once the dialog window exists and after updateWindow has run; to change the
     * default, override getDialogDimAmount.
     */
    fun setDialogDimAmount(dimAmount: Float) {
        dialog?.window?.let { window ->
            window.attributes?.let {
                it.dimAmount = dimAmount
                dialog?.window?.attributes = it
            }
        }
    }

    /**
     * 在anchor上方或下方显示  isGravityEnd false靠左 true靠右  xoff/yoff偏移
     */
    fun showAsDropTopOrBottom(
        anchor: View,
        isGravityEnd: Boolean,
        xoff: Int = 0,
        yoff: Int = 0
    ) {
        // The activity is taken from the anchor's context, or from the base context of a
        // ContextWrapper one level down. If neither is an AppCompatActivity, nothing is shown, but
        // the anchor data stays set.
        atLocationBean = AtLocationBean(anchor, isGravityEnd, xoff, yoff)
        (anchor.context as? AppCompatActivity?)?.let {
            show(it)
        } ?: run {
            (anchor.context as? ContextWrapper)?.let {
                (it.baseContext as? AppCompatActivity?)?.let { appCompatActivity ->
                    show(appCompatActivity)
                }
            }
        }
    }

    fun safeShowAsDropTopOrBottom(
        anchor: View,
        isGravityEnd: Boolean,
        xoff: Int = 0,
        yoff: Int = 0
    ) {
        atLocationBean = AtLocationBean(anchor, isGravityEnd, xoff, yoff)
        (anchor.context as? AppCompatActivity?)?.let {
            safeShow(it)
        } ?: run {
            (anchor.context as? ContextWrapper)?.let {
                (it.baseContext as? AppCompatActivity?)?.let { appCompatActivity ->
                    safeShow(appCompatActivity)
                }
            }
        }
    }

    fun show(activity: FragmentActivity?) {
        // The context is recorded before showing, so a later safe call can still find the
        // activity.
        setContextWrf(activity)
        activity?.let {
            try {
                show(it.supportFragmentManager, this.javaClass.simpleName)
            } catch (e: Throwable) {
                if (MvvmConf.isDebug) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun show(fragment: Fragment?) {
        setContextWrf(fragment?.context)
        // Shown in the fragment's child manager, so the dialog belongs to that fragment.
        fragment?.childFragmentManager?.let {
            try {
                show(it, this.javaClass.simpleName)
            } catch (e: Throwable) {
                if (MvvmConf.isDebug) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun safeShow(fragmentActivity: FragmentActivity?) {
        // setContextWrf runs before showOrHideLiveData is first touched, so its initializer can
        // fall back to this activity.
        setContextWrf(fragmentActivity)
        val manager = fragmentActivity?.supportFragmentManager ?: return
        showOrHideLiveData.success(Pair(manager, true))
        observeSafeShow(fragmentActivity)
    }

    private fun observeSafeShow(owner: LifecycleOwner?) {
        owner ?: return
        // Adds the observer only when none is registered; the lazy initializer has usually
        // registered one already.
        if (!showOrHideLiveData.hasObservers()) showOrHideLiveData.observe(owner, safeShowObserver)
    }

    fun safeShow(fragment: Fragment?) {
        setContextWrf(fragment?.context)
        val manager = fragment?.childFragmentManager ?: return
        showOrHideLiveData.success(Pair(manager, true))
        // Observed through the host activity's lifecycle, while the dialog is shown through the
        // fragment's child manager.
        observeSafeShow(fragment.activity)
    }

    private fun setContextWrf(context: Context?) {
        context ?: return
        // A later context is ignored while the first one is still alive.
        if (inContextWrf?.get() == null) {
            inContextWrf = WeakReference(context)
        }
    }

    /**
     * 是否可以直接dismiss
     */
    protected open fun isCanceledOnTouchOutside() = isCancelable

    /**
     * 安全关闭
     */
    fun safeDismiss() {
        // Publishes a hide request; if the activity is stopped, it is delivered on start, and a
        // dialog not yet created is left alone.
        showOrHideLiveData.success(Pair(null, false))
    }

    /**
     * 是否需要dialog动画
     */
    protected open fun isNeedDialogAnim(): Boolean = true

    /**
     * 内容容器LayoutParams
     */
    protected open fun onRootViewLayoutParams(lp: FrameLayout.LayoutParams) {
        // Default placement; anchored mode replaces this gravity afterwards.
        lp.gravity = Gravity.CENTER
    }

    /**
     * Read by updateWindowAttributes each time the window is updated.
     */
    protected open fun getDialogDimAmount() = 0.6f
}

/*
 * Switches among content, loading and "other" views inside a SwipeRefreshLayout, which lets the
 * user pull to refresh. All three views live in one inner frame, contentParentView, which is the
 * only child this class adds. They come from the contentLayout, loadingLayout and otherLayout XML
 * attributes, from a single XML child, or from replaceContentView, with default layouts used for
 * the loading and other views when none is given. initSwitchView runs once and adds the frame and
 * its views. After that, showContentView, showLoadingView and showOtherView change which view is
 * shown and set isEnableChildView, which onInterceptTouchEvent reads to block touches to the
 * children.
 */
package com.calvitec.mvvm.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvitec.mvvm.R
import com.calvitec.mvvm.utils.activity.invisible
import com.calvitec.mvvm.utils.activity.visible
import com.calvitec.mvvm.widget.BaseFrameLayout

/**
 * @Description : 状态切换 View
 */
open class SimpleSwitchView : SwipeRefreshLayout {
    // 内容 View
    internal var _contentView: View? = null
    val contentView: View?
        get() = _contentView
    // 加载中 View
    private var _loadingView: View? = null
    val loadingView: View?
        get() = _loadingView
    // 重试 View
    private var _otherView: View? = null
    val otherView: View?
        get() = _otherView
    /** 是否可以使用下拉刷新，默认 false */
    var isCanSwipeRefresh = false
        set(value) {
            // Setting the flag also enables or disables the pull gesture at once, so the
            // constructor's assignment takes effect before initSwitchView sets isEnabled again.
            field = value
            isEnabled = value
        }

    /**
     * Guards initSwitchView so the frame and its views are added only once, whichever of
     * onFinishInflate and replaceContentView runs first.
     */
    private var isInitView = false

    /** 是否允许子 view 滑动,点击等事件，默认 true */
    var isEnableChildView = true
    /**
     * content view,loading view,other view 决定的内容parent view
     * parent view 卡在了  swipeRefreshLayout 和 content view之间
     * 需要 重写 requestDisallowInterceptTouchEvent ，实现内部滑动时，外层布局不处理事件的问题
     */
    private val contentParentView by lazy {
        // Passes the request to this layout's own parent, skipping this layout, so an inner
        // scrolling view can stop the outer layouts from taking its drag. When there is no
        // grandparent yet, as when the view is not attached, the frame handles the request itself.
        object : BaseFrameLayout(context) {
            override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                parent?.parent?.run {
                    requestDisallowInterceptTouchEvent(disallowIntercept)
                } ?: let {
                    super.requestDisallowInterceptTouchEvent(disallowIntercept)
                }
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Each layout is inflated with the inner frame as the parent but not attached, so it gets
        // FrameLayout layout params from its XML. An id of -1 means the attribute was not set.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SimpleSwitchView)
        // 内容页
        val contentLayoutId = typedArray.getResourceId(R.styleable.SimpleSwitchView_contentLayout, -1)
        if (contentLayoutId != -1) {
            _contentView = LayoutInflater.from(context).inflate(contentLayoutId, contentParentView, false)
        }
        // 加载中布局
        val loadingLayoutId = typedArray.getResourceId(R.styleable.SimpleSwitchView_loadingLayout, -1)
        if (loadingLayoutId != -1) {
            _loadingView = LayoutInflater.from(context).inflate(loadingLayoutId, contentParentView, false)
        }
        // 其他异常情况展示的布局
        val otherViewLayoutId = typedArray.getResourceId(R.styleable.SimpleSwitchView_otherLayout, -1)
        if (otherViewLayoutId != -1) {
            _otherView = LayoutInflater.from(context).inflate(otherViewLayoutId, contentParentView, false)
        }

        // 是否可以下拉刷新
        isCanSwipeRefresh = typedArray.getBoolean(R.styleable.SimpleSwitchView_canSwipeRefresh, false)

        typedArray.recycle()
    }

    /**
     * 在 inflate 之后解析 contentView 和 otherView
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // Per the comment below, a count of 1 means no XML child was declared. A count of 2 means
        // there is one XML child, or the inner frame is already present. Any other count throws.
        when (childCount) {
            1 -> {
                // 根布局中没有 xml 子布局，直接初始化
                initSwitchView()
            }
            2 -> {
                // 根布局中有两个布局，一个上面需要有 contentLayout,一个需要是 contentParentView
                val child = getChildAt(1)
                // If the second child is already the inner frame, initSwitchView has run and
                // nothing is done. Otherwise the XML child is moved into the frame as the content
                // view, replacing any view inflated from contentLayout.
                if (child != contentParentView) {
                    _contentView = child
                    removeView(child)
                    initSwitchView()
                }
            }
            else -> {
                // 最多只能有1个子view
                throw IllegalArgumentException("最多只能有1个子view")
            }
        }
    }

    // -- -- ----------------------------------------------
    private fun initSwitchView() {
        // 避免多次初始化
        if (isInitView) return
        isInitView = true

        // This is applied again here in case isCanSwipeRefresh was never set, as in the
        // context-only constructor.
        isEnabled = isCanSwipeRefresh
        addView(contentParentView, getChildLayoutParams())

        // Views are added in the order other, content, loading, so the loading view is drawn above
        // the content. The other and loading views start hidden, and the content view starts
        // shown.
        val otherTempView = otherView ?: getDefaultOtherView(context)
        // 添加 otherView
        hideIfShow(otherTempView)
        _otherView = otherTempView
        // Uses the layout params from inflation when the view has them; otherwise it fills the
        // frame.
        val otherViewLayoutParams = otherTempView.layoutParams ?: getChildLayoutParams()
        contentParentView.addView(otherTempView, otherViewLayoutParams)

        // 添加 contentView
        val contentView = contentView
        showIfHide(contentView)
        contentView?.run {
            contentParentView.addView(this)
        }

        // 添加 loadingView
        val loadingTempView = loadingView ?: getDefaultLoadingView(context)
        _loadingView = loadingTempView
        hideIfShow(loadingTempView)
        val loadingViewLayoutParams = loadingTempView.layoutParams ?: getChildLayoutParams()
        contentParentView.addView(loadingTempView, loadingViewLayoutParams)
    }

    /** 在已有的xml上面直接替换 contentView
     */
    fun replaceContentView(view: View) {
        // Views built in code never get onFinishInflate, so this first call is what sets up the
        // layout. The view is stored first, so it becomes the content view during initialization.
        if (!isInitView) {
            _contentView = view
            this.initSwitchView()
            return
        }

        // 保存旧 contentView 用于后面回收
        val oldContentView = contentView

        // 替换新的contentView ， 这里不需要 hideIfShow 供 它的子类复写
        _contentView = view
        // 如果已有 contentView 先移除，然后在添加新的 contentView
        oldContentView?.run {
            contentParentView.removeView(this)
        }
        // The new view keeps whatever visibility it has, and it is added after the loading view,
        // so it is drawn above it.
        contentParentView.addView(view)
    }
    /** -- -- ------------------------------------------------
     *  下面这些方法是为了方便子类复写
     * */
    private fun getChildLayoutParams() = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    protected open fun getDefaultLoadingView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.default_loading_view, contentParentView, false)
    }
    protected open fun getDefaultOtherView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.default_empty_view, contentParentView, false)
    }
    open fun showContentView() {
        stopRefresh()
        isEnableChildView = true
        hideIfShow(otherView)
        hideIfShow(loadingView)
        showIfHide(contentView)
    }

    /**
     * Open so that subclasses can change how a view is hidden or shown. Every state change in this
     * class goes through these two methods.
     */
    open fun hideIfShow(view: View?) {
        view.invisible()
    }

    open fun showIfHide(view: View?) {
        view.visible()
    }

    @Deprecated("使用[showLoadingView(loadingInfo: LoadingInfo?)]", ReplaceWith("[showLoadingView]"))
    fun showLoadingView(
        message: String? = null,
        isHideContentView: Boolean = false,
        isEnableContentView: Boolean = false
    ) = showLoadingView(LoadingInfo(message, isHideContentView, isEnableContentView))

    /**
     * 下拉刷新时只用刷新圈表示加载中，否则显示默认的加载 View
     */
    fun showLoadingView(isRefresh: Boolean) =
        if (isRefresh) startRefresh() else showLoadingView(LoadingInfo())

    /**
     * A null loadingInfo behaves like the defaults: touches to the children are blocked and the
     * content stays visible under the loading view. For example, LoadingInfo(isHideContentView =
     * true, isEnableContentView = true) hides the content and leaves the children touchable.
     */
    open fun showLoadingView(loadingInfo: LoadingInfo?) {
        isEnableChildView = loadingInfo?.isEnableContentView ?: false
        hideIfShow(otherView)
        // 因为存在异常数据状态下，contentView 可能不可用
        if (loadingInfo?.isHideContentView == true) hideIfShow(contentView) else showIfHide(contentView)
        showIfHide(loadingView)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // 子 view 不允许点击，默认拦截掉所有事件
        if (!isEnableChildView) return true
        return super.onInterceptTouchEvent(ev)
    }

    @Deprecated("使用[showOtherView(otherInfo: OtherInfo?)]", ReplaceWith("[showOtherView]"))
    fun showOtherView(
        message: String?,
        drawable: Int?,
        retryText: String?,
        onSingleClick: ((View) -> Unit)?
    ) = showOtherView(OtherInfo(message, drawable, retryText, onSingleClick))

    /**
     * In this class otherInfo is not read; only the visibility of the three views changes.
     */
    open fun showOtherView(otherInfo: OtherInfo?) {
        stopRefresh()
        isEnableChildView = true
        hideIfShow(contentView)
        hideIfShow(loadingView)
        showIfHide(otherView)
    }

    /**
     * Starts a refresh programmatically
     */
    fun startRefresh() {
        // Showing the spinner this way does not change the visibility of the three views.
        isRefreshing = true
    }

    /**
     * Stops a refresh programmatically
     */
    fun stopRefresh() {
        isRefreshing = false
    }

    /**
     * Holds the arguments for showing the other view.
     */
    data class OtherInfo(
        val message: String? = null,
        val drawable: Int? = null,
        val retryText: String? = null,
        val onSingleClick: ((btn: View) -> Unit)? = null
    )

    /**
     * Holds the arguments for showing the loading view. The defaults keep the content visible and
     * block touches to it.
     */
    data class LoadingInfo(
        val message: String? = null,
        val isHideContentView: Boolean = false,
        val isEnableContentView: Boolean = false
    )
}

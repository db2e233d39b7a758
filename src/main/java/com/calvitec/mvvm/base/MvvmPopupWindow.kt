package com.calvitec.mvvm.base

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.CallSuper
import androidx.annotation.FloatRange
import androidx.annotation.GravityInt
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import com.calvitec.mvvm.R
import com.calvitec.mvvm.utils.activity.setWindowAlpha
import java.lang.ref.WeakReference

open class MvvmPopupWindow : PopupWindow {

    /**
     * Create a new empty, focusable popup window of dimension (MATCH_PARENT, WRAP_CONTENT).
     */
    constructor() : this(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    }

    /**
     * Create a new empty, focusable popup window.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     */
    constructor(context: Context?) : this(context, null) {
    }

    /**
     * Create a new empty, focusable popup window.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs A collection of attributes, as found associated with a tag
     * in an XML document.  May be null.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    /**
     * Create a new, empty popup window for which you will define attributes.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs A collection of attributes, as found associated with a tag
     * in an XML document.  May be null.
     * @param defStyleAttr An attribute in the current theme that contains a
     * reference to a style resource that supplies default values for
     * the view.  Can be 0 to not look for defaults.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    ) {
    }

    /**
     * Create a new, empty popup window for which you will define attributes.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs A collection of attributes, as found associated with a tag
     * in an XML document.  May be null.
     * @param defStyleAttr An attribute in the current theme that contains a
     * reference to a style resource that supplies default values for
     * the view.  Can be 0 to not look for defaults.
     * @param defStyleRes A resource identifier of a style resource that
     * supplies default values for the view, used only if
     * defStyleAttr is 0 or can not be found in the theme.  Can be 0
     * to not look for defaults.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        // Every context-based constructor ends here.
        initPopupWindow(context)
    }

    /**
     * Create a new focusable popup window of dimension (MATCH_PARENT, WRAP_CONTENT)
     * which can display the contentView.
     *
     * @param contentView the popup's content
     */
    constructor(contentView: View?) : this(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    }

    /**
     * Create a new empty, focusable popup window of the given dimension.
     *
     * @param width the popup's width
     * @param height the popup's height
     */
    constructor(width: Int, height: Int) : this(null, width, height) {
    }

    /**
     * Create a new focusable popup window which can display the
     * contentView. The dimension of the window must be passed to this
     * constructor.
     *
     * @param contentView the popup's content
     * @param width the popup's width
     * @param height the popup's height
     */
    constructor(contentView: View?, width: Int, height: Int) : this(contentView, width, height, true) {
    }

    /**
     * Create a new popup window which can display the
     * contentView. The dimension of the window must be passed to
     * this constructor.
     *
     * @param contentView the popup's content
     * @param width the popup's width
     * @param height the popup's height
     * @param focusable true if the popup can be focused, false otherwise
     */
    constructor(contentView: View?, width: Int, height: Int, focusable: Boolean) : super(
        contentView,
        width,
        height,
        focusable
    ) {
        // Every contentView-based constructor ends here. The context comes from the view, if any.
        initPopupWindow(contentView?.context)
    }

    /**
     * Context This弱引用 context
     */
    private var contextWrf: WeakReference<Context>? = null

    /**
     * 获取真实 activity Context
     */
    fun getContext(): Context? {
        val ctx = contextWrf?.get()
        // A wrapper that is not an AppCompatActivity is unwrapped one level only. Deeper wrapping
        // returns an inner wrapper, not the activity.
        return if (ctx !is AppCompatActivity && ctx is ContextWrapper) {
            ctx.baseContext
        } else {
            ctx
        }
    }

    private fun initPopupWindow(context: Context?) {
        checkContext(context)
        //设置焦点，以及点击外面区域是否关闭弹窗
        isOutsideTouchable = isCanceledOnTouchOutside()
        isFocusable = true
        //设置背景颜色
        setBackgroundDrawable(ColorDrawable())
    }

    override fun dismiss() {
        //还原背景
        setWindowBackgroundAlpha(oldWindowAlpha)
        super.dismiss()
        contextWrf?.clear()
        contextWrf = null
    }

    /**
     * 显示弹窗
     * anchor 锚点view，[View]
     */
    override fun showAsDropDown(anchor: View?) {
        showAsDropDown(anchor, 0, 0)
    }

    /**
     * 显示弹窗
     * anchor view，[View]
     * xoff x轴偏移，px
     * yoff y轴偏移，px
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        showAsDropDown(anchor, xoff, yoff, Gravity.TOP)
    }

    /**
     * 显示弹窗
     * anchor view，[View]
     * xoff x轴偏移，px
     * yoff y轴偏移，px
     * gravity 显示方位，[Gravity]
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        // The anchor's context is recorded only if no live context is held yet.
        checkContext(anchor?.context)
        // Dim and animation must be set before super shows the window, or they take effect only on
        // the next show.
        onPreShow(true, gravity)
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    /**
     * 显示弹窗
     * parent view，[View]
     * gravity 显示方位，[Gravity]
     * x x轴偏移，px
     * y y轴偏移，px
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        checkContext(parent?.context)
        onPreShow(false, gravity)
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * 显示在屏幕的顶部或底部
     * anchor：[anchor]
     * isGravityEnd 是否显示在屏幕的右边
     * isDropViewBottom 可以显示的位置（默认：屏幕的上半部显示在顶部，屏幕的下半部显示在底部）
     */
    fun showAsDropTopOrBottom(
        anchor: View,
        isGravityEnd: Boolean,
        xoff: Int = 0,
        yoff: Int = 0,
        isDropViewBottom: Boolean? = null
    ) {
        val xy: IntArray = intArrayOf(0, 0)
        val point = Point()
        //获取屏幕大小
        anchor.display.getRealSize(point)
        //获取控件的坐标
        anchor.getLocationOnScreen(xy)
        // With no explicit choice, an anchor whose top is in the upper half of the real screen
        // drops below it. For example, height 2000 and y 800 drops below.
        if (isDropViewBottom ?: (xy[1] < point.y / 2)) {
            if (isGravityEnd) {
                //在屏幕的右上角显示
                this.animationStyle = R.style.PopupWindowScaleEndTopIn
                //计算在anchor下面add的位置
                val ax = point.x - xy[0] - anchor.width + xoff
                val ay = xy[1] + anchor.height + yoff
                // Updating skips onPreShow, so dimming and the animation are not applied again.
                if (isShowing) {
                    //已显示则更新位置
                    update(ax, ay, width, height)
                } else {
                    //显示在屏幕的右面屏幕的上半部
                    showAtLocation(anchor, Gravity.TOP or Gravity.END, ax, ay)
                }
            } else {
                //在屏幕左上角部显示
                this.animationStyle = R.style.PopupWindowScaleStartTopIn
                //控件的x加上偏移量
                val ax = xy[0] + xoff
                //控件的y加上偏移量
                val ay = xy[1] + anchor.height + yoff
                if (isShowing) {
                    //已显示则更新位置
                    update(ax, ay, width, height)
                } else {
                    //显示在屏幕的屏幕的上半部
                    showAtLocation(anchor, Gravity.TOP or Gravity.START, ax, ay)
                }
            }
        } else {
            //同上
            if (isGravityEnd) {
                //在屏幕的右下部显示
                this.animationStyle = R.style.PopupWindowScaleEndTopInToTop
                //计算在anchor上面add的位置
                val ax = point.x - xy[0] - anchor.width + xoff
                // With BOTTOM gravity, y is the distance from the screen bottom to the anchor top.
                // For example, 2000 - 1500 = 500, so the popup's bottom sits on the anchor.
                val ay = point.y - xy[1] + yoff
                if (isShowing) {
                    //已显示则更新位置
                    update(ax, ay, width, height)
                } else {
                    //显示在屏幕的右面屏幕的下半部
                    showAtLocation(anchor, Gravity.BOTTOM or Gravity.END, ax, ay)
                }
            } else {
                //在屏幕的左下部显示
                this.animationStyle = R.style.PopupWindowScaleStartTopInToTop
                val ax = xy[0] + xoff
                val ay = point.y - xy[1] + yoff
                if (isShowing) {
                    //已显示则更新位置
                    update(ax, ay, width, height)
                } else {
                    //显示在屏幕的屏幕的下半部
                    showAtLocation(anchor, Gravity.BOTTOM or Gravity.START, ax, ay)
                }
            }
        }
    }

    fun showAtBottom() {
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }

    fun showAtTop() {
        showAtLocation(contentView, Gravity.TOP, 0, 0)
    }

    /**
     * 是否需要 DialogAnim
     */
    protected open fun isNeedDialogAnim(): Boolean {
        return true
    }

    /**
     * get DialogAnim 内部请直接返回对应的效果，外部默认已做防重
     */
    @StyleRes
    protected open fun getDialogAnim(isAsDropDown: Boolean, @GravityInt gravity: Int): Int {
        if (isAsDropDown) {
            return when (gravity) {
                Gravity.START -> R.style.PopupWindowScaleStartTopIn
                Gravity.END -> R.style.PopupWindowScaleEndTopIn
                else -> R.style.PopupWindowTopScaleIn
            }
        }
        return when (gravity) {
            Gravity.TOP -> R.style.PopupWindowTopIn
            Gravity.BOTTOM -> R.style.PopupWindowBottomIn
            else -> R.style.AnimScaleCenter
        }
    }

    /**
     * get DialogDimAmount
     */
    @FloatRange(from = 0.0, to = 1.0)
    protected open fun getDialogDimAmount(): Float {
        // The dim value is applied as the activity window's alpha while the popup shows.
        return 0.6f
    }

    /**
     * CanceledOnTouchOutside
     */
    protected open fun isCanceledOnTouchOutside(): Boolean {
        return isOutsideTouchable
    }

    /**
     * 显示前设置背景暗度与动画
     */
    @CallSuper
    protected open fun onPreShow(isAsDropDown: Boolean, @GravityInt gravity: Int) {
        setWindowBackgroundAlpha(getDialogDimAmount())
        // An animation is picked only when none is set (the default is -1). showAsDropTopOrBottom
        // sets one first, so its choice wins.
        if (animationStyle <= 0 && isNeedDialogAnim()) {
            animationStyle = getDialogAnim(isAsDropDown, gravity)
        }
    }

    /**
     * 初始化时检查context
     */
    internal fun checkContext(ctx: Context?) {
        ctx ?: return
        // Only the first live context is kept. Later contexts are ignored until dismiss clears it.
        if (getContext() == null) {
            contextWrf?.clear()
            contextWrf = WeakReference(ctx)
        }
    }


    private var oldWindowAlpha: Float = 1f

    /**
     * 设置窗口背景暗度
     */
    private fun setWindowBackgroundAlpha(bgAlpha: Float) {
        checkContext(contentView?.context)
        (getContext() as? Activity)?.let {
            // While the popup is not showing, the activity's current alpha is stored before the new
            // one is applied. Dismiss hands this value back.
            if (!isShowing) this.oldWindowAlpha = (it.window?.attributes?.alpha ?: 1f)
            it.setWindowAlpha(bgAlpha)
        }
    }

}

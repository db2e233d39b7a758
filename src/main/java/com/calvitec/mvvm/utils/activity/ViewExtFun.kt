/*
 * Extension functions for Android views, text views, edit texts and fragments that mostly accept a
 * null receiver and then do nothing or return a neutral value. Lookups go from a View to its
 * Fragment, falling back to the Activity found through its Context, which feeds the lifecycleOwner
 * property. The text helpers build spans, set icons and attach watchers or IME actions. Each
 * watcher and filter helper adds to what is already set instead of replacing it. The size helpers
 * scale values by ScreenAdaptationObj densities or by the real DisplayMetrics, and the last group
 * drives scale animations, scroll checks, Glide pausing and ViewPager2 overscroll.
 */
package com.calvitec.mvvm.utils.activity

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.app
import com.calvitec.mvvm.base.helper.SingleClickListener
import com.calvitec.mvvm.utils.`object`.ScreenAdaptationObj
import com.calvitec.mvvm.view.GestureDetectorHelper

/**
 * 根据layoutId加载view
 */
fun ViewGroup.inflate(@LayoutRes id: Int, isAttach: Boolean = false): View {
    // With isAttach false the parent only supplies layout params and the inflated root is
    // returned; with true LayoutInflater adds it to this group and returns the group instead.
    return LayoutInflater.from(context).inflate(id, this, isAttach)
}

/**
 * Prefers the Fragment that hosts the view; only when none is found does it fall back to the
 * AppCompatActivity from the view's context. A null view yields null.
 */
val View?.lifecycleOwner: LifecycleOwner?
    get() = (this?.findFragment<Fragment>()) ?: getAppCompatActivity()

/**
 * 根据View找到当前绑定的 Fragment
 */
fun <F : Fragment> View.findFragment(): F? {
    return try {
        // FragmentManager.findFragment throws IllegalStateException when the view is not inside
        // any fragment, so the catch turns that case into null.
        FragmentManager.findFragment(this)
    } catch (e: Throwable) {
        if (MvvmConf.isDebug()) {
            e.printStackTrace()
        }
        null
    }
}

/**
 * 根据FragmentContainerView找到当前绑定的 Fragment
 */
fun <F : Fragment> FragmentContainerView?.getBindFragment(fragment: Fragment?): F? {
    this ?: return null
    // Looks the fragment up by the container's id in the child manager of the given fragment; a
    // null fragment gives a null manager and so a null result.
    return fragment?.childFragmentManager.findFragment(this.id)
}

/**
 * 根据FragmentContainerView找到当前绑定的 Fragment
 */
fun <F : Fragment> FragmentContainerView?.getBindFragment(activity: AppCompatActivity?): F? {
    this ?: return null
    return activity?.supportFragmentManager.findFragment(this.id)
}

/**
 * 根据FragmentManager找到当前绑定的 Fragment
 */
fun <F : Fragment> FragmentManager?.findFragment(@IdRes id: Int): F? {
    // F is erased here, so as? only checks that the result is a Fragment; the real type check
    // happens at the caller's assignment.
    return this?.findFragmentById(id) as? F
}

/**
 * 获取View绑定的Activity
 */
inline fun <reified T : Activity> View?.getActivity(): T? {
    // Because T is reified, the as? casts below check the actual Activity type.
    this ?: return null
    var view: Context? = this.context
    if (view is Activity) {
        return view as? T
    } else if (view is ContextWrapper) {
        // Unwraps at most one ContextWrapper layer, so a context wrapped twice ends as a
        // non-Activity and the cast yields null.
        view = view.baseContext
    }
    return view as? T
}

/**
 * 获取View绑定的Activity
 */
fun View?.getAppCompatActivity(): AppCompatActivity? {
    this ?: return null
    // Same one-level unwrap as getActivity, fixed to AppCompatActivity so it can be called from
    // non-inline code such as lifecycleOwner.
    var view: Context? = this.context
    if (view is Activity) {
    } else if (view is ContextWrapper) {
        view = view.baseContext
    }
    return view as? AppCompatActivity
}

/**
 * 用资源中的颜色设置文字颜色
 */
fun TextView?.setTextResColor(@ColorRes colorRes: Int) {
    this?.setTextColor(this.getResColor(colorRes))
}

/**
 * 用颜色字符串设置文字颜色
 */
fun TextView?.setTextStringColor(colorStr: String?) {
    colorStr ?: return
    // Color.parseColor accepts forms like #RRGGBB or #AARRGGBB and throws IllegalArgumentException
    // on anything else; a null string leaves the color unchanged.
    this?.setTextColor(Color.parseColor(colorStr))
}

/**
 * 设置资源中的字符串
 */
fun TextView?.textFrom(@StringRes strRes: Int?) {
    this ?: return
    strRes ?: return
    val text = try {
        this.context.getText(strRes)
    } catch (e: Throwable) {
        // If the resource lookup throws, the numeric id itself is shown as the text.
        strRes.toString()
    }
    this.text = text
}

/**
 * 设置内容
 */

fun TextView?.textFrom(str: CharSequence?) {
    this?.text = str
}

/**
 * View 单击事件
 */
fun View?.onClick(
    clickSpace: Long? = null,
    onSingleClick: ((View) -> Unit)?
) {
    // A null lambda passes a null listener, which removes any click listener already on the view.
    this?.setOnClickListener(
        onSingleClick?.let { SingleClickListener(clickSpace, it) }
    )
}

/**
 * 给listBean 中的 text 设置不同的样式
 * @param textList MutableList<SpanBean>
 */
fun TextView?.textFromSpanBean(
    textList: MutableList<SpanBean>,
) {
    this ?: return
    // Pieces from every bean are appended in list order into this builder, and the finished
    // builder becomes the view's text.
    val spaStr = SpannableStringBuilder()
    textList.forEach { spanBean ->
        spanBean.text?.apply {
            val spannableStr = SpannableStringBuilder(this)
            // Link and click spans need LinkMovementMethod, otherwise taps on the text never reach
            // the span's onClick.
            spanBean.url?.first?.also { url ->
                movementMethod = LinkMovementMethod.getInstance()
                spannableStr.setSpan(object : URLSpan(url) {
                    override fun onClick(widget: View) {
                        // The bean's own callback takes the click when present; otherwise goToWeb
                        // opens the url.
                        spanBean.url?.second?.onClick(widget) ?: widget.context.goToWeb(url)
                    }
                }, spanBean)
            }
            spanBean.drawable?.apply {
                this.setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                val imageSpan = ImageSpan(this, ImageSpan.ALIGN_BASELINE)
                // The bean's text is overwritten with a one-character placeholder that carries the
                // image, so the bean is changed in place and later spans cover only that
                // character.
                spanBean.text = "0"
                spannableStr.clear()
                spannableStr.append(spanBean.text)
                spannableStr.setSpan(imageSpan, spanBean)
            }
            // With a click listener the color and underline are applied inside the ClickableSpan's
            // draw state; the elvis branch adds a ForegroundColorSpan only when there is no click
            // listener.
            spanBean.textClickListener?.also { clickFn ->
                movementMethod = LinkMovementMethod.getInstance()
                spannableStr.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        clickFn(widget)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        spanBean.textColor?.apply { ds.color = this }
                        spanBean.isUnderlineText?.apply { ds.isUnderlineText = this }
                    }
                }, spanBean)
            } ?: spanBean.textColor?.also {
                spannableStr.setSpan(object : ForegroundColorSpan(it) {
                    override fun updateDrawState(textPaint: TextPaint) {
                        super.updateDrawState(textPaint)
                        spanBean.isUnderlineText?.apply { textPaint.isUnderlineText = this }
                    }
                }, spanBean)
            }
            spanBean.textSize?.also {
                // The true flag makes the size a dp value rather than raw pixels.
                spannableStr.setSpan(AbsoluteSizeSpan(it, true), spanBean)
            }
            spanBean.typeface?.also {
                spannableStr.setSpan(StyleSpan(it), spanBean)
            }
            // takeIf passes only a true flag; false or null adds no strikethrough.
            spanBean.strikethroughSpan?.takeIf { it }?.also {
                spannableStr.setSpan(StrikethroughSpan(), spanBean)
            }
            spanBean.backgroundColor?.apply {
                spannableStr.setSpan(BackgroundColorSpan(this), spanBean)
            }

            spanBean.spanWhatList?.apply {
                this.forEach {
                    spannableStr.setSpan(it, spanBean)
                }
            }

            spaStr.append(spannableStr)
        }
    }
    text = spaStr
    // A transparent highlight hides the default background that appears on a tapped clickable
    // span.
    highlightColor = Color.TRANSPARENT
}

/**
 * Spans run from 0 to the bean's text length, which matches spannableStr because it was built from
 * that text or from the placeholder; a null text adds no span.
 */
private fun SpannableStringBuilder.setSpan(what: CharacterStyle, spanBean: SpanBean) {
    val text = spanBean.text ?: return
    setSpan(what, 0, text.length, SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * 操作View的显示和隐藏
 */

fun View?.gone() {
    this ?: return
    // Each visibility setter writes only when the value differs, so repeated calls set nothing.
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

/**
 * true shows the view and false makes it GONE, which frees its layout space.
 */
fun View?.setGone(visible: Boolean) {
    this ?: return
    if (visible) {
        visible()
    } else {
        gone()
    }
}

/**
 * Like setGone, but false makes the view INVISIBLE, so it keeps its space.
 */
fun View?.setInvisible(visible: Boolean) {
    this ?: return
    if (visible) {
        visible()
    } else {
        invisible()
    }
}

fun View?.visible() {
    this ?: return
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun View?.invisible() {
    this ?: return
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

fun View?.isVisible(): Boolean {
    this ?: return false
    return this.visibility == View.VISIBLE
}

fun View?.isInVisible(): Boolean {
    // A null view counts as not visible: isVisible gives false while isInVisible and isGone give
    // true.
    this ?: return true
    return this.visibility == View.INVISIBLE
}

fun View?.isGone(): Boolean {
    this ?: return true
    return this.visibility == View.GONE
}

/**
 * 长宽适配工具
 */
fun dip(value: Int): Int {
    // The product is truncated, so with density 2.75 dip(3) is 8.25 and returns 8.
    return (value * ScreenAdaptationObj.density).toInt()
}

fun dip(value: Double): Double {
    return value * ScreenAdaptationObj.density
}

fun dip(value: Float): Float {
    return value * ScreenAdaptationObj.density
}

fun sp(value: Float): Float {
    return value * ScreenAdaptationObj.scaledDensity
}

/**
 * 长宽适配工具
 */
val Int.dp: Int
    get() = dip(this)

@JvmName("getDpOf")
fun getDp(dp: Int): Int = dip(dp)

val Float.dp: Float
    get() = dip(this)

val Double.dp: Double
    get() = dip(this)


/**
 * The Int is scaled as a Float and then truncated toward zero.
 */
val Int.sp: Int
    get() = sp(toFloat()).toInt()

val Float.sp: Float
    get() = sp(this)

val Double.sp: Double
    get() = sp(this.toFloat()).toDouble()


/**
 * Uses the resources of the receiver when it is a Context, View, Fragment or a PopupWindow with a
 * content view; null and every other type fall back to the app's resources.
 */
fun Any?.requireDisplayMetrics(): DisplayMetrics {
    return when (this) {
        is Context -> {
            this.resources.displayMetrics
        }
        is View -> {
            this.resources.displayMetrics
        }
        is Fragment -> {
            this.resources.displayMetrics
        }
        is PopupWindow -> {
            (this.contentView?.resources ?: app.resources).displayMetrics
        }
        else -> {
            app.resources.displayMetrics
        }
    }
}

fun Any?.sp2Px(spValue: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, requireDisplayMetrics())
}

fun Any?.dp2Px(dpValue: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, requireDisplayMetrics())
}

fun Any?.dp2Px(dpValue: Int): Int {
    // The Float result is truncated, so a value of 4.5 px becomes 4.
    return dp2Px(dpValue.toFloat()).toInt()
}

/**
 *
 * 给 TextView 设置图标
 * @receiver TextView?
 * @param drawableRes Int?
 * @param gravity Int 图标位置：Gravity.TOP、Gravity.BOTTOM、Gravity.END / Gravity.RIGHT，其余为左侧
 * @param drawablePaddingDip Int? Drawable 和 文本的间距 单位dp
 */
fun TextView?.setIcon(
    @DrawableRes drawableRes: Int?,
    gravity: Int = Gravity.START,
    drawablePaddingDip: Int = -1,
) {
    this ?: return

    // A null resource clears all four compound drawables instead of leaving the old icon.
    drawableRes ?: kotlin.run {
        setCompoundDrawables(null, null, null, null)
        return
    }

    val drawable = context.getResDrawable(drawableRes)

    setIcon(drawable, gravity, drawablePaddingDip)
}


/**
 *
 * 给 TextView 设置图标
 * @receiver TextView?
 * @param drawable Drawable?
 * @param gravity Int 图标位置：Gravity.TOP、Gravity.BOTTOM、Gravity.END / Gravity.RIGHT，其余为左侧
 * @param drawablePaddingDip Int? Drawable 和 文本的间距 单位dp
 */
fun TextView?.setIcon(
    drawable: Drawable?,
    gravity: Int = Gravity.START,
    drawablePaddingDip: Int = -1,
) {
    this ?: return
    drawable ?: kotlin.run {
        setCompoundDrawables(null, null, null, null)
        return
    }
    // setCompoundDrawables draws with the bounds already on the drawable, so they are set to the
    // intrinsic size first or the icon could be drawn with empty bounds.
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

    // The default of -1 keeps the current padding; zero or more replaces it, converted with dip.
    if (drawablePaddingDip >= 0) this.compoundDrawablePadding = dip(drawablePaddingDip)

    when (gravity) {
        Gravity.TOP -> {
            setCompoundDrawables(null, drawable, null, null)
        }
        Gravity.END, Gravity.RIGHT -> {
            setCompoundDrawables(null, null, drawable, null)
        }
        Gravity.BOTTOM -> {
            setCompoundDrawables(null, null, null, drawable)
        }
        else -> {
            // START and any other gravity go to the left slot, as this call takes left, top,
            // right, bottom.
            setCompoundDrawables(drawable, null, null, null)
        }
    }

}


fun EditText?.afterTextChanged(onAfterTextChanged: (Editable?) -> Unit) {
    this ?: return
    // Each call adds a new watcher and none is removed, so calling twice runs both callbacks on
    // every change.
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            onAfterTextChanged(editable)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

fun EditText?.beforeTextChanged(beforeTextChanged: (CharSequence?, Int, Int, Int) -> Unit) {
    this ?: return
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            beforeTextChanged.invoke(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {}
    })
}


fun EditText?.onTextChanged(onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)) {
    this ?: return
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged.invoke(s, start, before, count)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(editable: Editable?) {}
    })
}

fun EditText?.onSearch(isHideKeyboard: Boolean = true, search: ((String) -> Unit)) {
    onAction(EditorInfo.IME_ACTION_SEARCH, isHideKeyboard, search)
}

fun EditText?.onAction(
    imeOptions: Int,
    isHideKeyboard: Boolean = true, search: ((String) -> Unit)
) {
    // Setting single line makes the IME show the requested action key in place of a newline.
    this?.imeOptions = imeOptions
    this?.setSingleLine()
    this?.setOnEditorActionListener { v, actionId, event ->
        if (actionId == imeOptions) {
            val context = context
            // The keyboard is hidden only when the edit text's context is itself an Activity.
            if (isHideKeyboard && context is Activity) {
                context.hiddenKeyboard()
            }
            search(v.text.toString())
        }
        // Returning true consumes every editor action, including those that do not match
        // imeOptions.
        true
    }
}

fun EditText?.setMaxLength(max: Int) {
    addFilters(InputFilter.LengthFilter(max))
}

fun EditText?.allCaps() {
    addFilters(InputFilter.AllCaps())
}

fun EditText?.addFilters(vararg filter: InputFilter) {
    this ?: return
    if (filter.isEmpty()) return
    val filters = this.filters
    // Existing filters are kept and the new ones appended; two setMaxLength calls leave two
    // LengthFilters, so the smaller limit wins.
    this.filters = arrayOf(*filters, *filter)
}

/**
 * 给输入框添加电话号码格式化监听
 */
fun EditText?.phoneNumberFormattingTextWatcher() {
    this?.addTextChangedListener(PhoneNumberFormattingTextWatcher())
}

/**
 * 密码输入框 明文和密码模式切换
 * @param visible Boolean
 */
fun EditText?.visiblePassword(visible: Boolean) {
    this ?: return

    // HideReturnsTransformationMethod shows the plain text, and PasswordTransformationMethod masks
    // it.
    this.transformationMethod = if (visible) {
        HideReturnsTransformationMethod.getInstance()
    } else {
        PasswordTransformationMethod.getInstance()
    }

    //设置光标
    this.setSelection(this.text.length)
}

fun View?.setOnDoubleClickListener(l: (MotionEvent) -> Unit) {
    this ?: return
    GestureDetectorHelper(this, true).setOnDoubleClickListener(l)
}


fun View?.hadScrollToTop(): Boolean {
    this ?: return false
    // canScrollVertically(-1) is false when nothing lies above, so a view that cannot scroll at
    // all also counts as at the top.
    return !canScrollVertically(-1)
}

fun View?.hadScrollToBottom(): Boolean {
    this ?: return false
    return !canScrollVertically(1)
}

fun View?.hadScrollToStart(): Boolean {
    this ?: return false
    return !canScrollHorizontally(-1)
}

fun View?.hadScrollToEnd(): Boolean {
    this ?: return false
    return !canScrollHorizontally(1)
}


/**
 * 滚动时暂停 glide 加载，停止滚动后恢复，防止滚动卡顿
 */
fun RecyclerView.enableAutoGlideLoad() {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        // Records whether this listener saw a scroll start, so idle only resumes requests it
        // paused itself.
        var sIsScrolling = false
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // Glide.with(view) picks the request manager of the view's fragment or
                    // activity, so pausing affects every load under that host, not just this list.
                    if (sIsScrolling && Glide.with(this@enableAutoGlideLoad).isPaused) {
                        Glide.with(this@enableAutoGlideLoad).resumeRequests()
                    }
                    sIsScrolling = false
                }
                RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                    // Dragging and settling both pause once on entry; later state changes while
                    // still scrolling do not pause again.
                    if (!sIsScrolling && !Glide.with(this@enableAutoGlideLoad).isPaused) {
                        Glide.with(this@enableAutoGlideLoad).pauseRequests()
                    }
                    sIsScrolling = true

                }
            }

        }
    })
}

/* View 的动画处理 */

/**
 * 视图按下缩小动画 抬起放大
 * <br/> MotionEvent.ACTION_DOWN
 * <br/> MotionEvent.ACTION_UP
 * <br/> MotionEvent.ACTION_CANCEL
 */
fun View.scaleAnimByTouchListener() {
    setOnTouchListener { v, event ->
        v.scaleAnimByMotionEvent(event)
        // Returning false leaves the touch unconsumed, so the view's click handling still gets the
        // event.
        return@setOnTouchListener false
    }
}

/**
 * 视图按下缩小动画 抬起放大
 * <br/> MotionEvent.ACTION_DOWN
 * <br/> MotionEvent.ACTION_UP
 * <br/> MotionEvent.ACTION_CANCEL
 */
fun View.scaleAnimByMotionEvent(
    ev: MotionEvent?,
    smallScale: Float = 0.8f,
    bigScale: Float = 1f,
    build: ((ViewPropertyAnimator.() -> Boolean))? = null,
) {
    // A press shrinks the view to smallScale (0.8 by default), release or cancel restores bigScale
    // (1), and other actions such as MOVE or a null event do nothing.
    when (ev?.action) {
        MotionEvent.ACTION_DOWN -> {
            startScaleAnim(smallScale, build)
        }
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
            startScaleAnim(bigScale, build)
        }
    }
}

fun View.startScaleAnim(
    endScale: Float,
    build: ((ViewPropertyAnimator.() -> Boolean))?,
) {
    // Cancelling the running animation lets a quick release reverse a half-finished shrink right
    // away.
    animate()
        ?.cancel()
    // The pivot is set to the centre so the view scales in place rather than toward its top-left
    // corner.
    pivotX = width / 2f
    pivotY = height / 2f
    val set = animate()
        .scaleX(endScale)
        .scaleY(endScale)
        .setDuration(200)
    when {
        // When build returns true, start() is not called here; false or a null build starts the
        // 200 ms animation at once.
        build?.invoke(set) == true -> {

        }
        else -> set.start()
    }
}

fun ViewPager2.overScrollNever() {
    for (childAt in this.children) {
        // ViewPager2 holds its pages in a RecyclerView child, and setting the mode on that child
        // removes the overscroll glow.
        if (childAt is RecyclerView) {
            childAt.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
    }
}

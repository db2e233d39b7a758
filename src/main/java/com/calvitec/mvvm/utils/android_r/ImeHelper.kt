/*
 * Tracks the soft keyboard height for one window and reports it to a single callback as (offSet,
 * imeHeight). The helper is built through the companion invoke functions, which register it on the
 * owner's lifecycle, so onCreate installs the tracking and onDestroy removes it. On API 30 and
 * above it switches the window to SOFT_INPUT_ADJUST_NOTHING and reads IME and navigation bar
 * insets from a window insets animation callback, and optionally from an apply-insets listener.
 * Below API 30 it compares the visible display frame bottom with a baseline measured after the
 * first layout. Values from the older path, or from the insets listener path, are smoothed through
 * one shared ValueAnimator before reaching the callback.
 */
package com.calvitec.mvvm.utils.android_r

import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Build
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.calvitec.mvvm.base.helper.ILifecycleObserver
import com.calvitec.mvvm.base.helper.getAppCompatActivity

/**
 *
 * @title: 键盘助手
 * @projectName mvvmApp
 *
 */
class ImeHelper private constructor(
    private val window: Window,
    private val enableOnApplyWindowInsetsListener: Boolean
) :
    ILifecycleObserver {
    companion object {
        /**
         * The window defaults to the host activity's window; the non-null assertion throws if
         * getAppCompatActivity returns null.
         */
        operator fun invoke(
            fragment: Fragment,
            window: Window = fragment.getAppCompatActivity()!!.window,
            enableOnApplyWindowInsetsListener: Boolean = false
        ): ImeHelper {
            return create(fragment, window, enableOnApplyWindowInsetsListener)
        }

        operator fun invoke(
            activity: AppCompatActivity,
            window: Window = activity.window,
            enableOnApplyWindowInsetsListener: Boolean = false
        ): ImeHelper {
            return create(activity, window, enableOnApplyWindowInsetsListener)
        }

        /**
         * Adding the helper as an observer ties onCreate and onDestroy to the owner, so callers
         * only keep the returned instance.
         */
        private fun create(
            owner: LifecycleOwner,
            window: Window,
            enableOnApplyWindowInsetsListener: Boolean = false
        ): ImeHelper {
            return ImeHelper(window, enableOnApplyWindowInsetsListener).also {
                owner.lifecycle.addObserver(it)
            }
        }
    }

    private val contentView: FrameLayout by lazy {
        window.getContentView()
    }

    //导航栏和键盘的高度
    private var _imeHeight = 0

    //是否自动设置 DecorFitsSystemWindows
    var autoDecorFitsSystemWindows = false

    //动画时长185毫秒
    private val maxAnimatorDuration = 185L
    private var _listener: ((offSet: Int, imeHeight: Int) -> Unit)? = null
    /**
     * Visible frame bottom with the keyboard hidden, measured once in onCreate below API 30;
     * layoutChange subtracts the current bottom from it.
     */
    private var noShowImeViewBottom = 0
    /**
     * Target of the previous animation; the next animation starts here.
     */
    private var lastOffSet = 0
    /**
     * Reused between layout passes, so it still holds the previous frame when the next change is
     * compared.
     */
    private val outRect = Rect()

    /**
     * Only a change in the frame's top or bottom is reported. Example: baseline 2200 and current
     * bottom 1400 give imeHeight 800 and the call (800, 800). When the bottom returns to 2200, the
     * offset is 0 and the last height, 800, is kept.
     */
    private val layoutChange = ViewTreeObserver.OnGlobalLayoutListener {
        contentView.run {
            val t = outRect.top
            val b = outRect.bottom
            getWindowVisibleDisplayFrame(outRect)
            //可视区域显示高度
            val imeAndNavigationBarTop = outRect.bottom
            if (outRect.top != t || imeAndNavigationBarTop != b) {
                if (noShowImeViewBottom != imeAndNavigationBarTop) {
                    _imeHeight = noShowImeViewBottom - imeAndNavigationBarTop
                    //键盘高度 键盘 偏移高度
                    _listener?.invoke(_imeHeight, _imeHeight)
                } else {
                    _listener?.invoke(noShowImeViewBottom - imeAndNavigationBarTop, _imeHeight)
                }
            }
        }
    }

    override fun onCreate(lifecycleOwner: LifecycleOwner) {
        super.onCreate(lifecycleOwner)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            addListener(window)
        } else {
            // Posting waits until the content view is laid out, so the baseline is the
            // keyboard-hidden frame; it also seeds outRect for the first comparison.
            contentView.post {
                //可视区域显示高度
                contentView.getWindowVisibleDisplayFrame(outRect)
                noShowImeViewBottom = outRect.bottom
                contentView.viewTreeObserver?.addOnGlobalLayoutListener(layoutChange)
            }
        }

    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            removeListener(lifecycleOwner)
        }
        _listener = null
        // Runs on every API level; below API 30 this is where the layout listener is detached.
        contentView.viewTreeObserver?.removeOnGlobalLayoutListener(layoutChange)
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    //SDK_INT>=30
    @RequiresApi(Build.VERSION_CODES.R)
    private fun addListener(window: Window?) {
        // With no window nothing is installed.
        val root = window ?: return
        val decorView = root.decorView

        if (autoDecorFitsSystemWindows) {
            window.setDecorFitsSystemWindows(false)
        }
        //窗口不随键盘调整
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Set on the first onPrepare and never cleared, so from then on only onProgress reports
        // and the apply-insets listener only passes insets through.
        var isCanAnim = false

        if (enableOnApplyWindowInsetsListener) {
            decorView.setOnApplyWindowInsetsListener { v, insets ->
                if (!isCanAnim) {
                    // IME inset minus navigation bar inset, e.g. 900 - 100 = 800. When the
                    // keyboard is hidden this gives -100: the offset is clamped to 0, but the
                    // stored height stays negative.
                    val insetsHeight =
                        insets.getInsets(WindowInsets.Type.ime()).bottom -
                                insets.getInsets(WindowInsets.Type.navigationBars()).bottom
                    //键盘高度 键盘 偏移高度
                    _imeHeight = insetsHeight
                    _listener?.invoke(insetsHeight.coerceAtLeast(0), _imeHeight)
                }
                insets
            }
        }

        // The fully shown IME inset, captured in onStart, so every frame can report the final
        // height.
        var imeAndNavigationBarHeight = 0
        decorView.setWindowInsetsAnimationCallback(object :
            WindowInsetsAnimation.Callback(DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
            //过程回调
            override fun onProgress(
                insets: WindowInsets,
                runningAnimations: MutableList<WindowInsetsAnimation>,
            ): WindowInsets {
                // Per frame, e.g. upper bound 900, nav 100, current IME 450 gives the call (350,
                // 800).
                val imeHeight = insets.getInsets(WindowInsets.Type.ime()).bottom
                val bottom = insets.getInsets(WindowInsets.Type.navigationBars()).bottom
                //键盘高度 键盘 偏移高度
                _imeHeight = imeAndNavigationBarHeight - bottom
                _listener?.invoke((imeHeight - bottom).coerceAtLeast(0), _imeHeight)
                return insets
            }

            override fun onPrepare(animation: WindowInsetsAnimation) {
                super.onPrepare(animation)
                isCanAnim = true
            }

            //开始动画回调
            override fun onStart(
                animation: WindowInsetsAnimation,
                bounds: WindowInsetsAnimation.Bounds,
            ): WindowInsetsAnimation.Bounds {
                //动画结束时的底部高度
                imeAndNavigationBarHeight = bounds.upperBound.bottom
                return super.onStart(animation, bounds)
            }

        })
    }


    @RequiresApi(Build.VERSION_CODES.R)
    private fun removeListener(lifecycleOwner: LifecycleOwner) {
        // Undoes the decor-fits change only when addListener made it.
        if (autoDecorFitsSystemWindows) {
            window.setDecorFitsSystemWindows(true)
        }

        window.decorView.setOnApplyWindowInsetsListener(null)
        window.decorView.setWindowInsetsAnimationCallback(null)

    }

    /**
     * Zeroes the baseline; nothing measures it again afterwards.
     */
    fun reset() {
        noShowImeViewBottom = 0
    }

    /**
     * On API 30 and above with the insets listener off, the values already come per animation
     * frame and pass straight through; every other path is animated.
     */
    fun setOnImeListener(listener: ((offSet: Int, imeHeight: Int) -> Unit)?) {
        if (listener == null) {
            _listener = null
        } else {
            _listener = { offSet, imeHeight ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && enableOnApplyWindowInsetsListener == false) {
                    listener(offSet, imeHeight)
                } else {
                    animChange(offSet, imeHeight, listener)
                }
            }
        }
    }

    private fun animChange(
        offSet: Int,
        imeHeight: Int,
        listener: (offSet: Int, imeHeight: Int) -> Unit,
    ) {
        // A repeated target is ignored. Otherwise a running animation is cancelled and the new one
        // starts from the previous target, not from the value shown mid-animation.
        if (offSet == lastOffSet) {
            return
        }
        anim.cancel()
        anim.removeAllUpdateListeners()
        anim.setIntValues(lastOffSet, offSet)
        lastOffSet = offSet
        anim.addUpdateListener { animator: ValueAnimator ->
            listener(animator.animatedValue as Int, imeHeight)
        }
        anim.start()
    }


    /**
     * Shared by all calls. The interpolator's control point lies on the diagonal, so values move
     * linearly over 185 ms.
     */
    private val anim by lazy {
        ValueAnimator.ofInt().apply {
            duration = maxAnimatorDuration
            interpolator = PathInterpolatorCompat.create(1f, 1f)
        }
    }
}

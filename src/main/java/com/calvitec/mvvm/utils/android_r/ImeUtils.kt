/*
 * Window and screen helpers built on WindowInsets. One path lets an activity draw behind the
 * system bars, takes direct control of the soft keyboard inset animation, and logs keyboard inset
 * values on each frame. The fullScreen overloads pass View and Activity receivers down to the
 * Window version. On Android R and later that version hides or shows the status and navigation
 * bars through WindowInsetsController; on older releases it toggles FLAG_FULLSCREEN and the legacy
 * systemUiVisibility flags, saving the original flags in a view tag on first entry so a later exit
 * can restore them. The orientation checks compare display width and height.
 */
package com.calvitec.mvvm.utils.android_r

import android.app.Activity
import android.content.res.Resources
import android.graphics.Insets
import android.os.Build
import android.os.CancellationSignal
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowInsetsAnimationControlListener
import android.view.WindowInsetsAnimationController
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.calvitec.mvvm.R
import com.calvitec.mvvm.logE
import com.calvitec.mvvm.utils.activity.getAppCompatActivity
import com.calvitec.mvvm.utils.activity.getScreenInfo
import com.calvitec.mvvm.utils.activity.onClick

/**
 * Turns off decor fitting so the content frame receives raw insets, then attaches an insets
 * listener, an animation callback and a controlled IME animation to that same content view.
 */
fun Activity.testSize(){
    // android.R.id.content is the frame that holds the activity's layout; the non-null assertion
    // throws if the lookup returns null.
    val content = window.decorView.findViewById<FrameLayout>(android.R.id.content)!!
    // With decor fitting off, the window no longer pads content for the system bars, so the inset
    // listeners below see the full bar and keyboard sizes.
    window.setDecorFitsSystemWindows(false)
    content.setOnApplyWindowInsetsListener { v, insets -> applyTestInsets(this,v,insets) }
    // DISPATCH_MODE_CONTINUE_ON_SUBTREE lets child views of content also receive these animation
    // callbacks.
    content.setWindowInsetsAnimationCallback(object : WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE){
        override fun onProgress(insets: WindowInsets, runningAnimations: MutableList<WindowInsetsAnimation>): WindowInsets {
            // Runs on each animation frame with interpolated insets and logs the IME top and
            // bottom, so the keyboard height can be followed as it slides.
            logE("ime:${insets.getInsets(WindowInsets.Type.ime()).top} --- ${insets.getInsets(WindowInsets.Type.ime()).bottom}")

            // Returning the insets unchanged passes them on to the subtree.
            return insets
        }

        override fun onStart(
            animation: WindowInsetsAnimation,
            bounds: WindowInsetsAnimation.Bounds
        ): WindowInsetsAnimation.Bounds {
            return super.onStart(animation, bounds)
        }

        override fun onEnd(animation: WindowInsetsAnimation) {
            super.onEnd(animation)
        }

        override fun onPrepare(animation: WindowInsetsAnimation) {
            super.onPrepare(animation)
        }
    })

    // Requests direct control of the IME inset animation; a duration of -1 means no fixed length,
    // so the inset moves only as far as the controller is driven.
    content.windowInsetsController?.controlWindowInsetsAnimation(WindowInsets.Type.ime(),-1, LinearInterpolator(),CancellationSignal(),object :
        WindowInsetsAnimationControlListener {
        // Once control is granted, each click on content sets the IME bottom inset to 200 pixels
        // with alpha 0.5 and fraction 0.5, using the controller captured by the click listener.
        override fun onReady(
            controller: WindowInsetsAnimationController,
            types: Int
        ) {



            content.onClick(){
                controller.setInsetsAndAlpha(
                    Insets.of(0,0,0,200),
                    0.5f, 0.5f)
            }

        }

        override fun onFinished(controller: WindowInsetsAnimationController) {
        }

        override fun onCancelled(controller: WindowInsetsAnimationController?) {
        }
    })

}

/**
 * Reads the bar and IME insets, the navigation bar visibility and the screen info, then returns
 * the insets untouched so the normal dispatch continues.
 */
private fun applyTestInsets(activity:Activity,view: View, insets: WindowInsets):WindowInsets{
    insets.getInsets(WindowInsets.Type.statusBars())

    insets.getInsets(WindowInsets.Type.navigationBars())

    insets.isVisible(WindowInsets.Type.navigationBars())

    insets.getInsets(WindowInsets.Type.ime())

    activity.getScreenInfo()

    return insets;
}

///////////////////////////////////////////////////////////////////////////
// activity/view set window status
///////////////////////////////////////////////////////////////////////////
fun Window.getContentView(): FrameLayout {
    // Same content-frame lookup as in testSize; the assertion throws NullPointerException when the
    // frame is not found.
    return decorView.findViewById<FrameLayout>(android.R.id.content)!!
}
/**
 * A null window is ignored.
 */
fun Window?.fullScreen(isFullScreen:Boolean) {
    if(this == null) return
    val window = this
    // lp is the window's current attributes object; assigning it back to window.attributes is what
    // applies the cutout change.
    val lp = window.attributes
    if(isFullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets content extend into the display cutout along the short edges, for
            // example a top notch in portrait.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowController = window.decorView.windowInsetsController
            if(windowController != null) {
                // Hidden bars reappear for a moment after a swipe from the screen edge and then
                // hide again.
                windowController.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                windowController.hide(WindowInsets.Type.statusBars())
                windowController.hide(WindowInsets.Type.navigationBars())
                // Decor fitting is switched off only when a controller exists, so the layout
                // extends under the hidden bars.
                window.setDecorFitsSystemWindows(false)
            }
        } else {
            val decorView      = window.decorView
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Saves the pre-fullscreen systemUiVisibility only the first time, so calling
            // fullScreen(true) twice does not overwrite the original flags with the fullscreen
            // ones.
            if(decorView.getTag(R.id.tag_save_params_mvvm) == null) {
                decorView.setTag(R.id.tag_save_params_mvvm, decorView.systemUiVisibility)
            }
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN draws under the bars while keeping the layout
            // sized as if they were present; IMMERSIVE_STICKY makes swiped-in bars hide again on
            // their own.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

    }else{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            window.attributes = lp
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowController = window.decorView.windowInsetsController
            if(windowController != null) {
                windowController.show(WindowInsets.Type.statusBars())
                windowController.show(WindowInsets.Type.navigationBars())
                // Restores the default where the window pads content for the system bars.
                window.setDecorFitsSystemWindows(true)
            }
        }else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // The tag holds an Int only after fullScreen(true) ran on this path; otherwise
            // systemUiVisibility is left as is. The tag is never cleared, so later calls reuse the
            // same saved value.
            val defaultVisibility = window.decorView.getTag(R.id.tag_save_params_mvvm)
            if (defaultVisibility is Int) {
                window.decorView.systemUiVisibility = defaultVisibility
            }
        }
    }
}

/**
 * Resolves the hosting activity through getAppCompatActivity and returns silently when that yields
 * null, including when the receiver is null.
 */
fun View?.fullScreen(isFullScreen:Boolean) {
    val activity = this.getAppCompatActivity() ?: return
    activity.fullScreen(isFullScreen)
}

fun Activity?.fullScreen(isFullScreen: Boolean) {
    this?.window?.fullScreen(isFullScreen)
}

fun Resources.isPortraitScreen():Boolean{
    val dm: DisplayMetrics = displayMetrics
    // A square display counts as portrait: 1080 x 1080 gives 1080 <= 1080, which is true.
    return dm.widthPixels <= dm.heightPixels
}
fun View.isPortraitScreen():Boolean{
    return resources.isPortraitScreen()
}
fun Activity.isPortraitScreen():Boolean{
    return resources.isPortraitScreen()
}
fun Fragment.isPortraitScreen():Boolean{
    return resources.isPortraitScreen()
}

/*
 * Bottom-sheet dialog fragment that slides the sheet down before it closes. It builds a
 * BottomSheetDialog with the library's style. Both dismiss variants first try the animated path:
 * when the sheet behavior is hideable and dismissWithAnimation is set, the state becomes
 * STATE_HIDDEN and a callback performs the real dismissal once that state is reached.
 * waitingForDismissAllowingStateLoss carries the chosen variant across that wait. If the animated
 * path is unavailable, the inherited dismissal runs at once.
 */
package com.calvitec.mvvm.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calvitec.mvvm.R
import com.calvitec.mvvm.base.helper.defaultMvvmCreateView

/**
 * 说明：DialogFragment封装
 */
abstract class MvvmBottomSheetDialog : MvvmDialog<Any?, Any?>() {
    /**
     * Set just before hiding starts and read in dismissAfterAnimation to choose between the two
     * inherited dismiss calls.
     */
    private var waitingForDismissAllowingStateLoss = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme)
    }

    override fun dismiss() {
        if (!tryDismissWithAnimation(false)) {
            super.dismiss()
        }
    }

    override fun dismissAllowingStateLoss() {
        if (!tryDismissWithAnimation(true)) {
            super.dismissAllowingStateLoss()
        }
    }

    /**
     * 带动画关闭dialog
     */
    private fun tryDismissWithAnimation(allowingStateLoss: Boolean): Boolean {
        // Yields null when the dialog is not a BottomSheetDialog, the sheet is not hideable, or
        // dismissWithAnimation is off; the method then returns false.
        val behavior = (dialog as? BottomSheetDialog)?.run {
            behavior.takeIf { it.isHideable && dismissWithAnimation }
        }
        behavior?.let {
            dismissWithAnimation(it, allowingStateLoss)
            return true
        }
        return false
    }

    private fun dismissWithAnimation(
        behavior: BottomSheetBehavior<*>,
        allowingStateLoss: Boolean
    ) {
        waitingForDismissAllowingStateLoss = allowingStateLoss
        // An already hidden sheet will not report a new STATE_HIDDEN, so dismissal happens
        // directly.
        if (behavior.state == STATE_HIDDEN) {
            dismissAfterAnimation()
        } else {
            if (dialog is BottomSheetDialog) {
                (dialog as BottomSheetDialog?)?.setOnCancelListener(null)
            }
            // Once the state change reaches STATE_HIDDEN, the callback finishes the dismissal.
            behavior.addBottomSheetCallback(BottomSheetDismissCallback())
            behavior.state = STATE_HIDDEN
        }
    }


    private fun dismissAfterAnimation() {
        if (waitingForDismissAllowingStateLoss) {
            // Calling super skips this class's overrides, so the call does not re-enter
            // tryDismissWithAnimation.
            super.dismissAllowingStateLoss()
        } else {
            super.dismiss()
        }
    }


    /**
     * Inner class, so it can call the enclosing fragment's dismissAfterAnimation; slide progress
     * is ignored.
     */
    private inner class BottomSheetDismissCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == STATE_HIDDEN) {
                dismissAfterAnimation()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }


    //------------------------------------同MvvmFragment--------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = defaultMvvmCreateView(inflater, container, savedInstanceState)

    //---------------------------------------------------------------------------------------------

    override fun updateWindow() {
        // The inherited updateWindow is replaced by just the touch-outside cancel setting from
        // isCanceledOnTouchOutside.
        dialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside())
    }

    /**
     * Returns false for this dialog type.
     */
    override fun isNeedDialogAnim() = false


}

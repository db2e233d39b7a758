/*
 * Resizes an activity's content view so it stays above the soft keyboard. The constructor takes
 * child 0 of the android.R.id.content frame and adds a global layout listener to it. On each
 * layout pass the listener measures the visible window height. When that height has changed, it
 * sets the child's layout height and requests a new layout. assistActivity must be called after
 * the content view is set, because the constructor reads that child.
 */
package com.calvitec.mvvm.utils.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘遮挡问题的处理方案
 *
 */
public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity (Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Last visible height that was handled. It starts at 0, so the first layout pass always
     * resizes.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround (Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root height 2000 and visible height 1200 give a difference of 800, which is
            // more than 500, so the height becomes 1200. A visible height of 1900 gives a
            // difference of 100, so the height goes back to 2000.
            if (heightDifference > (usableHeightSansKeyboard /4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // The visible display frame leaves out screen area covered by the keyboard, so its height
        // shrinks while the keyboard shows.
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}

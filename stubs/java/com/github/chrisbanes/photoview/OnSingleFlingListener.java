// Stand-in for PhotoView (com.github.chrisbanes:PhotoView), not served by the registries here.
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

/** Told of a single-finger fling over a PhotoView. */
public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}

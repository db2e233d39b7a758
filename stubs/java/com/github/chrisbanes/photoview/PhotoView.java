// Stand-in for PhotoView (com.github.chrisbanes:PhotoView), not served by the registries here: an ImageView that
// reports single-finger flings (the only part of the library the app calls).
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private OnSingleFlingListener flingListener;
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return flingListener != null && e1 != null && flingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        flingListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike PhotoView, there is no pinch, double-tap or pan zoom: touches with two or more
        // fingers go to plain ImageView handling, and only one-finger gestures reach the fling
        // detector.
        return event.getPointerCount() == 1 ? detector.onTouchEvent(event) : super.onTouchEvent(event);
    }
}

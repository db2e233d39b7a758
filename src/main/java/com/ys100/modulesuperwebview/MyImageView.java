/*
 * ImageView that logs every touch event and returns false without calling the superclass. It
 * therefore never consumes a touch: after the down event is declined, the rest of the gesture goes
 * to the parent, and click listeners on this view do not fire.
 */
package com.ys100.modulesuperwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("MyImageView", "onTouchEvent: "+event);
        return false;
    }
}

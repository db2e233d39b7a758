/*
 * ViewPager whose touch swiping stays off until setScro(true); the flag only gates touch handling,
 * so page changes made from code are not affected.
 */
package com.ys100.modulepage.Entity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomScrollViewPager extends ViewPager {

    private boolean isScro = false;//默认禁止左右滑动

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set 方法,设置是否允许页面滑动
     *
     * @param isScro
     */
    public void setScro(boolean isScro) {
        this.isScro = isScro;
    }

    /**
     * onInterceptTouchEvent
     *
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With the flag false the pager never intercepts, so child views receive every touch.
        return isScro && super.onInterceptTouchEvent(event);
    }
    /**
     * 在滑动过程中，一定要返回值为true，才能一直对VIewPager事件进行源源不断的处理
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScro) {
            return super.onTouchEvent(ev);
        } else {
            // Returning false declines the gesture, so the pager never starts a drag.
            return false;
        }
    }

}

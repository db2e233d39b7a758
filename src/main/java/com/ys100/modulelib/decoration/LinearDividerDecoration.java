package com.ys100.modulelib.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分割线
 */
public class LinearDividerDecoration extends RecyclerView.ItemDecoration{

    private int mOrientation;
    private int mDividerHeight = 2;//分割线高度，默认为2px
    private int mDividerColor = 0xffeaeff2;//分割线颜色，默认为灰色
    private Paint mPaint;
    private int padding;

    public LinearDividerDecoration(int orientation, int padding) {
        this.mOrientation = orientation;
        this.padding = padding;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mDividerColor);
    }

    /**
     * 为每个Item增加偏移量，留出分割线的位置。
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL reserves the gap on the right. Every item gets the
        // gap, including the last one.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    /**
     * 在每个Item（最后一个除外）下方绘制分割线。
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        int childCount = parent.getChildCount();

            // Stops before the last attached child, so nothing is drawn with zero or one child.
            // In VERTICAL, lines run along each child's bottom edge, inset by padding on left and
            // right; otherwise they run along each child's right edge, inset by padding top and bottom.
            for (int i = 0; i < childCount-1; i++) {
                final View child = parent.getChildAt(i);
                if (mOrientation == LinearLayoutManager.VERTICAL) {
                    c.drawRect(padding, child.getBottom(), parent.getWidth()-padding, child.getBottom()+ mDividerHeight, mPaint);
                } else {
                    c.drawRect(child.getRight(), padding, child.getRight()+ mDividerHeight, parent.getHeight()-padding, mPaint);
                }
            }

        c.restore();
    }
}

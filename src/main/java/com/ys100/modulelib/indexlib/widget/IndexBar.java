/*
 * Draws a vertical column of index letters and scrolls a linear list as the finger presses or
 * slides over them. The target is the first item whose tag matches the touched letter. The setters
 * must come before setSourceData, because it reads the needRealIndex and already-sorted flags to
 * sort the data and, when asked, rebuild the letter list. onTouchEvent turns a touch height into a
 * letter, getPosByTag maps that letter to a list position, and onDraw bolds the letter held in
 * pressedIndex.
 */
package com.ys100.modulelib.indexlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ys100.modulelib.indexlib.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 字母索引条：竖排显示索引字母，触摸某个字母时把列表滚动到该字母的第一项
 */
public class IndexBar extends View {
    private static final String[] ALL_INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Starts as the full A to Z plus # set and is replaced only when setSourceData runs with
     * needRealIndex on.
     */
    private final List<String> indexDatas = new ArrayList<>(Arrays.asList(ALL_INDEX));
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<? extends BaseIndexPinyinBean> sourceDatas;
    private LinearLayoutManager layoutManager;
    private boolean needRealIndex;
    private boolean sourceDataAlreadySorted;
    /**
     * Rows placed above the data in the list; this count is added to every position getPosByTag
     * returns.
     */
    private int headerViewCount;
    /**
     * Index of the highlighted letter, or -1 while no touch is active.
     */
    private int pressedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#666666"));
        // 11sp converted to pixels for the current display.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** true：只显示数据里出现过的字母 */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /** true：数据已按拼音排好序，不再排序 */
    public IndexBar setSourceDataAlreadySorted(boolean sorted) {
        this.sourceDataAlreadySorted = sorted;
        return this;
    }

    public IndexBar setHeaderViewCount(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    public IndexBar setSourceData(List<? extends BaseIndexPinyinBean> datas) {
        sourceDatas = datas;
        // Sorts the caller's own list in place by pinyin; String.valueOf makes a null pinyin
        // compare as the text null instead of throwing.
        if (datas != null && !sourceDataAlreadySorted) {
            Collections.sort(datas, (a, b) -> String.valueOf(a.getBaseIndexPinyin()).compareTo(String.valueOf(b.getBaseIndexPinyin())));
        }
        // Letters keep the order of their first appearance in the sorted data, each kept once; a
        // null list leaves the previous letters in place.
        if (needRealIndex && datas != null) {
            indexDatas.clear();
            for (BaseIndexPinyinBean bean : datas) {
                String tag = bean.getBaseIndexTag();
                if (tag != null && !indexDatas.contains(tag)) {
                    indexDatas.add(tag);
                }
            }
        }
        requestLayout();
        return this;
    }

    /** 某个索引字母在列表中的第一项位置（含头部），没有时为 -1 */
    public int getPosByTag(String tag) {
        if (sourceDatas == null || tag == null) {
            return -1;
        }
        // Linear scan that stops at the first entry with this tag.
        for (int i = 0; i < sourceDatas.size(); i++) {
            if (tag.equals(sourceDatas.get(i).getBaseIndexTag())) {
                return i + headerViewCount;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexDatas.isEmpty()) {
            return;
        }
        // Each letter gets an equal slice of the padded height; for example, 540px with no padding
        // and 27 letters gives 20px per slice.
        float gap = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / indexDatas.size();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < indexDatas.size(); i++) {
            // Centres the text in its slice: ascent is negative, so subtracting half of ascent
            // plus descent moves the baseline down from the slice middle.
            float baseline = getPaddingTop() + gap * i + gap / 2 - (fm.ascent + fm.descent) / 2;
            paint.setFakeBoldText(i == pressedIndex);
            canvas.drawText(indexDatas.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                if (indexDatas.isEmpty() || height <= 0) {
                    return true;
                }
                // Maps touch height to a slot; for example, y=105 in a 540px bar with 27 letters
                // gives 5.25, truncated to 5, which is F. The next line clamps touches above or
                // below the bar.
                int index = (int) ((event.getY() - getPaddingTop()) / height * indexDatas.size());
                index = Math.max(0, Math.min(indexDatas.size() - 1, index));
                // Only a change of letter scrolls and redraws, so sliding within one slice does
                // not repeat the scroll.
                if (index != pressedIndex) {
                    pressedIndex = index;
                    int pos = getPosByTag(indexDatas.get(index));
                    if (layoutManager != null && pos != -1) {
                        // Offset 0 puts the matching item at the top of the list; a letter with no
                        // data still highlights but does not scroll.
                        layoutManager.scrollToPositionWithOffset(pos, 0);
                    }
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and any other action clear the highlight.
                pressedIndex = -1;
                invalidate();
                return true;
        }
    }
}

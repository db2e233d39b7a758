/*
 * RecyclerView decoration that groups rows by their bean's index tag. getItemOffsets reserves
 * titleHeight above each row whose tag differs from the previous data row, and onDraw paints a
 * title band in that gap. onDrawOver paints the first visible row's tag pinned at the list top.
 * Adapter positions are shifted by headerViewCount, so header rows map to negative data positions
 * and get no title. The setters return this for chaining and should run before layout.
 */
package com.ys100.modulelib.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ys100.modulelib.indexlib.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * 分组标题：每组（同一索引字母）第一项上方画一条标题，列表顶部的标题悬停
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<? extends BaseIndexPinyinBean> datas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private int titleHeight;
    private int colorTitleBg = Color.parseColor("#FFDFDFDF");
    private int colorTitleFont = Color.parseColor("#FF999999");
    private int headerViewCount;
    private final int paddingLeft;

    public SuspensionDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes scale with density: at density 3 the band is 90 px high with a 48 px text inset.
        // Text size uses scaledDensity, so it follows the user's font scale.
        titleHeight = (int) (30 * density);
        paddingLeft = (int) (16 * density);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setData(List<? extends BaseIndexPinyinBean> datas) {
        this.datas = datas;
        return this;
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int color) {
        colorTitleFont = color;
        return this;
    }

    public SuspensionDecoration setTitleFontSize(int px) {
        paint.setTextSize(px);
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int color) {
        colorTitleBg = color;
        return this;
    }

    public SuspensionDecoration setTitleHeight(int px) {
        titleHeight = px;
        return this;
    }

    private String tagAt(int dataPos) {
        // A null list or any out-of-range position gives null, meaning no title. This covers
        // headers, which are negative after the shift, and NO_POSITION.
        return datas == null || dataPos < 0 || dataPos >= datas.size() ? null : datas.get(dataPos).getBaseIndexTag();
    }

    /** 此位置是否为一组的第一项 */
    private boolean isGroupStart(int dataPos) {
        String tag = tagAt(dataPos);
        // With tags A, A, B, positions 0 and 2 start groups and 1 does not. A null tag never
        // starts a group.
        return tag != null && (dataPos == 0 || !tag.equals(tagAt(dataPos - 1)));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int dataPos = parent.getChildAdapterPosition(view) - headerViewCount;
        // Only the top offset is set, and it must equal the titleHeight that onDraw paints into,
        // or the band would overlap the row.
        outRect.set(0, isGroupStart(dataPos) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int dataPos = parent.getChildAdapterPosition(child) - headerViewCount;
            if (isGroupStart(dataPos)) {
                // The band's bottom edge sits at the child's top minus its top margin, so the band
                // fills the reserved offset just above the row.
                int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                drawTitle(c, parent, bottom - titleHeight, tagAt(dataPos));
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The pinned title needs findFirstVisibleItemPosition, so other layout managers get no
        // pinned title.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // The first visible row's tag is pinned even when that row is mid-group. There is no
        // push-up effect, so the next group's band scrolls under the pinned one.
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition() - headerViewCount;
        String tag = tagAt(first);
        if (tag != null) {
            drawTitle(c, parent, parent.getPaddingTop(), tag);
        }
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        paint.setColor(colorTitleBg);
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, paint);
        paint.setColor(colorTitleFont);
        paint.getTextBounds(tag, 0, tag.length(), bounds);
        // The baseline sits at the band's middle plus half the text bounds height, which centers
        // the glyphs: with a 90 px band and 40 px bounds, the baseline is 45 + 20 = 65 px below
        // top.
        c.drawText(tag, parent.getPaddingLeft() + paddingLeft, top + titleHeight / 2f + bounds.height() / 2f, paint);
    }
}

/*
 * Shows one notebook page as a single view: a background picked by bookId, the page's stroke
 * bitmap stretched over it, and a 1-based page number near the bottom-right corner. When init
 * moves to a page with a different orderId and an earlier stroke bitmap exists, it hands both
 * bitmaps to BooKPageViewUtils and lets that helper draw a page-turn animation until
 * onBookPageAnimationEnd clears the flag. In eraser mode, touches are sent to the DrawUtils2
 * singleton with a phase code and a grey circle marks the eraser. While attached, the view is
 * registered with DrawUtils2, so OnDrawCallback redraws it whenever strokes change.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.main.ui.widget.bookpage.BooKPageViewUtils;
import com.lorvavo.ysnotesdk.main.ui.widget.bookpage.InvalidateCallback;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.bean.CanvasData2;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.callback.OnDrawCallbackListen;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.DrawUtils2;
import com.lorvavo.ysnotesdk.main.ui.widget.view.ViewUtils;

public class SmartPenCanvasView2 extends View implements OnDrawCallbackListen, InvalidateCallback {

    private static final String TAG = SmartPenCanvasView2.class.getSimpleName();

    //背景中间部位笔迹
    private Bitmap dotBitmap;

    /**
     * Order index of the shown page; init compares the new orderId with it to choose the turn
     * direction.
     */
    private int orderId;

    public SmartPenCanvasView2(Context context) {
        super(context);
        initView();
    }

    /**
     * bookId is set before any layout, so the first onSizeChanged already loads the matching
     * background.
     */
    public SmartPenCanvasView2(Context context, int bookId) {
        super(context);
        this.bookId = bookId;
        initView();
    }

    public int getPageId() {
        return pageId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setEraserRadius(float eraserRadius) {
        this.eraserRadius = eraserRadius;
    }

    public void setEraser(boolean isEraser) {
        this.isEraser = isEraser;
    }

    public SmartPenCanvasView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmartPenCanvasView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SmartPenCanvasView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * While true, onDraw hands the whole frame to booKPageViewUtils instead of drawing the page
     * itself.
     */
    private boolean isBookPageAnimation = false;//是否是翻页动画

    private BooKPageViewUtils booKPageViewUtils;

    private int viewWidth, viewHeight;

    /**
     * Set to true by setNoteId and OnDrawCallback.
     */
    private boolean needSave = false;//是否笔迹改动需要保存
    private String noteId;


    /**
     * Previous page's stroke bitmap, used as one side of the turn animation.
     */
    private Bitmap lastBitmap;

    private int lastOrderId;

    private boolean isEraser = false;
    private boolean showEraser = false;
    /**
     * initView sets this to 15dp on every call, including the call at the end of init, so a value
     * from setEraserRadius lasts only until the next init.
     */
    private float eraserRadius = 0;
    private float eraserX = 0;
    private float eraserY = 0;

    // 页码
    private float textX = 0;
    /**
     * textX and textY are set in onSizeChanged to 40dp from the right edge and 10dp above the
     * bottom, the text baseline.
     */
    private float textY = 0;
    private Paint textPaint;

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * -1 means no page loaded yet; onDraw shows pageId + 1, so page 0 is drawn as "1".
     */
    private int pageId = -1;
    private int bookId;

    public void setNoteId(String noteId) {
        this.noteId = noteId;
        needSave = true;
    }

    /**
     * Order matters: the current dotBitmap and orderId are saved as the "last" page before
     * canvasData replaces them, then the new orderId is compared with lastOrderId. Example:
     * showing orderId 2, init(3, …) runs nextAnim, init(1, …) runs lastAnim, and init(2, …) does
     * not animate. With null canvasData only the size is stored and initView runs.
     */
    public void init(int orderId, int viewWidth, int viewHeight, CanvasData2 canvasData) {
        if (canvasData != null) {
            if (dotBitmap != null) {
                lastBitmap = dotBitmap;
                lastOrderId = this.orderId;
            }
            noteId = canvasData.getNoteId();
            int oldBookId = bookId;
            bookId = canvasData.getBookId();
            if (bookId != oldBookId) {
                // Rebuilds the background for the new bookId at the current size; if the view has
                // no size yet, the w > 0 && h > 0 guard skips the reload.
                onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            }
            pageId = canvasData.getPageId();
            dotBitmap = canvasData.getBitmap();
            // lastBitmap is never cleared, so once any earlier page has been shown, every later
            // change of orderId animates.
            if (lastBitmap != null) {
                if (orderId > lastOrderId) {
                    nextAnim();
                } else if (orderId < lastOrderId) {
                    lastAnim();
                }
            }
        }
        this.orderId = orderId;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        initView();
    }

    private void lastAnim() {
        isBookPageAnimation = true;
        // Backward turn passes the new page first and the old page second, the reverse of
        // nextAnim.
        booKPageViewUtils.setDrawBitmap(dotBitmap, lastBitmap, bgBitmap);
        booKPageViewUtils.lastAnim();
    }

    private void nextAnim() {
        isBookPageAnimation = true;
        booKPageViewUtils.setDrawBitmap(lastBitmap, dotBitmap, bgBitmap);
        booKPageViewUtils.nextAnim();
    }

    private Bitmap bgBitmap;
    private RectF dotRectF;

    private Paint eraserPaint;
    private Paint linePaint;

    /**
     * The page-turn helper is created only once, but the paints and the eraser radius are rebuilt
     * on every call, including each init.
     */
    private void initView() {
        if (booKPageViewUtils == null) {
            booKPageViewUtils = new BooKPageViewUtils();
            booKPageViewUtils.init(getContext(), this);
        }
        eraserRadius = ViewUtils.dip2px(getContext(), 15);

        eraserPaint = new Paint();
        eraserPaint.setStyle(Paint.Style.FILL);
        eraserPaint.setColor(Color.GRAY);
        eraserPaint.setAlpha(120);

        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.smartpen_bg_f0f0f0));
        linePaint.setStrokeWidth(ViewUtils.dip2px(getContext(), 2));

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeWidth(ViewUtils.dip2px(getContext(), 2));
        textPaint.setTextSize(ViewUtils.dip2px(getContext(), 14));
        return;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //计算布局高度
        int defaultSizeHeight = 1000;
        // With no size constraint the view falls back to 600×1000 px; the measured size is also
        // passed to the animation helper.
        int measureHeight = measureSize(defaultSizeHeight, heightMeasureSpec);
        int defaultSizeWidth = 600;
        int measureWidth = measureSize(defaultSizeWidth, widthMeasureSpec);
        //设置布局的宽和高
        setMeasuredDimension(measureWidth, measureHeight);

        booKPageViewUtils.onMeasure(measureWidth, measureHeight);
    }

    //计算尺寸
    private int measureSize(int defaultSize, int measureSpec) {
        // Example: AT_MOST with specSize 800 and default 1000 gives 800; EXACTLY 800 gives 800;
        // UNSPECIFIED gives 1000.
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);//获取测量模式
        int specSize = MeasureSpec.getSize(measureSpec);//获取测量模式的大小
        //根据布局文件的描述，来处理模式
        if (specMode == MeasureSpec.EXACTLY) {// match_parent  accurate
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {// wrap_content
            result = Math.min(defaultSize, specSize);
        } else {
            result = defaultSize;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero sizes leave dotRectF and bgBitmap as they were. dotRectF covers the whole view, so
        // the background and the strokes are stretched to the same rectangle and stay aligned.
        if (w > 0 && h > 0) {
            dotRectF = new RectF();
            dotRectF.top = 0;
            dotRectF.left = 0;
            dotRectF.right = w;
            dotRectF.bottom = h;

            // Frees the previous background's pixels before a new one is loaded.
            if (bgBitmap != null) {
                try {
                    bgBitmap.recycle();
                } catch (Exception e) {
                }
                bgBitmap = null;
            }
            // bookIds 0, 1, 7 and 100 load a drawable background; any other id gets a quarter-size
            // plain bitmap, which drawBitmap scales up to the full view.
            switch (bookId) {
                case 0:
                    bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plz);
                    break;
                case 1:
                    bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.prc);
                    break;
                case 7:
                    bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pswbj);
                    break;
                case 100:
                    bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.p0);
                    break;
                default:
                    bgBitmap = Bitmap.createBitmap((int) (w / 4.f), (int) (h / 4.f), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bgBitmap);
                    // Clearing to transparent and then adding white leaves an opaque white bitmap.
                    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    c.drawColor(Color.WHITE, PorterDuff.Mode.ADD);
                    break;
            }
            textX = w - ViewUtils.dip2px(getContext(), 40);
            textY = h - ViewUtils.dip2px(getContext(), 10);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isBookPageAnimation) {
            // Relies on onSizeChanged having run with a non-zero size, because that is the only
            // place bgBitmap and dotRectF are set.
            canvas.drawBitmap(bgBitmap, null, dotRectF, null);
            if (dotBitmap != null && !dotBitmap.isRecycled()) {
                if (dotRectF != null) {
                    canvas.drawBitmap(dotBitmap, null, dotRectF, null);
                }
            }
            canvas.drawText(String.valueOf(pageId + 1), textX, textY, textPaint);
        } else {
            booKPageViewUtils.onDraw(canvas);
        }
        // The eraser circle is drawn on both normal and animated frames.
        if (showEraser) {
            canvas.drawCircle(eraserX, eraserY, eraserRadius, eraserPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside eraser mode the default View handling runs, so the parent ScrollView can scroll
        // and detect swipes.
        if (!isEraser) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent ScrollView from taking over the drag while erasing.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Phase 0, 1 and 2 mark down, move and up for DrawUtils2; coordinates are
                // view-local. Other actions, such as cancel, are not forwarded and leave
                // showEraser as it is.
                DrawUtils2.getInstance().drawEraser(pageId, 0, event.getX(), event.getY(), eraserRadius);
                showEraser = true;
                eraserX = event.getX();
                eraserY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                DrawUtils2.getInstance().drawEraser(pageId, 1, event.getX(), event.getY(), eraserRadius);
                eraserX = event.getX();
                eraserY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                DrawUtils2.getInstance().drawEraser(pageId, 2, event.getX(), event.getY(), eraserRadius);
                showEraser = false;
                break;
        }

        postInvalidate();
        return true;
    }

    @Override
    public void OnDrawCallback() {
        needSave = true;
        postInvalidate();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, so a detached view gets no stroke callbacks.
        DrawUtils2.getInstance().addOnDrawCallbackListen(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DrawUtils2.getInstance().removeOnDrawCallbackListen(this);
    }

    @Override
    public void onBookPagePostInvalidate() {
        postInvalidate();
    }

    @Override
    public void onBookPageAnimationEnd() {
        // Returns onDraw to drawing the static page.
        isBookPageAnimation = false;
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Advances the animation helper on each frame of the framework's scroll computation.
        booKPageViewUtils.computeScroll();
    }
}

/*
 * Scrolling container that holds one SmartPenCanvasView2 as wide as the screen, with its height
 * taken from TransformUtils for the book type. drawPot posts each pen dot to the main thread,
 * registers the dot's page with DrawUtils2, switches the canvas to that page (loading its saved
 * PNG when the page has not been drawn yet), draws the dot and scrolls to keep it in view.
 * openNote and refresh load a page and its saved PNG without a dot. Horizontal swipes are reported
 * through OnPageTurningListen. initData must run before any of these, because they need the canvas
 * and pageIdMap it sets up.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.callback.OnPageTurningListen;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.bean.CanvasData2;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.DrawUtils2;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.TransformUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleUtils;

/**
 * 笔记显示
 */
public class SmartPenDisplayView2 extends ScrollView {
    private static final String TAG = SmartPenDisplayView2.class.getSimpleName();

    private int canvasWidth;//画布宽度
    private int canvasHeight;//画布高度
    private String noteId;//笔记ID

    /**
     * Passed to the canvas as its bookId, and used to size the canvas and to name the saved PNG
     * files.
     */
    private int bookType;//书类型

    /**
     * With 1, a page's index comes from its order in pageIdMap; with any other value the PageID
     * itself is used as the index.
     */
    private int noteType = 1;//笔记类型

    private LinearLayout ansContainer;//内容显示布局器

    /**
     * Caller-supplied map from PageID to order index; drawPot adds new pages to it, so the
     * caller's map changes too.
     */
    private SparseIntArray pageIdMap;//pageId CanvasView 索引


    private SmartPenCanvasView2 mSmartPenCanvasView;//画布组件

    public SmartPenDisplayView2(Context context) {
        super(context);
        initView();
    }

    public SmartPenDisplayView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmartPenDisplayView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SmartPenDisplayView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Each call creates a new canvas, adds it to the container and replaces mSmartPenCanvasView,
     * so a second call leaves two canvases in the layout.
     */
    public void initData(String noteId, int noteType, int bookType, SparseIntArray pageIdMap) {
        this.noteId = noteId;
        this.pageIdMap = pageIdMap;
        this.bookType = bookType;
        this.noteType = noteType;

        int w = getResources().getDisplayMetrics().widthPixels;
        int h = TransformUtils.getInstance().getHeight(bookType, w);
        this.canvasWidth = w;
        this.canvasHeight = h;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(canvasWidth, canvasHeight);
        mSmartPenCanvasView = new SmartPenCanvasView2(getContext(), bookType);
        // With orderId -1 and no data, only the size is stored; the canvas keeps pageId -1, so the
        // first dot always triggers a page switch.
        mSmartPenCanvasView.init(-1, canvasWidth, canvasHeight, null);
        // Applies any eraser mode chosen before initData.
        mSmartPenCanvasView.setEraser(isEraser);
        ansContainer.addView(mSmartPenCanvasView, layoutParams);
        SmartPenLog.d(TAG, "canvas Width x Height : " + canvasWidth + "x" + canvasHeight);
    }


    private boolean isEraser = false;

    public void setEraser(boolean eraser) {
        // Skips the work when the mode is unchanged.
        if (eraser == isEraser) {
            return;
        }
        isEraser = eraser;
        if (mSmartPenCanvasView != null) {
            mSmartPenCanvasView.setEraser(isEraser);
        }
    }

    /**
     * Does nothing before initData. The canvas resets the radius on its next init, so the value
     * lasts only until the page changes.
     */
    public void setEraserRadius(float eraserRadius) {
        if (mSmartPenCanvasView != null) {
            mSmartPenCanvasView.setEraserRadius(eraserRadius);
        }
    }

    public void updateCanvasData(String noteId) {
        if (mSmartPenCanvasView != null) {
            mSmartPenCanvasView.setNoteId(noteId);
        }
    }


    private OnPageTurningListen onPageTurningListen;

    public void setOnPageTurningListen(OnPageTurningListen onPageTurningListen) {
        this.onPageTurningListen = onPageTurningListen;
    }

    /**
     * Sets only the page id without loading data; a later drawPot for the same page then skips the
     * page switch.
     */
    public void setCurrentPage(int pageId) {
        if (mSmartPenCanvasView != null) {
            mSmartPenCanvasView.setPageId(pageId);
        }
    }

    public boolean isEraser() {
        return isEraser;
    }

    private Handler mainHandler;

    private void initView() {
        setBackgroundColor(Color.WHITE);
        mainHandler = new Handler(Looper.getMainLooper());
        ansContainer = new LinearLayout(getContext());
        ansContainer.setOrientation(LinearLayout.VERTICAL);
        ansContainer.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(ansContainer, layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Position at ACTION_DOWN (x1, y1) and at the latest ACTION_MOVE (x2, y2), used to detect
     * horizontal swipes.
     */
    private float x1, y1, x2, y2;

    /**
     * Reports a leftward swipe as true, and postRight reports a rightward one as false.
     */
    private Runnable postLeft = new Runnable() {
        @Override
        public void run() {
            SmartPenLog.d("TAG", "向左滑");
            if (onPageTurningListen != null) {
                onPageTurningListen.onPageTurningListen(true);
            }
        }
    };
    private Runnable postRight = new Runnable() {
        @Override
        public void run() {
            SmartPenLog.d("TAG", "向右滑");
            if (onPageTurningListen != null) {
                onPageTurningListen.onPageTurningListen(false);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            x2 = event.getX();
            y2 = event.getY();
            // 竖直滑动交给 ScrollView 处理，只有水平滑动才翻页
            if (!(y1 - y2 > 50) && !(y2 - y1 > 50)) {
                if (x1 - x2 > 50) {
                    mainHandler.removeCallbacks(postLeft);
                    mainHandler.postDelayed(postLeft, 100);
                } else if (x2 - x1 > 50) {
                    mainHandler.removeCallbacks(postRight);
                    mainHandler.postDelayed(postRight, 100);
                }
            }
        }
        // Exceptions from ScrollView's handling are swallowed and the event is reported as not
        // handled.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 橡皮擦模式下不拦截事件
                    if (isEraser()) {
                        return false;
                    }
                    return super.onInterceptTouchEvent(event);
                case MotionEvent.ACTION_MOVE:
                    // Multi-touch moves go to the children instead of scrolling.
                    if (event.getPointerCount() >= 2) {
                        //当手指数大于等于2时，不拦截事件
                        return false;
                    }
                    return super.onInterceptTouchEvent(event);
            }
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.fillInStackTrace();
            return false;
        }
    }

    /**
     * Defaults to scrolling so the new dot stays visible.
     */
    public void drawPot(MyDot dot) {
        drawPot(dot, true);
    }

    public void drawPot(MyDot dot, boolean isMove) {
        // All work runs on the main looper in posting order, so dots may arrive from any thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final MyDot d = dot;
                final boolean f = isMove;
                if (mSmartPenCanvasView == null) {
                    return;
                }
                // A new page gets the next order index. Example: with {5:0, 8:1}, page 12 is
                // stored as 2.
                if (pageIdMap.indexOfKey(d.PageID) < 0) {
                    pageIdMap.put(d.PageID, pageIdMap.size());
                }
                int index = noteType == 1 ? pageIdMap.get(d.PageID) : d.PageID;
                // Both branches register the page the same way; the first covers an empty store,
                // the second a page not yet stored.
                if (DrawUtils2.getInstance().getSize() <= 0) {
                    SmartPenLog.d(TAG, "add 0");
                    SmartPenLog.d(TAG, "mSmartPenCanvasView.getPageId() " + mSmartPenCanvasView.getPageId());
                    SmartPenLog.d(TAG, " dot.PageID " + d.PageID );
                    DrawUtils2.getInstance().add(index, d.BookID, d.PageID, noteId, canvasWidth);
                } else if (DrawUtils2.getInstance().indexOfKey(d.PageID) < 0) {
                    DrawUtils2.getInstance().add(index, d.BookID, d.PageID, noteId, canvasWidth);
                }


                // Switching page first re-inits the canvas, which may start the turn animation,
                // then loads saved strokes only if DrawUtils2 reports the page as not yet drawn.
                if (mSmartPenCanvasView.getPageId() != d.PageID) {
                    CanvasData2 canvasData2 = DrawUtils2.getInstance().get(d.PageID);
                    mSmartPenCanvasView.init(index, canvasWidth, canvasHeight, canvasData2);
                    SmartPenLog.d(TAG, "canvasData2-----------" + canvasData2);
                    if (canvasData2 != null) {
                        if (!canvasData2.isDraw()) {
                            SmartPenLog.d(TAG, "open-------------------------------");
                            Bitmap bitmap = getNoteBitmap(noteId, index, d.PageID, bookType);
                            if (bitmap != null) {
                                DrawUtils2.getInstance().drawBitmap(d.PageID, bitmap);
                            }
                        }
                    }
                    mSmartPenCanvasView.OnDrawCallback();
                }
                // The returned y is compared with scroll positions in content pixels to decide
                // whether to scroll.
                float y = DrawUtils2.getInstance().draw(d);
                if (f) {
                    // 笔迹不在可见区域时滚动到笔迹位置
                    if (!(getScrollY() < y && getScrollY() + getHeight() > y)) {
                        int i = (int) (y - 0.2f * canvasHeight);
                        int sy = i < 0 ? 0 : i;
                        scrollTo(0, sy);
                    }
                }
            }
        });
    }

    /**
     * A pageId missing from pageIdMap gets index 0, since SparseIntArray.get returns 0 for missing
     * keys. Unlike drawPot, it loads the saved PNG whenever the page changes and does nothing when
     * the page is already shown.
     */
    public void openNote(int pageId) {
        if (mSmartPenCanvasView == null) {
            return;
        }
        SmartPenLog.d(TAG, "openNote-----------" + pageId);
        int index = pageIdMap.get(pageId);
        if (DrawUtils2.getInstance().getSize() <= 0) {
            DrawUtils2.getInstance().add(index, bookType, pageId, noteId, canvasWidth);
        } else if (DrawUtils2.getInstance().indexOfKey(pageId) < 0) {
            DrawUtils2.getInstance().add(index, bookType, pageId, noteId, canvasWidth);
        }
        if (mSmartPenCanvasView.getPageId() != pageId) {
            CanvasData2 canvasData2 = DrawUtils2.getInstance().get(pageId);
            mSmartPenCanvasView.init(index, canvasWidth, canvasHeight, canvasData2);
            Bitmap bitmap = getNoteBitmap(noteId, index, pageId, bookType);
            if (bitmap != null) {
                DrawUtils2.getInstance().drawBitmap(pageId, bitmap);
            }
            mSmartPenCanvasView.OnDrawCallback();
        }

    }

    /**
     * Unlike openNote, it re-inits the canvas and reloads the PNG even when the page is already
     * shown.
     */
    public void refresh(int pageId) {
        if (mSmartPenCanvasView == null) {
            return;
        }
        int index = pageIdMap.get(pageId);
        if (DrawUtils2.getInstance().getSize() <= 0) {
            DrawUtils2.getInstance().add(index, bookType, pageId, noteId, canvasWidth);
        } else if (DrawUtils2.getInstance().indexOfKey(pageId) < 0) {
            DrawUtils2.getInstance().add(index, bookType, pageId, noteId, canvasWidth);
        }
        CanvasData2 canvasData2 = DrawUtils2.getInstance().get(pageId);
        mSmartPenCanvasView.init(index, canvasWidth, canvasHeight, canvasData2);
        Bitmap bitmap = getNoteBitmap(noteId, index, pageId, bookType);
        if (bitmap != null) {
            DrawUtils2.getInstance().drawBitmap(pageId, bitmap);
        }
        mSmartPenCanvasView.OnDrawCallback();

    }

    private Bitmap getNoteBitmap(String noteId, int orderId, int pageId, int bookType) {
        // Example: orderId 2, pageId 15 and bookType 1 give "<note save path>/2-15-1.png";
        // decodeFile returns null when the file is missing or cannot be decoded, and callers then
        // skip drawing it.
        String filePath = SmartPenModuleUtils.getInstance().getNoteSavePath(noteId) + "/" + orderId + "-" + pageId + "-" + bookType + ".png";
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * Clears only the page the canvas currently shows.
     */
    public void clear() {
        if (mSmartPenCanvasView != null) {
            DrawUtils2.getInstance().clearCanvas(mSmartPenCanvasView.getPageId());
        }
    }
}

/*
 * Keeps up to three page canvases in memory, keyed by page id, and draws live pen dots, eraser
 * strokes and stored dots onto them. add and addOffline create an ARGB_8888 bitmap sized by
 * TransformUtils.getCanvasSize. When three pages are already held, they save the entry at index 0
 * as a PNG and release it before appending the new page. draw and drawEraser queue each input on
 * SaveDotDbThread's handler, map it through TransformUtils, paint it, then notify the registered
 * listeners. dotPaint, dotPath and the previous-point fields are single instances shared by every
 * page, so each call builds on whatever path the last call left.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Message;
import android.util.SparseArray;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;
import com.lorvavo.ysnotesdk.db.DotDbDao;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.OfflineDotDb;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.bean.EraserDots2;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.bean.CanvasData2;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.callback.OnDrawCallbackListen;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.main.utils.SaveDotDbThread;
import com.lorvavo.ysnotesdk.main.utils.SmartPenBitmapUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenFileUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleUtils;
import com.lorvavo.ysnotesdk.oss.utlis.IOThreadPoolExecutor;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class DrawUtils2 {

    private static final String TAG = DrawUtils2.class.getSimpleName();

    private Context context;

    /**
     * Set to true by draw, drawEraser and clearCanvas(int); only setEdit sets it back to false.
     */
    private boolean isEdit = false;

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * SparseArray keeps its keys sorted, so index 0 holds the smallest cached page id, which is
     * not necessarily the page added first.
     */
    private SparseArray<CanvasData2> dataSparseArray = new SparseArray<>();

    private DrawUtils2() {}

    /**
     * The JVM creates the instance only when getInstance first touches this holder class.
     */
    private static class Holder {
        private static DrawUtils2 mInstance = new DrawUtils2();
    }

    public static DrawUtils2 getInstance() {
        return Holder.mInstance;
    }

    public int getSize() {
        return dataSparseArray.size();
    }

    /**
     * Returns a negative value when the page is not cached.
     */
    public int indexOfKey(int pageId){
        return dataSparseArray.indexOfKey(pageId);
    }

    /**
     * Copy-on-write lets listeners be added or removed while onListen is iterating, without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OnDrawCallbackListen> onDrawCallbackListenList = new CopyOnWriteArrayList<>();

    public void addOnDrawCallbackListen(OnDrawCallbackListen onDrawCallbackListen) {
        if (onDrawCallbackListen != null)
            onDrawCallbackListenList.add(onDrawCallbackListen);
    }

    public void removeOnDrawCallbackListen(OnDrawCallbackListen onDrawCallbackListen) {
        if (onDrawCallbackListen != null)
            onDrawCallbackListenList.remove(onDrawCallbackListen);
    }

    /**
     * Minimum movement, in canvas pixels along either axis, before putMove extends the eraser
     * path; it is also handed to the fountain-pen drawer.
     */
    private static final float DEFAULT_TOUCH_TOLERANCE = 1;
    private Paint dotPaint;

    private float mPreviousX;
    private float mPreviousY;
    private static final int PEN_WITH = 1;
    /**
     * Shared by every page; it is reset when a stroke ends, either by a type 2 dot or by an eraser
     * up action.
     */
    private Path dotPath = new Path();

    private DrawSubFountainPenUtils mDrawSubFountainPenUtils;

    private DrawSubFountainPenUtils getDrawSubFountainPenUtils() {
        if (mDrawSubFountainPenUtils == null)
            mDrawSubFountainPenUtils = new DrawSubFountainPenUtils();
        return mDrawSubFountainPenUtils;
    }

    /**
     * Must run before add, addOffline or any save, because those read this context for resources.
     */
    public void init(Context context) {
        this.context = context;
    }

    private static final int CACHE_MAX = 3;

    /**
     * When save is true, the evicted page is written on the calling thread; otherwise it is
     * written and released later on the IO pool.
     */
    public void add(int OrderID, int BookID, int PageID, String noteId, int synno, boolean save) {
        // Example: with pages 5, 9 and 12 cached, adding page 20 first saves page 5 and removes
        // it.
        if (getSize() >= CACHE_MAX) {
            CanvasData2 canvasData = dataSparseArray.get(dataSparseArray.keyAt(0));
            if (save) {
                saveImageSync(canvasData);
            } else {
                saveImage(canvasData);
            }
            // The entry leaves the map at once, even though the asynchronous saveImage still holds
            // canvasData until its task finishes.
            dataSparseArray.removeAt(0);
        }
        // synno is passed as the width fallback, used for book ids that have no background
        // drawable.
        int[] size = TransformUtils.getInstance().getCanvasSize(context, BookID, synno);
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        CanvasData2 data = new CanvasData2();
        data.setBitmap(bitmap);
        data.setCanvas(canvas);
        data.setNoteId(noteId);
        data.setBookId(BookID);
        data.setPageId(PageID);
        data.setOrderId(OrderID);
        dataSparseArray.append(PageID, data);
    }

    public void add(int OrderID, int BookID, int PageID, String noteId, int synno) {
        add(OrderID, BookID, PageID, noteId, synno, false);
    }

    /**
     * Same as add, except the evicted page is always saved synchronously to the offline folder for
     * its book id.
     */
    public void addOffline(int OrderID, int BookID, int PageID, int synno) {
        if (getSize() >= CACHE_MAX) {
            CanvasData2 canvasData = dataSparseArray.get(dataSparseArray.keyAt(0));
            saveImageOffline(canvasData);
            dataSparseArray.removeAt(0);
        }
        int[] size = TransformUtils.getInstance().getCanvasSize(context, BookID, synno);
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        CanvasData2 data = new CanvasData2();
        data.setBitmap(bitmap);
        data.setCanvas(canvas);
        // 离线笔迹 排除本地笔记id
        data.setNoteId("");
        data.setBookId(BookID);
        data.setPageId(PageID);
        data.setOrderId(OrderID);
        dataSparseArray.append(PageID, data);
    }

    /**
     * Releases every cached bitmap without saving it.
     */
    public void clear() {
        for (int i = 0; i < dataSparseArray.size(); i++) {
            CanvasData2 data = dataSparseArray.get(dataSparseArray.keyAt(i));
            data.release();
        }
        dataSparseArray.clear();
    }

    public CanvasData2 get(int pageId) {
        return dataSparseArray.get(pageId);
    }

    /**
     * Returns -1 when the dot's page is not cached; otherwise returns the dot's y position in
     * canvas pixels.
     */
    public float draw(MyDot myDot) {
        CanvasData2 data = dataSparseArray.get(myDot.PageID);
        if (data == null) {
            return -1;
        }
        data.setDraw(true);
        isEdit = true;
        // GreenDao数据库存储
        Message message = SaveDotDbThread.getInstance().mHandler.obtainMessage(0, 1, 0, myDot);
        SaveDotDbThread.getInstance().mHandler.sendMessage(message);
        float[] fxfy = TransformUtils.getInstance().transform(myDot.BookID,
                myDot,
                data.getBitmap().getWidth(),
                data.getBitmap().getHeight());
        // A non-eraser paint clears the xfermode, so a CLEAR mode left by an eraser call does not
        // carry into ink.
        initPaint(myDot.color,false,0);
        getDrawSubFountainPenUtils().draw(data.getCanvas(),dotPaint,dotPath,DEFAULT_TOUCH_TOLERANCE,0,0
        ,PEN_WITH,fxfy[0],fxfy[1],myDot.force,myDot.type);
        // A type 2 dot resets the shared path, so the next dot starts a fresh path.
        if (myDot.type == 2) {
            dotPath.reset();
        }
        onListen();
        return fxfy[1];
    }

    private void onListen() {
        for (OnDrawCallbackListen listen : onDrawCallbackListenList) {
            listen.OnDrawCallback();
        }
    }

    /**
     * x and y are canvas pixels. Action 0 is down, 1 is move, 2 is up, and any other value draws
     * nothing but is still stored and still notifies listeners.
     */
    public void drawEraser(int pageId, int action, float x, float y, float strokeWidth) {
        CanvasData2 data = dataSparseArray.get(pageId);
        if (data == null) {
            return;
        }

        isEdit = true;
        initPaint(0, true, strokeWidth);

        // The point is stored in paper units truncated to two decimals, not in pixels, so it can
        // be replayed on a canvas of any size.
        float[] xpoint = TransformUtils.getInstance().reverse(data.getBookId(), x, y,
                data.getBitmap().getWidth(),
                data.getBitmap().getHeight());

        EraserDots2 eraserDots = new EraserDots2(data.getNoteId(), action,
                xpoint[0], xpoint[1],
                data.getBookId(),
                data.getPageId(),
                (int) strokeWidth);

        Message message = SaveDotDbThread.getInstance().mHandler.obtainMessage(0, 3, 0, eraserDots);
        SaveDotDbThread.getInstance().mHandler.sendMessage(message);

        switch (action) {
            case 0 :
                putDown(data.getCanvas(), x, y);
                break;
            case 1 :
                putMove(data.getCanvas(), x, y);
                break;
            case 2 :
                putUp(data.getCanvas(), x, y);
                break;
            default:
                break;
        }
        onListen();
    }

    /**
     * Scales the bitmap to fill the whole canvas. Unlike draw, it neither sets isEdit nor notifies
     * listeners.
     */
    public void drawBitmap(int pageId, Bitmap bitmap) {
        CanvasData2 data = dataSparseArray.get(pageId);
        if (data == null) {
            return;
        }
        data.setDraw(true);
        RectF dst = new RectF();
        dst.top = 0;
        dst.left = 0;
        dst.right = data.getBitmap().getWidth();
        dst.bottom = data.getBitmap().getHeight();
        data.getCanvas().drawBitmap(bitmap, null, dst, null);
    }

    /**
     * Replays a stored dot without queuing it again or notifying listeners. The color is stored as
     * hex digits without the '#'; Color.parseColor throws IllegalArgumentException if the string
     * is malformed. Action 3 selects the eraser paint, using the stored width.
     */
    public void drawDb(DotDb dot) {
        CanvasData2 data = dataSparseArray.get(dot.getPageID());
        if (data == null) {
            return;
        }
        data.setDraw(true);
        float[] fxfy = TransformUtils.getInstance().transform(dot.getBookID(), dot, data.getBitmap().getWidth(), data.getBitmap().getHeight());
        initPaint(Color.parseColor("#" + dot.getColor()),  dot.getAction() == 3,dot.getWidth());
        getDrawSubFountainPenUtils().draw(data.getCanvas(),dotPaint,dotPath,DEFAULT_TOUCH_TOLERANCE,0,0
                ,PEN_WITH,fxfy[0],fxfy[1],dot.getForce(),dot.getType());
        if (dot.getType() == 2) {
            dotPath.reset();
        }
    }

    /**
     * Same replay as the DotDb overload, for offline records.
     */
    public void drawDb(OfflineDotDb dot) {
        CanvasData2 data = dataSparseArray.get(dot.getPageID());
        if (data == null) {
            return;
        }
        data.setDraw(true);
        float[] fxfy = TransformUtils.getInstance().transform(dot.getBookID(), dot, data.getBitmap().getWidth(), data.getBitmap().getHeight());
        initPaint(Color.parseColor("#" + dot.getColor()), dot.getAction() == 3,dot.getWidth());
        getDrawSubFountainPenUtils().draw(data.getCanvas(),dotPaint,dotPath,DEFAULT_TOUCH_TOLERANCE,0,0
                ,PEN_WITH,fxfy[0],fxfy[1],dot.getForce(),dot.getType());
        if (dot.getType() == 2) {
            dotPath.reset();
        }
    }

    /**
     * 清理画布
     */
    public void clearCanvas(int pageId) {
        // isEdit is set before the null check, so it becomes true even when the page is not
        // cached.
        isEdit = true;
        CanvasData2 data = dataSparseArray.get(pageId);
        if (data == null) {
            return;
        }
        // CLEAR mode sets every pixel to transparent, whatever color is passed.
        data.getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
        onListen();
    }

    /**
     * 清理画布
     */
    public void clearCanvas(CanvasData2 data, OnDrawCallbackListen onDrawCallbackListen) {
        // Works on the given data whether or not it is cached, and notifies only the listener
        // passed in.
        data.getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
        if (onDrawCallbackListen != null)
            onDrawCallbackListen.OnDrawCallback();
    }

    /**
     * Reuses one Paint for every call. Eraser paint is a stroke of width eraserSize * 2 in CLEAR
     * mode, so strokeWidth 10 clears a 20-pixel-wide band.
     */
    private void initPaint(int color, boolean isEraser,float eraserSize) {
        if (dotPaint == null) {
            dotPaint = new Paint();
        }
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(PEN_WITH);
        dotPaint.setColor(color);
        if (isEraser) {
            dotPaint.setStyle(Paint.Style.STROKE);
            dotPaint.setStrokeWidth(eraserSize * 2);
            dotPaint.setAlpha(0);
            dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            dotPaint.setXfermode(null);
        }
    }

    /**
     * The previous point is offset by 1, so a lone down still draws a short curve. For example,
     * down at (10,20) stores (11,21) and adds quadTo(10,20, 10.5,20.5).
     */
    private void putDown(Canvas canvas, float x, float y) {
        float xPos = x + 1;
        float yPos = y + 1;
        mPreviousX = xPos;
        mPreviousY = yPos;
        dotPath.moveTo(x, y);
        bezierCurveTo(dotPath, x, y, xPos, yPos);

        if (canvas != null) canvas.drawPath(dotPath, dotPaint);
    }

    private void putMove(Canvas canvas, float x, float y) {
        float dx = Math.abs(x - mPreviousX);
        float dy = Math.abs(y - mPreviousY);
        // Points closer than 1 pixel on both axes are skipped. The path is still drawn, repainting
        // the whole stroke from the down point.
        if (dx >= DEFAULT_TOUCH_TOLERANCE || dy >= DEFAULT_TOUCH_TOLERANCE) {
            bezierCurveTo(dotPath, mPreviousX, mPreviousY, x, y);
            mPreviousX = x;
            mPreviousY = y;
        }

        if (canvas != null) canvas.drawPath(dotPath, dotPaint);
    }

    private void putUp(Canvas canvas, float x, float y) {
        // The stroke ends with a straight line to the up point, and the path is reset so the next
        // down starts fresh.
        dotPath.lineTo(x, y);
        if (canvas != null) canvas.drawPath(dotPath, dotPaint);
        dotPath.reset();
    }

    private void bezierCurveTo(Path path, float x1, float y1, float x2, float y2) {
        quadTo(path, x1, y1, x2, y2);
    }

    /**
     * The previous point is the control point and the midpoint is the end point, which smooths
     * corners. For example, (10,10) then (14,18) adds quadTo(10,10, 12,14).
     */
    private void quadTo(Path path, float x1, float y1, float x2, float y2) {
        float endX = (x2 + x1) / 2;
        float endY = (y2 + y1) / 2;
        path.quadTo(x1, y1, endX, endY);
    }

    private void saveImage(CanvasData2 canvasData) {
        // Runs on the IO pool. The bitmap is released only after it has been written, so the task
        // keeps canvasData alive until then.
        IOThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The file is <note save path>/<orderId>-<pageId>-<bookId>.png.
                String name = SmartPenModuleUtils.getInstance().getNoteSavePath(canvasData.getNoteId()) + "/" +
                        canvasData.getOrderId() + "-" + canvasData.getPageId() + "-" + canvasData.getBookId() + ".png";
                SmartPenLog.d(TAG,"saveImage : " + name);

                // The page bitmap and its book id go to mergeShading, and the bitmap it returns is
                // the one written to disk.
                Bitmap bitmap = SmartPenBitmapUtils.mergeShading(canvasData.getBitmap(), context.getResources(), canvasData.getBookId());

                saveBitmap(bitmap, name);

                canvasData.release();
            }
        });
    }

    /**
     * Same work as saveImage, but on the calling thread, so the bitmap is already released when
     * this returns.
     */
    private void saveImageSync(CanvasData2 canvasData) {
        String name = SmartPenModuleUtils.getInstance().getNoteSavePath(canvasData.getNoteId()) + "/" +
                canvasData.getOrderId() + "-" + canvasData.getPageId() + "-" + canvasData.getBookId() + ".png";
        SmartPenLog.d(TAG,"saveImage : " + name);

        Bitmap bitmap = SmartPenBitmapUtils.mergeShading(canvasData.getBitmap(), context.getResources(), canvasData.getBookId());

        saveBitmap(bitmap, name);

        canvasData.release();
    }

    private void saveImageOffline(CanvasData2 canvasData) {
        // Offline pages are saved under a folder chosen by book id rather than by note id.
        String name = SmartPenModuleUtils.getInstance().getOfflinePath(canvasData.getBookId()) + "/" +
                canvasData.getOrderId() + "-" + canvasData.getPageId() + "-" + canvasData.getBookId() + ".png";
        SmartPenLog.d(TAG,"saveImage : " + name);

        Bitmap bitmap = SmartPenBitmapUtils.mergeShading(canvasData.getBitmap(), context.getResources(), canvasData.getBookId());

        saveBitmap(bitmap, name);

        canvasData.release();
    }

    private void saveBitmap(Bitmap bitmap, String name) {
        // A null or recycled result is skipped, and an IOException is only printed, so the caller
        // never learns that a save failed.
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                SmartPenFileUtils.saveBitmapToFile(bitmap, name);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves only pages that have at least one DotDb row with action 1 for the same note and page.
     * It releases nothing, so the pages stay cached and drawable.
     */
    public void saveImageAll() {
        for (int i = 0; i < dataSparseArray.size(); i++) {
            CanvasData2 data = dataSparseArray.get(dataSparseArray.keyAt(i));

            // Runs a database count on the calling thread for every cached page.
            long has = GreenDaoUtils.getInstance().getDaoSession().getDotDbDao()
                    .queryBuilder()
                    .where(DotDbDao.Properties.NoteId.eq(data.getNoteId()))
                    .where(DotDbDao.Properties.Action.eq(1))
                    .where(DotDbDao.Properties.PageID.eq(data.getPageId()))
                    .count();

            if (has > 0) {
                String name = SmartPenModuleUtils.getInstance().getNoteSavePath(data.getNoteId()) + "/" +
                        data.getOrderId() + "-" + data.getPageId() + "-" + data.getBookId() + ".png";
                SmartPenLog.d(TAG,"saveImage : " + name);

                Bitmap bitmap = SmartPenBitmapUtils.mergeShading(data.getBitmap(), context.getResources(), data.getBookId());

                saveBitmap(bitmap, name);
            }
        }
    }

    /**
     * Saves every cached page to the offline folder with no database check, and leaves them all
     * cached.
     */
    public void saveImageOfflineAll() {
        for (int i = 0; i < dataSparseArray.size(); i++) {
            CanvasData2 data = dataSparseArray.get(dataSparseArray.keyAt(i));
            String name = SmartPenModuleUtils.getInstance().getOfflinePath(data.getBookId()) + "/" +
                    data.getOrderId() + "-" + data.getPageId() + "-" + data.getBookId() + ".png";
            SmartPenLog.d(TAG,"saveImage : " + name);

            Bitmap bitmap = SmartPenBitmapUtils.mergeShading(data.getBitmap(), context.getResources(), data.getBookId());

            saveBitmap(bitmap, name);
        }
    }

}

/*
 * Converts pen positions between paper units and canvas pixels and picks a canvas size for each
 * book. getType maps a book id to a page format, getWidthAndHeight gives that format's page
 * dimensions, and transform scales a dot's position, x + fx/100, to the canvas. reverse undoes the
 * scaling and truncates the result to two decimals. getCanvasSize uses a background drawable's
 * size for book ids 0, 1, 100 and 7; for other ids it uses the given width and a height from
 * getHeight, which keeps the page's aspect ratio.
 */
package com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;
import com.lorvavo.ysnotesdk.db.bean.DotDb;
import com.lorvavo.ysnotesdk.db.bean.OfflineDotDb;
import com.lorvavo.ysnotesdk.main.utils.SmartPenBitmapUtils;

public class TransformUtils {

    public static TransformUtils getInstance() {
        return TransformUtilsHolder.INSTANCE;
    }

    private static class TransformUtilsHolder {
        private static TransformUtils INSTANCE = new TransformUtils();
    }

    private TransformUtils() {}

    public static final int TYPE_A3 = 0;
    public static final int TYPE_A4 = 1;
    public static final int TYPE_B5 = 2;
    public static final int TYPE_A6 = 3;
    public static final int TYPE_A5 = 4;

    /**
     * Page dimensions are divided by this to get the coordinate value that maps to the full
     * canvas. For A4, 216 / 1.524 ≈ 141.73, so a dot at 141.73 lands on the right edge.
     */
    private static final double XDIST_PERUNIT = 1.524;
    private static final double YDIST_PERUNIT = 1.524;

    /**
     * 单元宽
     */
    private static final int A3_WIDTH = 427;
    /**
     * 单元高
     */
    private static final int A3_HEIGHT = 425;
    /**
     * 单元宽
     */
    private static final int A4_WIDTH = 216;
    /**
     * 单元高
     */
    private static final int A4_HEIGHT = 303;
    /**
     * 单元宽
     */
    private static final int A6_WIDTH = 90;
    /**
     * 单元高
     */
    private static final int A6_HEIGHT = 140;
    /**
     * 单元宽
     */
    private static final int A5_WIDTH = 154;
    /**
     * 单元高
     */
    private static final int A5_HEIGHT = 216;
    /**
     * 单元宽
     */
    private static final int B5_WIDTH = 181;
    /**
     * 单元高
     */
    private static final int B5_HEIGHT = 257;

    // 笔迹高度
    public int getHeight(int bookId, int width) {
        // Keeps the format's aspect ratio. For an A4 book with width 1000, 1000 * 303 / 216 =
        // 1402.78, which rounds to 1403.
        int type = getType(bookId);
        switch (type) {
            case TYPE_A3:
                return Math.round(width * (425f / 427f));
            case TYPE_A4:
                return Math.round(width * (303f / 216f));
            case TYPE_B5:
                return Math.round(width * (257f / 181f));
            case TYPE_A6:
                return Math.round(width * (140f / 90f));
            case TYPE_A5:
                return Math.round(width * (216f / 154f));
            default:
                return 0;
        }
    }

    // 笔迹尺寸
    public int[] getCanvasSize(Context context, int bookId, int width) {
        // Switches on the raw book id, not on getType. Book ids 0, 1, 100 and 7 take their size
        // from the outWidth and outHeight of a drawable, so width is ignored for them.
        BitmapFactory.Options options = null;
        switch (bookId) {
            case 0 :
                options = SmartPenBitmapUtils.getBitmapInfo(context.getResources(), R.drawable.plz);
                break;
            case 1 :
                options = SmartPenBitmapUtils.getBitmapInfo(context.getResources(), R.drawable.prc);
                break;
            case 100 :
                options = SmartPenBitmapUtils.getBitmapInfo(context.getResources(), R.drawable.p0);
                break;
            case 7 :
                options = SmartPenBitmapUtils.getBitmapInfo(context.getResources(), R.drawable.pswbj);
                break;
            default:
                break;
        }

        if (options == null) {
            // Example: book id 3 maps to A6, so width 900 gives {900, 1400}.
            return new int[]{width, getInstance().getHeight(bookId, width)};
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    public float[] transform(int bookId, MyDot myDot, int width, int height) {
        // fx holds hundredths, so x 50 with fx 25 gives 50.25.
        float fx = myDot.x + (float) ((float) myDot.fx / 100.0);
        float fy = myDot.y + (float) ((float) myDot.fy / 100.0);
        int[] pageXy = getWidthAndHeight(bookId);

        // Example on an A4 canvas 1000 pixels wide: 50.25 * 1000 / 141.73 ≈ 354.5 pixels.
        float x = fx * width / (pageXy[0] / (float) XDIST_PERUNIT);
        float y = fy * height / (pageXy[1] / (float) YDIST_PERUNIT);

        return new float[]{x, y};
    }

    public float[] transform(int bookId, DotDb dotDb, int width, int height) {
        // Same mapping as the MyDot overload, read through DotDb getters.
        float fx = dotDb.getX() + (float) ((float) dotDb.getFx() / 100.0);
        float fy = dotDb.getY() + (float) ((float) dotDb.getFy() / 100.0);
        int[] pageXy = getWidthAndHeight(bookId);

        float x = fx * width / (pageXy[0] / (float) XDIST_PERUNIT);
        float y = fy * height / (pageXy[1] / (float) YDIST_PERUNIT);

        return new float[]{x, y};
    }

    public float[] transform(int bookId, OfflineDotDb dotDb, int width, int height) {
        // Same mapping again, for offline dot records.
        float fx = dotDb.getX() + (float) ((float) dotDb.getFx() / 100.0);
        float fy = dotDb.getY() + (float) ((float) dotDb.getFy() / 100.0);
        int[] pageXy = getWidthAndHeight(bookId);

        float x = fx * width / (pageXy[0] / (float) XDIST_PERUNIT);
        float y = fy * height / (pageXy[1] / (float) YDIST_PERUNIT);

        return new float[]{x, y};
    }

    public float[] reverse(int bookId, float x, float y, int width, int height) {
        int[] pageXy = getWidthAndHeight(bookId);
        // Inverts transform. On an A4 canvas 1000 pixels wide, x 354.5 becomes 354.5 * 141.73 /
        // 1000 ≈ 50.244, stored as 50.24.
        float getX = x * (pageXy[0] / (float) XDIST_PERUNIT) / width;
        float getY = y * (pageXy[1] / (float) YDIST_PERUNIT) / height;
        return new float[] {reserved2Bit(getX), reserved2Bit(getY)};
    }

    /**
     * Returns the page width and height for the book's format. These feed both transform and
     * reverse, so the two stay inverse to each other.
     */
    private int[] getWidthAndHeight (int bookId) {
        int width = 0;
        int height = 0;
        int type = getType(bookId);
        switch (type) {
            case TYPE_A3 :
                width = A3_WIDTH;
                height = A3_HEIGHT;
                break;
            case TYPE_A4 :
                width = A4_WIDTH;
                height = A4_HEIGHT;
                break;
            case TYPE_B5 :
                width = B5_WIDTH;
                height = B5_HEIGHT;
                break;
            case TYPE_A6 :
                width = A6_WIDTH;
                height = A6_HEIGHT;
                break;
            case TYPE_A5 :
                width = A5_WIDTH;
                height = A5_HEIGHT;
                break;
            default:
                break;
        }
        return new int[]{width, height};
    }

    /*
     * 根据bookId得到页面规格
     * return value : 0=A3, 1=A4, 2=B5, 3=A6, 4=A5
     */
    public int getType(int bookId) {
        // Any book id not listed, including 0, is treated as A4.
        switch (bookId) {
            case 100 :
                return TYPE_B5;
            case 3 :
                return TYPE_A6;
            case 1 :
            case 6 :
            case 7 :
                return TYPE_A5;
            default:
                return TYPE_A4;
        }
    }

    // 截取保留两位小数
    public float reserved2Bit(float f){
        // Truncates toward zero instead of rounding: 1.239 becomes 1.23 and -1.239 becomes -1.23.
        // Once f * 100 falls outside the int range, the cast saturates at the int limit.
        return (int) (f * 100.0F) / 100.0F;
    }
}

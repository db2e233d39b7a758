/*
 * Decodes drawable resources and image files into bitmaps, shrinking them by a sample size chosen
 * from the requested dimensions, and composites a page bitmap over a shading image. A first decode
 * with inJustDecodeBounds reads only the image size, and that size sets the sample for the real
 * decode.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.lorvavo.ysnotesdk.R;

public class SmartPenBitmapUtils {
    /**
     * Only the image size and MIME type are read into the returned options; no pixels are
     * allocated.
     */
    public static BitmapFactory.Options getBitmapInfo(Resources res, int resId) {
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        return options;
    }
    /**
     * <p>对压缩后的图片进行解码</p>
     */
    public static Bitmap readBitmapFromFile(Resources res, int resId, int reqWidth, int reqHeight) {
        // 根据所需尺寸，对bitmap进行采样
        BitmapFactory.Options options=new BitmapFactory.Options();
        //通过这个bitmap获取图片的宽和高
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int inSampleSize = 1;
        float width = options.outWidth;
        float height = options.outHeight;
        // When both sides exceed the request, the sample is the truncated width ratio; 3000x2000
        // into 1000x1000 gives 3, which the decoder rounds down to a power of two, so 2.
        if (height > reqHeight && width > reqWidth) {
            inSampleSize = (int) (width / reqWidth);
        } else if(width < reqWidth && height > reqHeight) {
            inSampleSize = (int) (height / reqHeight);
        }

        // Keeps the sample at least 1.
        if (inSampleSize <= 0)
            inSampleSize = 1;

        //对图片进行解码
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        //对图片进行压缩，生成新的图片
        return BitmapFactory.decodeResource(res, resId, options);
    }
    /**
     * <p>对压缩后的图片进行解码</p>
     */
    public static Bitmap readBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        // 根据所需尺寸，对bitmap进行采样
        BitmapFactory.Options options=new BitmapFactory.Options();
        //通过这个bitmap获取图片的宽和高
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        float width = options.outWidth;
        float height = options.outHeight;

        //对图片进行解码
        options.inJustDecodeBounds = false;
        options.inSampleSize = getSampleSize(width, height, reqWidth, reqHeight, 1);
        //对图片进行压缩，生成新的图片
        return BitmapFactory.decodeFile(filePath, options);
    }
    /**
     * <p>读取图片</p>
     */
    public static Bitmap readBitmapRGB565FromFile(String filePath) {
        // Decodes at full size with no sampling; RGB_565 has no alpha channel.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 使用 RGB_565 格式减小内存
        options.inPreferQualityOverSpeed = false; // 减少对质量的要求
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Doubles the sample while the image is still larger than requested. Each step halves the
     * already reduced size. Example: 4000x3000 for 1000x1000 gives (2000,1500)
     * at 2, then (1000,750) at 4, so the result is 4.
     */
    private static int getSampleSize(float width, float height, int reqWidth, int reqHeight, int sampleSize) {
        if (height > reqHeight && width > reqWidth) {
            sampleSize = sampleSize * 2;
            return getSampleSize(width / 2, height / 2, reqWidth, reqHeight, sampleSize);
        } else if(width < reqWidth && height > reqHeight) {
            sampleSize = sampleSize * 2;
            return getSampleSize(width / 2, height / 2, reqWidth, reqHeight, sampleSize);
        }
        return sampleSize;
    }
    /**
     * <p>合并具有阴影的笔记本</p>
     */
    public static Bitmap mergeShading(Bitmap bgBitmap, Resources res, int type) {
        if (bgBitmap == null || bgBitmap.isRecycled()) return null;
        int resId = -1;
        switch (type){
            case 0:
                resId = R.drawable.plz;
                break;
            case 1:
                resId = R.drawable.prc;
                break;
            case 100:
                resId = R.drawable.p0;
                break;
            case 7:
                resId = R.drawable.pswbj;
                break;
        }
        // Types other than 0, 1, 7 and 100 return the input bitmap itself rather than a copy.
        if (resId == -1) return bgBitmap;
        Bitmap mBitmap = BitmapFactory.decodeResource(res, resId);
        Bitmap newBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        RectF destRect = new RectF();
        destRect.left = 0;
        destRect.top = 0;
        destRect.right = bgBitmap.getWidth();
        destRect.bottom = bgBitmap.getHeight();
        // The shading is stretched to the page size and drawn first, so the page sits on top and
        // the shading shows only where the page is transparent.
        canvas.drawBitmap(mBitmap, null, destRect, null);
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        return newBitmap;
    }
    /**
     * <p>合并具有阴影的笔记本</p>
     */
    public static Bitmap mergeShading(Bitmap bgBitmap, Bitmap shadingBitmap) {
        if (bgBitmap == null || bgBitmap.isRecycled()) return null;
        Bitmap newBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // Here the shading is drawn at its own size from the top left and is not stretched, so any
        // part of the page beyond it has no shading beneath.
        canvas.drawBitmap(shadingBitmap, 0, 0, null);
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        return newBitmap;
    }
}

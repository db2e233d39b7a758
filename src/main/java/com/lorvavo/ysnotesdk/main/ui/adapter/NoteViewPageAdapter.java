/*
 * Shows preview images of notebook pages in a ViewPager, each as a rounded image inside a card
 * that is 75% of the screen width, with a height taken from TransformUtils for the book type. Each
 * image is looked up by file path in the BitmapCacheUtils memory cache. On a miss it is decoded,
 * redrawn as RGB_565 and stored back. destroyItem recycles the bitmap of the page being removed,
 * and getItemPosition makes every data change rebuild all pages. A tap on an image reports the
 * item at currentPage, so the caller must keep setCurrentPage in step with the pager.
 */
package com.lorvavo.ysnotesdk.main.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.logs.SmartPenLog;
import com.lorvavo.ysnotesdk.main.bean.PreviewPageBean;
import com.lorvavo.ysnotesdk.main.ui.widget.smartpencanvas.utils.TransformUtils;
import com.lorvavo.ysnotesdk.main.ui.widget.view.ViewUtils;
import com.lorvavo.ysnotesdk.main.utils.BitmapCacheUtils;

import java.util.List;

public class NoteViewPageAdapter extends PagerAdapter implements View.OnClickListener {
    private static final String TAG = NoteViewPageAdapter.class.getSimpleName();

    private Context mContext;

    private List<PreviewPageBean> dataList;

    /**
     * Index into dataList that onClick reports; the caller sets it, and this class does not change
     * it.
     */
    private int currentPage = 0;
    private int mChildCount=0;
    /**
     * Passed to TransformUtils.getHeight to work out page height from the width; the constructor
     * sets it.
     */
    private int bookType = 100;

    public NoteViewPageAdapter(Context context, int bookType) {
        mContext = context;
        this.bookType = bookType;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list itself, not a copy, so release() clearing it also empties the
     * caller's list.
     */
    public void setDataList(List<PreviewPageBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        //通过标志位记录PagerAdapter里收留页的数量
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-create every page on each data
        // change, so no page keeps a stale image.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        SmartPenLog.d(TAG, "destroyItem");
        // The key object is the page View made in instantiateItem.
        View v = (View) object;
        ImageView imgView = v.findViewById(R.id.imgView);
        //用来清除缓存的上一张图片，不然肯定会OOM
        releaseImageViewResouce(imgView);
        container.removeView(v);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SmartPenLog.d(TAG, "instantiateItem currentPosition : " + position);

        // getCount is 0 in this case, so the pager does not normally call this.
        if (dataList == null || dataList.size() == 0) {
            return super.instantiateItem(container, position);
        }
        String path = dataList.get(position).getPath();
        Bitmap bitmap = BitmapCacheUtils.getInstance().getBitmapFromMemCache(path);
        // A cached bitmap that destroyItem has already recycled counts as a miss and is decoded
        // again.
        if (bitmap == null || bitmap.isRecycled()) {
            Bitmap decoded = BitmapFactory.decodeFile(path);
            if (decoded != null && !decoded.isRecycled()) {
                // RGB_565 uses 2 bytes per pixel against 4 for the default decode, so a 1000x1400
                // page needs about 2.8 MB instead of 5.6 MB; transparency is lost.
                Bitmap copy = Bitmap.createBitmap(decoded.getWidth(), decoded.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(copy);
                canvas.drawBitmap(decoded, 0, 0, null);
                //回收之前的bitmap
                decoded.recycle();
                bitmap = copy;
            }
            // If decodeFile returned null, bitmap is still null here: nothing is cached, and
            // createView gets a null bitmap.
            if (bitmap != null && !bitmap.isRecycled()) {
                BitmapCacheUtils.getInstance().addBitmapToMemory(path, bitmap);
            }
        }

        // orderId only feeds the page label; the click uses getPage from currentPage instead.
        View view = createView(bitmap, dataList.get(position).getOrderId());
        container.addView(view);
        return view;
    }

    private View createView(Bitmap bitmap, int orderId) {
        View view = View.inflate(mContext, R.layout.smartpen_item_viewpage, null);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        //viewPage的宽度占屏幕宽度的0.75
        int width = (int) (displayMetrics.widthPixels * 0.75f);
        int height = (int) TransformUtils.getInstance().getHeight(bookType, width);
        TextView tvName = view.findViewById(R.id.tvName);
        // orderId counts from zero, so orderId 0 shows as page 1.
        tvName.setText("第" + (orderId + 1) + "页");
        CardView cardView = view.findViewById(R.id.cardView);
        ViewGroup.LayoutParams cardViewParams = cardView.getLayoutParams();
        cardViewParams.width = width;
        cardViewParams.height = height;
        cardView.setLayoutParams(cardViewParams);

        ImageView imgView = view.findViewById(R.id.imgView);
        // The adapter itself handles taps on every page image; see onClick.
        imgView.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imgView.setLayoutParams(layoutParams);
        imgView.setImageDrawable(rectRoundBitmap(bitmap));
        return view;
    }


    /**
     * 释放不再显示的imageview的cache，防止OOM
     */
    public static void releaseImageViewResouce(ImageView imageView) {

        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        // Only drawables made by rectRoundBitmap are handled; any other drawable is left as it is.
        if (drawable != null && drawable instanceof RoundedBitmapDrawable) {
            RoundedBitmapDrawable bitmapDrawable = (RoundedBitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // The bitmap may still be held in BitmapCacheUtils; instantiateItem's isRecycled check
            // makes such an entry decode again.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private RoundedBitmapDrawable rectRoundBitmap(Bitmap bitmap) {
        Resources res = mContext.getResources();
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(res, bitmap);//创建圆角矩形图片
        circularBitmapDrawable.setAntiAlias(true);
        // The 12 dp radius is turned into pixels for the current screen density.
        circularBitmapDrawable.setCornerRadius(ViewUtils.dip2px(mContext, 12));
        return circularBitmapDrawable;
    }


    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // Reports getPage of the item at currentPage, not the position of the tapped view;
            // dataList must be set and currentPage in range, or get throws.
            onItemClickListener.onItemClick(null, v, dataList.get(currentPage).getPage(), 0);
        }
    }

    /**
     * Empties the shared list and redraws; with POSITION_NONE and a count of 0, the pager removes
     * every page through destroyItem.
     */
    public void release() {
        if (dataList != null) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }
}

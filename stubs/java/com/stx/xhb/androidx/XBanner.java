package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XBanner (com.stx.xhb.androidx, JitPack-only, not served here): a ViewPager with one page per
 * banner model; each page is inflated from the given layout and filled by the app's loader. Page changes reach
 * the listener set with ViewPager's setOnPageChangeListener.
 */
public class XBanner extends ViewPager {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final List<BaseBannerInfo> models = new ArrayList<>();
    private XBannerAdapter loader;
    private int layoutResId;

    public XBanner(@NonNull Context context) {
        this(context, null);
    }

    public XBanner(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(XBannerAdapter loader) {
        this.loader = loader;
    }

    public void setBannerData(int layoutResId, List<? extends BaseBannerInfo> data) {
        this.layoutResId = layoutResId;
        models.clear();
        models.addAll(data);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return models.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = LayoutInflater.from(getContext()).inflate(XBanner.this.layoutResId, container, false);
                if (loader != null) {
                    loader.loadBanner(XBanner.this, models.get(position), page, position);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }
}

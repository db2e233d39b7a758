package com.ys100.yunkongjian.bean;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

/**
 * One guide page: the drawable resource id shown on it.
 */
public class BannerInfoBean implements BaseBannerInfo {

    private final int imageRes;

    public BannerInfoBean(int imageRes) {
        this.imageRes = imageRes;
    }

    @Override
    public Object getXBannerUrl() {
        return imageRes;
    }
}

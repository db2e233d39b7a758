package com.stx.xhb.androidx.entity;

/**
 * Stand-in for XBanner's banner model interface (com.stx.xhb.androidx, JitPack-only, not served here):
 * what one banner page shows.
 */
public interface BaseBannerInfo {
    Object getXBannerUrl();
}

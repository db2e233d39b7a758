// Stand-in for XBanner (com.stx.xhb.androidx), which no registry here serves: the members the app calls.
package com.stx.xhb.androidx.entity;

/** One banner page's model: what the page shows. */
public interface BaseBannerInfo {
    Object getXBannerUrl();
}

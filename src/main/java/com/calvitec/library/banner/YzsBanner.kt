/*
 * Declares a carousel API that shows BannerData items in a ViewPager2. Setters configure its
 * margins, page transformer, auto-scroll timing and optional infinite scrolling. Invoking the
 * interface with a ViewGroup through its companion returns a YzsYbannerImpl that holds that
 * ViewGroup only through a WeakReference. Listener callbacks report selection, item loading and
 * clicks, and all of them have default bodies. The default onLoadBanner loads bannerUrl into the
 * item view with Glide when that view is an ImageView, so DefaultListener is enough for plain
 * image banners.
 */
package com.calvitec.library.banner

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.calvitec.library.banner.impl.ybanner.YzsYbannerImpl
import com.calvitec.mvvm.utils.glide.setImageGlide
import java.lang.ref.WeakReference

/**
 *@info: 封装的轮播图
 */
interface YzsBanner<T : YzsBanner.BannerData> {

    fun getViewPager2(): ViewPager2

    /**
     * 设置监听
     */
    fun setListener(listener: Listener<T>)

    /**
     * 绑定声明周期
     */
    fun setLifecycle(lifecycleOwner: LifecycleOwner?)

    /**
     * 是否允许滑动及点击非当前项
     */
    fun canOnlyClickCurrentItem(onlyClick: Boolean)

    /**
     * 设置ViewPager间的距离
     */
    fun setPagerMargin(margin: Int)

    /**
     * 设置ViewPager中item间的距离
     */
    fun setItemMargin(margin: Int)

    /**
     * 设置上一页和下一页的Item
     */
    fun setPageTransformer(transformer: ViewPager2.PageTransformer?)

    /**
     * 设置自动滚动间隔时间
     */
    fun setAutoScrollInterval(time: Long)

    /**
     * 设置是否允许自动轮播
     */
    fun setCanAutoScroll(enable: Boolean)

    /**
     * 设置自动轮播的滚动速率
     */
    fun setAutoScrollDuration(duration: Int)

    /**
     * 设置数据
     * [isCanInfiniteScroll 是否开启无限滚动]
     */
    fun setDatas(datas: List<T>, layoutId: Int? = null, isCanInfiniteScroll: Boolean = true)

    /**
     * 开始轮播
     */
    fun startAutoScroll()

    /**
     * 停止轮播
     */
    fun stopAutoScroll()

    /**
     * 获取设置的数据
     */
    fun getDatas(): List<T>?

    /**
     * 轮播图监听
     */
    interface Listener<T : BannerData> {
        /**
         * 当item被选中
         */
        fun onBannerSelected(bannerData: T, position: Int) {}

        /**
         * 当加载Item资源
         */
        fun onLoadBanner(bannerItemView: View, bannerData: T, position: Int) {
            // Any other view type is left untouched by this default, so a non-image item view
            // needs onLoadBanner overridden.
            if (bannerItemView is ImageView) {
                bannerItemView.setImageGlide(bannerData.bannerUrl)
            }
        }

        /**
         * 当item点击
         */
        fun onBannerClick(bannerItemView: View, bannerData: T, position: Int) {}
    }

    /**
     * 轮播图监听类
     */
    class DefaultListener<T : BannerData> : Listener<T>

    /**
     * 轮播绑定的数据类
     */
    interface BannerData {
        /**
         * Typed Any? so whatever source setImageGlide accepts can be given; bannerTitle defaults
         * to null, so implementers only have to supply bannerUrl.
         */
        val bannerUrl: Any?
        val bannerTitle: String?
            get() {
                return null
            }
    }

    companion object {
        /**
         * 默认创建
         */
        operator fun <T : BannerData> invoke(viewGroup: ViewGroup): YzsBanner<T> {
            // The WeakReference keeps the impl from holding the ViewGroup alive by itself.
            return YzsYbannerImpl(WeakReference(viewGroup))
        }
    }
}

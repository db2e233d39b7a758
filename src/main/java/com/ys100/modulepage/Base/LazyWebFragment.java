/*
 * Runs lazyInit once per view lifetime, at the first moment the fragment is both resumed and
 * visible. Visibility comes from setUserVisibleHint, from onHiddenChanged, or, when no hint has
 * arrived, from !isHidden() at resume. Each of these callbacks updates the flags and then calls
 * judgeLazyInit. onDestroyView resets all four flags so a recreated view initializes again.
 * reLoadOrOnRefresh does nothing until that first initialization has happened.
 */
package com.ys100.modulepage.Base;

import com.ys100.modulelib.utils.LogUtils;

/**
 *         功能描述：延迟加载fragment,封装了切换Fragment时的生命周期回调，能准确的知道Fragment对用户是否可见，
 *         相应的做一些操作
 */

public abstract class LazyWebFragment extends BaseWebViewFragment {
    //标志fragment是否已经初始化完成
    private boolean isLoaded = false;
    //标志fragment当前状态是否可见
    private boolean isVisibleToUser = false;
    /**
     * Set by onResume; it keeps a visibility hint that arrives before the fragment has resumed
     * from starting lazyInit too early.
     */
    private boolean isCallResume = false;
    /**
     * Once any hint has arrived, onResume keeps the hinted visibility instead of recomputing it
     * from isHidden().
     */
    private boolean isCallUserVisibleHint = false;

    /**
     * setUserVisibleHint会先于onCreateView 调用,
     * 所以此时并未初始化完成，先记录fragment可见状态，后再判断初始化完成后是否调用初始化方法
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        isCallUserVisibleHint = true;
        judgeLazyInit();
    }


    /**
     * 由于从一个展示态的Fragment跳转到另外一个Fragment之后,这个fragment不会走setUserVisibleHint(false)而是直接走onPause()
     * ,如果跳转之前不是这个fragment,那么他的setUserVisibleHint还是会走 false
     * ,所以补充进来这个回调，当没有调用setUserVisibleHint的时候
     * 需要这样去判断是否可见，这样才不会在判断刷新的时候,出现A跳转到B两个都刷新的情况
     */
    @Override
    public void onResume() {
        super.onResume();
        isCallResume = true;
        if (!isCallUserVisibleHint) {
            isVisibleToUser = !isHidden();
        }
        judgeLazyInit();
    }

    private void judgeLazyInit() {
        // Example: a hint of true before the first resume does nothing, because isCallResume is
        // false; the next onResume then runs lazyInit. isLoaded is set only after lazyInit
        // returns, so an exception from lazyInit leaves it false.
        if (!isLoaded && isVisibleToUser && isCallResume) {
            lazyInit();
            LogUtils.i("lazyInit----");
            isLoaded = true;
        }
    }

    /**
     * 在使用Fragment + hide + show 这种组合时，会出现hide后再次show的时候，
     * 不会去刷新的问题，在hidden或者show的时候做一下选择性的刷新
     * 需要注意的是，如果是Activity 跳转后再返回的话 onHiddenChanged 的值并不会改变
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisibleToUser = !hidden;
        judgeLazyInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoaded = false;
        isCallResume = false;
        isCallUserVisibleHint = false;
        isVisibleToUser = false;
    }

    /**
     * 初始化的方法执行
     */
    protected abstract void lazyInit();

    public void reLoadOrOnRefresh() {
        if (isLoaded) {
            // A load state of -1 gets a full reload; any other state, or a null web view, falls
            // through to onRefresh.
            if (getWebView() != null && getWebView().getLoadState() == -1) {
                getWebView().reload();
            } else {
                onRefresh();
            }
        }
    }

}

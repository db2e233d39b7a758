/*
 * Runs lazyInit once per view, when the fragment is both visible and resumed. Visibility comes
 * from setUserVisibleHint in pager use or from the hidden state in show/hide use, and every path
 * ends in judgeLazyInit.
 */
package com.ys100.modulelib.baseview;

/**
 * 懒加载 Fragment：可见且已 resume 后执行一次 lazyInit
 */
public abstract class BaseLazyFragment extends BaseSimpleFragment {
    private boolean isLoaded;
    private boolean isVisibleToUser;
    private boolean isCallResume;
    private boolean isCallUserVisibleHint;

    protected abstract void lazyInit();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        isCallUserVisibleHint = true;
        judgeLazyInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        isCallResume = true;
        // If no visibility hint ever arrived, the fragment counts as visible unless it is hidden.
        if (!isCallUserVisibleHint) {
            isVisibleToUser = !isHidden();
        }
        judgeLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisibleToUser = !hidden;
        judgeLazyInit();
    }

    private void judgeLazyInit() {
        if (!isLoaded && isVisibleToUser && isCallResume) {
            isLoaded = true;
            lazyInit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing all flags lets lazyInit run again once the view is recreated and shown.
        isLoaded = false;
        isCallResume = false;
        isCallUserVisibleHint = false;
        isVisibleToUser = false;
    }
}

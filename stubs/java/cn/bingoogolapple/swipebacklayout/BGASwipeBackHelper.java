// Stand-in for BGA swipeback (cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper): keeps the settings the base
// activities make and goes back by finishing the activity. The edge-swipe gesture itself is not emulated.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;

import java.util.List;

public class BGASwipeBackHelper {
    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private static List<Class<? extends android.view.View>> problemViewClasses;

    private final Activity activity;
    private final Delegate delegate;
    private boolean swipeBackEnable = true;
    private boolean onlyTrackingLeftEdge;
    private boolean weChatStyle;
    private int shadowResId;
    private boolean needShowShadow;
    private boolean shadowAlphaGradient;
    private float swipeBackThreshold = 0.3f;
    private boolean navigationBarOverlap;

    /** Called once from the Application. */
    public static void init(Application application, List<Class<? extends android.view.View>> problemViews) {
        problemViewClasses = problemViews;
    }

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public BGASwipeBackHelper setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable && delegate.isSupportSwipeBack();
        return this;
    }

    public BGASwipeBackHelper setIsOnlyTrackingLeftEdge(boolean value) {
        onlyTrackingLeftEdge = value;
        return this;
    }

    public BGASwipeBackHelper setIsWeChatStyle(boolean value) {
        weChatStyle = value;
        return this;
    }

    public BGASwipeBackHelper setShadowResId(int resId) {
        shadowResId = resId;
        return this;
    }

    public BGASwipeBackHelper setIsNeedShowShadow(boolean value) {
        needShowShadow = value;
        return this;
    }

    public BGASwipeBackHelper setIsShadowAlphaGradient(boolean value) {
        shadowAlphaGradient = value;
        return this;
    }

    public BGASwipeBackHelper setSwipeBackThreshold(float threshold) {
        swipeBackThreshold = threshold;
        return this;
    }

    public BGASwipeBackHelper setIsNavigationBarOverlap(boolean value) {
        navigationBarOverlap = value;
        return this;
    }

    /** True while a swipe is in progress; without the gesture, never. */
    public boolean isSliding() {
        return false;
    }

    /** Back key: finishes the activity. */
    public void backward() {
        activity.finish();
    }

    /** After a completed swipe: finishes the activity without its exit animation. */
    public void swipeBackward() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}

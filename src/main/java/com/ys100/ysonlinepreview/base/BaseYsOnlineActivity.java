/*
 * A base activity for the preview screens that sets up edge swipe-back, a transparent status bar,
 * an optional presenter and a horizontal swipe detector. onCreate runs in a fixed order: the swipe
 * helper first, then super.onCreate and the layout from getResLayoutId. After that come the status
 * bar, the title padding, the content touch listener, and creating and attaching the presenter.
 * Last come initViews, initLister and initData. Subclasses supply the layout, the three init hooks
 * and slideLeft and slideRight, which onTouch calls when the finger lifts. Back presses are routed
 * through the swipe helper.
 */
package com.ys100.ysonlinepreview.base;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.gyf.immersionbar.ImmersionBar;
import com.ys100.ysonlinepreview.R;
import com.ys100.ysonlinepreview.bean.Constants;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseYsOnlineActivity<P extends BaseYsPresenter> extends AppCompatActivity implements BGASwipeBackHelper.Delegate, IYsBaseView, View.OnTouchListener {
    /**
     * 状态栏
     */
    protected ImmersionBar immersionBar;
    /**
     * getClass returns the runtime class, so TAG is the concrete subclass's simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSwipeBackFinish();//调用滑动返回，先设置属性列，再super以及setContentView ,透明status状态栏
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(getResLayoutId());

        immersionBar = ImmersionBar.with(this);
        immersionBar
                .statusBarDarkFont(false)   //状态栏字体不使用深色
                .autoDarkModeEnable(true)
                .transparentStatusBar()  //透明状态栏
                .init();

        //设置状态栏空出的高度
        LinearLayout ll_title = findViewById(R.id.ll_title);
        // The title bar is optional. When it is present, its top padding equals the status bar
        // height, so its content sits below the transparent bar.
        if (ll_title!=null){
            ll_title.setPadding(0, ImmersionBar.getStatusBarHeight(this),0,0);//状态栏高度
        }
        LinearLayout ll_content = findViewById(R.id.ll_content);
        // Swipe gestures are detected only in layouts that contain ll_content.
        if (ll_content!=null){
            ll_content.setOnTouchListener(this);
        }

        // A presenter that a subclass has already assigned, for example in a field initializer, is
        // kept. Otherwise one is built by reflection.
        if (presenter == null) {//设置泛型，presenter不知道具体类型，需要注入
            presenter = getPresenter();
        }
        //绑定view
        if (this.presenter != null) {
            // The activity itself is passed as the view.
            this.presenter.attachView(this);
        }
        // The init hooks run after the presenter is attached, so they can use it.
        initView();
    }

    private void initView() {
        initViews();
        initLister();
        initData();
    }

    /**
     * 接管获取presenter的流程，从子类声明的泛型参数中实例化
     *
     * @return null 标识不需要绑定
     */
    private P getPresenter() {
        // This reads the direct superclass of the runtime class. For class A extends
        // BaseYsOnlineActivity<MyPresenter>, it yields MyPresenter. A raw subclass gives a plain
        // Class, and null is returned.
        Type superType = getClass().getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            return null;
        }
        ParameterizedType pt = (ParameterizedType) superType;//子类继承的父类
        if (pt == null) {
            return null;
        }
        // Only the first type argument is used. A type variable is not a Class, so an abstract
        // generic intermediate class yields null.
        Type arg = pt.getActualTypeArguments()[0];
        if (!(arg instanceof Class)) {
            return null;
        }
        Class<P> clazz = (Class<P>) arg;
        try {
            // newInstance needs an accessible no-argument constructor. On failure, null is
            // returned and no presenter is attached.
            return clazz.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "获取presenter 异常" + e.getMessage());
        } catch (Throwable th) {
        }
        return null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 获取布局ID
     *
     * @return layoutId
     */
    protected abstract int getResLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化事件监听
     */
    protected abstract void initLister();

    /**
     * The three IYsBaseView callbacks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onError(String msg) {

    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void hideLoading() {

    }

    ///////////////////////////////////right scroll////////////////////////////////////////////////////
    ///////////////////////////////////right scroll////////////////////////////////////////////////////
    protected BGASwipeBackHelper mSwipeBackHelper;
    /**
     * mPosX and mPosY hold the finger position captured at ACTION_DOWN.
     */
    private float mPosX;
    private float mPosY;

    /**
     * mCurPosX and mCurPosY hold the latest position, updated on every ACTION_MOVE.
     */
    private float mCurPosX;
    private float mCurPosY;

    /**
     * This is called before super.onCreate, as onCreate requires.
     */
    private void initSwipeBackFinish() {
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);
        // 设置滑动返回是否可用
        mSwipeBackHelper.setSwipeBackEnable(true);
        // 设置是否仅仅跟踪左侧边缘的滑动返回
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        // 设置是否是微信滑动返回样式
        mSwipeBackHelper.setIsWeChatStyle(true);
        // 设置阴影资源 id
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);
        // 设置是否显示滑动返回的阴影效果
        mSwipeBackHelper.setIsNeedShowShadow(true);
        // 设置阴影区域的透明度是否根据滑动的距离渐变
        mSwipeBackHelper.setIsShadowAlphaGradient(true);
        // 设置触发释放后自动滑动返回的阈值
        mSwipeBackHelper.setSwipeBackThreshold(0.3f);
        // 设置底部导航条是否悬浮在内容上
        mSwipeBackHelper.setIsNavigationBarOverlap(false);
    }

    /**
     * 是否支持滑动返回。这里在父类中默认返回 true 来支持滑动返回，如果某个界面不需要支持滑动返回则重写 isSupportSwipeBack 方法返回 false 即可
     *
     * @return
     */
    @Override
    public boolean isSupportSwipeBack() {
        // Every subclass supports swipe-back unless it overrides this to return false.
        return true;
    }

    /**
     * 正在滑动返回
     *
     * @param slideOffset 从 0 到 1
     */
    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {

    }

    /**
     * 没达到滑动返回的阈值，取消滑动返回动作，回到默认状态
     */
    @Override
    public void onSwipeBackLayoutCancel() {

    }

    /**
     * 滑动返回执行完毕，销毁当前 Activity
     */
    @Override
    public void onSwipeBackLayoutExecuted() {
        mSwipeBackHelper.swipeBackward();
    }

    @Override
    public void onBackPressed() {
        // 正在滑动返回的时候取消返回按钮事件
        if (mSwipeBackHelper.isSliding()) {
            return;
        }
        // Back always goes through the helper's backward rather than super.onBackPressed.
        mSwipeBackHelper.backward();
    }

    /**
     * @Describe 滑动方向回调
     */
    public abstract void slideLeft();

    /**
     * Called after the finger lifts having moved right by more than 200 px, and more horizontally
     * than vertically.
     */
    public abstract void slideRight();

    /**
     * 左右滑动手势监听
     **/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction keeps the pointer-index bits for secondary pointers. Those events, and
        // ACTION_CANCEL, fall to default and change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:   //按下
                mPosX = event.getX();
                mPosY = event.getY();
                // Current starts equal to start, so a tap without any MOVE gives zero travel and
                // no slide.
                mCurPosX = mPosX;
                mCurPosY = mPosY;
                break;
            case MotionEvent.ACTION_MOVE:   //移动
                mCurPosX = event.getX();
                mCurPosY = event.getY();
                break;
            case MotionEvent.ACTION_UP:     //离开
                float ey = mCurPosY - mPosY;
                float ex = mCurPosX - mPosX;
                float absex = Math.abs(ex);
                // A slide is reported only when horizontal travel beats vertical travel and
                // exceeds Constants.velocityX (200 px). E.g. dx -250, dy 40 calls slideLeft; dx 150
                // calls nothing.
                if (absex > Math.abs(ey)) {
                    // 当前的x轴滑动大于y轴
                    if (absex > Constants.velocityX) {
                        // A positive ex means the finger moved right. ex cannot be zero here,
                        // because its absolute value already exceeds 200.
                        if (ex > 0) {
                            //-->屏幕右侧
                            slideRight();
                        } else {
                            //<--屏幕左侧
                            slideLeft();
                        }

                    }
                }
                break;
            default:
                break;
        }
        //这里返回true才能接收到后续的touch事件
        return true;
    }


}

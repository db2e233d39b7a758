/*
 * First-run guide screen that shows an agreement dialog at once, then lets the user swipe three
 * image pages and go on to login. onCreate sets up the status bar, finds the views, registers the
 * banner and button listeners, fills the page list, and finally builds and shows the agreement
 * dialog. Agreeing stores the app version code in MMKV. Declining offers a choice between closing
 * all activities and reopening the agreement. The button on the last page records the first
 * launch, starts the deferred SDK setup and forwards to LoginActivity.
 */
package com.ys100.yunkongjian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.stx.xhb.androidx.XBanner;
import com.tencent.mmkv.MMKV;
import com.calvitec.mvvm.utils.OtherUtilsKt;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.RunningActivityManager;
import com.ys100.modulelib.view.CommonDialog;
import com.ys100.modulelogintt.LoginActivity;
import com.ys100.modulelogintt.dialog.LoginAgreementDialog;
import com.ys100.modulepage.view.ProtocolDialog;
import com.ys100.yunkongjian.baseApp.App;
import com.ys100.yunkongjian.bean.BannerInfoBean;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity {

    private XBanner xBanner;
    private Button btnNext;
    /**
     * Page models for the banner; initData fills it, and the page listener reads its size to
     * detect the last page.
     */
    private List<BannerInfoBean> mList = new ArrayList<>();
    LoginAgreementDialog loginAgreementDialog;
    private ProtocolDialog protocolDialog;
    /**
     * MMKV key under which the app version code is stored once the user agrees.
     */
    public static final String KEY_LAST_VERSION_CODE = "KEY_LAST_VERSION_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initStatusBar();
        initView();
        initLister();
        initData();
        initDialog();
    }

    private void initDialog() {
        loginAgreementDialog = new LoginAgreementDialog.Builder(this)
                .setOnClickLister((view, dialog) -> {
                    if (view == LoginAgreementDialog.AgreeView.AGREE_VIEW) {
                        dialog.dismiss();
                        // Records which app version the agreement was accepted for, so it can
                        // later be compared under KEY_LAST_VERSION_CODE.
                        MMKV.defaultMMKV().putLong(KEY_LAST_VERSION_CODE, OtherUtilsKt.getAppVersionCode());
                    } else if (view == LoginAgreementDialog.AgreeView.DISAGREE_VIEW) {
                        dialog.dismiss();
                        // Uses a non-cancelable prompt (setOutNoCancel), so the user must choose
                        // between leaving the app and seeing the agreement again.
                        new CommonDialog.Builder(this)
                                .setTitle("提示")
                                .setShowTitle(true)
                                .setOutNoCancel(true)
                                .setMessage("您需要同意《示例网盘隐私协议》才能继续使用我们的服务。")
                                .setNegativeButton("暂不", (dialog1, which) -> {
                                    // Closes every activity tracked by RunningActivityManager,
                                    // ending the session without agreement.
                                    RunningActivityManager.getInstance().finishAllActivity();
                                })
                                .setPositiveButton("去同意", (dialog2, which) -> {
                                    if (loginAgreementDialog != null) {
                                        // The agreement dialog was only dismissed, not discarded,
                                        // so the same instance is shown again.
                                        loginAgreementDialog.show();
                                    }
                                }).create().show();
                    } else if (view == LoginAgreementDialog.AgreeView.USER_PROTOCOL) {
                        // Page index 0 opens the user protocol and 1 the privacy agreement, passed
                        // through to setCurrentPosition.
                        showAgreement(0);
                    } else if (view == LoginAgreementDialog.AgreeView.PRIVACY_AGREEMENT) {
                        showAgreement(1);
                    }
                }).create();
        loginAgreementDialog.show();
    }

    /**
     * Creates one ProtocolDialog lazily and reuses it afterwards. If it is still attached to the
     * fragment manager, the call returns without switching page, so a second link tap while it is
     * open does nothing.
     */
    public void showAgreement(int pagePosition) {
        if (protocolDialog == null) {
            protocolDialog = ProtocolDialog.newInstance(null, new ProtocolDialog.OnDialogActionListener() {
                @Override
                public void onActionCancel(Object data) {
                }

                @Override
                public void onActionConfirm(Object data) {
                }
            });
            protocolDialog.setCurrentPosition(pagePosition);
            protocolDialog.show(getSupportFragmentManager(), null);
        } else {
            if (protocolDialog.isAdded()) {
                return;
            }
            protocolDialog.setCurrentPosition(pagePosition);
            if (!protocolDialog.isVisible()) {
                protocolDialog.show(getSupportFragmentManager(), null);
            }
        }
    }

    protected void initStatusBar() {
        ImmersionBar.with(GuideActivity.this)
                .statusBarColor(R.color.text_white)
                .navigationBarColor(R.color.text_white)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .fitsSystemWindows(true)
                .autoNavigationBarDarkModeEnable(true, 0.2f)
                .init();
    }


    private void initView() {
        xBanner = findViewById(R.id.banner);
        btnNext = findViewById(R.id.btn_next);
    }

    private void initLister() {
        xBanner.loadImage((banner, model, view, position) -> {
            ImageView image = view.findViewById(R.id.img_poster);
            //要注意这里的model是你为这个banner指定的数据模型，这里我们是Banner的实现类
            if (model instanceof BannerInfoBean) {
                BannerInfoBean banner1 = (BannerInfoBean) model;
                // getXBannerUrl holds a drawable resource id here, so it is cast to Integer and
                // set directly on the image.
                image.setImageResource((Integer) banner1.getXBannerUrl());
            }
        });

        xBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // With three pages, the button appears only at index 2 and hides again when the
                // user swipes back. Before initData fills mList the target index is -1, so no page
                // matches.
                if (i == mList.size() - 1) {
                    btnNext.setVisibility(View.VISIBLE);
                } else {
                    btnNext.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        btnNext.setOnClickListener(v -> {
            // Marks the guide as seen through DataManager before leaving.
            DataManager.getInstance().saveFirst();
            toLoginActivity();
        });

    }

    private void initData() {
        // Each page model wraps a drawable id. The item layout passed to setBannerData must
        // contain img_poster, which the loader looks up.
        mList.add(new BannerInfoBean(R.drawable.login_guide1));
        mList.add(new BannerInfoBean(R.drawable.login_guide2));
        mList.add(new BannerInfoBean(R.drawable.login_guide3));
        xBanner.setBannerData(R.layout.login_loayout_guide_info, mList);
    }

    private void toLoginActivity() {
        // Starts the SDK initialization that App defers, using the application context so it does
        // not hold this activity.
        App.delayInitSdk(getApplicationContext());
        Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
        ActManager.instance().forwardActivity(GuideActivity.this, intent);
        // Finishes the guide so that back navigation from login does not return to it.
        finish();
    }
}

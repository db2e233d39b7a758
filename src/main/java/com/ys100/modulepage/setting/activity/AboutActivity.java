/*
 * Shows the About screen: a back button, the environment version read from the user info in
 * DataManager, and two links that open bundled agreement pages in WebViewHelperActivity with a
 * custom title bar.
 */
package com.ys100.modulepage.setting.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.mvvm.base.WebViewHelperActivity;
import com.calvitec.mvvm.widget.BaseWebView;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulepage.Base.BaseActivity;
import com.ys100.modulepage.R;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title;
    private TextView tvVersion;
    private TextView privacyService, userService;

    @Override
    protected int getLayoutId() {
        return R.layout.modulepage_fragment_about;
    }

    @Override
    protected void initView() {
        immersionBar.statusBarView(R.id.status_view).init();
        back = findViewById(R.id.common_title_back);
        title = findViewById(R.id.common_title);
        tvVersion = findViewById(R.id.tv_version);
        privacyService = findViewById(R.id.privacy_service);
        userService = findViewById(R.id.user_service);
        back.setOnClickListener(this);
        privacyService.setOnClickListener(this);
        userService.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title.setText(R.string.modulepage_about_title);
        // The version text is set only when non-empty; otherwise the layout's default text stays.
        String version = DataManager.getInstance().getUserInfoBean().getEnvironment_version();
        if (!TextUtils.isEmpty(version)) {
            tvVersion.setText("当前版本：" + version);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing view ids, because one listener serves all three views.
        if (v.getId() == back.getId()) {
            finish();
        } else if (v.getId() == privacyService.getId()) {
            gotoWebView("file:////android_asset/secrecyAgreement.html", "隐私协议");
        } else if (v.getId() == userService.getId()) {
            gotoWebView("file:////android_asset/userAgreement.html", "用户协议");
        }
    }

    private void gotoWebView(String url, String strTitle) {
        // The title bar is inflated without a parent and handed to the builder, so it is shown on
        // the web view screen and not in this activity.
        View rootView = getLayoutInflater().inflate(R.layout.modulelib_title_of_fragment, null, false);
        TextView title = rootView.findViewById(R.id.common_title);
        title.setText(strTitle);
        rootView.findViewById(R.id.common_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the helper's companion finish rather than this activity's finish().
                WebViewHelperActivity.Companion.finish();
            }
        });
        new WebViewHelperActivity.Builder()
                .setUrl(url)
                .setStatusBarColor(Color.WHITE)
                .setStatusBarIsTransparent(false)
                .setStatusBarTextColorIsBlack(true)
                .setTitleBar(rootView)
                .setOnWebView(new Function1<WeakReference<BaseWebView>, Boolean>() {
                    @Override
                    public Boolean invoke(WeakReference<BaseWebView> baseWebViewWeakReference) {
                        // The callback gets only a weak reference; if the web view is already
                        // gone, configuration is skipped and true is still returned.
                        BaseWebView webView = baseWebViewWeakReference.get();
                        if (webView != null) {
                            // Passing null clears the float-up-top button and the swipe refresh
                            // layout, and JavaScript is switched on for the agreement pages.
                            webView.setFloatUpTopButton(null);
                            webView.setSwipeRefreshLayout(null);
                            webView.getSettings().setJavaScriptEnabled(true);
                        }
                        return true;
                    }
                })
                .start(this);
    }
}

/*
 * Shows a purchase explanation page under a common title bar. initView inflates the layout and
 * binds the back arrow and the phone text to one click handler, and initData fills in the title.
 * The back arrow closes the screen.
 */
package com.ys100.modulepage.me.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys100.modulepage.Base.BaseActivity;
import com.ys100.modulepage.R;

public class BuyExplanationActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvPhone;
    private ImageView commonTitleBack;
    private TextView commonTitle;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_buy_explanation);
        // Runs after setContentView, so the status_view placeholder already exists in the layout
        // when it is looked up.
        immersionBar.statusBarView(R.id.status_view).init();
        commonTitleBack = findViewById(R.id.common_title_back);
        commonTitle = findViewById(R.id.common_title);
        tvPhone = findViewById(R.id.tv_phone);
        commonTitleBack.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The title comes from string resources, so it follows the device locale.
        commonTitle.setText(getResources().getString(R.string.modulelib_buying));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == commonTitleBack.getId()) {
            finish();
        } else if (view.getId() == tvPhone.getId()) {

        }
    }
}

/*
 * Settings screen offering two ways to change the password. The phone option opens
 * RecoverByPhoneActivity with the PHONE_MODIFY extra set to true, and the password option opens
 * RecoverByPasswordActivity; the back arrow finishes. All views and click listeners are set up in
 * initView.
 */
package com.ys100.modulepage.me.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulepage.Base.BaseActivity;
import com.ys100.modulepage.R;

/**
 * Fpassword Setting
 * 忘记密码-设置界面
 */
public class FpasswordSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView commonTitleBack;
    private TextView commonTitle;
    private TextView tvByPhone;
    private TextView tvByPassword;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fpassword_setting);
        immersionBar.statusBarView(R.id.status_view).init();
        commonTitleBack = findViewById(R.id.common_title_back);
        commonTitle = findViewById(R.id.common_title);
        tvByPhone = findViewById(R.id.tv_by_phone);
        tvByPassword = findViewById(R.id.tv_by_password);

        commonTitle.setText(getResources().getString(R.string.modulelib_setting));

        commonTitleBack.setOnClickListener(this);
        tvByPhone.setOnClickListener(this);
        tvByPassword.setOnClickListener(this);
    }

    /**
     * Left empty because the screen has no data to load; its title and listeners are fixed in
     * initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == commonTitleBack.getId()) {
            finish();
        } else if (id == tvByPhone.getId()) {
            Intent forwardIntent = new Intent(this, RecoverByPhoneActivity.class);
            // The boolean extra marks this as a modify-by-phone request for the target screen.
            forwardIntent.putExtra("PHONE_MODIFY", true);
            ActManager.instance().forwardActivity(this, forwardIntent);
        } else if (id == tvByPassword.getId()) {
            ActManager.instance().forwardActivity(this, new Intent(this, RecoverByPasswordActivity.class));
        }
    }
}

/*
 * Offers to change or turn off the app's password lock by opening the activity registered as
 * LockActivity in ClsUtil, with mode 2 to modify and mode 3 to close; both go through
 * ActManager.forwardActivity.
 */
package com.ys100.modulepage.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.ActManager;
import com.ys100.modulelib.utils.ClsUtil;
import com.ys100.modulepage.Base.BaseActivity;
import com.ys100.modulepage.R;

public class LockSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private TextView modify, close;

    @Override
    protected int getLayoutId() {
        return R.layout.modulepage_fragment_lock;
    }

    @Override
    protected void initView() {
        immersionBar.statusBarView(R.id.status_view).init();
        back = (ImageView) findViewById(R.id.common_title_back);
        title = (TextView) findViewById(R.id.common_title);
        modify = (TextView) findViewById(R.id.modify_pass);
        close = (TextView) findViewById(R.id.close_pass);
        back.setOnClickListener(this);
        modify.setOnClickListener(this);
        close.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        title.setText(R.string.modulepage_lock_pass);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back.getId()) {
            finish();
        } else if (v.getId() == modify.getId()) {
            // The target class is looked up by name at runtime, so this activity holds no direct
            // reference to the lock screen class.
            Intent intent = new Intent(this, ClsUtil.getInstance().getClsMap().get("LockActivity"));
            intent.putExtra("mode", 2);
            ActManager.instance().forwardActivity(this, intent);
        } else if (v.getId() == close.getId()) {
            Intent intent = new Intent(this, ClsUtil.getInstance().getClsMap().get("LockActivity"));
            intent.putExtra("mode", 3);
            ActManager.instance().forwardActivity(this, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, so the screen closes itself whenever no password
        // lock is set, for example when returning after the lock has been turned off.
        if (!DataManager.getInstance().havePasswordLock()) finish();
    }


}

/*
 * Shows a static page under a title bar. initView sets the layout, sets up the status bar area and
 * wires the back arrow to finish. initData then fills the title from a string resource, which
 * relies on common_title having been found in initView.
 */
package com.ys100.modulepage.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ys100.modulepage.Base.BaseActivity;
import com.ys100.modulepage.R;

public class CancellationActivity extends BaseActivity {

    private TextView common_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.modulepage_activity_cancellation);
        immersionBar.statusBarView(R.id.status_view).fitsSystemWindows(true).init();
        this.common_title = (TextView) findViewById(R.id.common_title);
        findViewById(R.id.common_title_back).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void initData() {
        common_title.setText(getResources().getString(R.string.modulepage_cancellation_covet));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns window fitting back off on the shared status bar helper, undoing the setting made
        // in initView.
        immersionBar.fitsSystemWindows(false).init();
    }
}

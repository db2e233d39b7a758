/*
 * Trampoline activity that starts this package's launch intent, on creation or on a new intent,
 * and then finishes at once; a failure to start it is only logged.
 */
package com.ys100.yunkongjian;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ys100.modulelib.utils.LogUtils;

public class SchemeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);
        start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        start();
    }

    private void start() {
        try {
            startActivity(getPackageManager().getLaunchIntentForPackage("com.ys100.yunkongjian"));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        // Finishes even when the launch failed.
        finish();
    }
}

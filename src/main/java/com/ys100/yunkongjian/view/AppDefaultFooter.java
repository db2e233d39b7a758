package com.ys100.yunkongjian.view;

import android.content.Context;

import com.scwang.smart.refresh.footer.ClassicsFooter;

/**
 * The app-wide default load-more footer of SmartRefreshLayout.
 */
public class AppDefaultFooter extends ClassicsFooter {

    public AppDefaultFooter(Context context) {
        super(context);
    }
}

package com.ys100.yunkongjian.view;

import android.content.Context;

import com.scwang.smart.refresh.header.ClassicsHeader;

/**
 * The app-wide default pull-to-refresh header of SmartRefreshLayout.
 */
public class AppDefaultHead extends ClassicsHeader {

    public AppDefaultHead(Context context) {
        super(context);
    }
}

/*
 * Contract for creating and exposing an MMKV store and for taking SharedPreferences during setup.
 */
package com.ys100.ysonlinepreview.data;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

public interface YsSpHelper {

    void initMMKV();

    MMKV getMMKV();

    void initSharedPreferences(SharedPreferences sharedPreferences);
}

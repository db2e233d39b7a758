/*
 * Implements the engine by setting up the database, preference and HTTP helpers and saving the
 * account code. init stops there, while open does the same from the activity's application context
 * and then calls SmartPenPresenter.login, opening the note screen on success. The URL setters
 * write shared static configuration fields.
 */
package com.lorvavo.ysnotesdk.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvavo.ysnotesdk.main.http.SmartPenPresenter;
import com.lorvavo.ysnotesdk.main.http.YsNoteHttpUtils;
import com.lorvavo.ysnotesdk.main.ui.activity.MainActivity;
import com.lorvavo.ysnotesdk.main.utils.GreenDaoUtils;
import com.lorvavo.ysnotesdk.main.utils.SmartPenModuleConfig;
import com.lorvavo.ysnotesdk.main.utils.YsSharePreferenceHelper;
import com.lorvavo.ysnotesdk.oss.utlis.YsOssModuleConfig;

public class YsNoteEngineImp extends BaseYsNoteEngine {

    @Override
    public void open(final Activity activity, String accountCode, final OnOpenYsNoteListen listen) {
        try {
            // A database setup failure is printed and ignored, so open still goes on to log in;
            // failures in the later init calls are not caught.
            GreenDaoUtils.getInstance().init(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        YsSharePreferenceHelper.getInstance().init(activity.getApplicationContext());
        YsNoteHttpUtils.getInstance().init(activity.getApplicationContext());
        // The account code is saved under the key ys_note_account_code before login, whether or
        // not login succeeds.
        YsSharePreferenceHelper.getInstance().setStringValue("ys_note_account_code", accountCode);
        SmartPenPresenter.login(accountCode, new OnOpenYsNoteListen() {
            @Override
            public void onOpenYsNoteStatus(boolean status, String description) {
                // MainActivity starts only when login succeeds, but the caller's listener gets
                // every result, success or failure, so listen must not be null.
                if (status) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                }
                listen.onOpenYsNoteStatus(status, description);
            }
        });
    }

    @Override
    public void init(Context context, String accountCode) {
        try {
            // As in open, a database setup failure is only printed, and the preference and HTTP
            // setup still run.
            GreenDaoUtils.getInstance().init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        YsSharePreferenceHelper.getInstance().init(context);
        YsNoteHttpUtils.getInstance().init(context);
        YsSharePreferenceHelper.getInstance().setStringValue("ys_note_account_code", accountCode);
    }

    @Override
    public void setPostServerUrl(String url) {
        // A static field, so the new host applies to the whole process rather than to this engine
        // instance alone.
        SmartPenModuleConfig.Http.HOST_URL = url;
    }


    @Override
    public void setCloudServerUrl(String url) {
        YsOssModuleConfig.HOST_CLOUD = url;
    }

    @Override
    public void setUploadServerUrl(String url) {
        YsOssModuleConfig.HOST_UPLOAD = url;
    }
}

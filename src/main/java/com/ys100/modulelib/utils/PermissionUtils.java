/*
 * Puts an in-app explanation dialog in front of Android runtime permission requests and sends the
 * user to system settings after a refusal. The getPermissionDialog methods read a saved boolean
 * flag in DataManager for the request type. With no flag they show PermissionDialog; with the flag
 * set they answer the listener directly. hasAll checks the actual grants through ContextCompat.
 * The show methods format a resource string with the module name and pass it to showCommonDialog,
 * whose confirm button opens this app's settings page through simpleSetting.
 */
package com.ys100.modulelib.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ys100.modulelib.R;
import com.ys100.modulelib.dialog.CommonLibDialog;
import com.ys100.modulelib.dialog.PermissionDialog;
import com.ys100.modulelib.interfaces.OnPermissionListener;
import com.ys100.modulelib.model.DataManager;

/**
 * 权限处理工具
 */

public class PermissionUtils {

    /**
     * Storage read and write plus camera: the same three permissions as STORAGE_AND_CAMERA, in
     * another order.
     */
    public static String[] PERMISSIONS_LOCATION = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};

    public static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String[] STORAGE_AND_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String[] CAMERA = {Manifest.permission.CAMERA};

    public static String[] phone = {Manifest.permission.CALL_PHONE};

    /**
     * The keys below are DataManager boolean flag names. getPermissionDialog appends the module id
     * to those from NOTE_BOOK_PERMISSION through QRCODE_FOR_CAMERA_PERMISSION, while
     * getPermissionDialog2 reads the *_TAG keys as they are.
     */
    public static final String NOTE_BOOK_PERMISSION = "note_book_permission";

    public static final String READ_WRITE_PERMISSION = "read_write_permission";

    public static final String STORAGE_AND_CAMERA_PERMISSION = "storage_and_camera_permission";

    public static final String CAMERA_PERMISSION = "camera_permission";

    public static final String PHONE_PERMISSION = "phone_permission";

    public static final String phoneTo_permission = "phoneTo_permission";
    public static final String phoneTo_permission1 = "phoneTo_permission1";

    public static final String QRCODE_FOR_CAMERA_PERMISSION = "qrcode_for_camera_permission";

    public static final String FX_QW_TAG = "fx_qw_tag";

    public static final String ZF_WZ_TAG = "zf_wz_tag";

    public static final String YL_ONLINE_TAG = "yl_online_tag";

    public static final String YL_XT_TAG = "YL_XT_TAG";

    public static final String YL_TONGZHI_TAG = "yl_tongzhi_tag";

    public static final String YL_FXDX_TAG = "YL_FXDX_TAG";

    /**
     * 提示设置权限
     */
    public static void showDialog(FragmentActivity activity, String module_name, boolean isCall) {
        // isCall picks the phone settings text instead of the general one; module_name fills the
        // resource's format placeholder.
        String content = String.format(activity.getResources().getString(isCall ? R.string.modulelib_dialog_phone_setting : R.string.modulelib_dialog_setting), module_name);
        showCommonDialog(activity, content, null);
    }

    /**
     * 提示设置权限,缓存
     */
    public static void showDialogCache(FragmentActivity activity, String module_name, OnPermissionListener listener) {
        // The listener hears the user's choice, as reported by showCommonDialog.
        String content = String.format(activity.getResources().getString(R.string.modulelib_dialog_cache), module_name);
        showCommonDialog(activity, content,listener);
    }

    /**
     * 提示设置权限
     */
    public static void showDialogNote(FragmentActivity activity, String module_name) {
        String content = String.format(activity.getResources().getString(R.string.modulelib_dialog_note), module_name);
        showCommonDialog(activity, content, null);
    }

    /**
     * 提示设置权限,拍照
     */
    public static void showDialogCamera(FragmentActivity activity, String module_name) {
        String content = String.format(activity.getResources().getString(R.string.modulelib_dialog_camera_setting), module_name);
        showCommonDialog(activity, content, null);
    }

    /**
     * 提示设置权限,拍照,
     */
    public static void showDialogCamera2(FragmentActivity activity, String module_name) {
        String content = String.format(activity.getResources().getString(R.string.modulelib_dialog_camera2_setting), module_name);
        showCommonDialog(activity, content,null);
    }

    /**
     * 提示设置权限
     */
    public static void showDialog(FragmentActivity activity, String module_name) {
        String content = String.format(activity.getResources().getString(R.string.modulelib_dialog_setting), module_name);
        showCommonDialog(activity, content,null);
    }

    /**
     * 显示通用的公用
     * @param activity
     * @param content
     */
    public static void showCommonDialog(FragmentActivity activity, String content, OnPermissionListener listener) {
        // Confirm opens the app settings and reports false to the listener; cancel reports true,
        // so true means the user declined to go to settings. The listener may be null.
        CommonLibDialog.newInstance(null, new CommonLibDialog.OnDialogActionListener() {
            @Override
            public void onActionConfirm(Object data) {
                PermissionUtils.simpleSetting(activity);
                if (listener!=null){
                    listener.onListener(false);
                }
            }

            @Override
            public void onActionCancel(Object data) {
                if (listener!=null){
                    listener.onListener(true);
                }
            }
        })
                .setTextContent(content)
                .setConfirmButtonText("去设置")
                .show(activity.getSupportFragmentManager(), null);

    }

    /**
     * 处理权限
     *
     * @param type     请求标识 0-备忘录
     * @param moudleId 应用id
     * @param listener 成功/失败监听
     */
    public static void getPermissionDialog(Context context, int type, String moudleId, String[] PERMISSIONS, PermissionDialog.OnPositiveListener listener) {
        // The type picks the flag key, combined with moudleId: type 1 with moudleId "42" reads
        // "read_write_permission42". Types 0 to 4, 10, 11 and 13 have keys. Any other type leaves
        // isShow true and always shows the dialog.
        boolean isShow = true;
        if (type == 0) {
            if (DataManager.getInstance().getBoolean(NOTE_BOOK_PERMISSION + moudleId)) {
                isShow = false;
            }

        }else if (type == 1) {
            if (DataManager.getInstance().getBoolean(READ_WRITE_PERMISSION + moudleId)) {
                isShow = false;
            }

        }else if (type == 2) {
            if (DataManager.getInstance().getBoolean(STORAGE_AND_CAMERA_PERMISSION + moudleId)) {
                isShow = false;
            }

        }else if (type == 3) {
            if (DataManager.getInstance().getBoolean(CAMERA_PERMISSION + moudleId)) {
                isShow = false;
            }

        }else if (type == 4) {
            if (DataManager.getInstance().getBoolean(PHONE_PERMISSION + moudleId)) {
                isShow = false;
            }

        }else if (type == 10) {
            if (DataManager.getInstance().getBoolean(phoneTo_permission + moudleId)) {
                isShow = false;
            }

        }else if (type == 11) {
            if (DataManager.getInstance().getBoolean(phoneTo_permission1 + moudleId)) {
                isShow = false;
            }

        }else if (type == 13) {
            if (DataManager.getInstance().getBoolean(QRCODE_FOR_CAMERA_PERMISSION + moudleId)) {
                isShow = false;
            }

        }

        // With the flag unset, the dialog handles the request and the listener. With it set, no
        // dialog appears and the listener learns whether every permission in PERMISSIONS is
        // granted right now. A null listener is skipped here.
        if (isShow) {
            new PermissionDialog.Builder(context)
                    .setTarget(type)
                    .setPosition(moudleId)
                    .setClickListener(listener)
                    .create().show();
        } else {
            if (listener != null) {
                if (hasAll(context, PERMISSIONS)) {
                    listener.onPositive(true);
                }else {
                    listener.onPositive(false);
                }
            }
        }
    }


    /**
     * 处理权限
     *
     * @param type     请求标识
     * @param listener 成功/失败监听
     */
    public static void getPermissionDialog2(Context context, int type, PermissionDialog.OnPositiveListener listener) {
        // Same flow as getPermissionDialog, but for types 5 to 9 and 12, whose flags are global
        // rather than per module. Other types always show the dialog.
        boolean isShow = true;
        if (type==5){
            if (DataManager.getInstance().getBoolean(FX_QW_TAG)){
                isShow=false;
            }

        }else if (type==6){
            if (DataManager.getInstance().getBoolean(ZF_WZ_TAG)){
                isShow=false;
            }

        }else if (type==7){
            if (DataManager.getInstance().getBoolean(YL_ONLINE_TAG)){
                isShow=false;
            }

        }else if (type==8){
            if (DataManager.getInstance().getBoolean(YL_XT_TAG)){
                isShow=false;
            }

        }else if (type==9){
            if (DataManager.getInstance().getBoolean(YL_TONGZHI_TAG)) {
                isShow = false;
            }

        }else if (type==12){
            if (DataManager.getInstance().getBoolean(YL_FXDX_TAG)) {
                isShow = false;
            }

        }


        if (isShow) {
            new PermissionDialog.Builder(context)
                    .setTarget(type)
                    .setClickListener(listener)
                    .create().show();
        } else {
            // With the flag set, the listener always gets false, whatever is granted, and it must
            // be non-null on this path.
            listener.onPositive(false);
        }
    }



    /**
     * 判断权限是否授权
     *
     * @param context
     * @param permissions
     * @return
     */
    public static boolean isZHas(Context context, String[] permissions) {
        // True only when every permission is granted and the flag "note_book_permissionnote" is
        // set. That is the key getPermissionDialog reads for type 0 with module id "note".
        return DataManager.getInstance().getBoolean(NOTE_BOOK_PERMISSION+"note") && hasAll(context, permissions);
    }

    /**
     * 是否已经授权
     *
     * @param context
     * @param permissions
     * @return
     */
    public static boolean hasAll(Context context, String[] permissions) {
        // A null context, or a null or empty array, counts as fully granted. Otherwise the first
        // permission that is not granted ends the loop with false.
        if (context != null && permissions != null && permissions.length != 0) {
            for (String permission : permissions) {
                int permissionCheck = ContextCompat.checkSelfPermission(context,
                        permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) return false;
            }
        }
        return true;
    }

    /**
     * 设置APP权限
     *
     * @param context
     */
    private static void simpleSetting(Context context) {
        Intent mIntent = new Intent();
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the settings screen.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // From API 9 on, this opens the details page of this package, addressed by the URI
                // package:<name>.
                mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                mIntent.setData(uri);
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {  // 2.2
                mIntent.setAction(Intent.ACTION_VIEW);
                mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                mIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(mIntent);
        } catch (Exception e) {
            // If the details screen cannot be started, the general settings screen opens instead;
            // this second start has no try of its own.
            mIntent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(mIntent);
        }
    }

    /**
     * 拨打电话
     *
     * @param context
     * @param phone
     */
    public static void callPhone(Context context, String phone) {
        // Dials at once through ACTION_CALL, but only when CALL_PHONE is granted. Otherwise
        // nothing happens and the caller gets no signal.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            context.startActivity(intent);
        }
    }
}

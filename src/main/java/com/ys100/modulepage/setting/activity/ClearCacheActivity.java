/*
 * Shows the size of two local caches and deletes either one on request: the user's download/upload
 * directory together with its transfer records, and the native preview cache directory for the
 * current server. Paths are recomputed and both sizes measured in onResume, so they are current
 * each time the screen shows. Every clear goes through the same steps: a PermissionUtils
 * explanation dialog, a PermissionX request for PermissionUtils.PERMISSIONS, and then, only when
 * all permissions are granted, a confirmation dialog before anything is deleted.
 */
package com.ys100.modulepage.setting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.permissionx.guolindev.PermissionX;
import com.tencent.mmkv.MMKV;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.LibConfiguration;
import com.ys100.modulelib.MyLiveDataBus;
import com.ys100.modulelib.dialog.PermissionDialog;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.utils.PermissionUtils;
import com.ys100.modulelib.view.CommonDialog;
import com.ys100.modulepage.Base.BaseActivity;
import com.ys100.modulepage.Entity.DeletFileUntils;
import com.ys100.modulepage.Entity.FileLengthUntil;
import com.ys100.modulepage.R;
import com.ys100.yscloudpreview.data.PerDataManager;

import java.io.File;

public class ClearCacheActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title, fileSize, transSize;
    private RelativeLayout fileClear, transClear;
    private String downOrUpDir, cacheDir;

    @Override
    protected int getLayoutId() {
        return R.layout.modulepage_fragment_clear;
    }

    @Override
    protected void initView() {
        immersionBar.statusBarView(R.id.status_view).init();
        back = (ImageView) findViewById(R.id.common_title_back);
        title = (TextView) findViewById(R.id.common_title);
        fileClear = (RelativeLayout) findViewById(R.id.file_clear);
        transClear = (RelativeLayout) findViewById(R.id.trans_clear);
        fileSize = (TextView) findViewById(R.id.file_clear_size);
        transSize = (TextView) findViewById(R.id.trans_clear_size);
        fileClear.setOnClickListener(this);
        transClear.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        title.setText(R.string.modulepage_cache);
        // Permission is requested up front as well; the result is ignored here, and showTypeDialog
        // asks again before any clear.
        isRequest();
    }

    private void isRequest() {
        PermissionUtils.getPermissionDialog(this, 1, "clearCache", PermissionUtils.PERMISSIONS, new PermissionDialog.OnPositiveListener() {
            @Override
            public void onPositive(boolean isCheck) {
                PermissionX.init(ClearCacheActivity.this).permissions(PermissionUtils.PERMISSIONS)
                        .onForwardToSettings((scope, deniedList) -> {
                            // When the request is forwarded to settings, a dialog is shown, and
                            // the activity closes if its callback reports true.
                            PermissionUtils.showDialogCache(ClearCacheActivity.this, "读写权限没有开启将", aBoolean -> {
                                if (aBoolean) {
                                    finish();
                                }
                            });
                        }).request((allGranted, grantedList, deniedList) -> {

                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        downOrUpDir = DataManager.getInstance().getDownloadDirOrUpDir(this, 0);
        // The preview cache directory depends on HttpConfig.getBaseIP_EX(), so switching servers
        // measures and clears a different directory.
        cacheDir = LibConfiguration.getAbsolutePath(this) + "/YunKongJian//navtivepreview/" + HttpConfig.getBaseIP_EX();
        fileSize.setText(getFilesLength());
        // transSize shows the preview cache directory, not the transfer directory.
        transSize.setText(getTransLength());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back.getId()) {
            finish();
        } else if (v.getId() == fileClear.getId()) {
            // Type 0 clears the download/upload files; type 1 clears the preview cache.
            showTypeDialog(0);
        } else if (v.getId() == transClear.getId()) {
            showTypeDialog(1);
        }
    }

    private void showTypeDialog(int type) {
        PermissionUtils.getPermissionDialog(this, 1, "clearCache", PermissionUtils.PERMISSIONS, new PermissionDialog.OnPositiveListener() {
            @Override
            public void onPositive(boolean isCheck) {
                PermissionX.init(ClearCacheActivity.this).permissions(PermissionUtils.PERMISSIONS)
                        .onForwardToSettings((scope, deniedList) -> {
                            PermissionUtils.showDialogCache(ClearCacheActivity.this, "读写权限没有开启将", aBoolean -> {
                                if (aBoolean) {
                                    finish();
                                }
                            });
                        }).request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        new CommonDialog.Builder(ClearCacheActivity.this)
                                .setMessage(type == 0 ? "是否清除文件缓存？清除后上传下载列表将被清空" : "是否清除预览缓存？")
                                .setShowTitle(false)
                                .setPositiveButton("确定", (dialog, which) -> {
                                    if (type == 0) {
                                        clearFiles();
                                        // The label is set to 0B directly instead of measuring the
                                        // directory again.
                                        fileSize.setText("0B");
                                    } else {
                                        clearPreviewCache();
                                        transSize.setText("0B");
                                    }
                                }).setNegativeButton("取消", (dialog, which) -> {
                        }).create().show();
                    }
                });
            }
        });
    }

    private void clearCache() {
        // Posts a clear event with no payload on the bus before the stores are wiped.
        MyLiveDataBus.getInstance().post("_clear_Cache", null);
        MMKV mmkv = DataManager.getInstance().getUserDownloadMMKV(ClearCacheActivity.this);
        if (mmkv.contains("__download_info")) {
            // clear() empties the whole store, not only the checked key; a store without that key
            // is left alone.
            mmkv.clear();
        }
        MMKV mmkvUp = DataManager.getInstance().getUserUploadMMKV(ClearCacheActivity.this);
        if (mmkvUp.contains("__upload_info")) {
            mmkvUp.clear();
        }
    }

    public void clearPreviewCache() {
        // The preview MMKV store is opened per server address, matching cacheDir.
        MMKV previewCache = PerDataManager.getInstance().getPreviewCacheMMKV(this, HttpConfig.getBaseIP_EX());
        if (previewCache.contains("preview_cache")) {
            previewCache.clear();
        }
        // cacheDir must already be set, which onResume does before any click can reach here.
        DeletFileUntils.delete(cacheDir, this);

    }

    private void clearFiles() {
        clearCache();
        DeletFileUntils.delete(downOrUpDir, this);
    }

    public String getFilesLength() {
        String formetFileSize = "0B";
        try {
            // On success the method returns here; the final return is reached only after an
            // exception and still gives 0B.
            long size = FileLengthUntil.getFileSizes(new File(downOrUpDir));
            formetFileSize = FileLengthUntil.FormetFileSize(size);
            LogUtils.e(formetFileSize);
            return formetFileSize;
        } catch (Exception e) {
            LogUtils.e("获取文件大小失败：" + e.getMessage());
        }
        return formetFileSize;
    }

    public String getTransLength() {
        String formetFileSize = "0B";
        File file = new File(cacheDir);
        try {
            // Unlike in getFilesLength, the size found here can still be replaced by 0B below.
            long size = FileLengthUntil.getFileSizes(file);
            formetFileSize = FileLengthUntil.FormetFileSize(size);
            LogUtils.e(formetFileSize);
        } catch (Exception e) {
            LogUtils.e("获取文件大小失败：" + e.getMessage());
        }
        // The preview cache's own MMKV store lies in this directory, so it reports a nonzero size
        // even when empty: report 0B when it holds no other files
        if (!containsFile(file)) {
            return "0B";
        }
        return formetFileSize;
    }

    private static boolean containsFile(File dir) {
        // listFiles returns null when the path is not a readable directory, so a plain file counts
        // and a missing path does not.
        File[] children = dir.listFiles();
        if (children == null) {
            return dir.isFile();
        }
        for (File child : children) {
            // Returns true at the first regular file at any depth, and a subdirectory named mmkv
            // is never searched. For example, a directory holding only cacheDir/mmkv/x gives false
            // and 0B, cacheDir/a/b.pdf gives true, and an empty directory gives false.
            if (child.isFile() || (!"mmkv".equals(child.getName()) && containsFile(child))) {
                return true;
            }
        }
        return false;
    }

}

/*
 * Opens a local path or an http(s) URL in another app. The MIME type comes from the extension,
 * local files get a FileProvider URI with read permission, and a toast is shown when no app can
 * handle it.
 */
package com.ys100.moduleplayer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.ys100.modulelib.Constants;
import com.ys100.modulelib.view.ToastUtils;

import java.io.File;
import java.util.Locale;

/**
 * 用其他应用打开文件：按扩展名定类型，本地文件经 FileProvider 授权读取
 */
public class FileType {

    public static void openFileByPath(Context context, String path) {
        if (context == null || path == null || path.isEmpty()) return;
        // The name is the text after the last '/'. A path with no slash gives lastIndexOf -1 plus
        // 1, which is 0, so the whole path is used.
        String name = path.substring(path.lastIndexOf('/') + 1);
        // The extension is lowercased, so "a/Report.PDF" gives "pdf". A name with no dot gives "".
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because context may be an application or service context rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // A path starting with "http" is passed on as a remote URI as it is, with no permission
        // grant.
        if (path.startsWith("http")) {
            uri = Uri.parse(path);
        } else {
            // The file must lie under a path declared for this FileProvider authority, or
            // getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, Constants.FILE_PROVIDER, new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, "没有可以打开该文件的应用");
        }
    }
}

/*
 * Downloads a URL through the system DownloadManager into the public Downloads folder, under a
 * subfolder named after the app package, and shows a toast when the download ends. The constructor
 * only stores its arguments and the application context. start() builds and enqueues the request,
 * then registers a receiver for ACTION_DOWNLOAD_COMPLETE. The receiver calls checkStatus, which
 * queries the stored download id and unregisters itself on success or failure. Each instance
 * tracks a single download id.
 */
package com.calvitec.mvvm.utils.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

/**
 * WebView 文件下载
 */
public class WebViewFileDownload {

    private final String url;
    private final String name;
    private final String mimeType;
    private Context mContext;
    /**
     * Id returned by enqueue. checkStatus filters on it, so a completion broadcast for another
     * download only sees this download's current status.
     */
    private long downloadId;
    private BroadcastReceiver receiver;
    private DownloadManager downloadManager;

    public WebViewFileDownload (Context context, String url, String name, String mimeType) {
        // Created once in the constructor so that registerReceiver and unregisterReceiver act on
        // the same receiver instance.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkStatus();
            }
        };
        // The application context is used for the service lookup, receiver registration and
        // toasts, so no Activity reference is kept.
        this.mContext = context.getApplicationContext();
        this.name = name;
        this.url = url;
        this.mimeType = mimeType;
    }


    public void start() {
        downloadAPK(url, name, mimeType);
    }

    private void downloadAPK(String url, String name, String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//下载中及完成后显示通知
        request.setVisibleInDownloadsUi(true);
        request.setTitle(name);
        request.setMimeType(mimeType);
        request.setDescription("正在下载中...");
        request.setVisibleInDownloadsUi(true);
        //设置下载后文件存放的位置
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mContext.getPackageName() + "/" + name);
        if (downloadManager == null) {
            downloadManager =
                    (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        if (downloadManager != null) {
            downloadId = downloadManager.enqueue(request);
        }
        // The receiver stays registered until checkStatus sees a successful or failed status.
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void checkStatus() {
        DownloadManager.Query query=new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c=downloadManager.query(query);
        // An empty cursor, for example when the download was removed, only closes the cursor and
        // leaves the receiver registered.
        if(c.moveToFirst()){
            int status=c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch(status){
                case DownloadManager.STATUS_SUCCESSFUL:
                    Toast.makeText(mContext, name + " 下载完成", Toast.LENGTH_SHORT).show();
                    c.close();
                    mContext.unregisterReceiver(receiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    c.close();
                    mContext.unregisterReceiver(receiver);
                    break;
                // Pending, running or paused statuses keep the receiver registered for the next
                // completion broadcast.
                default:
                    c.close();
                    break;
            }
        } else {
            c.close();
        }
    }
}

/*
 * Downloads one file through DownloadHelper and shows its progress in an ongoing notification.
 * startDown stores the context and intents, starts the helper with this object as listener, then
 * posts the first notification. Progress callbacks redraw the bar. Completion, error and
 * cancellation all call stopDown, which cancels the helper, removes the notification and its
 * channel, and drops the stored references. A non-null downloadHelper marks a running download, so
 * one instance handles one download at a time.
 */
package com.calvitec.mvvm.utils.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.os.Build
import android.os.Environment
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.calvitec.mvvm.utils.activity.getResString

/**
 * 下载文件，并显示在通知栏
 */
open class DownFileWithNotification : DownListener() {
    /**
     * Serves as the notification id and, as a string, the channel id, so each id gets its own
     * channel.
     */
    private var NOTIFICATION_ID = 0
    private lateinit var notificationManager: NotificationManager
    private var downloadHelper: DownloadHelper? = null
    /**
     * Kept after posting so progress updates change the same builder; stays null until sendNotify
     * returns.
     */
    private var build: NotificationCompat.Builder? = null
    private var context: Context? = null
    private var clickIntent: PendingIntent? = null
    private var cancelIntent: PendingIntent? = null
    var downloadCompleteListener: ((bean: DownloadBean?) -> Unit)? = null
    var notifyTitle = "正在下载新版本..."
    var notifyContent = "下载的应用名"
    var notifyChannelTitle = "下载的应用名"
    var iconRes = android.R.drawable.stat_sys_download_done

    /**
     * 开始下载
     * context 上下文
     * url 要下载的链接
     * notificationId 当前下载的id，避免下载多个文件时，下载通知出现重复
     * clickIntent 点击通知栏时，要执行的操作
     * fileName 保存的文件名，带后缀名
     * pathType 参考 Environment.DIRECTORY_DOWNLOADS
     * midPath 在保存文件时，在“pathType”的基础上，增加的中间路径。例如pathType向下安卓中默认的下载路径，midPath="/app",则保存在/storage/emulated/0/Download/app
     * isDownWhenExist 如果已经存在，则是否继续下载，覆盖文件
     */
    fun startDown(
        context: Context?, url: String, notificationId: Int,
        clickIntent: PendingIntent?, cancelIntent: PendingIntent?, fileName: String,
        pathType: String = Environment.DIRECTORY_DOWNLOADS, midPath: String? = null,
        isDownWhenExist: Boolean = false,
    ): Boolean {
        // A call during a running download returns false and changes nothing.
        if (downloadHelper == null) {
            this.context = context
            this.NOTIFICATION_ID = notificationId
            this.clickIntent = clickIntent
            this.cancelIntent = cancelIntent
            val downloadHelper = DownloadHelper()
            downloadHelper.setOverlayFile(isDownWhenExist)
            downloadHelper.setPathType(pathType, midPath)
            downloadHelper.start(url, fileName, this)
            // context must be non-null here, or the !! throws.
            notificationManager =
                context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            build = sendNotify()
            this.downloadHelper = downloadHelper
            return true
        }
        return false
    }

    override fun onComplete(result: DownloadBean?) {
        super.onComplete(result)
        // stopDown runs first, so the notification is already gone when downloadCompleteListener
        // receives the result.
        stopDown()
        downloadCompleteListener?.invoke(result)
    }

    override fun onError(error: Throwable) {
        super.onError(error)
        stopDown()
    }

    override fun onCancelled() {
        super.onCancelled()
        stopDown()
    }

    override fun onCancelled(result: DownloadBean?) {
        super.onCancelled(result)
        stopDown()
    }

    /**
     * downloadHelper is nulled on the first call, so later calls do nothing.
     */
    fun stopDown() {
        if (downloadHelper != null) {
            downloadHelper?.cancel()
            downloadHelper = null
            clearNotify(NOTIFICATION_ID)
            this.context = null
            this.clickIntent = null
            this.cancelIntent = null
        }
    }

    override fun onProgressUpdateInIoThread(downloadSize: Long, totalSize: Long, progress: Long) {
        super.onProgressUpdateInIoThread(downloadSize, totalSize, progress)
        // Runs on the IO thread; the bar's maximum is 100, so a progress of 42 fills 42 percent.
        updateNotify(progress)
    }



    private fun updateNotify(progress: Long) {
        build?.apply {
            this.setProgress(100, progress.toInt(), false)
            // Posting with the same tag and id replaces the existing notification instead of
            // adding another.
            notificationManager.notify(this@DownFileWithNotification.javaClass.simpleName, NOTIFICATION_ID, this.build())
        }
    }
    private fun sendNotify(): NotificationCompat.Builder {
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Starts as an indeterminate, ongoing notification. iconRes must resolve to a
        // BitmapDrawable, or the cast throws.
        val builder = NotificationCompat.Builder(context!!, "$NOTIFICATION_ID")
            .setSmallIcon(android.R.drawable.stat_sys_download)//通知栏小图标
            .setContentTitle(notifyTitle)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentText(notifyContent)
            .setLargeIcon((ContextCompat.getDrawable(context!!, iconRes) as BitmapDrawable).bitmap)
            .setAutoCancel(false)
            .setProgress(100, 0, true)
            .setSound(soundUri)
            .setOngoing(true)//常驻通知，直到取消通知
            .setContentIntent(clickIntent)
            .setShowWhen(true) //显示发送时间
            .setTicker(notifyTitle)
        // A cancel button appears only if a cancelIntent was given.
        cancelIntent?.also {
            builder.addAction(
                android.R.drawable.ic_menu_close_clear_cancel, getResString(android.R.string.cancel), it
            )
        }
        // Notification channels exist only from Android O, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "$NOTIFICATION_ID",
                    notifyChannelTitle, NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        notificationManager.notify(javaClass.simpleName, NOTIFICATION_ID, builder.build())
        return builder
    }

    private fun clearNotify(notificationId: Int) {
        // Uses the same class-name tag as notify, or the notification would not match.
        notificationManager.cancel(javaClass.simpleName, notificationId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Deleting the channel by this id keeps channels from building up across downloads.
            notificationManager.deleteNotificationChannel("$notificationId")
        }
    }
}

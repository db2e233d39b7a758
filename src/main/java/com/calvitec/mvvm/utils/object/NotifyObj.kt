package com.calvitec.mvvm.utils.`object`

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

/**
 * Purpose: 通知工具
 */
object NotifyObj {

    /**
     * 发送跳转到Activity的通知
     *
     * @param context      上下文对象
     * @param intent       Intent类型, 跳转意图
     * @param title        String类型,通知的标题
     * @param msg          String类型,通知的内容
     * @param id           int类型,通知的ID编号
     * @param name         标签类型
     * @param smallIcon    小图标
     * @param bigIcon      大图标
     * @param priority     通知等级
     */
    fun sendNotifyActivity(
        context: Context,
        intent: Intent,
        title: String?,
        msg: String?,
        id: Int,
        name: CharSequence,
        smallIcon: Int,
        bigIcon: Int,
        priority: Int = NotificationManager.IMPORTANCE_MAX,
    ) {
        // Every call uses the notification id as request code; FLAG_UPDATE_CURRENT hands a repeat
        // post of the same id its new extras, and FLAG_ONE_SHOT lets the intent be sent only once.
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                id,
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
            )

        val defaultSounUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The notification id, as a string, is also the channel id, so each id gets its own
        // channel. bigIcon must resolve to a BitmapDrawable, or the cast below throws.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, id.toString())
            .setSmallIcon(smallIcon) //设置小图标
            .setContentTitle(title)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentText(msg)
            .setLargeIcon((ContextCompat.getDrawable(context, bigIcon) as BitmapDrawable).bitmap)
            .setAutoCancel(true)
            .setSound(defaultSounUri)
            .setContentIntent(pendingIntent)
            .setShowWhen(true)
            .setTicker(title + "-" + msg) //收到信息后状态栏滚动

        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the channel must exist before notify. The priority argument
            // becomes the channel importance, which Android keeps unchanged once the channel
            // already exists.
            manager.createNotificationChannel(
                NotificationChannel(
                    id.toString(),
                    name,
                    priority
                )
            )
        }
        // Posted under the tag "NotifyObj" together with the id.
        manager.notify(NotifyObj.javaClass.simpleName, id, builder.build())
    }

    /**
     * 清除通知
     *
     * @param context
     * @param id
     */
    fun clearNotify(context: Context, id: Int) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NotifyObj.javaClass.simpleName, id)
        /*8.0以上如果想删除通知记录，使用deleteNotificationChannel方法*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same id.toString() channel id as sendNotifyActivity.
            notificationManager.deleteNotificationChannel(id.toString())
        }
    }
}

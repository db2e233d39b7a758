/*
 * Posts a system notification for a push message and clears all of the app's notifications.
 * Tapping the notification opens one of two activities, chosen by whether the message is a notice,
 * and the message bean travels as a parcelable extra under "cloud_push_data". A static counter
 * shared by all calls serves as both the PendingIntent request code and the notification id.
 * Because of this, each message gets its own notification instead of replacing the last one. The
 * channel is registered again before every post.
 */
package com.ys100.modulepage.utils.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ys100.modulelib.model.PushMessageItemBean;
import com.ys100.modulepage.Activity.PushMessageNoticeActivity;
import com.ys100.modulepage.Activity.PushMessageSystemActivity;
import com.ys100.modulepage.R;

public class NotificationUtils {

    /**
     * Incremented once per setNotificationEx call, even when the context turns out to be null, so
     * ids start at 1 and never repeat within a process.
     */
    private static int id = 0;

    /**
     * Returns "my_channel" only on API 26+ with a non-null context and null otherwise. Registering
     * an existing channel id again does not create a duplicate channel.
     */
    public static String createNotificationChannel(Context context){
        String channelId = null;
        // 8.0 及以上版本才能创建 NotificationChannel
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT && context != null) {
            // id
            channelId = "my_channel";

            // 重要性，这里使用默认重要性
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // 创建 NotificationChannel
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);

            // 设置其他属性
            channel.setDescription("channelDescription");

            // 设置是否振动
            channel.enableVibration(true);

            // 锁屏上显示通知
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // 注册 NotificationChannel
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        return channelId;
    }

    private static String name = "示例应用";

    public static void setNotificationEx(Context context, PushMessageItemBean pushMessageItemBean){
        id++;
        if(context == null)
            return;
        Intent intent;
        // Notice messages open PushMessageNoticeActivity; every other message opens
        // PushMessageSystemActivity.
        if(pushMessageItemBean.isNotice()){
            intent = new Intent(context, PushMessageNoticeActivity.class);
        }
        else{
            intent = new Intent(context, PushMessageSystemActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("cloud_push_data",pushMessageItemBean);
        intent.putExtras(bundle);

        // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier pending intent that has the
        // same request code. Using the fresh id keeps each notification's bean separate: the first
        // message gets code 1, the second gets code 2.
        PendingIntent appIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Below API 26 the channel id passed here is null, which NotificationCompat ignores on
        // those versions.
        Notification notification = new NotificationCompat.Builder(context.getApplicationContext(), createNotificationChannel(context))
                .setContentTitle(pushMessageItemBean.getTitle())
                .setSmallIcon(R.mipmap.logo_256)    //设置状态栏里面的图标，必须设置
                .setWhen(System.currentTimeMillis())
                .setContentIntent(appIntent)
                .setAutoCancel(true)//用户触摸时，自动关闭
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCategory(Notification.CATEGORY_REMINDER)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .build();
        NotificationManagerCompat.from(context.getApplicationContext()).notify(id, notification);

    }

    /**
     * Removes every notification this app has posted, including all the ids produced by
     * setNotificationEx.
     */
    public static void cancelNotification(Context context){
        NotificationManager manager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(manager!=null){
            manager.cancelAll();
        }
    }
}

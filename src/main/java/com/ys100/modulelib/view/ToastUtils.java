/*
 * Shows a text toast from any thread by posting to the main looper, reusing one static Toast for
 * every message. When the app's notifications are enabled the toast is shown normally. Otherwise
 * showSystemToast replaces the Toast class's static service with a reflective proxy before showing
 * it. The setup is attempted only while the saved service object is still null, and that object
 * lives in a static field shared by all calls.
 */
package com.ys100.modulelib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.ys100.modulelib.Constants;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ToastUtils {
    /**
     * Holds the service returned by Toast.getService(). Once it is non-null, later calls skip the
     * proxy setup and go straight to show().
     */
    private static Object iNotificationManagerObj = null;
    /**
     * One toast is shared by all calls. Later calls change its duration and text instead of
     * creating a new toast, and it keeps the context of the first caller.
     */
    private static Toast toast;

    public static void show(Context context, String text){
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration){
        showToast(context, text, duration);
    }

    /**
     * Null or empty text returns before anything is posted. A new main-looper Handler runs the
     * work, so callers need not be on the main thread. The duration is passed as given, e.g.
     * Toast.LENGTH_SHORT from show(context, text).
     */
    public static void showToast(Context context, String text, int duration){
        if(TextUtils.isEmpty(text))return;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if(toast==null){
                toast = Toast.makeText(context, text, duration);
            }else {
                toast.setDuration(duration);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setText(text);
            // Notification state is read on every call, so the reflective path is used only while
            // notifications are off.
            if(isNotificationEnabled(context)){
                toast.show();
            }else {
                showSystemToast(toast);
            }
        });
    }

    private static void showSystemToast(Toast toast){
        try {
            Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            // 调用 Toast.getService() 获得原始的 sService 对象
            if (iNotificationManagerObj == null) {
                iNotificationManagerObj = getServiceMethod.invoke(null);

                // 得到INotificationManager接口
                Class<?> iNotificationManagerCls = Class.forName("android.app.INotificationManager");

                // 创建一个 InvocationHandler ： 它主要用于创建代理对象
                InvocationHandler handler = new InvocationHandler() {
                    @Override
                    // 第一个参数：代理类对象
                    // 第二个参数：被调用的方法
                    // 第三个参数：方法参数
                    // invoke()作用：当动态代理对象调用一个方法时 = 调用 invoke（）
                    public Object invoke(Object o, Method method, Object[] args) throws Throwable {
                        // 非OPPO手机时，把 enqueueToast 的包名参数改为 android
                        if (!Constants.isOppoPhone()) {
                            // Only the two enqueue methods have their first argument rewritten.
                            // Every other call, and every call when Constants.isOppoPhone() is
                            // true, passes through unchanged to the saved service.
                            if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
                                args[0] = "android";
                            }
                        }
                        return method.invoke(iNotificationManagerObj, args);
                    }
                };

                Object iNotificationManager = Proxy.newProxyInstance(
                        toast.getClass().getClassLoader(),
                        new Class[]{iNotificationManagerCls},
                        handler
                );

                Field sServiceField = Toast.class.getDeclaredField("sService");
                sServiceField.setAccessible(true);
                // The receiver is null because sService is static. From here on, every Toast in
                // the process calls the proxy.
                sServiceField.set(null, iNotificationManager);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 检查通知是否开启
    private static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }
}

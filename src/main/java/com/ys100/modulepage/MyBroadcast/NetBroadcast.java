/*
 * Logs Wi-Fi state broadcasts and, on each connectivity broadcast, publishes the current network
 * status. When an active, available network exists, it sends an "online" event with the network
 * type name to the web views through MySuperWebViewManager and stores the type in the static
 * NEtState. When there is none, it shows a toast, sets NEtState to NOT_WORK, sends an "offline"
 * event and cancels every OkGo request. Because NEtState is static, all instances and all readers
 * share the last value written.
 */
package com.ys100.modulepage.MyBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.lzy.okgo.OkGo;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulelib.view.ToastUtils;
import com.ys100.modulesuperwebview.MySuperWebViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NetBroadcast extends BroadcastReceiver {
    /**
     * Holds NOT_WORK until a connectivity broadcast reports a network, and afterwards the
     * ConnectivityManager type constant last seen for mobile, Wi-Fi or Ethernet.
     */
    public static int NEtState = 402;

    private Context mContex;

    public static final int NOT_WORK = 402;//没有网络连接

    /**
     * This stored context, not the one passed to onReceive, is what the connectivity lookup and
     * toasts use.
     */
    public NetBroadcast(Context context) {
        mContex = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            LogUtils.i("WIFI state:" + wifistate);
            // Only the disabled, disabling and enabled states are logged by name; any other state
            // gets just the generic log line above.
            switch (wifistate) {
                case WifiManager.WIFI_STATE_DISABLED:
                    LogUtils.i("WIFI被禁用");
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    LogUtils.i("WIFI正停用");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    LogUtils.i("启用wifi");
                    break;
            }
        }
        // This check is separate from the Wi-Fi one, so a connectivity intent is handled here
        // regardless of the branch above.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager manager = (ConnectivityManager) mContex.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isAvailable()) {
                int netType = activeNetwork.getType();
                String typeName = activeNetwork.getTypeName();
                LogUtils.i("tgypeName:" + typeName);
                JSONObject jsonObject = new JSONObject();
                try {
                    // If put throws, the online event and the NEtState update are both skipped,
                    // and the exception is swallowed.
                    jsonObject.put("NetState",typeName);
                    MySuperWebViewManager.getINSTANCE().sendAllEvent("online",jsonObject);
                    // Network types other than these three leave NEtState at its previous value,
                    // which may still be NOT_WORK.
                    switch (netType) {
                        case ConnectivityManager.TYPE_MOBILE:
                            NEtState = ConnectivityManager.TYPE_MOBILE;
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            NEtState = ConnectivityManager.TYPE_WIFI;
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            NEtState = ConnectivityManager.TYPE_ETHERNET;
                            ToastUtils.show(mContex, "当前为网线链接");
                            break;
                    }
                } catch (JSONException e) {

                }

            } else {
                ToastUtils.show(mContex, "当前无网络连接");
                NEtState = NOT_WORK;
                // The offline event carries no payload, unlike the online one.
                MySuperWebViewManager.getINSTANCE().sendAllEvent("offline", null);
                //取消所有网络请求
                OkGo.getInstance().cancelAll();

            }
        }
    }
}

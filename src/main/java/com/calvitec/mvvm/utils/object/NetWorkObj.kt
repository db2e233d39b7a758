/*
 * Tracks connectivity as a process-wide ConnectivityManager callback and forwards each change to
 * registered listeners. Registration is lazy: the first access to netServer obtains the system
 * service and calls init. That access comes from addNetChangeListener or from a status check that
 * reaches the manager. init requests an internet-capable network over Wi-Fi, cellular or VPN, with
 * this object as the callback. onAvailable, onLost and onUnavailable update two flags, and those
 * plus the capability, link and losing callbacks push the connect flag and a fresh Wi-Fi check to
 * every listener.
 */
package com.calvitec.mvvm.utils.`object`

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import java.util.concurrent.CopyOnWriteArrayList
import com.orhanobut.logger.Logger
import com.calvitec.mvvm.LibraryConf
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.app

/**
 * @describe 网络监听工具
 */
@SuppressLint("MissingPermission")
object NetWorkObj : ConnectivityManager.NetworkCallback() {
    /**
     * The debug logs go to Logger when that library is enabled, otherwise to android Log tagged
     * with the manager's class name, since javaClass here refers to the ConnectivityManager.
     */
    private val netServer by lazy {
        (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).apply {
            if (MvvmConf.isDebug) {
                val name = javaClass.name
                if (LibraryConf.enableLoggerLibrary) Logger.i("初始化NetWorkObj 开始") else Log.i(name, "初始化NetWorkObj 开始")
            }
            init(this)
            if (MvvmConf.isDebug) {
                val name = javaClass.name
                if (LibraryConf.enableLoggerLibrary) Logger.i("初始化NetWorkObj 完成") else Log.i(name, "初始化NetWorkObj 完成")
            }
        }
    }

    /**
     * Both flags start true, so before any callback arrives the object reports connected and
     * available.
     */
    val isNetWorkConnect: Boolean
        get() = isNetWorkConnect0

    private var isNetWorkConnect0 = true
    val isNetWorkAvailable: Boolean
        get() = isNetWorkAvailable0
    private var isNetWorkAvailable0 = true

    fun isNetworkConnectAndAvailable(): Boolean {
        // On M and later this asks whether the active network is validated, which is stricter than
        // connected; below M it uses NetworkInfo availability, and a null active network gives
        // false either way.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val capability = netServer.getNetworkCapabilities(netServer.activeNetwork)
            capability != null && capability.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } else {
            val actNW = netServer.activeNetworkInfo
            actNW != null && actNW.isAvailable
        }
    }

    /**
     * 是否wifi已连接
     */
    fun isWifi() = checkNetwork(NetworkCapabilities.TRANSPORT_WIFI, ConnectivityManager.TYPE_WIFI)
    fun isVpn() = checkNetwork(NetworkCapabilities.TRANSPORT_VPN, ConnectivityManager.TYPE_VPN)
    fun isWifiProxy(): Boolean {
        // isWifi returns null while disconnected, which also fails this test; after that, a
        // non-blank JVM proxy host or port counts as a proxy.
        if (isWifi() != true) return false//非wifi
        val hostName = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")
        return !hostName.isNullOrBlank() || !port.isNullOrBlank()

    }

    private fun checkNetwork(networkCapabilities: Int, typeC: Int): Boolean? {
        // Three-valued result: null when the connect flag is false, otherwise whether the active
        // network has the transport (M+) or legacy type (below M); a missing active network yields
        // false.
        return if (!isNetWorkConnect) null
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            netServer.run {
                getNetworkCapabilities(activeNetwork)?.hasTransport(networkCapabilities) ?: false
            }
        } else {
            netServer.run { activeNetworkInfo }?.run { isAvailable && type == typeC } ?: false
        }
    }

    /**
     * This callback and the link-property and losing callbacks leave the flags alone and only
     * re-notify.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        notifyListener()
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties)
        notifyListener()
    }


    override fun onLost(network: Network) {
        super.onLost(network)
        // Only the connect flag is cleared; the available flag keeps its value.
        isNetWorkConnect0 = false
        notifyListener()
    }

    override fun onUnavailable() {
        super.onUnavailable()
        // Only the available flag is cleared; the connect flag keeps its value.
        isNetWorkAvailable0 = false
        notifyListener()
    }


    @RequiresApi(Build.VERSION_CODES.O)
    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
        notifyListener()
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        // Both flags go back to true whenever a matching network becomes available.
        isNetWorkConnect0 = true
        isNetWorkAvailable0 = true
        notifyListener()
    }


    /**
     * The copy-on-write list lets listeners be added or removed while notifyListener is iterating.
     */
    private val listenerList =
        CopyOnWriteArrayList<((isConnection: Boolean?, isWifi: Boolean?) -> Unit)>()

    private fun notifyListener() {
        listenerList.forEach {
            // isWifi is evaluated again for each listener, and it is null whenever the connect
            // flag is false.
            it.invoke(isNetWorkConnect, isWifi())

        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun init(instance: ConnectivityManager?) {
        // Removing NOT_VPN lets VPN networks match the request alongside the Wi-Fi and cellular
        // transports.
        instance!!.requestNetwork(
            NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build(), this
        )
    }

    /**
     * 添加网络监听
     */
    fun addNetChangeListener(listener: ((isConnection: Boolean?, isWifi: Boolean?) -> Unit)) {
        // Reading netServer forces its lazy initialization, so adding a listener is what starts
        // monitoring.
        netServer
        if (!listenerList.contains(listener)) {
            listenerList.add(listener)
        }
        // Called at once with the current state, even when the listener was already registered, so
        // callers need no separate first query.
        listener.invoke(isNetWorkConnect, isWifi())
    }

    /**
     * 移除网络监听
     */
    fun removeNetChangeListener(listener: ((isConnection: Boolean?, isWifi: Boolean?) -> Unit)) {
        // contains and remove compare lambdas by equals, so removal needs the same instance that
        // was added.
        if (listenerList.contains(listener)) {
            listenerList.remove(listener)
        }
    }

}

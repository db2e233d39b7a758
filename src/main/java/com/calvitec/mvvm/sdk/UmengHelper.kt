/*
 * Gates Umeng analytics behind a flag, so the page and activity tracking calls do nothing until
 * init runs. init turns the flag on and sets SDK logging from the debug setting. It then starts
 * the SDK with the app key and configured channel, and switches page collection to automatic mode.
 */
package com.calvitec.mvvm.sdk

import android.app.Activity
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.statistics.common.DeviceConfig
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.app

object UmengHelper {

    /**
     * Nothing resets this once init sets it, so every later tracking call below reaches
     * MobclickAgent.
     */
    private var isCanUmeng: Boolean = false

    /**
     * 初始化umeng
     * @param appKey  AppKey
     */
    fun init(appKey: String) {
        isCanUmeng = true
        UMConfigure.setLogEnabled(MvvmConf.isDebug)
        UMConfigure.init(app, appKey, MvvmConf.channel, 1, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    fun onPageStart(pageName: String) {
        if (!isCanUmeng) return
        MobclickAgent.onPageStart(pageName)
    }

    fun onPageEnd(pageName: String) {
        if (!isCanUmeng) return
        MobclickAgent.onPageEnd(pageName)
    }

    fun onResume(activity: Activity) {
        if (!isCanUmeng) return
        MobclickAgent.onResume(activity)
    }

    fun onPause(activity: Activity) {
        if (!isCanUmeng) return
        MobclickAgent.onPause(activity)
    }

    //获取测试设备信息
    private fun getTestDeviceInfo(): String? {
        // Returns null if either device lookup throws. Otherwise it returns a JSON-shaped string
        // holding the general device id and the MAC.
        var device_id: String? = null
        try {
            val deviceConfig = DeviceConfig.getDeviceIdForGeneral(app)
            val mac = DeviceConfig.getMac(app)
            device_id = "{\"device_id\":\"$deviceConfig\",\"mac\":\"$mac\"}"
        } catch (e: Exception) {
            if (MvvmConf.isDebug) e.printStackTrace()
        }
        return device_id
    }
}

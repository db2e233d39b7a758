/*
 * Singleton that downloads the app's own APK through DownFileWithNotification and hands the
 * finished file to installApk. While a download runs, a broadcast receiver listens for the two
 * notification actions. The cancel action calls stopDown, which stops the download and unregisters
 * the receiver.
 */
package com.calvitec.mvvm.utils.download

import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import com.calvitec.mvvm.R
import com.calvitec.mvvm.app
import com.calvitec.mvvm.utils.activity.getResString
import com.calvitec.mvvm.utils.installApk

object UpdateApkHelper {

    private var context: Application = app
    private val updateApp: DownFileWithNotification = DownFileWithNotification().apply {
        downloadCompleteListener = {
            installApk(it)
        }
    }
    private const val ACTION_CLICK_DOWN = "ACTION_CLICK_DOWN"
    private const val ACTION_CLICK_CANCEL = "ACTION_CLICK_CANCEL"
    private var updateAppReceiver: UpdateAppReceiver? = null

    fun startDown(url: String) {
        // The receiver is registered only when startDown returns true, so a refused start leaves
        // nothing to unregister.
        if (updateApp.startDown(
                context,
                url,
                10086,
                createReceiverIntent(ACTION_CLICK_DOWN),
                createReceiverIntent(ACTION_CLICK_CANCEL),
                "${getResString(R.string.app_name)}.apk",
                Environment.DIRECTORY_DOWNLOADS,
                "apk"
            )
        ) regiestUpdateAppReceiver()
    }

    fun stopDown() {
        updateApp.stopDown()
        unRegiestUpdateAppReceiver()
    }
    
    private fun createReceiverIntent(action: String): PendingIntent {
        val intent = Intent()
        intent.action = action
        // Both intents use request code 0, but their differing actions keep them as separate
        // PendingIntents. FLAG_UPDATE_CURRENT reuses an existing one that has the same action.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun regiestUpdateAppReceiver() {
        if (updateAppReceiver == null) updateAppReceiver = UpdateAppReceiver()
        val filter = IntentFilter()
        filter.addAction(ACTION_CLICK_CANCEL)
        filter.addAction(ACTION_CLICK_DOWN)
        context.registerReceiver(updateAppReceiver, filter)
    }

    private fun unRegiestUpdateAppReceiver() {
        // The null check lets stopDown run when nothing is registered, and clearing the field
        // makes the next registration create a fresh receiver.
        if (updateAppReceiver != null) {
            context.unregisterReceiver(updateAppReceiver)
            updateAppReceiver = null
        }
    }

    private class UpdateAppReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            //intent是跟着PendingIntent传进来的Intent
            when (intent?.action) {
                ACTION_CLICK_CANCEL -> stopDown()
                ACTION_CLICK_DOWN -> {

                }
            }
        }
    }

    internal fun installApk(result: DownloadBean?) {
        // A null result, as returned for a failed download, is ignored.
        if (result == null) return
        val file = result.file
        context.installApk(file)
    }
}

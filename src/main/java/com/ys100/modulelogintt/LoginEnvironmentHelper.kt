/*
 * Lets the user switch the server environment once storage access is in place. The chosen URL is
 * saved under the "qhhj" key in DataManager, and HttpConfig.setDynamicBaseIp is then called.
 * onUrlCall runs only after a non-empty URL is set. toSwitchEnvironment first passes through
 * checkEnvironment, which asks for all-files access on Android 11+ and for read/write storage
 * permissions on Android 6.0 to 10.
 */
package com.ys100.modulelogintt

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import com.calvitec.mvvm.base.MvvmActivity
import com.calvitec.mvvm.getPackageName
import com.calvitec.mvvm.utils.permission.callPermissions
import com.ys100.modulelib.HttpConfig
import com.ys100.modulelib.environmentswitch.NewEnvironmentFragment
import com.ys100.modulelib.model.DataManager
import com.ys100.modulelib.view.ToastUtils

/**
 * 环境切换工具类
 */
class LoginEnvironmentHelper(private val activity: MvvmActivity<*, *>, private val onUrlCall: () -> Unit) {

    /**
     * Reads DataManager again on each access, so it reflects a change made by updateEnvironment at
     * once.
     */
    val hasEnvironment: Boolean get() = saveUrl.isNotBlank()

    private val saveUrl: String get() = DataManager.getInstance().getStringValue("qhhj")

    fun toSwitchEnvironment() {
        checkEnvironment {
            NewEnvironmentFragment.open(activity, hasEnvironment) { bean ->
                if (bean != null) {
                    ToastUtils.showToast(activity, "环境设置成功(${bean.url})", 1)
                    updateEnvironment(bean.url)
                } else {
                    // A null result saves an empty string, which clears the saved URL, and
                    // hasEnvironment becomes false.
                    updateEnvironment("")
                }
            }
        }
    }

    private fun updateEnvironment(url: String) {
        DataManager.getInstance().setStringValue("qhhj", url)
        // Runs after the write on every update, including when the URL was cleared.
        HttpConfig.setDynamicBaseIp()
        // Clearing the environment does not notify the caller; only a non-empty URL does.
        if (!TextUtils.isEmpty(url)) {
            onUrlCall.invoke()
        }
    }

    private fun checkEnvironment(onGetPermission: () -> Unit) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                //Android 11+ 切换环境
                if (Environment.isExternalStorageManager()) {
                    onGetPermission.invoke()
                } else {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:${getPackageName()}")
                    // The request code and data are ignored; access is checked again, so the
                    // dialog opens only if the user turned it on in settings.
                    activity.navigateForResultHelper.navigateForResult(intent, null) { requestCode, data ->
                        if (Environment.isExternalStorageManager()) {
                            onGetPermission.invoke()
                        }
                    }
                }
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                //Android 6.0 ~ 10.0 切换环境
                activity.callPermissions(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // An empty result list is the only case that goes on to the switch; any other
                    // result ends it with no message.
                    if (it.isEmpty()) {
                        onGetPermission.invoke()
                    }
                }
            }
        }
    }
}

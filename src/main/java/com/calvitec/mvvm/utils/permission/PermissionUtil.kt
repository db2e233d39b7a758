/*
 * Runtime permission helpers for MvvmActivity, MvvmFragment and MvvmDialog. Each callPermissions
 * first narrows the list to permissions not yet granted. If none remain, the listener gets an
 * empty list straight away. Otherwise requestPermissions launches a request, and listenerIt passes
 * on the keys whose result is false, so an empty list means everything is granted. The Await
 * variants turn that callback into a suspend call, and callStoragePermission picks all-files
 * access or the classic storage pair by SDK level.
 */
package com.calvitec.mvvm.utils.permission

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.packageName
import com.calvitec.mvvm.base.MvvmActivity
import com.calvitec.mvvm.base.MvvmDialog
import com.calvitec.mvvm.base.MvvmFragment
import com.calvitec.mvvm.utils.result_contract.requestPermissions

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 把申请结果中被拒绝的权限交给监听
 */
private fun listenerIt(result: Map<String, Boolean>, permissionListener: (List<String>) -> Unit) {
    // Only denied keys are kept. For example, {CAMERA=true, RECORD_AUDIO=false} gives
    // [RECORD_AUDIO].
    val list = mutableListOf<String>()
    result.forEach { (key, value) ->
        if (!value)
            list.add(key)
    }
    permissionListener(list)
}

fun MvvmActivity<*, *>.callPermissions(permission: List<String>, permissionListener: (List<String>) -> Unit) {
    checkAndRequest(permission, permissionListener) {
        // The array holds only the still-missing permissions chosen by checkAndRequest, so the
        // result map covers just those.
        requestPermissions(it, null) { result ->
            listenerIt(result, permissionListener)
        }
    }
}

suspend fun MvvmActivity<*, *>.callPermissionsAwait(permission: List<String>): List<String> {
    // The continuation is resumed from whichever path callPermissions takes: the immediate empty
    // list, or the later request result.
    return suspendCancellableCoroutine {
        callPermissions(permission) { list ->
            it.resume(list)
        }
    }
}

fun MvvmFragment<*, *>.callPermissions(permission: List<String>, permissionListener: (List<String>) -> Unit) {
    // When context is null nothing is requested and the listener is not called, so the Await
    // variant stays suspended until its coroutine is cancelled.
    context?.checkAndRequest(permission, permissionListener) {
        requestPermissions(it, null) { result ->
            listenerIt(result, permissionListener)
        }
    }
}

suspend fun MvvmFragment<*, *>.callPermissionsAwait(permission: List<String>): List<String> {
    return suspendCancellableCoroutine {
        callPermissions(permission) { list ->
            it.resume(list)
        }
    }
}

fun MvvmDialog<*, *>.callPermissions(permission: List<String>, permissionListener: (List<String>) -> Unit) {
    // Same null-context behaviour as the fragment version: no request and no callback.
    context?.checkAndRequest(permission, permissionListener) {
        requestPermissions(it, null) { result ->
            listenerIt(result, permissionListener)
        }
    }
}

suspend fun MvvmDialog<*, *>.callPermissionsAwait(permission: List<String>): List<String> {
    return suspendCancellableCoroutine {
        callPermissions(permission) { list ->
            it.resume(list)
        }
    }
}

/**
 * 只申请尚未授予的权限，全部已授予时直接回调空列表
 */
private fun Context.checkAndRequest(
    permission: List<String>,
    permissionListener: (List<String>) -> Unit,
    request: (Array<String>) -> Unit
) {
    // For example, [CAMERA, STORAGE] with CAMERA already granted requests only STORAGE.
    val list = checkPermission(permission)
    if (list.isNotEmpty())
        request(list.toTypedArray())
    else
        permissionListener(emptyList())
}

fun Context.checkPermission(permission: String): Boolean {
    // A permission counts as held only when the result equals PERMISSION_GRANTED.
    return ActivityCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

fun Context.checkPermission(permissions: List<String>): List<String> {
    // Order of the input is kept, and duplicates in the input are kept too.
    val list = mutableListOf<String>()
    permissions.forEach {
        if (!checkPermission(it))
            list.add(it)
    }
    return list
}

/**
 * 当前应用的存储权限
 * android 11 所有文件权限
 * @param listener
 */
fun MvvmActivity<*, *>.callStoragePermission(listener: (Boolean) -> Unit) {
    // From Android 11 storage is checked as all-files access, which is toggled in system settings
    // rather than by a runtime dialog.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (Environment.isExternalStorageManager())
            listener(true)
        else {
            try {
                val intent = Intent(
                    Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                )
                // The package URI opens the settings entry for this app instead of the general
                // list.
                intent.data = Uri.parse("package:" + this.packageName)
                // The returned code and data are ignored. The access state is read again after the
                // user comes back from settings.
                navigateForResultHelper.navigateForResult(intent) { _, _ ->
                    listener(Environment.isExternalStorageManager())
                }
            } catch (e: Exception) {
                if (MvvmConf.isDebug()) e.printStackTrace()
                // Any exception while building or launching the intent reports false.
                listener(false)
            }
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // On API 23 to 29 the listener gets true only when neither storage permission was denied.
        // Below API 23 neither branch runs and the listener is not called.
        callPermissions(
            listOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) { listener(it.isEmpty()) }
    }
}

/**
 * 当前应用的存储权限
 * android 11 所有文件权限
 * @param listener
 */
fun MvvmFragment<*, *>.callStoragePermission(listener: (Boolean) -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (Environment.isExternalStorageManager())
            listener(true)
        else {
            try {
                val intent = Intent(
                    Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                )
                intent.data = Uri.parse("package:" + packageName)
                // As in the activity version, the result is taken from a fresh
                // isExternalStorageManager check.
                navigateForResultHelper.navigateForResult(intent) { _, _ ->
                    listener(Environment.isExternalStorageManager())
                }
            } catch (e: Exception) {
                if (MvvmConf.isDebug()) e.printStackTrace()
                listener(false)
            }
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        callPermissions(
            listOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) { listener(it.isEmpty()) }
    }
}

/*
 * Gives MvvmActivity, MvvmDialog and MvvmFragment a requestPermissions call. It forwards the
 * permission array, the options and the callback unchanged to the host's
 * permissionForResultHelper. That helper later reports a map from each permission name to whether
 * it was granted.
 */
package com.calvitec.mvvm.utils.result_contract

import androidx.core.app.ActivityOptionsCompat

import com.calvitec.mvvm.base.MvvmActivity
import com.calvitec.mvvm.base.MvvmDialog
import com.calvitec.mvvm.base.MvvmFragment

/**
 * 动态申请权限，结果回调。类似 startActivityForResult
 */
fun MvvmActivity<*, *>.requestPermissions(
    permissions: Array<String>,
    option: ActivityOptionsCompat? = null,
    onResult: (resultMap: Map<String, Boolean>) -> Unit
) {
    // The helper keeps only the latest onResult, so a second request made before the first one
    // answers replaces the first callback.
    permissionForResultHelper.requestPermissions(permissions, option, onResult)
}

fun MvvmDialog<*, *>.requestPermissions(
    permissions: Array<String>,
    option: ActivityOptionsCompat? = null,
    onResult: (resultMap: Map<String, Boolean>) -> Unit
) {
    permissionForResultHelper.requestPermissions(permissions, option, onResult)
}

fun MvvmFragment<*, *>.requestPermissions(
    permissions: Array<String>,
    option: ActivityOptionsCompat? = null,
    onResult: (resultMap: Map<String, Boolean>) -> Unit
) {
    permissionForResultHelper.requestPermissions(permissions, option, onResult)
}

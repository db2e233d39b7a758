/*
 * Requests several runtime permissions through the stock RequestMultiplePermissions contract and
 * passes the grant map to the most recently stored callback. The companion invoke adds the helper
 * as an observer of the owner's lifecycle. onCreate then registers the launcher, and onDestroy
 * unregisters it. requestPermissions must therefore run between those two events, or nothing is
 * requested.
 */
package com.calvitec.mvvm.utils.result_contract

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.calvitec.mvvm.base.helper.ILifecycleObserver

class PermissionForResultHelper: ILifecycleObserver, ActivityResultCallback<Map<String, Boolean>> {

    /**
     * Null before onCreate, after onDestroy, or when the owner is neither an AppCompatActivity nor
     * a Fragment.
     */
    private var launcher: ActivityResultLauncher<Array<String>>? = null

    /**
     * 动态获取权限回调
     */
    private var resultListener: ((resultMap: Map<String, Boolean>) -> Unit)? = null

    override fun onCreate(owner: LifecycleOwner) {
        super<ILifecycleObserver>.onCreate(owner)
        // The helper is only the callback here; the stock contract builds the request and parses
        // the granted flags into the map.
        launcher = if(owner is AppCompatActivity) {
            // 将当前的 ActivityResultContract 注册绑定到 AppCompatActivity 上
            owner.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), this)
        } else if(owner is Fragment) {
            // 将当前的 ActivityResultContract 注册绑定到 Fragment 上
            owner.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), this)
        } else {
            // Other owners get no launcher, so later requests are silently dropped.
            null
        }
    }

    override fun onDestroy() {
        super<ILifecycleObserver>.onDestroy()
        // 在 onDestroy 生命周期中解除 ActivityResultContract 注册
        launcher?.unregister()
        launcher = null
    }

    /**
     * The map's keys are permission names and its values are true if granted, e.g. a camera
     * permission that was granted maps to true.
     */
    override fun onActivityResult(result: Map<String, Boolean>) {
        // 监听权限申请结果
        resultListener?.invoke(result)
    }

    fun requestPermissions(
        permissions: Array<String>,
        option: ActivityOptionsCompat? = null,
        onResult: (resultMap: Map<String, Boolean>) -> Unit
    ) {
        // Overwrites any earlier callback, so only the latest caller hears the next result.
        resultListener = onResult
        launcher?.launch(permissions, option)
    }

    companion object {
        operator fun invoke(appCompatActivity: AppCompatActivity): PermissionForResultHelper {
            // 需要在完全初始化前调用此方法，否则会有崩溃报 Attempting to register while current state is RESUMED.
            // LifecycleOwners must call register before they are STARTED.
            val permissionForResultHelper = PermissionForResultHelper()
            // addObserver brings the helper up to the owner's current state, so registration runs
            // at once for an owner that is already created.
            appCompatActivity.lifecycle.addObserver(permissionForResultHelper)
            return permissionForResultHelper
        }

        operator fun invoke(fragment: Fragment): PermissionForResultHelper {
            // 需要在完全初始化前调用此方法，否则会有崩溃报 Attempting to register while current state is RESUMED.
            // LifecycleOwners must call register before they are STARTED.
            val permissionForResultHelper = PermissionForResultHelper()
            fragment.lifecycle.addObserver(permissionForResultHelper)
            return permissionForResultHelper
        }
    }

}

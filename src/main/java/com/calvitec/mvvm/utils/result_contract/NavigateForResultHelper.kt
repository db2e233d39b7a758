/*
 * Launches a ready-made Intent and reports the raw result code and returned Intent to a callback.
 * The companion invoke adds the helper as an observer of its owner's lifecycle. onCreate then
 * registers the helper as both contract and callback, and onDestroy unregisters it.
 * navigateForResult stores the listener before launching. When the result arrives, parseResult
 * calls that listener, and onActivityResult only logs the returned extras in debug builds.
 */
package com.calvitec.mvvm.utils.result_contract

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.calvitec.mvvm.LibraryConf
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.logI
import com.calvitec.mvvm.base.helper.ILifecycleObserver

class NavigateForResultHelper: ActivityResultContract<Intent, Intent>(),
    ILifecycleObserver, ActivityResultCallback<Intent> {

    private var launcher: ActivityResultLauncher<Intent>? = null

    /**
     * 跳转回调监听器
     */
    private var resultListener: ((resultCode: Int, intent: Intent?) -> Unit)? = null

    override fun onCreate(owner: LifecycleOwner) {
        super<ILifecycleObserver>.onCreate(owner)
        // The same object is passed as both contract and callback, so parseResult and
        // onActivityResult both run for each result.
        launcher = if(owner is AppCompatActivity) {
            // 将当前的 ActivityResultContract 注册绑定到 AppCompatActivity 上
            owner.registerForActivityResult(this, this)
        } else if(owner is Fragment) {
            // 将当前的 ActivityResultContract 注册绑定到 Fragment 上
            owner.registerForActivityResult(this, this)
        } else {
            // With no launcher, navigateForResult still stores the listener but nothing launches,
            // so the listener is never called.
            null
        }
    }

    override fun onDestroy() {
        super<ILifecycleObserver>.onDestroy()
        // 在 onDestroy 生命周期中解除 ActivityResultContract 注册
        launcher?.unregister()
        launcher = null
    }

    override fun createIntent(context: Context, input: Intent): Intent {
        // The Intent goes out unchanged, so the caller fully decides its target and extras; the
        // Context is unused.
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Intent? {
        // The listener is called here because parseResult is the only step that sees resultCode. A
        // target that finishes without setResult gives RESULT_CANCELED with a null intent.
        resultListener?.invoke(resultCode, intent)
        return intent
    }

    override fun onActivityResult(result: Intent?) {
        // Debug-only logging that runs after the listener has already been called, so it cannot
        // change the result.
        if(MvvmConf.isDebug) {
            val bundle = result?.extras
            if(bundle != null && LibraryConf.enableLoggerLibrary) {
                logI("开始打印Intent")
                val set = bundle.keySet()
                for (key in set) {
                    val value = bundle[key]
                    logI("key:${key} value:${value}")
                }
                logI("结束打印Intent")
            }
        }
    }

    fun navigateForResult(
        intent: Intent,
        option: ActivityOptionsCompat? = null,
        onResult: (resultCode: Int, intent: Intent?) -> Unit
    ) {
        // There is only one listener slot: a second call before the first result arrives
        // overwrites the first callback, and the first result then goes to the newer callback.
        resultListener = onResult
        launcher?.launch(intent, option)
    }

    companion object {
        operator fun invoke(appCompatActivity: AppCompatActivity): NavigateForResultHelper {
            // 需要在完全初始化前调用此方法，否则会有崩溃报 Attempting to register while current state is RESUMED.
            // LifecycleOwners must call register before they are STARTED.
            val navigateForResultHelper = NavigateForResultHelper()
            // addObserver replays lifecycle events up to the owner's current state, so onCreate
            // and the registration happen at once if the owner is already created.
            appCompatActivity.lifecycle.addObserver(navigateForResultHelper)
            return navigateForResultHelper
        }

        operator fun invoke(fragment: Fragment): NavigateForResultHelper {
            // 需要在完全初始化前调用此方法，否则会有崩溃报 Attempting to register while current state is RESUMED.
            // LifecycleOwners must call register before they are STARTED.
            val navigateForResultHelper = NavigateForResultHelper()
            fragment.lifecycle.addObserver(navigateForResultHelper)
            return navigateForResultHelper
        }
    }

}

/*
 * Abstract generic ActivityResultContract that also acts as a lifecycle observer and as its own
 * result callback. When the owner reaches onCreate, it registers itself with the owner as both
 * contract and callback, and it unregisters in onDestroy. navigate launches through that
 * registration. Subclasses must supply createIntent, parseResult and onActivityResult.
 */
package com.calvitec.mvvm.utils.result_contract

import android.content.Intent

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.calvitec.mvvm.base.helper.ILifecycleObserver

abstract class NavigateForResult<IN, OUT>: ActivityResultContract<IN, OUT>(),
    ILifecycleObserver, ActivityResultCallback<OUT> {

    /**
     * Non-null only between onCreate and onDestroy, and only for AppCompatActivity or Fragment
     * owners; navigate does nothing outside that window.
     */
    private var launcher: ActivityResultLauncher<IN>? = null

    /**
     * 跳转回调监听器
     */
    private var resultListener: ((resultCode: Int, intent: Intent?) -> Unit)? = null

    override fun onCreate(owner: LifecycleOwner) {
        super<ILifecycleObserver>.onCreate(owner)
        launcher = if(owner is AppCompatActivity) {
            // 将当前的 ActivityResultContract 注册绑定到 AppCompatActivity 上
            owner.registerForActivityResult(this, this)
        } else if(owner is Fragment) {
            // 将当前的 ActivityResultContract 注册绑定到 Fragment 上
            owner.registerForActivityResult(this, this)
        } else {
            // Any other LifecycleOwner gets no launcher, so navigate is silently ignored.
            null
        }
    }

    override fun onDestroy() {
        super<ILifecycleObserver>.onDestroy()
        // 在 onDestroy 生命周期中解除 ActivityResultContract 注册
        launcher?.unregister()
        launcher = null
    }

    fun navigate(input: IN, option: ActivityOptionsCompat? = null) {
        launcher?.launch(input, option)
    }

}

/*
 * Adds navigateForResult to MvvmActivity, MvvmFragment and MvvmDialog hosts. Each one picks an
 * Intent and lets setParams fill it. It then passes the Intent, the options and the callback to
 * the host's navigateForResultHelper, which launches it and later calls onResult. The functions
 * are inline so that A can be reified, and the lambdas are noinline because they are passed on
 * rather than run in place.
 */
package com.calvitec.mvvm.utils.result_contract

import android.app.Activity
import android.content.Intent

import androidx.core.app.ActivityOptionsCompat

import com.calvitec.mvvm.base.MvvmActivity
import com.calvitec.mvvm.base.MvvmDialog
import com.calvitec.mvvm.base.MvvmFragment
import com.calvitec.mvvm.base.helper.getAppCompatActivity

/**
 * 页面跳转，结果回调。类似 startActivityForResult
 */
inline fun <reified A : Activity> MvvmActivity<*, *>.navigateForResult(
    intent: Intent? = null,
    option: ActivityOptionsCompat? = null,
    noinline setParams: ((intent: Intent) -> Unit)? = null,
    noinline onResult: (resultCode: Int, intent: Intent?) -> Unit
) {
    // A caller-supplied intent is used as it is, and A is then ignored; otherwise an explicit
    // Intent to A is built from this activity.
    val newIntent = intent ?: Intent(this, A::class.java)
    // setParams edits the chosen Intent object itself, including a caller-supplied one.
    setParams?.invoke(newIntent)
    navigateForResultHelper.navigateForResult(newIntent, option, onResult)
}

inline fun <reified A : Activity> MvvmFragment<*, *>.navigateForResult(
    intent: Intent? = null,
    option: ActivityOptionsCompat? = null,
    noinline setParams: ((intent: Intent) -> Unit)? = null,
    noinline onResult: (resultCode: Int, intent: Intent?) -> Unit
) {
    // A Fragment is not a Context, so the Intent is built from getAppCompatActivity() instead.
    val newIntent = intent ?: Intent(getAppCompatActivity(), A::class.java)
    setParams?.invoke(newIntent)
    navigateForResultHelper.navigateForResult(newIntent, option, onResult)
}

inline fun <reified A : Activity> MvvmDialog<*, *>.navigateForResult(
    intent: Intent? = null,
    option: ActivityOptionsCompat? = null,
    noinline setParams: ((intent: Intent) -> Unit)? = null,
    noinline onResult: (resultCode: Int, intent: Intent?) -> Unit
) {
    val newIntent = intent ?: Intent(getAppCompatActivity(), A::class.java)
    setParams?.invoke(newIntent)
    navigateForResultHelper.navigateForResult(newIntent, option, onResult)
}

/*
 * Gathers extension and top-level helpers that Android screens call for launching other screens,
 * finishing activities, main-thread posting, toasts, the soft keyboard, screen metrics, assets,
 * styled attributes, keep-screen-on, fragment lookup and night mode. Most launch helpers wrap
 * startActivity in try/catch, print the stack trace only when MvvmConf.isDebug() is true, and
 * return a Boolean instead of throwing. Finishing, back-press and previous-intent helpers read the
 * shared activityList, and thread helpers post to the shared mainHandler. API checks choose
 * WindowInsets calls on Android R and later, and InputMethodManager or Display calls below it.
 */
@file:JvmName("ActivityExtKt")

package com.calvitec.mvvm.utils.activity

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.ut.device.UTDevice
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.activityList
import com.calvitec.mvvm.app
import com.calvitec.mvvm.base.MvvmActivity
import com.calvitec.mvvm.base.helper.getAppCompatActivity
import com.calvitec.mvvm.gson
import com.calvitec.mvvm.logE
import com.calvitec.mvvm.mainHandler
import com.calvitec.mvvm.utils.permission.callPermissions
import kotlin.system.exitProcess

/**
 * 将Context转换为Activity
 * */
inline fun <reified T : Activity> Context?.toActivity(): T? {
    if (this == null) return null
    // A wrapper that is not an Activity is unwrapped one level only, so a wrapper nested twice
    // yields null unless that one base context is already a T.
    return if (this !is Activity && this is ContextWrapper) {
        baseContext as? T
    } else {
        this as? T
    }
}

/**
 * 去主页
 * */
fun Context.goHome() {
    try {
        val mHomeIntent = Intent(Intent.ACTION_MAIN)
        // CATEGORY_HOME with ACTION_MAIN resolves to the launcher, and NEW_TASK is required
        // because the receiver may be a non-activity context.
        mHomeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        mHomeIntent.addCategory(Intent.CATEGORY_HOME)
        this.startActivity(mHomeIntent)
    } catch (e: Throwable) {
        if (MvvmConf.isDebug()) {
            e.printStackTrace()
        }
    }
}

/**
 *
 * 跳转网页
 */
@Deprecated("推荐使用[goToBrowser]")
fun Context.goToWeb(url: String): Boolean {
    // The try expression yields true or null, and the comparison with null turns any caught
    // exception into false.
    return try {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Starting an activity from a non-activity context without NEW_TASK throws, so the flag is
        // added only in that case.
        if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        true
    } catch (e: Throwable) {
        if (MvvmConf.isDebug()) {
            e.printStackTrace()
        }
        null
    } != null
}

/**
 *
 * 跳转浏览器
 */
fun Context.goToBrowser(
    url: String,
    onBuild: ((CustomTabsIntent.Builder) -> Unit)? = null,
): Boolean {
    return try {
        // onBuild runs after setShowTitle(true), so the caller can override it; a failed launchUrl
        // is caught and reported as false.
        CustomTabsIntent.Builder()
            .setShowTitle(true)
            .apply { onBuild?.invoke(this) }
            .build().launchUrl(this, Uri.parse(url))
        true
    } catch (e: Throwable) {
        if (MvvmConf.isDebug()) {
            e.printStackTrace()
        }
        null
    } != null
}

/**
 * 跳转分享
 * */
fun Context.goToShare(title: String, text: String): Boolean {
    return try {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        // The title appears only as the chooser heading; the shared payload is the text extra
        // alone.
        startActivity(Intent.createChooser(shareIntent, title))
        true
    } catch (e: Throwable) {
        if (MvvmConf.isDebug()) {
            e.printStackTrace()
        }
        null
    } != null
}

/**
 * 打电话
 * */
fun MvvmActivity<*, *>.goCallPhone(number: String) {
    callPermissions(mutableListOf(Manifest.permission.CALL_PHONE)) {
        // An empty callback argument is treated as granted; ACTION_CALL dials at once and needs
        // CALL_PHONE.
        if (it.isEmpty()) {
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:$number")
            startActivity(intent)
        } else {
            logE("打电话权限被拒绝")
        }
    }
}

/**
 * 跳转app设置页面
 * */
fun Activity.goAppSettings(): Boolean {
    return try {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A package URI built from this app's name opens its own details page; the elvis below
        // turns a caught exception into false.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
        true
    } catch (e: Throwable) {
        if (MvvmConf.isDebug()) {
            e.printStackTrace()
        }
        null
    } ?: false
}

/**
 * 阿里设备id
 */
fun getUtdId(): String {
    // The application context is passed, so this works without any activity.
    return UTDevice.getUtdid(app)
}

/**
 * 设置Activity背景透明度 0.0f-1.0f
 */
fun Activity.setWindowAlpha(bgAlpha: Float) {
    window.setWindowAlpha(bgAlpha)
}

fun Window?.setWindowAlpha(bgAlpha: Float) {
    if (this == null) return
    val lp: WindowManager.LayoutParams = attributes
    // An unchanged alpha returns early, so the window attributes are not reassigned needlessly.
    if (lp.alpha == bgAlpha) return
    lp.alpha = bgAlpha
    // Changing lp alone does not reach the window; reassigning attributes pushes the new alpha to
    // it.
    attributes = lp
}

/**
 * 关闭所有页面,使用写法[xxxActivity.finishAllActivity()]
 * @isForeClose 为true时结束进程
 */
fun Context.finishAllActivity(isForeClose: Boolean = false) {
    (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks?.forEach {
        // Each of this app's tasks is finished and removed from recents.
        it.finishAndRemoveTask()
    }
    if (isForeClose) {
        // Exits the process with status -1 after the tasks are closed.
        exitProcess(-1)
    }
}

/**
 * 关闭所有页面,使用写法[finishAllActivityByList()]
 * @isForeClose 为true时结束进程
 */
fun finishAllActivityByList(isForeClose: Boolean = false) {
    // Only activities present in activityList are finished.
    activityList.forEach {
        it.finish()
    }
    if (isForeClose) {
        exitProcess(-1)
    }
}

/**
 * 关闭指定页面,使用写法[finisSomeActivity(xxxActivity::class.java)]
 */
fun finisSomeActivity(vararg cls: Class<*>) {
    activityList.forEach { activity ->
        cls.forEach {
            // Class equality is exact, so a subclass of a listed class is not matched;
            // finishAfterTransition plays any exit transition first.
            if (activity.javaClass == it) {
                activity.finishAfterTransition()
            }
        }
    }
}

/**
 * 调用指定页面返回事件,使用写法[backPressedSomeActivity(xxxActivity::class.java)]
 */
fun backPressedSomeActivity(vararg cls: Class<*>) {
    activityList.forEach { activity ->
        cls.forEach {
            if (activity.javaClass == it) {
                // Exact class match as above; every matching instance gets its back-press
                // handling.
                activity.onBackPressed()
            }
        }
    }
}

/**
 *  确保逻辑运行在主线程中，并额外返回该执行体
 */
fun runOnUiThread(run: Runnable): Runnable {
    // On the main thread the runnable runs before this returns; otherwise it is only queued. The
    // runnable is returned so a caller can remove it from mainHandler.
    if (isMainThread()) {
        run.run()
    } else {
        mainHandler.post(run)
    }
    return run
}

/**
 * 延迟回页面线程
 * */
fun runOnUiDelayed(delay: Long = 0, run: Runnable): Runnable {
    // A delay of zero or less goes through runOnUiThread, so it runs synchronously when already on
    // the main thread.
    if (delay <= 0) {
        runOnUiThread(run)
    } else {
        mainHandler.postDelayed(run, delay)
    }
    return run
}

/**
 * 是否是主线程
 * */
fun isMainThread() =
    Looper.getMainLooper() == Looper.myLooper()

/**
 * @Toast
 * @text 弹窗的内容
 * @duration 弹窗时间
 * */
fun CharSequence?.toast(duration: Int = Toast.LENGTH_SHORT, s: String = "未知消息") {
    //防止job插进去消息
    if (this?.contains("job", true) == true) {
        // Text containing "job" in any case, such as "Job was cancelled", logs a stack trace to
        // find the caller; the toast is still shown.
        logStackTrace(this.toString())
    }

    runOnUiThread {
        // A null receiver shows the fallback s; the application context keeps this usable after an
        // activity is gone.
        Toast.makeText(app, this ?: s, duration).show()
    }

}

/**
 * @resId 资源id
 * @duration 弹窗时间
 * */
fun Int?.toast(duration: Int = Toast.LENGTH_SHORT, s: String = "未知消息") =
    this?.let {
        // A failed lookup yields null, so the fallback s is shown, as it is for a null id.
        try {
            it.getResString(it)
        } catch (e: Throwable) {
            if (MvvmConf.isDebug()) {
                e.printStackTrace()
            }
            null
        }
    }.toast(duration, s)


/**
 * 隐藏输入键盘
 */
fun Activity?.hiddenKeyboard() {
    if (this == null) return
    // On R and later the insets controller hides the IME without a focused view; below R the
    // window token of the focused view is required, so nothing happens when no view has focus.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        window.decorView.windowInsetsController?.hide(WindowInsets.Type.ime())
    } else {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val focus = window.decorView.findFocus()
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.windowToken, 0)
        }
    }
}

/**
 * 隐藏输入键盘
 */
fun DialogFragment?.hiddenKeyboard() {
    if (this == null) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // The dialog's own window is used, because the keyboard belongs to the dialog window and
        // not to the activity's.
        this.dialog?.window?.decorView?.windowInsetsController?.hide(WindowInsets.Type.ime())
    } else {
        val imm =
            getAppCompatActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val focus = dialog?.window?.decorView?.findFocus()
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.windowToken, 0)
        }
    }
}

/**
 * 显示输入键盘
 * @selectionEnd 选择文字从尾部
 */
fun Activity?.showKeyboard(focusView: View?, selectionEnd: Boolean = true) {
    if (this == null) return
    if (focusView == null) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        focusView.windowInsetsController?.show(WindowInsets.Type.ime())
    } else {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Below R focus is requested first, because showSoftInput acts only on a focused view.
        focusView.requestFocus()
        imm?.showSoftInput(focusView, 0)
    }
    if (selectionEnd && focusView is EditText) {
        // The cursor moves to the end of the text; for "abc" the selection becomes 3.
        focusView.setSelection(focusView.text.length)
    }
}

/**
 * 显示输入键盘,低于Android R时post到View上执行
 * @isOutsideHide 作为[showKeyboard]的selectionEnd传入
 */
fun Activity?.showKeyboardPost(focusView: View?, isOutsideHide: Boolean = true) {
    if (this == null) return
    if (focusView == null) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        showKeyboard(focusView, isOutsideHide)
    } else {
        // Posting defers the call until the view's queue runs, which gives focus a chance to take
        // effect before showSoftInput.
        focusView.post {
            showKeyboard(focusView, isOutsideHide)
        }
    }
}

/**
 * 获取上一个页面,意图
 * */
fun Context.getLastActivityIntent(): Intent {
    val preActivityIntent = Intent()
    if (activityList.isNotEmpty()) {
        // The last entry of activityList is used. Package com.app with localClassName
        // ui.MainActivity gives component com.app.ui.MainActivity; an empty list leaves the
        // component unset.
        activityList[activityList.size - 1].let {
            val preActivityName =
                ComponentName(this.packageName, "${this.packageName}.${it.localClassName}")
            preActivityIntent.component = preActivityName
        }
    }
    preActivityIntent.flags =
        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
    return preActivityIntent
}

/**
 * 获取屏幕尺寸
 */
fun Activity.getScreenSize(isOnlyDisplay: Boolean = false): Point {
    return window.getScreenSize(isOnlyDisplay)
}

/**
 * 获取屏幕尺寸
 * @isOnlyDisplay 只要可见显示无法遮挡的面板
 */
fun Window.getScreenSize(isOnlyDisplay: Boolean = false): Point {
    val point = Point()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = windowManager.currentWindowMetrics
        val bounds = windowMetrics.bounds
        if (isOnlyDisplay) {
            // Navigation bar and cutout insets are counted even when hidden; bounds 1080x2400 with
            // a 132 px bottom bar give 1080x2268.
            val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
            )
            val displayX = insets.left + insets.right
            val displayY = insets.top + insets.bottom
            point.x = bounds.width() - displayX
            point.y = bounds.height() - displayY
        } else {
            point.x = bounds.width()
            point.y = bounds.height()
        }
    } else {
        if (isOnlyDisplay) {
            // Below R, getSize excludes system decorations such as the navigation bar, while
            // getRealSize reports the full display.
            windowManager.defaultDisplay.getSize(point)
        } else {
            windowManager.defaultDisplay?.getRealSize(point)
        }
    }
    return point
}

/**
 * Resources是否是竖屏
 */
fun Resources.isScreenPortrait(): Boolean {
    // A square display counts as landscape, because equal sides fail the less-than test.
    return displayMetrics.widthPixels < displayMetrics.heightPixels
}

/**
 * View是否是竖屏,只管显示宽高
 */
fun View.isScreenPortrait(): Boolean {
    return resources.isScreenPortrait()
}

/**
 * 页面是否是竖屏,只管显示宽高
 */
fun Activity.isScreenPortrait(): Boolean {
    return resources.isScreenPortrait()
}

/**
 * 读Assets里的文件为文本
 **/
fun Context.readAssetsFileToText(fileName: String?): String? {
    if (fileName == null) return null
    return try {
        // The reader is closed after readText; if reading throws, the catch returns null.
        assets.open(fileName).bufferedReader().run {
            val allText = readText()
            close()
            allText
        }
    } catch (e: Throwable) {
        if (MvvmConf.isDebug()) {
            e.printStackTrace()
        }
        null
    }
}

/**
 * 读Assets里的文件为json转模型
 * */
inline fun <reified T> Context.readAssetsFileFromJson(fileName: String?): T? {
    val json = readAssetsFileToText(fileName) ?: return null
    return try {
        // T::class.java carries no generic arguments, so a type such as List<Foo> parses into a
        // list of Gson's default map objects.
        gson.fromJson(json, T::class.java)
    } catch (e: Throwable) {
        if (MvvmConf.isDebug()) {
            e.printStackTrace()
        }
        null
    }
}

/**
 * 读取xml attr的值
 * @attrsArray 需要读取的attr
 * @onGetTypeArray 回调(TypedArray, attr, 下标)
 * */
fun Context.getAttrValue(attrsArray: IntArray, onGetTypeArray: (TypedArray, Int, Int) -> Unit) {
    val ta: TypedArray = obtainStyledAttributes(attrsArray)
    if (MvvmConf.isDebug()) {
        // indexCount counts only attributes that have a value in the theme, so in debug builds any
        // unset attr fails this check with IllegalStateException.
        check(attrsArray.size == ta.indexCount) { "Assertion failed" }
    }
    // The callback receives the TypedArray, the attr id and its position, which is the index to
    // read from the TypedArray.
    attrsArray.forEachIndexed { index, i ->
        onGetTypeArray(ta, i, index)
    }
    // The array is recycled once all callbacks return, so a callback must not keep it.
    ta.recycle()
}

/**
 * 设置保持屏幕常亮
 * */
fun Window?.keepScreenOn(keep: Boolean) {
    if (this == null) return
    if (keep) {
        addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

/**
 * 设置保持屏幕常亮
 * */
fun Activity?.keepScreenOn(keep: Boolean) {
    this?.window?.keepScreenOn(keep)
}

/**
 * 设置保持屏幕常亮
 * */
fun Fragment?.keepScreenOn(keep: Boolean) {
    this?.getAppCompatActivity()?.window?.keepScreenOn(keep)
}

/**
 * 获取Activity的Fragment
 * 使用写法:
 * val fragment:TestFragment = this.findFragmentById(R.id.nav_host_fragment_activity_main)
 * */
inline fun <reified T> AppCompatActivity?.findFragmentById(id: Int?): T? {
    if (id == null) return null
    // A fragment of another type gives null instead of a ClassCastException.
    return this?.supportFragmentManager?.findFragmentById(id) as? T
}

/**
 * 获取Fragment的ChildFragment
 * */
inline fun <reified T> Fragment?.findChildFragmentById(id: Int?): T? {
    if (id == null) return null
    return this?.childFragmentManager?.findFragmentById(id) as? T
}

/**
 * 从父FragmentManager中获取Fragment
 * */
inline fun <reified T> Fragment?.findFragmentById(id: Int?): T? {
    if (id == null) return null
    // parentFragmentManager throws IllegalStateException when the fragment is not attached to a
    // manager.
    return this?.parentFragmentManager?.findFragmentById(id) as? T
}

/**
 * 是否为夜间UI
 */
fun Resources.isUiNightModel() =
    (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

/**
 * 是否为夜间UI
 */
fun Activity.isUiNightModel() = resources.isUiNightModel()

/**
 * 是否为夜间UI
 */
fun View.isUiNightModel() = resources.isUiNightModel()

/**
 * 设置夜间UI模式
 * @isNightMode null时使用[AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY]
 * @canReCreate 默认重建页面
 */
fun AppCompatActivity.setUiNightModel(isNightMode: Boolean?, canReCreate: Boolean = true) {
    if (isNightMode == null) {
        // A null mode selects MODE_NIGHT_AUTO_BATTERY. localNightMode affects this activity only.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
        if (canReCreate) {
            recreate()
        }
        return
    }
    if (isNightMode) {
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES//黑色
    } else {
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO//白色
    }
    // Recreating reloads the activity with the new mode's resources; with canReCreate false no
    // recreate is requested here.
    if (canReCreate) {
        recreate()
    }
}

/*
 * Process-wide singleton holding the current picker config and the caller to launch from. Each
 * from call replaces the config with a fresh one, so settings never carry over between pickers.
 * FilePickerActivity reads whichever config is current when it is created.
 */
package me.renranex.filepicker.config

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import me.renranex.filepicker.ui.FilePickerActivity
import java.lang.ref.WeakReference

/**
 * 文件选择入口：FilePickerManager.from(activity 或 fragment)…forResult(requestCode)
 */
object FilePickerManager {
    private var contextRef: WeakReference<Activity>? = null
    private var fragmentRef: WeakReference<Fragment>? = null

    /** 当前这次选择的设置，选择界面读取 */
    var config = FilePickerConfig(this)
        private set

    fun from(activity: Activity): FilePickerConfig {
        contextRef = WeakReference(activity)
        fragmentRef = null
        config = FilePickerConfig(this)
        return config
    }

    fun from(fragment: Fragment): FilePickerConfig {
        contextRef = WeakReference(fragment.activity)
        fragmentRef = WeakReference(fragment)
        config = FilePickerConfig(this)
        return config
    }

    internal fun start(requestCode: Int) {
        // Returns without launching if the caller has been garbage-collected, or if the fragment
        // had no activity.
        val activity = contextRef?.get() ?: return
        val intent = Intent(activity, FilePickerActivity::class.java)
        val fragment = fragmentRef?.get()
        if (fragment != null) {
            // Launching from the fragment delivers the result to the fragment rather than to its
            // activity.
            fragment.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivityForResult(intent, requestCode)
        }
    }
}

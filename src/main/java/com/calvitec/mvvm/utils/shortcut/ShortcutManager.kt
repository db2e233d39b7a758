/*
 * Turns ShortcutBean lists into ShortcutInfo objects and applies them as dynamic shortcuts through
 * the system ShortcutManager. The set, remove and update functions each build the list with
 * initShortsCut first and call the manager only when that list is non-empty, so below API 25 or
 * without the service they do nothing. The file also lists installed apps' labels and icons and
 * checks whether a package can be launched.
 */
package com.calvitec.mvvm.utils.shortcut

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build

import androidx.core.content.ContextCompat

import com.calvitec.mvvm.app

/**
 * Description: 动态快捷方式
 */

private val shortcutManager: ShortcutManager? by lazy {
    // Resolved on first use and cached; it stays null when the service is unavailable, and each
    // use below checks for that.
    ContextCompat.getSystemService(
        app, ShortcutManager::class.java
    )
}

/**
 * 是否可以为app添加快捷方式
 */
private fun enableShortsCut(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
}

/**
 * 设置快捷方式(api >= 25)
 */
fun setShortsCuts(shortcutInfo: List<ShortcutBean>) {
    val shortcuts = initShortsCut(shortcutInfo)
    if (!shortcuts.isNullOrEmpty()) {
        shortcutManager?.setDynamicShortcuts(shortcuts)
    }
}

/**
 * 移除快捷方式
 */
fun removeShortcuts(shortcutInfo: List<ShortcutBean>) {
    val shortcuts = initShortsCut(shortcutInfo)
    if (!shortcuts.isNullOrEmpty()) {
        // Removes by the ids of the whole input, not the truncated list; the built list only
        // serves to check API level and service.
        shortcutManager?.removeDynamicShortcuts(shortcutInfo.map { it.id })
    }
}

/**
 * 更新快捷方式
 */
fun updateShortcuts(shortcutInfo: List<ShortcutBean>) {
    val shortcuts = initShortsCut(shortcutInfo)
    if (!shortcuts.isNullOrEmpty()) {
        shortcutManager?.updateShortcuts(shortcuts)
    }
}

private fun initShortsCut(shortcutInfo: List<ShortcutBean>): List<ShortcutInfo>? {
    if (!enableShortsCut()) return null
    val manager = shortcutManager ?: return null
    val maxShortcutCount = manager.maxShortcutCountPerActivity
    val shortcuts = ArrayList<ShortcutInfo>()
    // Entries beyond the per-activity limit are dropped: with a limit of 4, a list of 6 keeps only
    // indices 0 to 3.
    for (index in 0 until shortcutInfo.size.coerceAtMost(maxShortcutCount)) {
        val shortcut = shortcutInfo[index]
        val shortcutBuilder = ShortcutInfo.Builder(app, shortcut.id)
            .setShortLabel(shortcut.shortTitle)
            .setLongLabel(shortcut.longTitle)
            .setDisabledMessage(shortcut.disableTitle)
            .setIcon(Icon.createWithResource(app, shortcut.icon))
            .apply {
                if (shortcut.jumpCls != null) {
                    val intent = Intent(app, shortcut.jumpCls).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        action = Intent.ACTION_VIEW
                    }
                    setIntent(intent)
                }
            }

        //扩展设置 rank、categories 等
        shortcut.block?.invoke(shortcutBuilder)

        shortcutBuilder.build().also { shortcuts.add(it) }
    }
    // Empty for empty input, which makes the callers skip the system call.
    return shortcuts
}

/**
 * 获取所有已安装的app的名称和图标
 */
fun getAllInstallAppInfo(): List<AppInfoBean> {
    val packageManager = app.packageManager
    // From API 24, MATCH_UNINSTALLED_PACKAGES replaces GET_UNINSTALLED_PACKAGES; both also return
    // packages uninstalled with their data kept.
    val packInfos = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        packageManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES)
    } else {
        packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)
    }
    return packInfos.map { packageInfo ->
        AppInfoBean(
            packageInfo.applicationInfo!!.loadLabel(packageManager),
            packageInfo.applicationInfo!!.loadIcon(packageManager)
        )
    }
}

/**
 * 检测app是否安装已安装
 */
fun String?.isAppInstalled(): Boolean {
    if (this == null) return false
    val packageManager = app.packageManager
    // Only packages with a launcher activity count, so an installed app without one reports false.
    return packageManager?.getLaunchIntentForPackage(this) != null
}

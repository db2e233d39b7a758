/*
 * Fluent settings object handed out by FilePickerManager.from. Each setter returns this same
 * config so calls chain, and forResult launches the picker through the manager that created it.
 */
package me.renranex.filepicker.config

/**
 * 文件选择的设置：最多可选个数、上传位置与目录 id、文件过滤
 */
class FilePickerConfig(private val manager: FilePickerManager) {
    /**
     * Int.MAX_VALUE leaves the selection count effectively unlimited.
     */
    var maxSelectable = Int.MAX_VALUE
        private set
    var customUpLoadPath: String? = null
        private set
    var customPid: String? = null
        private set
    var selfFilter: AbstractFileFilter? = null
        private set

    fun maxSelectable(max: Int) = apply { maxSelectable = max }

    fun setCustomUpLoadPath(path: String?) = apply { customUpLoadPath = path }

    fun setCustomPid(pid: String?) = apply { customPid = pid }

    fun filter(filter: AbstractFileFilter) = apply { selfFilter = filter }

    /** 打开文件选择；选好的文件以 OnUploadFileEvent{pid→路径} 交给上传 */
    fun forResult(requestCode: Int) = manager.start(requestCode)
}

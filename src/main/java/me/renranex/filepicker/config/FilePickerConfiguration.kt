package me.renranex.filepicker.config

import me.renranex.filepicker.R

/**
 * 用户配置，用于替换样式
 *
 */
object FilePickerConfiguration {

    /**
     * 确认按钮的背景
     */
    val commonSureBtn: Int get() = R.drawable.upload_bg

}

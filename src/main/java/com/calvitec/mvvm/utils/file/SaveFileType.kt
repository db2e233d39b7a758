package com.calvitec.mvvm.utils.file

import com.calvitec.mvvm.app

/**
 * 文件保存类型
 */
sealed class SaveFileType(val path: String) {
    /**
     * 视频
     */
    object Video : SaveFileType(app.packageName)

    /**
     * 音频
     */
    object Music : SaveFileType(app.packageName)

    /**
     * 图片
     */
    object Image : SaveFileType(app.packageName)

    /**
     * 下载文件
     */
    object Download : SaveFileType(app.packageName)
}

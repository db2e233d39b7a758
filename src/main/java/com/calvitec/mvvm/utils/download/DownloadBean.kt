/*
 * Result of one download: the target file, its path and size, and whether it was freshly fetched.
 */
package com.calvitec.mvvm.utils.download

import java.io.File

data class DownloadBean(
    val fileName: String,
    val downloadUrl: String,
    val file: File,
    val savePath: String,
    val size: Long,
    val isNewDownloadFile: Boolean//true本次下载，false使用本地文件
)

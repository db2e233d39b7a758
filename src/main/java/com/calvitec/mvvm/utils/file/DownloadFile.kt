package com.calvitec.mvvm.utils.file

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope

/**
 * 下载文件
 * @param scope CoroutineScope
 * @param url String
 * @param file File
 * @return DownloadToOutputStream
 */
fun downloadFile(scope: CoroutineScope, url: String, file: File): DownloadToOutputStream {
    /*检查输出文件的目录是否存在*/
    if (file.isDirectory) throw IllegalArgumentException("需要一个文件，但是${file.path}是一个文件夹")
    if (!file.exists()) {
        /*不存在创建目录*/
        val filePath = file.path
        // Strips the last separator-split segment to get the parent path, e.g. "a/b/c.txt" gives
        // "a/b/", so missing folders exist before createNewFile.
        val fileName = filePath.split(File.separator).last()
        val parentPath = filePath.removeSuffix(fileName)
        val parentDir = File(parentPath)
        if (!parentDir.exists()) {
            parentDir.mkdirs()
        }
        file.createNewFile()
    }

    // FileOutputStream truncates any existing file. DownloadToOutputStream closes this stream when
    // the download ends.
    val output = FileOutputStream(file)
    return DownloadToOutputStream(scope, url, output)
}

/**
 * 下载文件
 * @param scope CoroutineScope
 * @param url String
 * @param filePath String
 * @return DownloadToOutputStream
 */
fun downloadFile(scope: CoroutineScope, url: String, filePath: String): DownloadToOutputStream {
    return downloadFile(scope, url, File(filePath))
}

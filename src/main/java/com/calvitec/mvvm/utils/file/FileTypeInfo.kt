package com.calvitec.mvvm.utils.file

/**
 * 类型信息
 * @property name String
 * @property mimeType String
 * @property typeHead String?
 */
data class FileTypeInfo(
    var name: String,//后缀名
    var mimeType: String,//mime文件类型
    var typeHead: String?//可以判断文件类型的文件头信息
)

/**
 * 按后缀名得到文件类型，未知的后缀返回 null
 */
fun String?.getFileType(): FileTypeInfo? {
    val suffix = this?.substringAfterLast('.', "")?.lowercase()?.takeIf { it.isNotEmpty() } ?: return null
    val mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix) ?: return null
    return FileTypeInfo(suffix, mimeType, null)
}

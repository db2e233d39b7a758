/*
 * Shared helpers for the app: lazily cached package version data, a try/catch wrapper, time and
 * date conversion, size and decimal formatting built on BigDecimal with a chosen RoundingMode,
 * signing-certificate digests, edit-distance string similarity, opening files and URIs in other
 * apps, APK download and install, MD5 and AES string transforms, and reflection that resets
 * animator duration scaling. The keepTwoPoint overloads all end in BigDecimal.setScale(2), and the
 * size formatters call them. compare and min are private and only back getStringSimilarityRatio.
 * The Context helpers send results back only when the context is an MvvmActivity.
 */
package com.calvitec.mvvm.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Base64
import android.view.ViewPropertyAnimator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.app
import com.calvitec.mvvm.base.MvvmActivity
import com.calvitec.mvvm.logI
import com.calvitec.mvvm.packageName
import com.calvitec.mvvm.utils.file.DownloadToOutputStream
import com.calvitec.mvvm.utils.file.SaveFileType
import com.calvitec.mvvm.utils.file.getFileType
import com.calvitec.mvvm.utils.file.insetFileToContentResolver
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.lang.reflect.Field
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope

/**
 * Equals 3,600,000 ms; the product fits in Int before it is widened to Long.
 */
const val ONE_HOUR_OF_MILLISECOND: Long = (1000 * 60 * 60)


/**
 * Fetched on first access and then cached, so app must already be set up by then; the version name
 * and code below both read this one instance.
 */
val appVersionPackageInfo by lazy {
    app.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
}

/**
 * 获取app版本名
 */
val appVersionName by lazy {
    appVersionPackageInfo.versionName
}

/**
 * 获取app版本code
 */
val appVersionCode by lazy {
    // From P on, longVersionCode also holds the major version in its upper 32 bits; older releases
    // widen the int code.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        appVersionPackageInfo.longVersionCode
    else appVersionPackageInfo.versionCode.toLong()

}

/**
 * Runs function exactly once after code, whether or not code throws; if handlerError throws, the
 * finally block still runs function and the exception then propagates. A non-local return inside
 * the inlined code lambda leaves the caller and skips function.
 */
inline fun tryError(noinline handlerError: ((Throwable) -> Unit)? = null, noinline function: (() -> Unit)? = null, code: () -> Unit) {
    try {
        code()
    } catch (e: Throwable) {
        try {
            if (MvvmConf.isDebug) {
                e.printStackTrace()
            }
            handlerError?.invoke(e)
        } finally {
            function?.invoke()
        }
        return
    }
    function?.invoke()
}

/**
 * 格式化秒为 mm:ss
 */
fun formatElapsedTime(elapsedSeconds: Long) = DateUtils.formatElapsedTime(elapsedSeconds)

/**
 * 以毫秒 转为 00:00
 */
fun getCountTimeByLong(finishTime: Long, isNeedHour: Boolean = finishTime > ONE_HOUR_OF_MILLISECOND): String {
    // 秒
    var seconds = (finishTime / 1000).toInt()
    // Scratch value reused for both the hour and the minute quotient.
    var temp: Int

    // 小时
    val hour: Int = if (seconds >= 3600) {
        temp = seconds / 3600 //在所有秒中，多少个3600秒， 得到小时数
        seconds -= temp * 3600 //剩下的秒数
        temp  // 小时数给hour
    } else 0

    // 分
    val minute: Int = if (seconds >= 60) {
        temp = seconds / 60 //在所有秒数中，多少个60秒，得到分钟数
        seconds -= temp * 60 //剩余的秒数
        temp
    } else 0


    // Negative input leaves hour and minute at 0 and is clamped here, so it prints as 00:00.
    if (seconds < 0) seconds = 0

    val sbTime = StringBuilder()

    // Example: 3,725,000 ms gives 3725 s, then hour 1 with 125 s left, then minute 2 and second 5,
    // so the result is 01:02:05; with isNeedHour false the hour is simply left out, giving 02:05.
    if (isNeedHour)
        if (hour < 10) {
            sbTime.append("0").append(hour).append(":")
        } else {
            sbTime.append(hour).append(":")
        }

    if (minute < 10) {
        sbTime.append("0").append(minute).append(":")
    } else {
        sbTime.append(minute).append(":")
    }

    if (seconds < 10) {
        sbTime.append("0").append(seconds)
    } else {
        sbTime.append(seconds)
    }
    return sbTime.toString()
}

/**
 * 时间转字符串
 *
 */
fun longTimeToStr(time: Long?, pattern: String = "yyyy-MM-dd HH:mm"): String {
    // Null maps to an empty string instead of a formatted epoch.
    if (time == null) return ""
    val sdf = SimpleDateFormat(pattern, Locale.getDefault())
    // DateFormat.format accepts a Number and treats it as epoch milliseconds in the default time
    // zone.
    return sdf.format(time).toString()
}

/**
 * Y M D 转为时间戳
 */
fun ymdToLongTime(year: Int, month: Int, day: Int, isFirst: Boolean): Long {
    val calendar = GregorianCalendar()
    // clear() zeroes every field, milliseconds included, so the start bound is exactly
    // 00:00:00.000 and the end bound is 23:59:59.000.
    calendar.clear()
    if (isFirst)
        // Callers pass a 1-based month; Calendar months are 0-based.
        calendar.set(year, month - 1, day, 0, 0, 0)
    else
        calendar.set(year, month - 1, day, 23, 59, 59)
    return calendar.timeInMillis
}


/**
 * Y M D h m 转为时间戳
 */
fun ymdHmToLongTime(year: Int, month: Int, day: Int, hourOfDay: Int, minute: Int): Long {
    val calendar = GregorianCalendar()
    // There is no clear() here, so seconds and milliseconds keep the values of the moment the
    // calendar was created.
    calendar.set(year, month - 1, day, hourOfDay, minute)
    return calendar.timeInMillis
}
/**
 * long to size(1024)
 */
fun formatLength(length: Long?): String {
    val size = length?.toFloat()
    // Uses 1024 steps with strict upper bounds: 512 gives 512.0B because Float.toString is used,
    // 1536 gives 1.50KB, and null gives 0B.
    return if (null == size) "0B" else if (size < 1024.00) size.toString() + "B" else if (size < 1048576.00) keepTwoPoint(size / 1024) + "KB" else if (size < 1073741824.00) keepTwoPoint(size / 1024 / 1024) + "M" else keepTwoPoint(size / 1024 / 1024 / 1024) + "G"
}

/**
 * 保留小数点后两位 忽略异常
 *
 * @param value 传入的小数
 * @param roundingMode 保留后的余数处理方式 默认 RoundingMode.HALF_EVEN
 * @return 保留后的Str
 *
 *     BigDecimal.ROUND_UP	                    //远离零方向舍入。超过的部分进1
 *     BigDecimal.ROUND_DOWN	            //趋向零方向舍入。多余的部分丢弃
 *     BigDecimal.ROUND_CEILING	            //想正无穷大方向舍入
 *     BigDecimal.ROUND_FLOOR              //想负无穷大方向舍入
 *     BigDecimal.ROUND_HALF_UP	        	//四舍五入。加一前判断
 *     BigDecimal.ROUND_HALF_DOWN	        //五舍六入。多余的部分判断丢弃，如果中间值，则舍弃
 *     BigDecimal.ROUND_HALF_EVEN	        //如果保留小数点后一位为奇数，则四舍五入；保留小数点后一位为偶数，则五舍六入
 *     BigDecimal.ROUND_UNNECESSARY	                        //断言请求的操作具有精确的结果，因此不必执行舍入。如果对获得精确结果的操作指定此舍入模式，则抛出 ArithmeticException
 */
fun keepTwoPoint(value: BigDecimal?, roundingMode: RoundingMode = RoundingMode.HALF_EVEN): String {
    // Null and any setScale failure both give "0.00". HALF_EVEN example: 2.345 becomes 2.34 and
    // 2.355 becomes 2.36.
    return try {
        value?.setScale(2, roundingMode)?.toString() ?: "0.00"
    } catch (e: Throwable) {
        "0.00"
    }
}


/**
 * 保留一定位数的小数
 *
 * @param value 传入的小数
 * @param roundingMode 保留后的余数处理方式 默认 RoundingMode.HALF_EVEN
 * @return 保留后的BigDecimal
 *
 *     BigDecimal.ROUND_UP	                    //远离零方向舍入。超过的部分进1
 *     BigDecimal.ROUND_DOWN	            //趋向零方向舍入。多余的部分丢弃
 *     BigDecimal.ROUND_CEILING	            //想正无穷大方向舍入
 *     BigDecimal.ROUND_FLOOR              //想负无穷大方向舍入
 *     BigDecimal.ROUND_HALF_UP	        	//四舍五入。加一前判断
 *     BigDecimal.ROUND_HALF_DOWN	        //五舍六入。多余的部分判断丢弃，如果中间值，则舍弃
 *     BigDecimal.ROUND_HALF_EVEN	        //如果保留小数点后一位为奇数，则四舍五入；保留小数点后一位为偶数，则五舍六入
 *     BigDecimal.ROUND_UNNECESSARY	                        //断言请求的操作具有精确的结果，因此不必执行舍入。如果对获得精确结果的操作指定此舍入模式，则抛出 ArithmeticException
 */
fun keepDecimal(value: BigDecimal?, count: Int, roundingMode: RoundingMode = RoundingMode.HALF_EVEN): BigDecimal? {
    // On failure, for example RoundingMode.UNNECESSARY when digits would be lost, the original
    // value is returned unscaled; null stays null.
    return try {
        value?.setScale(count, roundingMode)
    } catch (e: Throwable) {
        if (MvvmConf.isDebug) {
            e.printStackTrace()
        }
        value
    }
}

/**
 * 字节单位转换
 */
fun byteLengthToString(length: Long): String {
    // Thresholds are strict, so exactly 1024 stays 1024B, while 1,048,577 gives 1.00M.
    return when {
        length > 1024 * 1024 * 1024 -> keepTwoPoint(length.toFloat() / (1024 * 1024 * 1024)) + "G"
        length > 1024 * 1024 -> keepTwoPoint(length.toFloat() / (1024 * 1024)) + "M"
        length > 1024 -> keepTwoPoint(length.toFloat() / 1024) + "KB"
        else -> "${length}B"
    }
}

fun keepTwoPoint(value: Double?, roundingMode: RoundingMode = RoundingMode.HALF_EVEN): String {
    if (value == null)
        return "0.00"
    // Goes through the decimal string so that BigDecimal rounds the printed digits rather than the
    // exact binary expansion of the double.
    return keepTwoPoint(value.toString(), roundingMode)
}

fun keepTwoPoint(value: Float?, roundingMode: RoundingMode = RoundingMode.HALF_EVEN): String {
    if (value == null)
        return "0.00"
    // Float.toString gives the shortest decimal form, so 1.005f is rounded from "1.005" and ends
    // as 1.00 under HALF_EVEN.
    return keepTwoPoint(value.toString(), roundingMode)
}


/**
 * The Double, Float and size overloads all end here. Text that BigDecimal cannot parse yields
 * "0.00" instead of throwing.
 */
fun keepTwoPoint(value: String?, roundingMode: RoundingMode = RoundingMode.HALF_EVEN): String {
    if (value == null)
        return "0.00"
    return try {
        BigDecimal(value).setScale(2, roundingMode)?.toString() ?: value
    } catch (e: Throwable) {
        "0.00"
    }
}

/**
 * 毫秒转秒
 */
fun millisecondToSecond(millisecond: Long): Long {
    // Rounds to whole seconds with HALF_EVEN: 1500 ms gives 2, 2500 ms also gives 2, and 3500 ms
    // gives 4.
    return BigDecimal(millisecond / 1000.toDouble())
            .setScale(0, RoundingMode.HALF_EVEN)
            .toLong()
}

/**
 * Reified type check: the block runs only when the receiver is an Obj, so a non-matching or null
 * receiver does nothing unless Obj itself is nullable.
 */
inline fun <reified Obj> Any?.isThis(isThis: (Obj) -> Unit) {
    if (this is Obj) {
        isThis(this)
    }
}

/**
 * Typed cast that gives null instead of throwing ClassCastException when the type does not match.
 */
inline fun <reified Obj> Any?.safeGet(): Obj? {
    return if (this is Obj) {
        this as Obj?
    } else null
}

/**
 * 获取key hash
 */
fun Context.getAppKeyHash(): List<String> {
    val hashKeyList = ArrayList<String>()
    try {
        // From P on, signers come from SigningInfo, older releases from the signatures array; the
        // two requests use different PackageManager flags.
        val apkContentsSigners = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo!!.apkContentsSigners
        else packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures

        apkContentsSigners?.forEach { signature ->
            val md = MessageDigest.getInstance("SHA1")
            md.update(signature.toByteArray())
            // Base64.DEFAULT ends each hash with a line break. Any failure is swallowed, so an
            // empty list means that no hash could be computed.
            val hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT)
            hashKeyList.add(hashKey)
        }
    } catch (e: Throwable) {
        try {
            if (MvvmConf.isDebug) {
                e.printStackTrace()
            }
        } catch (ignore: Throwable) {
        }
    }
    return hashKeyList
}

fun Context.getAppSHA1(): List<String> {
    return getMessageDigest("SHA1")
}

fun Context.getAppSHA256(): List<String> {
    return getMessageDigest("SHA256")
}

/**
 * 获取app签名指纹 SHA1 / SHA256
 * @param algorithm SHA1 / SHA256
 */
fun Context.getMessageDigest(algorithm: String): List<String> {
    // Returns one entry per signing certificate; an empty list means lookup or hashing failed,
    // including an algorithm name that MessageDigest does not recognize.
    val sigList = ArrayList<String>()
    try {
        val apkContentsSigners = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo!!.apkContentsSigners
        else packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures

        apkContentsSigners?.forEach {
            val bytes = it.toByteArray()
            val messageDigest = MessageDigest.getInstance(algorithm)
            val digests = messageDigest.digest(bytes)
            val sb = StringBuffer()
            for (i in digests.indices) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 before hex
                // conversion, so it prints as FF and not FFFFFFFF.
                val hex = Integer.toHexString(0xFF and digests[i].toInt()).uppercase()
                if (hex.length == 1) sb.append("0")
                sb.append(hex).append(":")
            }
            // Drops the trailing colon, giving the form AB:01:CD.
            val sig: String = sb.toString().substring(0, sb.length - 1)
            sigList.add(sig)
        }
    } catch (e: Throwable) {
        try {
            if (MvvmConf.isDebug) {
                e.printStackTrace()
            }
        } catch (ignore: Throwable) {
        }
    }

    return sigList
}

/**
 * 计算两字符串的相似度
 *移动距离 一个字符串 to 另一个字符串 经过了几次：增、删、改
 * @param str 字符串1
 * @param target 字符串2
 */
private fun compare(str: String, target: String): Int {
    // Levenshtein distance computed with a full (n+1)×(m+1) table, where d[i][j] is the cost of
    // turning the first i chars of str into the first j chars of target.
    val d: Array<IntArray> // 矩阵
    val n = str.length
    val m = target.length
    var i: Int // 遍历str的
    var j: Int // 遍历target的
    var ch1: Char // str的
    var ch2: Char // target的
    var temp: Int // 记录相同字符,存在为0,不存在为1
    // An empty string needs exactly the other string's length in insertions.
    if (n == 0) {
        return m
    }
    if (m == 0) {
        return n
    }
    d = Array(n + 1) { IntArray(m + 1) }
    i = 0
    while (i <= n) { // 初始化第一列
        d[i][0] = i
        i++
    }
    j = 0
    while (j <= m) { // 初始化第一行
        d[0][j] = j
        j++
    }
    i = 1
    while (i <= n) { // 遍历str
        ch1 = str[i - 1]
        // 去匹配target
        j = 1
        while (j <= m) {
            ch2 = target[j - 1]
            // Case is ignored, so "ABC" against "abc" costs 0.
            temp = if (ch1.equals(ch2, ignoreCase = true)) {
                0
            } else {
                1
            }
            // 左边+1,上边+1, 左上角+temp取最小
            d[i][j] = min(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + temp)
            j++
        }
        i++
    }
    return d[n][m]
}

fun getStringSimilarityRatio(str: String, target: String): Float {
    // Two empty strings count as identical; this guard also stops a division by zero below.
    if (str.isEmpty() && target.isEmpty()) return 1f
    // Normalized by the longer length: "kitten" against "sitting" gives 1 - 3/7, about 0.571;
    // completely different strings of equal length give 0.
    return 1 - compare(str, target).toFloat() / kotlin.math.max(str.length, target.length)
}

/**
 * 安装apk
 */
fun Context?.installApk(oldFile: File?) {
    // Routes through the File overload, so the same fallback to the external Downloads directory
    // and the FileProvider rules apply.
    openFileByOtherApp(oldFile, "application/vnd.android.package-archive")
}
/**
 * 安装apk
 */
fun Context?.installApk(uri: Uri?) {
    openUriByOtherApp(uri, "application/vnd.android.package-archive")
}

fun Context?.openUriByOtherApp(uri: Uri?, type: String? = null, onResult: ((resultCode: Int, data: Intent?) -> Unit)? = null) {
    if (uri == null) return
    if (this == null) return

    val intent = Intent(Intent.ACTION_VIEW)
    // NEW_TASK allows starting from a non-Activity context such as the application.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // From N on, the receiving app needs a read grant for the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, type)
    } else {
        intent.setDataAndType(uri, type)
    }

    // Only an MvvmActivity can report a result; for other contexts onResult is never invoked.
    // startActivity throws ActivityNotFoundException if no app handles the type.
    if (this is MvvmActivity<*, *>) {
        navigateForResultHelper.navigateForResult(intent) { resultCode, data ->
            onResult?.invoke(resultCode, data)
        }
    } else {
        startActivity(intent)
    }
}

/**
 * The default MIME type is derived from the path before the null check; a null path returns
 * without doing anything.
 */
fun Context?.openFileByOtherApp(filePath: String?, type: String? = filePath.getFileType()?.mimeType, onResult: ((resultCode: Int, data: Intent?) -> Unit)? = null) {
    if (filePath == null) return
    openFileByOtherApp(File(filePath), type, onResult)
}

fun Context?.openFileByOtherApp(oldFile: File?, type: String? = oldFile?.path.getFileType()?.mimeType, onResult: ((resultCode: Int, data: Intent?) -> Unit)? = null) {
    if (oldFile == null) return
    if (this == null) return
    var file = oldFile
    // A missing file is looked up by name in the app's external Downloads directory; if it is
    // absent there too, the call quietly does nothing.
    if (!oldFile.exists()) {
        val exists = File(StringBuilder().append(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path).append("/").append(oldFile.name).toString())
        if (!exists.exists()) return
        file = exists
    }

    val intent = Intent(Intent.ACTION_VIEW)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, type)
    } else {
        intent.setDataAndType(Uri.fromFile(file), type)
    }

    if (this is MvvmActivity<*, *>) {
        navigateForResultHelper.navigateForResult(intent) { resultCode, data ->
            onResult?.invoke(resultCode, data)
        }
    } else {
        startActivity(intent)
    }
}

@Throws(FileNotFoundException::class)
fun AppCompatActivity?.downloadAndInstallApk(scope: CoroutineScope, url: String, displayName: String, listener: ((Uri, DownloadToOutputStream) -> Unit)? = null) {
    if (this == null) return
    // Creates a Download entry through the content resolver; if that entry or its output stream
    // cannot be obtained, the call returns without downloading.
    val uri = insetFileToContentResolver(SaveFileType.Download, "application/apk", displayName, SaveFileType.Download.path, null) ?: return
    val outputStream = app.contentResolver.openOutputStream(uri) ?: return

    val downloadToOutputStream = DownloadToOutputStream(scope, url, outputStream)
    // The listener gets the target URI and the downloader before the transfer starts, so it can
    // attach progress handling.
    listener?.invoke(uri, downloadToOutputStream)

    downloadToOutputStream.start()
    // On completion the saved entry is opened with the package-archive type, which starts
    // installation.
    downloadToOutputStream.setOnCompleteListener {
        installApk(uri)
    }
}

fun Context?.getFileFromContentUri(contentUri: Uri?): File? {
    if (this == null) return null
    if (contentUri == null) return null
    // Reads the DATA column of the first row; an empty cursor or a null path returns null from the
    // whole function. use closes the cursor on every path, including those non-local returns.
    val file = contentResolver.query(contentUri, arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME), null, null, null)?.use {
        if (!it.moveToFirst()) return null
        val path = it.getString(it.getColumnIndex(MediaStore.Video.Media.DATA))
        it.getString(it.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))

        return@use File(path ?: return null)
    }
    return file
}

fun String?.tenThousandFormat(text: String = "万", decimalCount: Int = 1): String {
    if (this == null) return ""
    // Only plain digit strings are converted; empty, signed or decimal text comes back unchanged.
    if (this.isEmpty() || !TextUtils.isDigitsOnly(this)) {
        return this
    }
    val parseDouble = this.toDouble()
    // Example with the defaults: "12345" becomes 1.2345, then 1.2 under HALF_EVEN, then "1.2万";
    // "9999" is returned as is.
    return if (parseDouble < 10000) {
        this
    } else {
        (keepDecimal(BigDecimal.valueOf(parseDouble / 10000), decimalCount)?.toString() ?: "") + text
    }
}


/**
 * 用特殊符号隔开的字符串
 */
fun String?.insetSplitStr(splitCount: Int = 3, splitStr: String = ",", startFromEnd: Boolean = true): String {
    // Example with the defaults: "1234567" gives 1,234,567 when grouping from the end and
    // 123,456,7 when grouping from the start. splitCount must be positive, because the remainder
    // below divides by it.
    if (this == null) return ""
    val sb = StringBuilder(this)
    val allLength = sb.length
    val moreSize = allLength % splitCount
    val groupCount = allLength / splitCount
    val splitStrLength = splitStr.length

    when (startFromEnd) {
        true -> {
            var index = 0
            var scale = 0
            for (i in 0 until groupCount) {
                // With no remainder, the separator that would land at position 0 is skipped. index
                // is not advanced then, so scale stays correct: "123456" becomes 123,456.
                if (moreSize == 0 && i == 0) continue
                // scale adds the separators already inserted, since each insert shifts the later
                // positions.
                sb.insert(i * splitCount + moreSize + scale, splitStr)
                index++
                scale = index * splitStrLength
            }
        }
        else -> {
            var index = 0
            var scale = 0
            for (i in 0 until groupCount) {
                // With no remainder, the last separator would land at the very end and is skipped.
                if (moreSize == 0 && i == groupCount - 1) continue
                sb.insert(index * splitCount + splitCount + scale, splitStr)
                index++
                scale = index * splitStrLength
            }
        }
    }
    return sb.toString()
}


/**
 * @description 计算两个经纬度直接的球面距离
 * @return 距离（米）
 */
fun getDistanceByLatLng(startLatitude: Double, startLongitude: Double, endLatitude: Double, endLongitude: Double): Double {
    // 纬度
    val lat1 = Math.PI / 180 * startLatitude
    val lat2 = Math.PI / 180 * endLatitude

    // 经度
    val log1 = Math.PI / 180 * startLongitude
    val log2 = Math.PI / 180 * endLongitude

    // 地球半径
    val r = EARTHS_RADIUS[0]

    // Spherical law of cosines on radians. Rounding can push the cosine a little past ±1, where
    // acos returns NaN, so it is clamped.
    val distance = Math.acos((Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(log2 - log1)).coerceIn(-1.0, 1.0))

    // The radius is used as kilometres and the 1000 factor turns the central angle into metres.
    val v = r * distance * 1000

    // 转化成米
    return v
}

/**
 * Only index 0 is read.
 */
private val EARTHS_RADIUS = doubleArrayOf(6378.1, 3963.1676, 3443.89849)

fun getAge(year: Int, month: Int, day: Int): Int {
    val c: Calendar = Calendar.getInstance()
    // 当前年月日
    val currentYear = c.get(Calendar.YEAR)
    val currentMonth = c.get(Calendar.MONTH) + 1
    val currentDay = c.get(Calendar.DAY_OF_MONTH)
    var age = currentYear - year
    // 生日未到 周岁减1
    if (if (month == currentMonth) day > currentDay else month > currentMonth) {
        age--
    }
    return kotlin.math.abs(age)
}

/**
 * Round-trips the object through Java serialization to get a separate object graph; every object
 * it reaches must be Serializable, or writeObject throws NotSerializableException. The time taken
 * is logged.
 */
@Throws(IOException::class, ClassNotFoundException::class)
fun <T : Serializable> T.copyDeep(): T {
    val s = System.currentTimeMillis()
    val arrayOutputStream = ByteArrayOutputStream()
    val objectOutputStream = ObjectOutputStream(arrayOutputStream)
    objectOutputStream.writeObject(this)
    objectOutputStream.close()

    val objectInputStream = ObjectInputStream(ByteArrayInputStream(arrayOutputStream.toByteArray()))
    val obj = objectInputStream.readObject()
    objectInputStream.close()
    val e = System.currentTimeMillis()
    logI("深度拷贝\"${javaClass.simpleName}\"花费时间：${e - s}")
    return obj as T
}

/**
 * 获取MD5
 */
fun String.md5(): String {
    try {
        val md = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes as UTF-8, so the same text always gives the same hash.
        val encryption = md.digest(this.toByteArray())
        val strBuf = StringBuffer()
        for (i in encryption.indices) {
            var temp = Integer.toHexString((encryption[i].toInt() and 0xff))
            // Pads to two digits, for example byte 0x0A gives "0a", so the result is always 32
            // lowercase hex chars; failure gives an empty string.
            if (temp.length < 2) {
                strBuf.append("0").append(temp)
            } else {
                strBuf.append(temp)
            }
        }
        return strBuf.toString()
    } catch (e: NoSuchAlgorithmException) {
        if (MvvmConf.isDebug) {
            e.printStackTrace()
        }
    }
    return ""
}

/**
 * AES解密
 */
fun String.aesDecrypt(key: String): String {
    var aesDecrypt = ""
    try {
        // The key's UTF-8 bytes are used directly as the AES key and must be 16, 24 or 32 bytes
        // long, or init throws and the result is an empty string.
        val skeySpec = SecretKeySpec(key.toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, skeySpec)
        // Expects Base64 ciphertext; bad Base64, a wrong key or bad padding all end in the catch
        // and return "".
        val original = cipher.doFinal(Base64.decode(this, Base64.DEFAULT))
        aesDecrypt = String(original).trim()
    } catch (e: Exception) {
        if (MvvmConf.isDebug) {
            e.printStackTrace()
        }
    }
    return aesDecrypt
}

/**
 * AES加密
 */
fun String.aesEncrypt(key: String): String {
    var encrypt = ""
    try {
        val skeySpec = SecretKeySpec(key.toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
        val encrypted = cipher.doFinal(this.toByteArray())
        // The output is Base64 with the trailing line break trimmed, which is the form aesDecrypt
        // accepts with the same key.
        encrypt = Base64.encodeToString(encrypted, Base64.DEFAULT).trim()
    } catch (e: Exception) {
        if (MvvmConf.isDebug) {
            e.printStackTrace()
        }
    }
    return encrypt

}

/**
 * 关闭 android 系统动画缩放比例开关(无障碍设置中) ，属性动画在Android开发模式中会受到Android系统中开发者选项->动画比例的影响，无法流畅播放。
 */
fun ViewPropertyAnimator?.disEnableSystemAnimDurationScale() {
    if (this == null) return
    try {
        // Reads the private map of animators this ViewPropertyAnimator is running; only animators
        // in the map at call time are changed, and a missing field is caught and ignored.
        val filed = ViewPropertyAnimator::class.java.getDeclaredField("mAnimatorMap")
        filed.isAccessible = true
        val map = filed.get(this) as? HashMap<Animator, *>
        val keys = map?.keys ?: return
        for (value in keys) {
            if (value is ValueAnimator) {
                value.disEnableSystemAnimDurationScale()
            }
        }
    } catch (e: Throwable) {
        if (MvvmConf.isDebug) {
            e.printStackTrace()
        }
    }
}

/**
 * 关闭 android 系统动画缩放比例开关(无障碍设置中) ，属性动画在Android开发模式中会受到Android系统中开发者选项->动画比例的影响，无法流畅播放。
 */
fun ValueAnimator?.disEnableSystemAnimDurationScale() {
    val filed: Field
    // Below Q the static sDurationScale is set, which affects every ValueAnimator in the process
    // and works even with a null receiver. From Q on only this instance's mDurationScale is set,
    // and a null receiver does nothing.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        try {
            filed = ValueAnimator::class.java.getDeclaredField("sDurationScale")
            filed.isAccessible = true
            filed.set(null, 1.0F)
        } catch (e: Throwable) {
            if (MvvmConf.isDebug) {
                e.printStackTrace()
            }
        }
    } else if (this != null) {
        try {
            filed = ValueAnimator::class.java.getDeclaredField("mDurationScale")
            filed.isAccessible = true
            filed.set(this, 1.0F)
        } catch (e: Throwable) {
            if (MvvmConf.isDebug) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * 返回三个数中的最小值
 */
private fun min(one: Int, two: Int, three: Int): Int {
    // Three-way minimum used by the edit-distance table in compare.
    return kotlin.math.min(kotlin.math.min(one, two), three)
}

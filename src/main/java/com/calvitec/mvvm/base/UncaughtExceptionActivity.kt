/*
 * Shows a crash report and lets the user restart the app or save the report. The companion's start
 * builds an HTML report from the throwable's stack trace, the app version and the static Build
 * fields. It then launches this activity in a fresh task, with the report passed as an intent
 * extra. onCreate renders that HTML and wires two buttons. The restart button relaunches the
 * package's launcher activity. The save button first writes the report's plain text into a
 * Download subfolder, then rebinds itself so later taps open the saved file in another app.
 */
package com.calvitec.mvvm.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.R
import com.calvitec.mvvm.app
import com.calvitec.mvvm.utils.longTimeToStr
import com.calvitec.mvvm.utils.openFileByOtherApp
import com.calvitec.mvvm.utils.file.SaveFileType
import com.calvitec.mvvm.utils.file.saveByteArrayToPublicDirectory
import com.calvitec.mvvm.utils.permission.checkPermission
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class UncaughtExceptionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.parseColor("#333333")
        window.navigationBarColor = Color.parseColor("#333333")
        setContentView(R.layout.activity_uncaught_exception)
        val errorInfo = intent.getStringExtra(KEY_INFO)
        // A missing extra, for example when building the report failed in start, becomes an empty
        // string and so an empty screen. The plain text of this Spanned, with tags removed, is
        // what gets saved.
        val spanned = Html.fromHtml(errorInfo ?: "")
        findViewById<TextView>(R.id.tvInfo)!!.text = spanned
        findViewById<View>(R.id.btReStart)!!.setOnClickListener {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.setPackage(packageName)
            // setPackage limits the query to this app's launcher entries. The loop starts the
            // first match, and if nothing matches the tap does nothing.
            val resolveInfos = packageManager.queryIntentActivities(intent, 0)
            for (resolveInfo in resolveInfos) {
                val pkg = resolveInfo.activityInfo.packageName
                if (pkg == packageName) {
                    // The same intent is reused, now made explicit. finish then removes the crash
                    // screen.
                    intent.setClassName(this, resolveInfo.activityInfo.name)
                    startActivity(intent)
                    finish()
                    break
                }
            }
        }

        findViewById<TextView>(R.id.btSave)!!.run {
            // Only installs the click listener; nothing is written until the button is tapped.
            saveLog(this, spanned.toString())
        }
    }

    private fun saveLog(textView: TextView, errorInfo: String) {
        textView.setOnClickListener {
            val context = this
            // Without the permission, the tap only requests it with request code 1 and returns, so
            // saving happens on a later tap.
            if (!context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
                return@setOnClickListener
            }
            textView.isEnabled = false

            // The name has one-second resolution, so two saves within the same second produce the
            // same file name.
            val ss = SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.getDefault())

            val name = ss.format(Date()) + ".txt"

            // Kotlin's toByteArray encodes as UTF-8 by default, which matches the Chinese text in
            // the report.
            val bytes = errorInfo.toByteArray()

            val saveType = SaveFileType.Download
            val uri = saveByteArrayToPublicDirectory(
                bytes,
                saveType,
                "text/plain",
                name,
                "${saveType.path}/崩溃日志"
            )

            textView.isEnabled = true
            // A null uri means the save failed. The save listener stays in place, so the user can
            // tap again to retry.
            if (uri != null) {
                Toast.makeText(context, "日志保存成功", Toast.LENGTH_SHORT).show()
                textView.text = "第三方应用打开"

                // Replaces the save listener, so every later tap opens the saved file instead of
                // writing it again.
                textView.setOnClickListener {
                    try {
                        //确认是什么路径
                        val cursor = contentResolver.query(uri, null, null, null, null)
                        try {
                        if (cursor != null && cursor.moveToFirst()) {
                            var path: String? = null

                            // The DATA column gives an absolute path when it is present. Otherwise
                            // the RELATIVE_PATH fallback below rebuilds it, e.g. "Download/崩溃日志/"
                            // + name under the external storage root.
                            val displayName = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                            if (!cursor.isNull(displayName)) {
                                path = cursor.getString(displayName)
                            }

                            if (path == null || path.isBlank()) {
                                val relative = cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)
                                if (!cursor.isNull(relative)) {
                                    // RELATIVE_PATH names the folder under shared storage that holds the file.
                                    path = File(Environment.getExternalStorageDirectory(), cursor.getString(relative) + name).path
                                }
                            }
                            if (path != null && !path.isBlank()) {
                                openFileByOtherApp(path)
                            }
                        }
                        } finally {
                            // Closes the cursor on every path, including when opening the file
                            // throws. The outer catch then swallows the error and prints it only
                            // in debug builds.
                            cursor?.close()
                        }
                    } catch (e: Throwable) {
                        if (MvvmConf.isDebug) {
                            e.printStackTrace()
                        }
                    }
                }
            } else {
                Toast.makeText(context, "日志保存失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val KEY_INFO = "errorInfo"

        fun start(context: Context, t: Thread, e: Throwable) {
            val intent = Intent(app, UncaughtExceptionActivity::class.java).apply {
                // NEW_TASK is required when starting from a non-activity context. CLEAR_TASK drops
                // the task's existing activities, so the crash screen becomes the task's root.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            try {
                // If building the report throws, the extra is left unset and the activity still
                // starts.
                val errorInfo = getErrorInfo(e)
                intent.putExtra("errorInfo", errorInfo)
            } catch (e: Throwable) {
                if (MvvmConf.isDebug) {
                    e.printStackTrace()
                }
            }

            context.startActivity(intent)
        }

        private fun getErrorInfo(e: Throwable): String {
            val packageManager: PackageManager = app.packageManager //包管理者
            val packageInfo: PackageInfo =
                packageManager.getPackageInfo(
                    app.packageName,
                    PackageManager.GET_ACTIVITIES
                ) //获取包的完整信息

            // A null or empty versionName falls back to a placeholder label.
            val versionName = if (TextUtils.isEmpty(packageInfo.versionName)) {
                "未设置版本名称"
            } else {
                packageInfo.versionName
            }
            // longVersionCode exists from API 28; older releases only have the int versionCode.
            val versionCode: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toString() + ""
            } else {
                packageInfo.versionCode.toString() + ""
            }

            // A HashMap has no defined order, so the device entries appear in no particular order
            // in the report.
            val mInfo = HashMap<String, String>()
            mInfo["versionName"] = versionName ?: ""
            mInfo["versionCode"] = versionCode
            //fields 里面存放的是反射得到的一个类的所有属性，即 Build 这个类里面的所有属性
            val fields: Array<Field> = Build::class.java.getFields() //反射得到 Build 里的所有属性
            for (field in fields) {
                // Only the static Build constants: field.get(null) cannot read an instance field.
                if (!java.lang.reflect.Modifier.isStatic(field.modifiers)) continue
                field.setAccessible(true)
                val property = field.name
                // Kotlin's toString on a null value yields "null" rather than throwing.
                mInfo[property] = field.get(null).toString() ///存入HashMap集合中
            }

            return getErrorStackTrace(mInfo, e)
        }

        private fun getErrorStackTrace(mInfo: Map<String, String>, e: Throwable): String {
            val sb = StringBuffer();
            val time = longTimeToStr(System.currentTimeMillis(), "yyyy年MM月dd HH:mm:ss");
            sb.append(time + "<br><br>")

            sb.append("------------错误堆栈信息---------<br>")
            val writer = StringWriter()
            val printWriter = PrintWriter(writer)
            // printStackTrace writes the whole chain, including "Caused by" and suppressed
            // sections.
            e.printStackTrace(printWriter)
            // Each cause's trace is already written by printStackTrace as a "Caused by" section.

            printWriter.close()
            val result: String = writer.toString()
            // Escaping first keeps trace text from being read as markup, e.g. "<init>" becomes
            // "&lt;init&gt;". Newlines then become <br> so Html.fromHtml keeps the line breaks.
            sb.append(TextUtils.htmlEncode(result).replace("\n", "<br>"))

            sb.append("<br><br>------------设备信息---------<br>")
            for (entry in mInfo) {
                val key = entry.key
                val value = entry.value
                // Each entry renders as a bold key, a full-width colon and the value, one per
                // line.
                sb.append("<b>$key：</b>$value<br>")
            }

            return sb.toString()
        }
    }
}

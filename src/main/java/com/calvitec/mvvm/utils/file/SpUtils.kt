/*
 * Wraps two key-value stores behind top-level helpers: deprecated SharedPreferences extensions on
 * Context, and functions over a shared MMKV instance. On both paths, writes pick a typed put from
 * the value's runtime type and reads pick a getter from the default value's runtime type. Types
 * without a native setter are stored as Gson JSON strings. The SharedPreferences file name is
 * resolved lazily from SP_FILE_NAME, and MMKV is initialized on the first access of kv.
 */
package com.calvitec.mvvm.utils.file

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV
import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.app
import com.calvitec.mvvm.gson

/**
 * 存取数据的文件名
 */
var SP_FILE_NAME: String = ""
    get() {
        // An empty name is replaced by the package name with dots turned into underscores, so
        // "com.example.app" becomes "com_example_app", and the result is kept in the backing
        // field.
        if (field == "") {
            //未设置时默认获取包名作为文件名称
            field = app.packageName.replace(".", "_")
        }
        return field
    }


/**
 * SP 实现
 */
@Deprecated("推荐使用腾讯的MMKV库", ReplaceWith(""))
fun Context.getSp(): SharedPreferences = getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)


/**
 * SP 存储数据
 */
@Deprecated("推荐使用腾讯的MMKV库", ReplaceWith(""))
fun Context.spSet(keyName: String?, keyValue: Any?) = try {
    // A null key or value writes nothing; apply() persists asynchronously, so the result is Unit
    // either way.
    if (keyName != null && keyValue != null) getEditor(keyName, keyValue).apply() else Unit
} catch (e: Throwable) {
    // Errors are swallowed, and the stack trace is printed only in debug mode.
    if (MvvmConf.isDebug()) e.printStackTrace() else Unit
}


/**
 * SP 同步存储数据
 */
@Deprecated("推荐使用腾讯的MMKV库", ReplaceWith(""))
fun Context.spCommit(keyName: String?, keyValue: Any?) = try {
    // commit() writes synchronously and returns whether it succeeded; null input returns false
    // without writing.
    if (keyName != null && keyValue != null) getEditor(keyName, keyValue).commit()
    else false
} catch (e: Throwable) {
    if (MvvmConf.isDebug()) e.printStackTrace()
    // A thrown exception is also reported as false.
    false
}

/**
 * SP 删除数据
 */
@Deprecated("推荐使用腾讯的MMKV库", ReplaceWith(""))
fun Context.spRemove(keyName: String) {
    getSp().edit().remove(keyName).apply()
}


/**
 * Returns an editor holding one pending put that the caller must apply or commit; nothing is
 * persisted here.
 */
@Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
@SuppressLint("CommitPrefEdits")
private fun Context.getEditor(keyName: String, keyValue: Any): SharedPreferences.Editor {
    val editor = getSp().edit()
    // Types with no branch, such as Double or any data class, are stored as JSON strings, so
    // reading them back needs a default of the same class.
    when (keyValue) {
        is String -> editor.putString(keyName, keyValue)
        is Boolean -> editor.putBoolean(keyName, keyValue)
        is Int -> editor.putInt(keyName, keyValue)
        is Float -> editor.putFloat(keyName, keyValue)
        is Set<*> -> editor.putStringSet(keyName, keyValue as Set<String>)
        is Long -> editor.putLong(keyName, keyValue)
        else -> editor.putString(keyName, gson.toJson(keyValue))
    }
    return editor
}

/**
 * SP 取值
 */
@Suppress("UNCHECKED_CAST")
@Deprecated("推荐使用腾讯的MMKV库", ReplaceWith(""))
fun <T> Context.spGet(keyName: String, defaultValue: T): T {
    val temp: Any? = try {
        // The default must match the stored type: reading a stored Long with default 0 (an Int)
        // makes getInt throw ClassCastException, which is caught and yields 0.
        when (defaultValue) {
            is String -> getSp().getString(keyName, defaultValue)
            is Boolean -> getSp().getBoolean(keyName, defaultValue)
            is Float -> getSp().getFloat(keyName, defaultValue)
            is Int -> getSp().getInt(keyName, defaultValue)
            is Long -> getSp().getLong(keyName, defaultValue)
            is Set<*> -> getSp().getStringSet(keyName, defaultValue as Set<String>)
            else -> gson.fromJson(getSp().getString(keyName, ""), defaultValue!!::class.java)
                ?: defaultValue
        }
    } catch (e: Throwable) {
        // Any failure, including malformed JSON, returns the default.
        defaultValue
    }
    // Unchecked cast, so a wrong T fails only at the caller.
    return temp as T
}



/**
 * 需要初始化MMKV方法,才能使用
 */
val kv: MMKV by lazy {
    // initialize must run before defaultMMKV; lazy runs both once, on first access.
    MMKV.initialize(app)
    MMKV.defaultMMKV()
}

/**
 * 移除单个key值对
 */
fun mmkvRemoveKey(keyName:String){
    kv.removeValueForKey(keyName)
}

/**
 * 移除多个key值对
 */
fun mmkvRemoveKey(vararg keys:String){
    kv.removeValuesForKeys(keys)
}

/**
 * 检查是否存在该key
 */
fun mmkvContainsKey(keyName:String)=kv.containsKey(keyName)

/**
 * 储存数据
 */
fun mmkvPutValue(key:String,value: Any?) = kvEncode(key,value)

/**
 * 获取数据
 */
fun <T> mmkvGetValue(key:String,defaultValue:T):T= kvDecode(key,defaultValue)

/**
 * 清空所有key值对
 */
fun mmkvClearAll() {
    kv.clearAll()
}

/**
 * 剔除内存中缓存的已解析数据，不会删除磁盘上的数据
 */
fun mmkvClearMemoryCache() {
    kv.clearMemoryCache()
}

/**
 * keys
 */
fun mmkvAllKeys() = kv.allKeys()




@Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
fun kvEncode(keyName: String, keyValue: Any?): Boolean {
    // A null value deletes the key instead of storing anything, and reports true.
    if(keyValue==null){
        if(mmkvContainsKey(keyName))mmkvRemoveKey(keyName)
        return true
    }
    // Double and ByteArray are stored natively here, unlike on the SharedPreferences path.
    return when (keyValue) {
        is String -> kv.encode(keyName, keyValue)
        is Boolean -> kv.encode(keyName, keyValue)
        is Int -> kv.encode(keyName, keyValue)
        is Float -> kv.encode(keyName, keyValue)
        is Set<*> -> kv.encode(keyName, keyValue as Set<String>)
        is Long -> kv.encode(keyName, keyValue)
        is Double -> kv.encode(keyName, keyValue)
        is ByteArray -> kv.encode(keyName, keyValue)
        else -> kv.encode(keyName, gson.toJson(keyValue))
    }
}

/**
 * MMKV 取值
 */
@Suppress("UNCHECKED_CAST")
fun <T> kvDecode(keyName: String, defaultValue: T): T {
    // A missing key returns the default without decoding, so an object default comes back
    // unparsed.
    if(!mmkvContainsKey(keyName))return defaultValue
    // A stored JSON string is parsed into the default's class, and the default is used when
    // decodeString gives null.
    val temp: Any? = when (defaultValue) {
        is String -> kv.decodeString(keyName, defaultValue)
        is Boolean -> kv.decodeBool(keyName, defaultValue)
        is Int -> kv.decodeInt(keyName, defaultValue)
        is Float -> kv.decodeFloat(keyName, defaultValue)
        is Set<*> -> kv.decodeStringSet(keyName, defaultValue as Set<String>)
        is Long -> kv.decodeLong(keyName, defaultValue)
        is Double -> kv.decodeDouble(keyName, defaultValue)
        is ByteArray -> kv.decodeBytes(keyName, defaultValue)
        else -> kv.decodeString(keyName, null)?.let { gson.fromJson(it, defaultValue!!::class.java) }
            ?: defaultValue
    }
    return temp as T
}

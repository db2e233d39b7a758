/*
 * Wraps LitePal in a singleton. The first access initializes LitePal with the app context and
 * opens the default database. After that, setCurrentDb switches to a named, versioned database,
 * and the other methods pass straight to LitePal.
 */
package com.calvitec.mvvm.utils.db_litepal

import com.calvitec.mvvm.app
import org.litepal.LitePal
import org.litepal.LitePalDB
import org.litepal.extension.runInTransaction

/**
 * 配合使用LitePal
 *
 * 首次使用时自动初始化数据库
 *
 * 使用前封装好：DbBean类，设置数据库版本
 */
object MvvmDb {
    data class DbBean(val dbName: String, val version: Int, val cls: List<Class<out Any>>)

    init {
        LitePal.initialize(app)
        LitePal.getDatabase()
    }

    /**
     * 设置当前数据库
     */
    fun setCurrentDb(db: DbBean) {
        val litePalDB = LitePalDB(db.dbName, db.version)
        db.cls.forEach {
            // Class.name is the fully qualified class name.
            litePalDB.addClassName(it.name)
        }
        LitePal.use(litePalDB)
    }

    /**
     * 查询类型T所有数据
     */
    inline fun <reified T : Any> findAll(): List<T> {
        return LitePal.findAll(T::class.java)
    }

    /**
     * 删除类型T所有数据
     */
    inline fun <reified T : Any> deleteAll(): Int {
        return LitePal.deleteAll(T::class.java)
    }
    /**
     * 执行事务
     */
    fun runInTransaction(block: () -> Boolean): Boolean {
        // The lambda's Boolean result is passed to LitePal's transaction helper.
        return LitePal.runInTransaction(block)
    }
}

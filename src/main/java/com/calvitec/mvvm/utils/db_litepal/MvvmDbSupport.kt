/*
 * Base class for LitePal models that exposes LitePal's row id as dbId and lets callers set it.
 */
package com.calvitec.mvvm.utils.db_litepal

import org.litepal.crud.LitePalSupport

/**
 * 如果要创建自己类型模型，同时匹配LitePal数据库，必须继承此类。
 */
open class MvvmDbSupport : LitePalSupport() {
    val dbId: Long
        get() = this.baseObjId

    fun setDbId(id: Long) {
        assignBaseObjId(id)
    }
}

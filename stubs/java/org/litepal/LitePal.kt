// Stand-in for LitePal (org.litepal, not served here): model classes as SQLite tables over Android's own SQLite.
package org.litepal

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.litepal.crud.LitePalSupport
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Stand-in for LitePal (org.litepal.guolindev:core, not served here): an object-relational layer over
 * Android's SQLite. Each model class (a LitePalSupport) gets a table named after its simple name,
 * with an "id" key and one column per stored field (String, numbers, Boolean).
 */
object LitePal {
    private lateinit var context: Context
    private var litePalDB = LitePalDB("litepal", 1)
    private var helper: SQLiteOpenHelper? = null

    @JvmStatic
    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun use(db: LitePalDB) {
        helper?.close()
        helper = null
        litePalDB = db
    }

    @JvmStatic
    @Synchronized
    fun getDatabase(): SQLiteDatabase {
        val h = helper ?: object : SQLiteOpenHelper(context, litePalDB.dbName + ".db", null, litePalDB.version) {
            override fun onCreate(db: SQLiteDatabase) = createTables(db)
            // Unlike LitePal, which adds new fields' columns to existing tables when the version
            // goes up, this stub only creates tables that do not exist yet, so a field added to an
            // existing model gets no column.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = createTables(db)
        }.also { helper = it }
        return h.writableDatabase
    }

    private fun createTables(db: SQLiteDatabase) {
        litePalDB.classNames.forEach { name ->
            val cls = Class.forName(name)
            val columns = columns(cls).joinToString("") { ", ${it.name.lowercase()} ${sqlType(it.type)}" }
            db.execSQL("create table if not exists ${tableName(cls)} (id integer primary key autoincrement$columns)")
        }
    }

    internal fun tableName(cls: Class<*>) = cls.simpleName.lowercase()

    internal fun columns(cls: Class<*>): List<Field> {
        val fields = mutableListOf<Field>()
        var c: Class<*>? = cls
        while (c != null && c != LitePalSupport::class.java && c != Any::class.java) {
            c.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && sqlType(it.type) != null }
                .forEach { it.isAccessible = true; fields.add(it) }
            c = c.superclass
        }
        return fields
    }

    /**
     * Unlike LitePal, which also stores fields such as Date or byte[], this stub drops fields of
     * any other type from columns(), so they are never written to a table or read back.
     */
    private fun sqlType(type: Class<*>): String? = when (type) {
        String::class.java -> "text"
        Int::class.javaPrimitiveType, Int::class.javaObjectType, Long::class.javaPrimitiveType, Long::class.javaObjectType,
        Short::class.javaPrimitiveType, Short::class.javaObjectType, Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> "integer"
        Float::class.javaPrimitiveType, Float::class.javaObjectType, Double::class.javaPrimitiveType, Double::class.javaObjectType -> "real"
        else -> null
    }

    @JvmStatic
    fun <T> findAll(modelClass: Class<T>): List<T> {
        val list = mutableListOf<T>()
        getDatabase().query(tableName(modelClass), null, null, null, null, null, "id").use { c ->
            while (c.moveToNext()) {
                val model = modelClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                columns(modelClass).forEach { f ->
                    val i = c.getColumnIndex(f.name.lowercase())
                    if (i < 0 || c.isNull(i)) return@forEach
                    f.set(model, when (f.type) {
                        String::class.java -> c.getString(i)
                        Int::class.javaPrimitiveType, Int::class.javaObjectType -> c.getInt(i)
                        Long::class.javaPrimitiveType, Long::class.javaObjectType -> c.getLong(i)
                        Short::class.javaPrimitiveType, Short::class.javaObjectType -> c.getShort(i)
                        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> c.getInt(i) != 0
                        Float::class.javaPrimitiveType, Float::class.javaObjectType -> c.getFloat(i)
                        else -> c.getDouble(i)
                    })
                }
                (model as? LitePalSupport)?.assignBaseObjId(c.getLong(c.getColumnIndexOrThrow("id")))
                list.add(model)
            }
        }
        return list
    }

    @JvmStatic
    fun deleteAll(modelClass: Class<*>): Int = getDatabase().delete(tableName(modelClass), null, null)
}

// Stand-in for LitePal (org.litepal, not served here): a database name and version with its model classes.
package org.litepal

/**
 * Stand-in for LitePal's LitePalDB (org.litepal.guolindev:core, not served here): a database name,
 * version and the model classes that get a table in it.
 */
class LitePalDB(val dbName: String, val version: Int) {
    val classNames = mutableListOf<String>()

    fun addClassName(className: String) {
        classNames.add(className)
    }
}

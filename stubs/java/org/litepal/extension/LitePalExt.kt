// Stand-in for LitePal (org.litepal, not served here): the Kotlin transaction extension.
package org.litepal.extension

import org.litepal.LitePal

/**
 * Stand-in for LitePal's Kotlin extension (org.litepal.guolindev:core): runs block in one SQLite
 * transaction, committed only when block returns true.
 */
fun LitePal.runInTransaction(block: () -> Boolean): Boolean {
    val db = getDatabase()
    db.beginTransaction()
    try {
        val succeeded = block()
        if (succeeded) db.setTransactionSuccessful()
        return succeeded
    } finally {
        db.endTransaction()
    }
}

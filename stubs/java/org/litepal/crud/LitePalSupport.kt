// Stand-in for LitePal (org.litepal, not served here): the base class of stored models.
package org.litepal.crud

/**
 * Stand-in for LitePal's LitePalSupport (org.litepal.guolindev:core): a model row; baseObjId is its
 * "id" once stored.
 */
open class LitePalSupport {
    @Transient
    protected var baseObjId: Long = 0
        private set

    fun assignBaseObjId(id: Long) {
        baseObjId = id
    }

}

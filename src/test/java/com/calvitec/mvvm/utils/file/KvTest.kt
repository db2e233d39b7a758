/*
 * Checks the key-value helpers. An Int reads back as an Int, and a data class round-trips to an
 * equal object. Encoding null removes the key, so the supplied default comes back.
 */
package com.calvitec.mvvm.utils.file

import com.calvitec.startLibInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The default values let Transfer() serve as the fallback passed to kvDecode; data-class equality
 * compares the round-tripped object field by field.
 */
data class Transfer(val name: String = "", val size: Long = 0)

@RunWith(RobolectricTestRunner::class)
class KvTest {

    @Test
    fun valuesKeepTheirTypeObjectsGoAsJsonAndNullRemoves() {
        startLibInit()
        kvEncode("kv_limit", 3)
        kvEncode("kv_last", Transfer("报告.pdf", 2048))
        assertEquals(3, kvDecode<Int>("kv_limit", 0))
        assertEquals(Transfer("报告.pdf", 2048), kvDecode("kv_last", Transfer()))

        kvEncode("kv_limit", null)
        assertFalse(mmkvContainsKey("kv_limit"))
        assertEquals(7, kvDecode<Int>("kv_limit", 7))
    }
}

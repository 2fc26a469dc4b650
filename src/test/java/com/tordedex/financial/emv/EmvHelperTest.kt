package com.tordedex.financial.emv

import com.tordedex.financial.aidl.emv.EmvAid
import com.tordedex.financial.aidl.emv.EmvCapk
import org.junit.Assert.assertEquals
import org.junit.Test
import java.security.MessageDigest

class EmvHelperTest {
    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun aidVerdicts() {
        assertEquals(0, EmvHelper.validatableAid(EmvAid().apply { AID = hex("A0000000031010") }))
        assertEquals(-10002, EmvHelper.validatableAid(EmvAid().apply { AID = hex("A000") }))
        assertEquals(-10002, EmvHelper.validatableAid(EmvAid().apply { AID = ByteArray(17) }))
        assertEquals(-10002, EmvHelper.validatableAid(EmvAid()))
    }

    @Test
    fun capkVerdicts() {
        fun capk() = EmvCapk().apply {
            RID = hex("A000000003")
            CapkIndex = 0x92.toByte()
            Module = hex("996AF56F569187D09293C14810450ED8EE3357397B18A2458EFAA92DA3B6DF65")
            Exponent = hex("03")
            HashInd = EmvCapk.HASH_IND_SHA1.toByte()
        }
        val good = capk().apply {
            Checksum = MessageDigest.getInstance("SHA-1").digest(RID + byteArrayOf(CapkIndex) + Module + Exponent)
        }
        assertEquals(0, EmvHelper.validatableCapk(good))
        assertEquals(0, EmvHelper.validatableCapk(capk()))
        assertEquals(-10002, EmvHelper.validatableCapk(capk().apply { Checksum = ByteArray(20) }))
        assertEquals(-10002, EmvHelper.validatableCapk(capk().apply { RID = hex("A0000000") }))
        assertEquals(-10002, EmvHelper.validatableCapk(capk().apply { Exponent = null }))
    }
}

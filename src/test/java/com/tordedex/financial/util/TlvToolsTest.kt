/*
 * Checks three byte-level utilities against exact hex. EmvFilter drops tags it does not count as
 * EMV, PosEmvAidTlvGenerate round-trips AID settings through encode and decode, and VersionUtil
 * judges version strings.
 */
package com.tordedex.financial.util

import com.tordedex.financial.util.emv.EmvFilter
import com.tordedex.financial.util.emv.tlv.BerTag
import com.tordedex.financial.util.emv.tlv.BerTlvParser
import com.tordedex.financial.util.emv.tlv.PosEmvAidTlvGenerate
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class TlvToolsTest {
    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun filterKeepsOnlyEmvTagsInInputOrder() {
        // 9F02 amount, DF8101 (not EMV), 5A PAN, 9F02 again, 70 constructed template.
        val input = hex("9F0206000000001000" + "DF810102ABCD" + "5A084761739001010010" + "9F020100" + "70035F2A00")
        // The expected output is the input minus DF810102ABCD. Both 9F02 entries keep their order,
        // and the constructed 70 stays whole.
        val out = EmvFilter.filter(input)
        assertArrayEquals(hex("9F0206000000001000" + "5A084761739001010010" + "9F020100" + "70035F2A00"), out)
    }

    @Test
    fun aidTlvEncodeThenDecodeGivesValuesBack() {
        val source = PosEmvAidTlvGenerate().apply {
            tacDefault = hex("DC4000A800")
            tacDenial = hex("0010000000")
            setdDOL(hex("9F3704"))
            floorLimit = 5000
            thresholdValue = 123
            contactlessTransLimit = 99999999
            contactlessDynamicLimit = 7
        }
        val encoded = source.encode()
        // One DF01 entry wraps everything; 5000 travels as 00 00 50 00.
        assertEquals(0xDF.toByte(), encoded[0])
        // 9F0A, with length 04, holds 00005000: the decimal digits of 5000 rather than its binary
        // form 00001388. toHex is upper case so the match works.
        assert(encoded.toHex().contains("9F0A0400005000"))

        // decode reads the inner tags, which encode wraps in DF01.
        val inner = BerTlvParser().parse(encoded).find(BerTag("DF01")).bytesValue
        val copy = PosEmvAidTlvGenerate()
        copy.decode(inner)
        assertArrayEquals(source.tacDefault, copy.tacDefault)
        assertArrayEquals(source.tacDenial, copy.tacDenial)
        // Fields never set keep their defaults after decode: tacOnline is null and
        // targetPercentage is 0.
        assertEquals(null, copy.tacOnline)
        assertArrayEquals(source.getdDOL(), copy.getdDOL())
        assertEquals(5000, copy.floorLimit)
        assertEquals(123, copy.thresholdValue)
        assertEquals(99999999, copy.contactlessTransLimit)
        assertEquals(7, copy.contactlessDynamicLimit)
        assertEquals(0, copy.targetPercentage)
    }

    @Test
    fun versionCompatibilityFollowsMajorAndMinor() {
        // With 1.6.1 first, the second version must have major 1 and a minor of at least 6. Patch
        // and suffixes such as -beta2 do not count, and an empty string or one without a minor
        // fails.
        assertEquals(true, VersionUtil.isVersionCompatible("1.6.1", "1.6.0"))
        assertEquals(true, VersionUtil.isVersionCompatible("1.6.1", "1.9.3-beta2"))
        assertEquals(false, VersionUtil.isVersionCompatible("1.6.1", "1.5.9"))
        assertEquals(false, VersionUtil.isVersionCompatible("1.6.1", "2.0"))
        assertEquals(false, VersionUtil.isVersionCompatible("1.6.1", ""))
        assertEquals(false, VersionUtil.isVersionCompatible("1.6.1", "7"))
    }

    private fun ByteArray.toHex() = joinToString("") { "%02X".format(it) }
}

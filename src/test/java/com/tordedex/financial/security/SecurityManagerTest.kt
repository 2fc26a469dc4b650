/*
 * Runs SecurityManager under Robolectric and checks its results against values computed here with
 * the JDK's ciphers through tdes and hex. Each test connects through manager() or connect(), and
 * tearDown disconnects after it. Order matters within a test: keys are written, then used, then
 * erased, and later calls expect the error codes those erasures cause.
 */
package com.tordedex.financial.security

import android.os.Bundle
import com.tordedex.financial.constant.ConstantSecurity
import com.tordedex.financial.constant.errorcode.SecurityError
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.engine.connect
import com.tordedex.financial.engine.disconnect
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import java.math.BigInteger
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class SecurityManagerTest {
    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    /**
     * Triple DES in ECB without padding, so data must be a multiple of 8 bytes. Appending the
     * first 8 key bytes turns a 16-byte key into the 24-byte K1 K2 K1 form that DESede needs.
     */
    private fun tdes(mode: Int, key: ByteArray, data: ByteArray) = Cipher.getInstance("DESede/ECB/NoPadding").run {
        init(mode, SecretKeySpec(key + key.copyOf(8), "DESede"))
        doFinal(data)
    }
    private val master = hex("11111111111111112222222222222222")
    private val work = hex("0123456789ABCDEFFEDCBA9876543210")
    private val data = hex("00112233445566778899AABBCCDDEEFF")

    @After
    fun tearDown() = disconnect()

    private fun manager(): SecurityManager {
        connect()
        return FinancialEngine.getSecurityManager() as SecurityManager
    }

    @Test
    fun keysAreWrittenCheckedAndErased() {
        val security = manager()
        val tdk = ConstantSecurity.PED_TDK
        // Slot 1 holds master as the TMK, with no KCV, so the MKSK writes below can unwrap under
        // it.
        assertEquals(0, security.writeKey(0, 0, ConstantSecurity.PED_TMK, 1, master, null))
        val kcv = ByteArray(3)
        assertEquals(0, security.getKCV(1, ConstantSecurity.PED_TMK, kcv))
        // The expected KCV is the first 3 bytes of the key's encryption of 8 zero bytes.
        assertArrayEquals(tdes(Cipher.ENCRYPT_MODE, master, ByteArray(8)).copyOf(3), kcv)

        // A working key under the master key is stored decrypted and checked against its KCV.
        val wrapped = tdes(Cipher.ENCRYPT_MODE, master, work)
        val workKcv = tdes(Cipher.ENCRYPT_MODE, work, ByteArray(8)).copyOf(3)
        // A KCV of 1 2 3 does not match the unwrapped key, so SECURITY_KCV_ERROR is returned. With
        // workKcv the key lands in slot 2; with KCV_MODE_NO_VERIFY the one-byte KCV is skipped and
        // it also lands in slot 3.
        assertEquals(SecurityError.SECURITY_KCV_ERROR, security.writeKeyMKSK(4, 1, tdk, 0, 2, wrapped, byteArrayOf(1, 2, 3)))
        assertEquals(0, security.writeKeyMKSK(4, 1, tdk, 0, 2, wrapped, workKcv))
        assertEquals(0, security.writeKeyMKSK(4, 1, tdk, 0, 3, wrapped, ConstantSecurity.KCV_MODE_NO_VERIFY, byteArrayOf(9)))
        assertEquals(0, security.getKCV(2, tdk, kcv))
        // Slot 2's KCV equals work's, so the key was stored after decryption, not as the wrapped
        // bytes.
        assertArrayEquals(workKcv, kcv)

        val random = ByteArray(16)
        assertEquals(0, security.getRandom(16, random))
        assertFalse(random.all { it == 0.toByte() })

        // Erase uses the same type code 0x04 as the MKSK writes. Erasing the now empty slot again
        // is an error, and slot 3 keeps working until eraseAllKey.
        assertEquals(0, security.eraseKey(0x04, 2))
        assertEquals(SecurityError.SECURITY_ERROR_NO_KEY, security.eraseKey(0x04, 2))
        assertEquals(SecurityError.SECURITY_ERROR_NO_KEY, security.calcDes(2, ConstantSecurity.PED_CALC_DES_MODE_ECB_ENC, data, ByteArray(16)))
        assertEquals(0, security.calcDes(3, ConstantSecurity.PED_CALC_DES_MODE_ECB_ENC, data, ByteArray(16)))
        assertEquals(0, security.eraseAllKey())
        assertEquals(SecurityError.SECURITY_ERROR_NO_KEY, security.calcDes(3, ConstantSecurity.PED_CALC_DES_MODE_ECB_ENC, data, ByteArray(16)))

        // TR-31: the key that the block carries is stored.
        val block = "B0072P0TE00N0000" + "0080" + "0123456789ABCDEFFEDCBA9876543210" + "0000" + "1A2B3C4D5E6F7081"
        // The block is 72 characters long, as its header says. Slot 5 must then show work's KCV,
        // so the 16 bytes in the block's key field are stored as they stand.
        assertEquals(0, security.writeKeyTR31(block, 0, 0, tdk, 5, 0))
        assertEquals(0, security.getKCV(5, tdk, kcv))
        assertArrayEquals(workKcv, kcv)
    }

    @Test
    fun rsaAndDukptKeys() {
        val security = manager()
        // The calls below read the public key at index 1 and decrypt and sign at index 2, so both
        // halves come from this one generated pair.
        assertEquals(0, security.generateRsaKey(1, 2, 1))
        val modulus = ByteArray(128)
        val exponent = ByteArray(3)
        assertEquals(0, security.readRsaKey(1, null, modulus, exponent))
        assertEquals(BigInteger.valueOf(65537), BigInteger(1, exponent))
        val bundle = Bundle()
        assertEquals(0, security.readRsaKey(2, bundle))
        assertArrayEquals(modulus, bundle.getByteArray(ConstantSecurity.RSA_BUNDLE_KEY.BUNDLE_RSA_MODULE))
        assertArrayEquals(exponent, bundle.getByteArray(ConstantSecurity.RSA_BUNDLE_KEY.BUNDLE_RSA_EXPONENT))
        assertNotNull(bundle.getByteArray(ConstantSecurity.RSA_BUNDLE_KEY.BUNDLE_RSA_KEY))
        // Index 3 gets only the public half, so encrypting there and decrypting at 2 tests that
        // both halves match.
        assertEquals(0, security.writeRsaKey(3, modulus, exponent))

        val message = "PIN 1234".toByteArray()
        val encrypted = ByteArray(128)
        assertEquals(0, security.calcRsaEncrypt(3, ConstantSecurity.PED_CALC_RSA_MODE_PKCS1_PADDING, message, encrypted))
        val decrypted = ByteArray(128)
        assertEquals(0, security.calcRsaDecrypt(2, ConstantSecurity.PED_CALC_RSA_MODE_PKCS1_PADDING, encrypted, decrypted))
        assertArrayEquals(message, decrypted.copyOf(message.size))
        // The value 7, in the last byte of a big-endian block, is below any 1024-bit modulus. So
        // the private operation at 2 followed by the public one at 1 must give 7 back.
        val raw = ByteArray(128).also { it[127] = 7 }
        val signed = ByteArray(128)
        val back = ByteArray(128)
        assertEquals(0, security.calcRsa(2, ConstantSecurity.PED_CALC_RSA_MODE_NO_PADDING, raw, signed))
        assertEquals(0, security.calcRsa(1, ConstantSecurity.PED_CALC_RSA_MODE_NO_PADDING, signed, back))
        assertArrayEquals(raw, back)

        val ksn = hex("FFFF9876543210E00000")
        val ipek = hex("6AC292FAA1315B4D858AB3A3D7D5933A")
        assertEquals(0, security.writeKeyDukpt(1, ipek, ksn, null))
        assertEquals(0, security.writeKeyDukptDes(2, 0, ipek, ksn, tdes(Cipher.ENCRYPT_MODE, ipek, ByteArray(8)).copyOf(3)))
        // This overload takes the extra argument 1 and rejects a KCV that does not match the IPEK.
        assertEquals(SecurityError.SECURITY_KCV_ERROR, security.writeKeyDukptDes(2, 0, ipek, ksn, 1, byteArrayOf(1, 2, 3)))
        assertEquals(0, security.writeKeyDukptAes(3, 0, ipek, ksn, 0, null))
        val ksnOut = ByteArray(10)
        assertEquals(0, security.increaseKsnDukpt(1))
        assertEquals(0, security.getKsnDukpt(1, ksnOut))
        // One increase adds 1 to the end of the KSN: E00000 becomes E00001.
        assertArrayEquals(hex("FFFF9876543210E00001"), ksnOut)

        // DUKPT calculations give data and the KSN used; operationMode, not a given IV, chooses ECB.
        val out = ByteArray(16)
        val used = ByteArray(10)
        assertEquals(0, security.calcDukpt(1, 0, 0, ConstantSecurity.PED_CALC_DUKPT_MODE_ENC, data, null, out))
        // The expected output is TDES-ECB of data under the IPEK itself.
        assertArrayEquals(tdes(Cipher.ENCRYPT_MODE, ipek, data), out)
        // With SELF_INCREASING the KSN moves to E00002 before use and comes back in used. The IV
        // of eight 1s does not change the ECB result.
        assertEquals(0, security.calcDukptDes(1, 0, ConstantSecurity.OPERATION_DIRECTION_ENCRYPT, ConstantSecurity.OPERATION_MODE_ECB, ConstantSecurity.SELF_INCREASING, data, ByteArray(8) { 1 }, out, used))
        assertArrayEquals(tdes(Cipher.ENCRYPT_MODE, ipek, data), out)
        assertArrayEquals(hex("FFFF9876543210E00002"), used)
        // Index 3 keeps its own KSN, which was never increased, so used equals ksn. The result is
        // AES-128-ECB with the 16 IPEK bytes as key.
        assertEquals(0, security.calcDukptAes(3, 0, 0, null, ConstantSecurity.OPERATION_DIRECTION_ENCRYPT, ConstantSecurity.OPERATION_MODE_ECB, 0, data, ByteArray(16) { 1 }, out, used))
        assertArrayEquals(ksn, used)
        val aes = Cipher.getInstance("AES/ECB/NoPadding").run { init(Cipher.ENCRYPT_MODE, SecretKeySpec(ipek, "AES")); doFinal(data) }
        assertArrayEquals(aes, out)
        val mac = ByteArray(8)
        assertEquals(0, security.calcMacDukpt(1, 0, 0, data, mac))
        // The non-increasing call still reports E00002, so neither this call nor calcMacDukpt
        // above moved index 1's counter.
        assertEquals(0, security.calcMacDukptDes(1, 0, ConstantSecurity.KSN_NOT_AUTO_INCREASING_BY_DUKPT_TDES_MAC_BOTH_KEY, 0, data, null, mac, used))
        assertArrayEquals(hex("FFFF9876543210E00002"), used)
        assertEquals(0, security.calcMacDukptAes(3, 0, 0, ConstantSecurity.MAC_ALGORITHM_CMAC, ConstantSecurity.SELF_INCREASING, data, out, used))
        // SELF_INCREASING moves index 3 from E00000 to E00001, separately from index 1. out
        // doubles as the 16-byte MAC buffer.
        assertArrayEquals(hex("FFFF9876543210E00001"), used)

        // DUKPT keys are erased with type code 0x02 and RSA keys with 0x05. Afterwards each key's
        // calculation gives SECURITY_ERROR_NO_KEY.
        assertEquals(0, security.eraseKey(0x02, 1))
        assertEquals(SecurityError.SECURITY_ERROR_NO_KEY, security.calcDukpt(1, 0, 0, ConstantSecurity.PED_CALC_DUKPT_MODE_ENC, data, null, out))
        assertEquals(0, security.eraseKey(0x05, 2))
        assertEquals(SecurityError.SECURITY_ERROR_NO_KEY, security.calcRsaDecrypt(2, ConstantSecurity.PED_CALC_RSA_MODE_PKCS1_PADDING, encrypted, decrypted))
    }

    @Test
    fun desSm4AndMacCalculations() {
        val security = manager()
        val tdk = ConstantSecurity.PED_TDK
        assertEquals(0, security.writeKey(0, 0, tdk, 1, work, null))
        val enc = ByteArray(16)
        val dec = ByteArray(16)
        assertEquals(0, security.calcDes(1, ConstantSecurity.PED_CALC_DES_MODE_ECB_ENC, data, enc))
        assertArrayEquals(tdes(Cipher.ENCRYPT_MODE, work, data), enc)
        assertEquals(0, security.calcDes(1, ConstantSecurity.PED_CALC_DES_MODE_ECB_DEC, enc, dec))
        assertArrayEquals(data, dec)
        // calcDes takes no IV here, so CBC is checked only by a round trip.
        assertEquals(0, security.calcDes(1, ConstantSecurity.PED_CALC_DES_MODE_CBC_ENC, data, enc))
        assertEquals(0, security.calcDes(1, ConstantSecurity.PED_CALC_DES_MODE_CBC_DEC, enc, dec))
        assertArrayEquals(data, dec)

        // SM4 (GB/T 32907 test vector).
        val sm4Key = hex("0123456789ABCDEFFEDCBA9876543210")
        assertEquals(0, security.writeKey(0, 0, tdk, 2, sm4Key, null))
        assertEquals(0, security.calcSM4(2, 1, sm4Key, enc))
        assertArrayEquals(hex("681EDF34D206965E86B3E94F536E4246"), enc)

        assertEquals(0, security.writeKey(0, 0, ConstantSecurity.PED_TAK, 1, work, null))
        val mac = ByteArray(8)
        assertEquals(0, security.calcMac(1, ConstantSecurity.PED_TAK, null, data, mac))
        val first = tdes(Cipher.ENCRYPT_MODE, work, data.copyOf(8))
        // The expected MAC chains the two 8-byte blocks: E(block 1), then E(that result XOR block
        // 2), all under work.
        val expected = tdes(Cipher.ENCRYPT_MODE, work, ByteArray(8) { (first[it].toInt() xor data[8 + it].toInt()).toByte() })
        assertArrayEquals(expected, mac)
    }

    @Test
    fun terminalIdentity() {
        val security = manager()
        assertEquals("TDX0000000001", security.getTusn())
        val factor = security.getFactor(16)
        assertNotNull(factor)
        // The factor decodes to 16 bytes. The encrypted TUSN decodes to 32 bytes, is the same for
        // the same inputs, and is null for a null factor.
        assertEquals(16, Base64.getDecoder().decode(factor).size)
        val enc = security.getEncTusn("server-data", factor)
        assertEquals(32, Base64.getDecoder().decode(enc).size)
        assertEquals(enc, security.getEncTusn("server-data", factor))
        assertEquals(null, security.getEncTusn("server-data", null))
    }

    @Test
    fun permissionAndPoiChecks() {
        val terminal = connect()
        val security = FinancialEngine.getSecurityManager()!!
        // With this property true, a caller lacking SUPER_PERMISSIONS_SECURITY gets -10010.
        // Granting that permission through the Robolectric shadow lets the same call succeed.
        ShadowSystemProperties.override("persist.sys.apex.force_permission", "true")
        try {
            assertEquals(-10010, security.getRandom(8, ByteArray(8)))
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SUPER_PERMISSIONS_SECURITY")
            assertEquals(0, security.getRandom(8, ByteArray(8)))
        } finally {
            ShadowSystemProperties.override("persist.sys.apex.force_permission", "false")
        }
        // The permission stays granted, so -10011 comes from removing the POI service. The manager
        // obtained before the removal also returns null for getTusn.
        terminal.removePoiService()
        assertEquals(-10011, security.getRandom(8, ByteArray(8)))
        assertEquals(null, (security as SecurityManager).getTusn())
    }
}

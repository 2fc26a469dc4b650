/*
 * Stand-in for the terminal's key module (part of the stand-in terminal, see StandInTerminal).
 * Keys are kept by type and index; calculations run through the JDK's JCE, and SM4 through
 * BouncyCastle. Kept plain where the device's own algorithm would outgrow its callers: a DUKPT key
 * is used as stored (no per-transaction derivation) while its KSN counter is kept, and a TR-31
 * block carries its key in the clear (no unwrapping).
 */
package com.tordedex.financial.standin

import android.os.Bundle
import com.tordedex.financial.aidl.security.ISecurityBinder
import com.tordedex.financial.constant.ConstantSecurity
import com.tordedex.financial.constant.errorcode.SecurityError
import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.math.BigInteger
import java.security.Key
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.interfaces.RSAKey
import java.security.interfaces.RSAPrivateCrtKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.RSAPublicKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Serves the key-module binder from in-memory maps that last as long as the object and are all
 * emptied by eraseAllKey: plain keys under a (type, index) pair, RSA keys by index, and DUKPT
 * entries by index, each holding a key and its own copy of the KSN. Writes go through store or
 * storeDukpt, which reject empty or wrongly sized input and compare an optional KCV before
 * anything is saved. Each calculation looks its key up first and returns NO_KEY when the slot is
 * empty. Results reach the caller's array through into, which gives a length error when the array
 * is shorter than the result. The four DUKPT calls that take a ksnMode step the 21-bit counter
 * only after the calculation and copy have returned 0, so a call that ends in an error code leaves
 * the KSN unchanged.
 */
class StandInSecurity(private val serial: String) : ISecurityBinder.Stub() {
    companion object {
        const val NO_KEY = SecurityError.SECURITY_ERROR_NO_KEY
        const val KCV_ERROR = SecurityError.SECURITY_KCV_ERROR
        const val PARAM_ERROR = SecurityError.SECURITY_PARAMETERS_INVALID
        /** MK/SK source type: the key comes encrypted under the master key at srcKeyIndex. */
        const val SRC_MKSK = 0x04
    }

    private val keys = mutableMapOf<Pair<Int, Int>, ByteArray>()
    private val rsaKeys = mutableMapOf<Int, Key>()
    private class Dukpt(val key: ByteArray, var ksn: ByteArray)
    private val dukpt = mutableMapOf<Int, Dukpt>()
    private val random = SecureRandom()

    /** TDES ECB encryption under the key of that type at that index; null when it holds none. */
    fun encrypt(type: Int, index: Int, data: ByteArray): ByteArray? =
        keys[type to index]?.let { des(Cipher.ENCRYPT_MODE, it, data, false) }

    fun ksnHex(index: Int): String = dukpt[index]?.ksn?.toHex() ?: ""

    private fun tdes(key: ByteArray) = SecretKeySpec(if (key.size == 16) key + key.copyOf(8) else key, "DESede")

    private fun des(mode: Int, key: ByteArray, data: ByteArray, cbc: Boolean, iv: ByteArray? = null): ByteArray =
        Cipher.getInstance(if (cbc) "DESede/CBC/NoPadding" else "DESede/ECB/NoPadding").run {
            if (cbc) init(mode, tdes(key), IvParameterSpec(iv ?: ByteArray(8))) else init(mode, tdes(key))
            doFinal(data)
        }

    /** First three bytes of TDES over eight zero bytes. */
    private fun kcv(key: ByteArray) = des(Cipher.ENCRYPT_MODE, key, ByteArray(8), false).copyOf(3)

    private fun ByteArray.into(out: ByteArray?): Int {
        if (out == null || out.size < size) return SecurityError.SECURITY_DATA_OUT_LENGTH_ERROR
        copyInto(out)
        return 0
    }

    /** Stores a key given plain or, for MK/SK, encrypted under the master key; checks its KCV. */
    private fun store(srcType: Int, srcIndex: Int, type: Int, index: Int, keyIn: ByteArray?, kcv: ByteArray?, checkKcv: Boolean = true): Int {
        if (keyIn == null || keyIn.isEmpty() || keyIn.size % 8 != 0) return SecurityError.SECURITY_KEY_IN_EMPTY_ERROR
        val key = if (srcType == SRC_MKSK) {
            val master = keys[ConstantSecurity.PED_TMK to srcIndex] ?: return NO_KEY
            des(Cipher.DECRYPT_MODE, master, keyIn, false)
        } else keyIn
        if (checkKcv && kcv != null && kcv.isNotEmpty() && !kcv(key).contentEquals(kcv.copyOf(3))) return KCV_ERROR
        keys[type to index] = key
        return 0
    }

    override fun eraseAllKey(): Int {
        keys.clear(); rsaKeys.clear(); dukpt.clear()
        return 0
    }

    /** Erase types as SecurityManager.eraseKey lists them: 0x02 and 0x08 DUKPT, 0x05 RSA, 0x04, 0x10 and 0x11 the keys at the index. */
    override fun eraseKey(srcKeyType: Int, srcKeyIndex: Int): Int {
        val removed = when (srcKeyType) {
            0x02, 0x08 -> dukpt.remove(srcKeyIndex) != null
            0x05 -> rsaKeys.remove(srcKeyIndex) != null
            SRC_MKSK, 0x10, 0x11 -> keys.keys.removeAll { it.second == srcKeyIndex }
            else -> return SecurityError.SECURITY_ERASE_KEY_TYPE_ERROR
        }
        return if (removed) 0 else NO_KEY
    }

    override fun writeKey(srcKeyType: Int, srcKeyIndex: Int, keyType: Int, index: Int, keyIn: ByteArray?, kcv: ByteArray?) =
        store(srcKeyType, srcKeyIndex, keyType, index, keyIn, kcv)

    override fun writeKeyMKSK(srcKeyType: Int, srcKeyIndex: Int, keyType: Int, encryptionAlgorithm: Int, index: Int, keyIn: ByteArray?, kcv: ByteArray?) =
        store(srcKeyType, srcKeyIndex, keyType, index, keyIn, kcv)

    override fun writeKeyMKSKExt(srcKeyType: Int, srcKeyIndex: Int, keyType: Int, encryptionAlgorithm: Int, index: Int, keyIn: ByteArray?, kcvMode: Int, kcv: ByteArray?) =
        store(srcKeyType, srcKeyIndex, keyType, index, keyIn, kcv, kcvMode != ConstantSecurity.KCV_MODE_NO_VERIFY)

    private fun storeDukpt(index: Int, keyIn: ByteArray?, ksnIn: ByteArray?, kcv: ByteArray?, checkKcv: Boolean = true): Int {
        if (keyIn == null || keyIn.isEmpty()) return SecurityError.SECURITY_KEY_IN_EMPTY_ERROR
        if (ksnIn == null || ksnIn.size != 10) return SecurityError.SECURITY_DUKPT_KSN_OUT_OF_RANGE
        if (checkKcv && kcv != null && kcv.isNotEmpty() && keyIn.size % 8 == 0 && !kcv(keyIn).contentEquals(kcv.copyOf(3))) return KCV_ERROR
        dukpt[index] = Dukpt(keyIn.clone(), ksnIn.clone())
        return 0
    }

    override fun writeKeyDukpt(index: Int, keyIn: ByteArray?, ksnIn: ByteArray?, kcv: ByteArray?) = storeDukpt(index, keyIn, ksnIn, kcv)

    override fun writeKeyDukptAes(tikIndex: Int, tlkIndex: Int, keyIn: ByteArray?, ksnIn: ByteArray?, kcvMode: Int, kcv: ByteArray?) =
        storeDukpt(tikIndex, keyIn, ksnIn, kcv, false)

    override fun writeKeyDukptDes(tikIndex: Int, tlkIndex: Int, keyIn: ByteArray?, ksnIn: ByteArray?, kcv: ByteArray?) =
        storeDukpt(tikIndex, keyIn, ksnIn, kcv)

    override fun writeKeyDukptDesExt(tikIndex: Int, tlkIndex: Int, keyIn: ByteArray?, ksnIn: ByteArray?, kcvMode: Int, kcv: ByteArray?) =
        storeDukpt(tikIndex, keyIn, ksnIn, kcv, kcvMode != ConstantSecurity.KCV_MODE_NO_VERIFY)

    /** size is a code, as SecurityManager.generateRsaKey lists it: 0 for 512, 1 for 1024 and 2 for 2048 bits. */
    override fun generateRsaKey(pubKeyIndex: Int, priKeyIndex: Int, size: Int): Int {
        val bits = when (size) { 0 -> 512; 1 -> 1024; 2 -> 2048; else -> return PARAM_ERROR }
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(bits) }.generateKeyPair()
        rsaKeys[pubKeyIndex] = pair.public
        rsaKeys[priKeyIndex] = pair.private
        return 0
    }

    override fun writeRsaKey(keyIndex: Int, modulus: ByteArray?, exponent: ByteArray?): Int {
        if (modulus == null || exponent == null) return PARAM_ERROR
        rsaKeys[keyIndex] = KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(BigInteger(1, modulus), BigInteger(1, exponent)))
        return 0
    }

    private fun exponentOf(key: Key): BigInteger = when (key) {
        is RSAPublicKey -> key.publicExponent
        is RSAPrivateCrtKey -> key.publicExponent
        else -> BigInteger.ZERO
    }

    private fun BigInteger.unsigned(): ByteArray = toByteArray().let { if (it.size > 1 && it[0] == 0.toByte()) it.copyOfRange(1, it.size) else it }

    /** keyOut gets the key's encoding, modulusOut its modulus and exponentOut its public exponent. */
    override fun readRsaKey(keyIndex: Int, keyOut: ByteArray?, modulusOut: ByteArray?, exponentOut: ByteArray?): Int {
        val key = rsaKeys[keyIndex] ?: return NO_KEY
        val modulus = (key as RSAKey).modulus.unsigned()
        return listOf(key.encoded to keyOut, modulus to modulusOut, exponentOf(key).unsigned() to exponentOut)
            .map { (value, out) -> if (out == null) 0 else value.copyOf(minOf(value.size, out.size)).into(out) }
            .firstOrNull { it != 0 } ?: 0
    }

    override fun readRsaKeyExt(keyIndex: Int, bundle: Bundle): Int {
        val key = rsaKeys[keyIndex] ?: return NO_KEY
        bundle.putByteArray(ConstantSecurity.RSA_BUNDLE_KEY.BUNDLE_RSA_KEY, key.encoded)
        bundle.putByteArray(ConstantSecurity.RSA_BUNDLE_KEY.BUNDLE_RSA_MODULE, (key as RSAKey).modulus.unsigned())
        bundle.putByteArray(ConstantSecurity.RSA_BUNDLE_KEY.BUNDLE_RSA_EXPONENT, exponentOf(key).unsigned())
        return 0
    }

    override fun getRandom(length: Int, keyOut: ByteArray?): Int {
        if (length <= 0) return SecurityError.SECURITY_RANDOM_KEY_OUT_OF_RANGE
        return ByteArray(length).also { random.nextBytes(it) }.into(keyOut)
    }

    override fun getKCV(keyIndex: Int, keyType: Int, kcvOut: ByteArray?): Int {
        val key = keys[keyType to keyIndex] ?: return NO_KEY
        return kcv(key).into(kcvOut)
    }

    private fun desCalc(key: ByteArray?, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?, iv: ByteArray? = null): Int {
        if (key == null) return NO_KEY
        if (dataIn == null || dataIn.isEmpty() || dataIn.size % 8 != 0) return SecurityError.SECURITY_DATA_IN_EMPTY_ERROR
        val cipherMode = if (mode % 2 == 1) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE
        return des(cipherMode, key, dataIn, mode >= 2, iv).into(dataOut)
    }

    /** Modes: 0 ECB decrypt, 1 ECB encrypt, 2 CBC decrypt, 3 CBC encrypt, with the data key at keyIndex. */
    override fun calcDes(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?) =
        desCalc(keys[ConstantSecurity.PED_TDK to keyIndex], mode, dataIn, dataOut)

    override fun calcSM4(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        val key = keys[ConstantSecurity.PED_TDK to keyIndex] ?: return NO_KEY
        if (key.size != 16) return SecurityError.SECURITY_MKSK_KEY_LENGTH_ERROR
        if (dataIn == null || dataIn.isEmpty() || dataIn.size % 16 != 0) return SecurityError.SECURITY_DATA_IN_EMPTY_ERROR
        val cbc = mode >= 2
        return Cipher.getInstance(if (cbc) "SM4/CBC/NoPadding" else "SM4/ECB/NoPadding", BouncyCastleProvider()).run {
            val cipherMode = if (mode % 2 == 1) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE
            if (cbc) init(cipherMode, SecretKeySpec(key, "SM4"), IvParameterSpec(ByteArray(16))) else init(cipherMode, SecretKeySpec(key, "SM4"))
            doFinal(dataIn)
        }.into(dataOut)
    }

    /** TDES CBC-MAC over the data padded with zeros to whole blocks: the last block. */
    private fun cbcMac(key: ByteArray?, iv: ByteArray?, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        if (key == null) return NO_KEY
        if (dataIn == null || dataIn.isEmpty()) return SecurityError.SECURITY_DATA_IN_EMPTY_ERROR
        val padded = dataIn.copyOf((dataIn.size + 7) / 8 * 8)
        val out = des(Cipher.ENCRYPT_MODE, key, padded, true, iv?.takeIf { it.size == 8 })
        return out.copyOfRange(out.size - 8, out.size).into(dataOut)
    }

    override fun calcMac(index: Int, keyType: Int, iv: ByteArray?, dataIn: ByteArray?, dataOut: ByteArray?) =
        cbcMac(keys[keyType to index], iv, dataIn, dataOut)

    private fun rsa(keyIndex: Int, mode: Int, cipherMode: Int?, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        val key = rsaKeys[keyIndex] ?: return NO_KEY
        if (dataIn == null || dataIn.isEmpty()) return SecurityError.SECURITY_DATA_IN_EMPTY_ERROR
        val padding = when (mode) {
            ConstantSecurity.PED_CALC_RSA_MODE_NO_PADDING -> "NoPadding"
            ConstantSecurity.PED_CALC_RSA_MODE_PKCS1_PADDING -> "PKCS1Padding"
            ConstantSecurity.PED_CALC_RSA_MODE_OAEP_PADDING -> "OAEPWithSHA-1AndMGF1Padding"
            else -> return SecurityError.SECURITY_RSA_PADDING_MODE_ERROR
        }
        val out = runCatching {
            Cipher.getInstance("RSA/ECB/$padding").run {
                init(cipherMode ?: if (key is RSAPublicKey) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, key)
                doFinal(dataIn)
            }
        }.getOrElse { return SecurityError.SECURITY_RSA_RESPONSE_DATA_EMPTY }
        if (dataOut == null || dataOut.size < out.size) return SecurityError.SECURITY_RSA_OUT_DATA_LENGTH_OUT_OF_RANGE
        dataOut.fill(0)
        out.copyInto(dataOut)
        return 0
    }

    /** The raw operation of the key at keyIndex: a public key encrypts, a private key decrypts. */
    override fun calcRsa(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?) = rsa(keyIndex, mode, null, dataIn, dataOut)

    override fun calcRsaEncrypt(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?) =
        rsa(keyIndex, mode, Cipher.ENCRYPT_MODE, dataIn, dataOut)

    override fun calcRsaDecrypt(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?) =
        rsa(keyIndex, mode, Cipher.DECRYPT_MODE, dataIn, dataOut)

    /** The KSN in use, increased first when the caller asks for it. */
    private fun useKsn(entry: Dukpt, increase: Boolean, usedKsn: ByteArray?): Int {
        if (increase) increase(entry)
        return if (usedKsn == null) 0 else entry.ksn.into(usedKsn)
    }

    /** Adds one to the 21-bit transaction counter at the end of the KSN. */
    private fun increase(entry: Dukpt) {
        val ksn = entry.ksn
        val counter = ((ksn[7].toInt() and 0x1F) shl 16) or ((ksn[8].toInt() and 0xFF) shl 8) or (ksn[9].toInt() and 0xFF)
        val next = (counter + 1) and 0x1FFFFF
        ksn[7] = ((ksn[7].toInt() and 0xE0) or (next shr 16)).toByte()
        ksn[8] = (next shr 8).toByte()
        ksn[9] = next.toByte()
    }

    override fun calcDukpt(index: Int, keyMode: Int, algType: Int, mode: Int, dataIn: ByteArray?, aesIv: ByteArray?, dataOut: ByteArray?): Int {
        val entry = dukpt[index] ?: return NO_KEY
        return desCalc(entry.key, if (mode == ConstantSecurity.PED_CALC_DUKPT_MODE_ENC) 1 else 0, dataIn, dataOut)
    }

    override fun calcDukptAes(tikIndex: Int, keyUsage: Int, algType: Int, initVector: ByteArray?, operationDirection: Int, operationMode: Int, ksnMode: Int, dataIn: ByteArray?, aesIv: ByteArray?, dataOut: ByteArray?, usedKsn: ByteArray?): Int {
        val entry = dukpt[tikIndex] ?: return NO_KEY
        if (dataIn == null || dataIn.isEmpty() || dataIn.size % 16 != 0) return SecurityError.SECURITY_DATA_IN_EMPTY_ERROR
        val cbc = operationMode == ConstantSecurity.OPERATION_MODE_CBC
        val iv = (aesIv ?: initVector)?.takeIf { it.size == 16 } ?: ByteArray(16)
        val out = Cipher.getInstance(if (cbc) "AES/CBC/NoPadding" else "AES/ECB/NoPadding").run {
            val direction = if (operationDirection == ConstantSecurity.OPERATION_DIRECTION_DECRYPT) Cipher.DECRYPT_MODE else Cipher.ENCRYPT_MODE
            if (cbc) init(direction, SecretKeySpec(entry.key, "AES"), IvParameterSpec(iv)) else init(direction, SecretKeySpec(entry.key, "AES"))
            doFinal(dataIn)
        }
        return out.into(dataOut).takeIf { it != 0 } ?: useKsn(entry, ksnMode == ConstantSecurity.SELF_INCREASING, usedKsn)
    }

    override fun calcDukptDes(index: Int, dukptKeyType: Int, operationDirection: Int, operationMode: Int, ksnMode: Int, dataIn: ByteArray?, aesIv: ByteArray?, dataOut: ByteArray?, usedKsn: ByteArray?): Int {
        val entry = dukpt[index] ?: return NO_KEY
        val mode = if (operationDirection == ConstantSecurity.OPERATION_DIRECTION_DECRYPT) 0 else 1
        val chaining = if (operationMode == ConstantSecurity.OPERATION_MODE_CBC) 2 else 0
        val result = desCalc(entry.key, mode + chaining, dataIn, dataOut, aesIv?.takeIf { it.size == 8 })
        return result.takeIf { it != 0 } ?: useKsn(entry, ksnMode == ConstantSecurity.SELF_INCREASING, usedKsn)
    }

    override fun calcMacDukpt(index: Int, keyType: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?) =
        cbcMac(dukpt[index]?.key, null, dataIn, dataOut)

    override fun calcMacDukptAes(tikIndex: Int, keyUsage: Int, algType: Int, macAlgorithm: Int, ksnMode: Int, dataIn: ByteArray?, dataOut: ByteArray?, usedKsn: ByteArray?): Int {
        val entry = dukpt[tikIndex] ?: return NO_KEY
        if (dataIn == null || dataIn.isEmpty()) return SecurityError.SECURITY_DATA_IN_EMPTY_ERROR
        val mac = Mac.getInstance("AESCMAC", BouncyCastleProvider()).run {
            init(SecretKeySpec(entry.key, "AES"))
            doFinal(dataIn)
        }
        return mac.into(dataOut).takeIf { it != 0 } ?: useKsn(entry, ksnMode == ConstantSecurity.SELF_INCREASING, usedKsn)
    }

    override fun calcMacDukptDes(index: Int, operationMode: Int, ksnMode: Int, macMode: Int, dataIn: ByteArray?, aesIv: ByteArray?, dataOut: ByteArray?, usedKsn: ByteArray?): Int {
        val entry = dukpt[index] ?: return NO_KEY
        val result = cbcMac(entry.key, aesIv, dataIn, dataOut)
        return result.takeIf { it != 0 } ?: useKsn(entry, ksnMode == ConstantSecurity.KSN_AUTO_INCREASING_BY_DUKPT_TDES_MAC_BOTH_KEY, usedKsn)
    }

    override fun getKsnDukpt(index: Int, ksnOut: ByteArray?): Int {
        val entry = dukpt[index] ?: return NO_KEY
        return entry.ksn.into(ksnOut)
    }

    override fun increaseKsnDukpt(index: Int): Int {
        increase(dukpt[index] ?: return NO_KEY)
        return 0
    }

    override fun getTusn(): String = serial

    /** A fresh random factor of the given length, Base64. */
    override fun getFactor(length: Int): String? =
        if (length <= 0) null else Base64.getEncoder().encodeToString(ByteArray(length).also { random.nextBytes(it) })

    /** HMAC-SHA256 under the factor over the TUSN and the server's data, Base64. */
    override fun getEncTusn(data: String?, factor: String?): String? {
        if (data == null || factor == null) return null
        val key = runCatching { Base64.getDecoder().decode(factor) }.getOrNull()?.takeIf { it.isNotEmpty() } ?: return null
        return Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(key, "HmacSHA256"))
            Base64.getEncoder().encodeToString(doFinal((serial + data).toByteArray()))
        }
    }

    /**
     * A TR-31 block: a 16-character header, then the key field (four hex digits of key length in
     * bits and the key, in the clear here) and a MAC of 8 bytes (16 hex digits) for versions A to
     * C or 16 bytes for D.
     */
    override fun writeKeyTR31(tr31KeyBlock: String?, srcKeyType: Int, srcKeyIndex: Int, writeKeyType: Int, writeKeyIndex: Int, writeKeyAlgorithm: Int): Int {
        val block = tr31KeyBlock ?: return SecurityError.SECURITY_TR31_KEY_BLOCK_EMPTY_ERROR
        if (block.length < 16 || block.substring(1, 5).toIntOrNull() != block.length) return SecurityError.SECURITY_TR31_KEY_BLOCK_EMPTY_ERROR
        val macLength = if (block[0] == 'D') 32 else 16
        val field = block.substring(16, block.length - macLength)
        val bits = field.take(4).toIntOrNull(16) ?: return SecurityError.SECURITY_TR31_KEY_BLOCK_EMPTY_ERROR
        if (bits == 0 || bits % 8 != 0 || 4 + bits / 4 > field.length) return SecurityError.SECURITY_TR31_KEY_BLOCK_EMPTY_ERROR
        keys[writeKeyType to writeKeyIndex] = field.substring(4, 4 + bits / 4).hexToBytes()
        return 0
    }
}

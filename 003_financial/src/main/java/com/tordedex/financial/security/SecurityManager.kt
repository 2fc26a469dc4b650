package com.tordedex.financial.security

import android.os.Bundle
import android.util.Log
import com.tordedex.financial.aidl.security.ISecurityBinder
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.util.VerifyUtil

/**
 * Client-side wrapper over ISecurityBinder. Every method follows the same two steps: a permission
 * check that can end the call early, then one forwarded binder call. Int methods turn any
 * throwable from that call into -40001; String methods turn it into null. Keep both steps in this
 * order in new methods, so the service is never reached when the check fails.
 */
class SecurityManager(private val mService: ISecurityBinder) : ISecurityManager {

    private val TAG = "SecurityManager"

    override fun eraseAllKey(): Int {
        // Context is fetched on every call, so each call is checked on its own rather than once
        // per instance.
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        // A nonzero status from verifyStatus is handed back to the caller unchanged, and zero lets
        // the call go on. The caller can therefore tell a failed check (its own code) apart from a
        // failed service call (-40001), unless the check itself ever returns -40001.
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        // runCatching catches every Throwable, not only remote exceptions, so any failure of the
        // call collapses into -40001. The service's own return value, negative or not, is passed
        // through untouched.
        return runCatching { mService.eraseAllKey() }
            .getOrElse { e ->
                Log.e(TAG, "eraseAllKey Exception: ${e.message}")
                -40001
            }
    }

    override fun eraseKey(srcKeyType: Int, srcKeyIndex: Int): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        // Only this method logs its arguments, and only the two integers. The others log just the
        // exception message, so key bytes, KCVs and KSNs never reach the log. Keep it that way
        // when editing the log lines.
        return runCatching { mService.eraseKey(srcKeyType, srcKeyIndex) }
            .getOrElse { e ->
                Log.e(TAG, "eraseKey srcKeyType: $srcKeyType, srcKeyIndex:$srcKeyIndex Exception: ${e.message}")
                -40001
            }
    }

    override fun writeKey(
        srckeyType: Int,
        srckeyIndex: Int,
        keyType: Int,
        index: Int,
        keyIn: ByteArray?,
        kcv: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.writeKey(srckeyType, srckeyIndex, keyType, index, keyIn, kcv) }
            .getOrElse { e ->
                Log.e(TAG, "writeKey Exception: ${e.message}")
                -40001
            }
    }

    override fun writeKeyMKSK(
        srcKeyType: Int,
        srcKeyIndex: Int,
        keyType: Int,
        encryptionAlgorithm: Int,
        index: Int,
        keyIn: ByteArray?,
        kcv: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching {
            mService.writeKeyMKSK(
                srcKeyType,
                srcKeyIndex,
                keyType,
                encryptionAlgorithm,
                index,
                keyIn,
                kcv
            )
        }.getOrElse { e ->
            Log.e(TAG, "writeKeyMKSK Exception: ${e.message}")
            -40001
        }
    }

    /**
     * This overload differs from the one above only by kcvMode, and it goes to writeKeyMKSKExt.
     * Dropping kcvMode from a call site quietly selects the other overload and the other service
     * method. The log tag names the Ext method so the two paths can be told apart in logs.
     */
    override fun writeKeyMKSK(
        srcKeyType: Int,
        srcKeyIndex: Int,
        keyType: Int,
        encryptionAlgorithm: Int,
        index: Int,
        keyIn: ByteArray?,
        kcvMode: Int,
        kcv: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching {
            mService.writeKeyMKSKExt(
                srcKeyType,
                srcKeyIndex,
                keyType,
                encryptionAlgorithm,
                index,
                keyIn,
                kcvMode,
                kcv
            )
        }.getOrElse { e ->
            Log.e(TAG, "writeKeyMKSKExt Exception: ${e.message}")
            -40001
        }
    }

    override fun writeKeyDukpt(
        index: Int,
        keyIn: ByteArray?,
        ksnIn: ByteArray?,
        kcv: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.writeKeyDukpt(index, keyIn, ksnIn, kcv) }
            .getOrElse { e ->
                Log.e(TAG, "writeKeyDukpt Exception: ${e.message}")
                -40001
            }
    }

    override fun writeKeyDukptAes(
        tikIndex: Int,
        tlkIndex: Int,
        keyIn: ByteArray?,
        ksnIn: ByteArray?,
        kcvMode: Int,
        kcv: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.writeKeyDukptAes(tikIndex, tlkIndex, keyIn, ksnIn, kcvMode, kcv) }
            .getOrElse { e ->
                Log.e(TAG, "writeKeyDukptAes Exception: ${e.message}")
                -40001
            }
    }

    override fun writeKeyDukptDes(
        tikIndex: Int,
        tlkIndex: Int,
        keyIn: ByteArray?,
        ksnIn: ByteArray?,
        kcv: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.writeKeyDukptDes(tikIndex, tlkIndex, keyIn, ksnIn, kcv) }
            .getOrElse { e ->
                Log.e(TAG, "writeKeyDukptDes Exception: ${e.message}")
                -40001
            }
    }

    /**
     * Overload with kcvMode. It goes to writeKeyDukptDesExt, not writeKeyDukptDes, and the same
     * overload caution as writeKeyMKSK applies.
     */
    override fun writeKeyDukptDes(
        tikIndex: Int,
        tlkIndex: Int,
        keyIn: ByteArray?,
        ksnIn: ByteArray?,
        kcvMode: Int,
        kcv: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching {
            mService.writeKeyDukptDesExt(
                tikIndex,
                tlkIndex,
                keyIn,
                ksnIn,
                kcvMode,
                kcv
            )
        }.getOrElse { e ->
            Log.e(TAG, "writeKeyDukptDesExt Exception: ${e.message}")
            -40001
        }
    }

    override fun generateRsaKey(pubKeyIndex: Int, priKeyIndex: Int, size: Int): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.generateRsaKey(pubKeyIndex, priKeyIndex, size) }
            .getOrElse { e ->
                Log.e(TAG, "generateRsaKey Exception: ${e.message}")
                -40001
            }
    }

    override fun writeRsaKey(keyIndex: Int, modulus: ByteArray?, exponent: ByteArray?): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.writeRsaKey(keyIndex, modulus, exponent) }
            .getOrElse { e ->
                Log.e(TAG, "writeRsaKey Exception: ${e.message}")
                -40001
            }
    }

    /**
     * keyOut, modulusOut and exponentOut are passed to the service by reference. Whether they come
     * back filled depends on how the binder interface declares them, not on this class.
     */
    override fun readRsaKey(
        keyIndex: Int,
        keyOut: ByteArray?,
        modulusOut: ByteArray?,
        exponentOut: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.readRsaKey(keyIndex, keyOut, modulusOut, exponentOut) }
            .getOrElse { e ->
                Log.e(TAG, "readRsaKey Exception: ${e.message}")
                -40001
            }
    }

    /**
     * The Bundle variant goes to readRsaKeyExt. The other readRsaKey passes three separate arrays
     * to readRsaKey instead.
     */
    override fun readRsaKey(keyIndex: Int, bundle: Bundle): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.readRsaKeyExt(keyIndex, bundle) }
            .getOrElse { e ->
                Log.e(TAG, "readRsaKeyExt Exception: ${e.message}")
                -40001
            }
    }

    /**
     * length and keyOut are forwarded separately, and this layer never checks length against
     * keyOut.size.
     */
    override fun getRandom(length: Int, keyOut: ByteArray?): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.getRandom(length, keyOut) }
            .getOrElse { e ->
                Log.e(TAG, "getRandom Exception: ${e.message}")
                -40001
            }
    }

    override fun getKCV(keyIndex: Int, keyType: Int, kcvOut: ByteArray?): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.getKCV(keyIndex, keyType, kcvOut) }
            .getOrElse { e ->
                Log.e(TAG, "getKCV Exception: ${e.message}")
                -40001
            }
    }

    /**
     * dataOut and the other ByteArray? parameters may be null here. Any null handling, and any
     * check on output buffer size, is left to the service.
     */
    override fun calcDukpt(
        index: Int,
        keyMode: Int,
        algType: Int,
        mode: Int,
        dataIn: ByteArray?,
        aesIv: ByteArray?,
        dataOut: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching {
            mService.calcDukpt(
                index,
                keyMode,
                algType,
                mode,
                dataIn,
                aesIv,
                dataOut
            )
        }.getOrElse { e ->
            Log.e(TAG, "calcDukpt Exception: ${e.message}")
            -40001
        }
    }

    /**
     * initVector and aesIv are separate parameters and are both forwarded in the position shown.
     * Reordering them in the call would compile without error, because both are ByteArray?.
     */
    override fun calcDukptAes(
        tikIndex: Int,
        keyUsage: Int,
        algType: Int,
        initVector: ByteArray?,
        operationDirection: Int,
        operationMode: Int,
        ksnMode: Int,
        dataIn: ByteArray?,
        aesIv: ByteArray?,
        dataOut: ByteArray?,
        usedKsn: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching {
            mService.calcDukptAes(
                tikIndex,
                keyUsage,
                algType,
                initVector,
                operationDirection,
                operationMode,
                ksnMode,
                dataIn,
                aesIv,
                dataOut,
                usedKsn
            )
        }.getOrElse { e ->
            Log.e(TAG, "calcDukptAes Exception: ${e.message}")
            -40001
        }
    }

    /**
     * aesIv is forwarded even though this is the DES variant. Argument order must match the binder
     * method exactly, since five of the parameters share type Int.
     */
    override fun calcDukptDes(
        index: Int,
        dukptKeyType: Int,
        operationDirection: Int,
        operationMode: Int,
        ksnMode: Int,
        dataIn: ByteArray?,
        aesIv: ByteArray?,
        dataOut: ByteArray?,
        usedKsn: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching {
            mService.calcDukptDes(
                index,
                dukptKeyType,
                operationDirection,
                operationMode,
                ksnMode,
                dataIn,
                aesIv,
                dataOut,
                usedKsn
            )
        }.getOrElse { e ->
            Log.e(TAG, "calcDukptDes Exception: ${e.message}")
            -40001
        }
    }

    override fun calcRsa(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.calcRsa(keyIndex, mode, dataIn, dataOut) }
            .getOrElse { e ->
                Log.e(TAG, "calcRsa Exception: ${e.message}")
                -40001
            }
    }

    override fun calcRsaEncrypt(
        keyIndex: Int,
        mode: Int,
        dataIn: ByteArray?,
        dataOut: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.calcRsaEncrypt(keyIndex, mode, dataIn, dataOut) }
            .getOrElse { e ->
                Log.e(TAG, "calcRsaEncrypt Exception: ${e.message}")
                -40001
            }
    }

    override fun calcRsaDecrypt(
        keyIndex: Int,
        mode: Int,
        dataIn: ByteArray?,
        dataOut: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.calcRsaDecrypt(keyIndex, mode, dataIn, dataOut) }
            .getOrElse { e ->
                Log.e(TAG, "calcRsaDecrypt Exception: ${e.message}")
                -40001
            }
    }

    override fun calcDes(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.calcDes(keyIndex, mode, dataIn, dataOut) }
            .getOrElse { e ->
                Log.e(TAG, "calcDes Exception: ${e.message}")
                -40001
            }
    }

    override fun calcSM4(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.calcSM4(keyIndex, mode, dataIn, dataOut) }
            .getOrElse { e ->
                Log.e(TAG, "calcSM4 Exception: ${e.message}")
                -40001
            }
    }

    override fun calcMac(
        index: Int,
        keyType: Int,
        iv: ByteArray?,
        dataIn: ByteArray?,
        dataOut: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.calcMac(index, keyType, iv, dataIn, dataOut) }
            .getOrElse { e ->
                Log.e(TAG, "calcMac Exception: ${e.message}")
                -40001
            }
    }

    override fun calcMacDukpt(
        index: Int,
        keyType: Int,
        mode: Int,
        dataIn: ByteArray?,
        dataOut: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.calcMacDukpt(index, keyType, mode, dataIn, dataOut) }
            .getOrElse { e ->
                Log.e(TAG, "calcMacDukpt Exception: ${e.message}")
                -40001
            }
    }

    /**
     * Five consecutive Int parameters: a swap among them compiles without error and changes what
     * the service receives.
     */
    override fun calcMacDukptAes(
        tikIndex: Int,
        keyUsage: Int,
        algType: Int,
        macAlgorithm: Int,
        ksnMode: Int,
        dataIn: ByteArray?,
        dataOut: ByteArray?,
        usedKsn: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching {
            mService.calcMacDukptAes(
                tikIndex,
                keyUsage,
                algType,
                macAlgorithm,
                ksnMode,
                dataIn,
                dataOut,
                usedKsn
            )
        }.getOrElse { e ->
            Log.e(TAG, "calcMacDukptAes Exception: ${e.message}")
            -40001
        }
    }

    /**
     * usedKsn comes after dataOut, matching the binder signature. Keep this order when adding
     * parameters.
     */
    override fun calcMacDukptDes(
        index: Int,
        operationMode: Int,
        ksnMode: Int,
        macMode: Int,
        dataIn: ByteArray?,
        aesIv: ByteArray?,
        dataOut: ByteArray?,
        usedKsn: ByteArray?
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching {
            mService.calcMacDukptDes(
                index,
                operationMode,
                ksnMode,
                macMode,
                dataIn,
                aesIv,
                dataOut,
                usedKsn
            )
        }.getOrElse { e ->
            Log.e(TAG, "calcMacDukptDes Exception: ${e.message}")
            -40001
        }
    }

    override fun getKsnDukpt(index: Int, ksnOut: ByteArray?): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.getKsnDukpt(index, ksnOut) }
            .getOrElse { e ->
                Log.e(TAG, "getKsnDukpt Exception: ${e.message}")
                -40001
            }
    }

    /**
     * Forwards only the slot index. Any change to the KSN happens inside the service, and this
     * method returns only its status code.
     */
    override fun increaseKsnDukpt(index: Int): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching { mService.increaseKsnDukpt(index) }
            .getOrElse { e ->
                Log.e(TAG, "increaseKsnDukpt Exception: ${e.message}")
                -40001
            }
    }

    /**
     * Unlike the Int methods, a failed permission check returns null here and its status code is
     * thrown away. The caller gets null both for a refused check and for a failed call, with
     * nothing to tell them apart.
     */
    fun getTusn(): String? {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return null }
        // Kotlin property syntax for the binder's getTusn() getter.
        return runCatching { mService.tusn }
            .getOrElse { e ->
                Log.e(TAG, "getTusn Exception: ${e.message}")
                null
            }
    }

    /**
     * Same null-on-refusal and null-on-exception rule as getTusn. Here length is passed straight
     * to the service, and this layer places no limit on it.
     */
    fun getFactor(length: Int): String? {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return null }
        return runCatching { mService.getFactor(length) }
            .getOrElse { e ->
                Log.e(TAG, "getFactor Exception: ${e.message}")
                null
            }
    }

    /**
     * data and factor may be null and are forwarded as given. The same null-on-refusal and
     * null-on-exception rule applies.
     */
    fun getEncTusn(data: String?, factor: String?): String? {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return null }
        return runCatching { mService.getEncTusn(data, factor) }
            .getOrElse { e ->
                Log.e(TAG, "getEncTusn Exception: ${e.message}")
                null
            }
    }

    /**
     * The TR-31 block string is forwarded as-is, with no parsing or length check at this layer.
     * The source and destination type and index pairs are handed to the service in the order
     * shown.
     */
    override fun writeKeyTR31(
        tr31KeyBlock: String?,
        srcKeyType: Int,
        srcKeyIndex: Int,
        writeKeyType: Int,
        writeKeyIndex: Int,
        writeKeyAlgorithm: Int
    ): Int {
        val context = FinancialEngine.getContext()
        val permission = "android.permission.SUPER_PERMISSIONS_SECURITY"
        VerifyUtil.verifyStatus(context, permission, true).takeIf { it != 0 }?.let { return it }
        return runCatching {
            mService.writeKeyTR31(
                tr31KeyBlock,
                srcKeyType,
                srcKeyIndex,
                writeKeyType,
                writeKeyIndex,
                writeKeyAlgorithm
            )
        }.getOrElse { e ->
            Log.e(TAG, "writeKeyTR31 Exception: ${e.message}")
            -40001
        }
    }
}

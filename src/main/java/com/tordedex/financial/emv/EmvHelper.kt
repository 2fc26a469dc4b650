package com.tordedex.financial.emv

import com.tordedex.financial.aidl.emv.EmvAid
import com.tordedex.financial.aidl.emv.EmvCapk
import java.security.MessageDigest

/**
 * Checks AIDs and CAPKs before EmvManager sends them: 0 when valid, else -10002.
 */
internal object EmvHelper {
    private const val PARAM_ERROR = -10002

    /** An AID (RID plus PIX) is 5 to 16 bytes long. */
    fun validatableAid(emvAid: EmvAid?): Int {
        val aid = emvAid?.AID ?: return PARAM_ERROR
        return if (aid.size in 5..16) 0 else PARAM_ERROR
    }

    /**
     * A CAPK needs a 5-byte RID, a modulus and an exponent; a SHA-1 checksum, when given, must be
     * SHA-1 over RID, key index, modulus and exponent.
     */
    fun validatableCapk(emvCapk: EmvCapk?): Int {
        val capk = emvCapk ?: return PARAM_ERROR
        if (capk.RID?.size != 5 || (capk.Module?.size ?: 0) == 0 || (capk.Exponent?.size ?: 0) == 0) {
            return PARAM_ERROR
        }
        val checksum = capk.Checksum
        if (capk.HashInd.toInt() == EmvCapk.HASH_IND_SHA1 && checksum != null && checksum.isNotEmpty()) {
            val digest = MessageDigest.getInstance("SHA-1").run {
                update(capk.RID)
                update(capk.CapkIndex)
                update(capk.Module)
                update(capk.Exponent)
                digest()
            }
            if (!digest.contentEquals(checksum)) {
                return PARAM_ERROR
            }
        }
        return 0
    }
}

/*
 * Puts every EMV configuration and transaction call behind one permission check and forwards it to
 * a remote IEmvBinder, turning any failure into a return value instead of an exception. Each
 * method first calls VerifyUtil.verifyStatus. Most methods return a nonzero status as is; the list
 * getters report it through FinancialEngine.initCallBack and return null. Only after that check
 * does the call reach iBinder, inside a try that catches every Throwable and maps it to a fixed
 * negative code for its group. AID and CAPK writes are also checked with EmvHelper before anything
 * is sent.
 */
package com.tordedex.financial.emv

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.tordedex.financial.aidl.emv.EmvAid
import com.tordedex.financial.aidl.emv.EmvCapk
import com.tordedex.financial.aidl.emv.EmvExceptionFile
import com.tordedex.financial.aidl.emv.EmvRevocationIPK
import com.tordedex.financial.aidl.emv.IEmvBinder
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.util.VerifyUtil

/**
 * Keeps no state beyond the context used for the permission check and the binder that does the
 * work. Nothing here tracks or checks the order of calls, so each method stands alone.
 */
class EmvManager(private val context: Context, private val iBinder: IEmvBinder) : IEmvManager {
    companion object {
        /**
         * Log tag shared by every catch block below.
         */
        private const val TAG = "EmvManager"
    }

    /**
     * Returns the nonzero permission status, otherwise the binder's own result. A remote failure
     * or any other Throwable becomes -80300. The value alone does not show whether the check, the
     * binder or an exception produced it, except by comparing codes.
     */
    override fun setTerminal(type: Int, bundle: Bundle): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.setTerminal(type, bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "setTerminal Exception: $e")
            -80300
        }
    }

    /**
     * The bundle may be null and is passed through untouched. The Int is the binder's value or, on
     * failure, the same -80300 that setTerminal uses.
     */
    override fun getTerminal(type: Int, bundle: Bundle?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.getTerminal(type, bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "getTerminal Exception: $e")
            -80300
        }
    }

    /**
     * Validation runs inside the try, so an exception thrown by EmvHelper.validatableAid is
     * reported as -80100, just like a binder failure. A nonzero validation result is returned
     * directly and the binder is never called.
     */
    override fun setAid(emvAid: EmvAid): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            val checkError = EmvHelper.validatableAid(emvAid)
            if (checkError != 0) {
                checkError
            } else {
                iBinder.setAid(emvAid)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "setAid Exception: $e")
            -80100
        }
    }

    /**
     * An empty list skips the loop, leaves checkError at 0 and goes to the binder as is.
     * Validation stops at the first failure: with three entries where the second fails, the third
     * is never checked and the caller gets the second entry's code.
     */
    override fun setAidList(aidList: List<EmvAid>): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            // The first invalid entry rejects the whole list
            var checkError = 0
            for (aid in aidList) {
                checkError = EmvHelper.validatableAid(aid)
                if (checkError != 0) {
                    break
                }
            }
            if (checkError != 0) {
                checkError
            } else {
                iBinder.setAidList(aidList)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "setAid Exception: $e")
            -80100
        }
    }

    /**
     * Takes no argument, so it acts on whatever the binder holds. Failures share -80100 with the
     * AID setters.
     */
    override fun deleteAid(): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.deleteAid()
        } catch (e: Throwable) {
            Log.e(TAG, "deleteAid Exception: $e")
            -80100
        }
    }

    /**
     * A list getter has no Int to carry a status, so a failed permission check is sent through
     * FinancialEngine.initCallBack and null is returned. If that callback is not set, the status
     * is dropped and only the null remains.
     */
    override fun getAid(): List<EmvAid>? {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            // Only these three statuses get a message; any other nonzero status is sent with an
            // empty one.
            val errMsg = when (error) {
                -10011 -> "Feature unsupported."
                -10010 -> "Feature no permission."
                -10001 -> "Financial service disconnect."
                else -> ""
            }
            FinancialEngine.initCallBack?.onResult(error, errMsg)
            return null
        }
        // An exception here is only logged, so this null reaches the caller with no callback,
        // unlike the permission path. iBinder.aid is Kotlin property syntax for the binder's
        // getter.
        return try {
            iBinder.aid
        } catch (e: Throwable) {
            Log.e(TAG, "getAid Exception: $e")
            null
        }
    }

    /**
     * Same shape as setAid, using validatableCapk and mapping any Throwable, including one from
     * validation, to -80200.
     */
    override fun setCapk(emvCapk: EmvCapk): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            val checkError = EmvHelper.validatableCapk(emvCapk)
            if (checkError != 0) {
                checkError
            } else {
                iBinder.setCapk(emvCapk)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "setCapk Exception: $e")
            -80200
        }
    }

    /**
     * If the first entry fails, the binder receives nothing, even when the later entries are
     * valid. An empty list goes straight to the binder.
     */
    override fun setCapkList(capkList: List<EmvCapk>): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            // The first invalid entry rejects the whole list
            var checkError = 0
            for (capk in capkList) {
                checkError = EmvHelper.validatableCapk(capk)
                if (checkError != 0) {
                    break
                }
            }
            if (checkError != 0) {
                checkError
            } else {
                iBinder.setCapkList(capkList)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "setCapkList Exception: $e")
            -80200
        }
    }

    /**
     * Clears through the binder with no local check beyond the permission status. It shares -80200
     * with the CAPK setters.
     */
    override fun deleteCapk(): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.deleteCapk()
        } catch (e: Throwable) {
            Log.e(TAG, "deleteCapk Exception: $e")
            -80200
        }
    }

    /**
     * Mirrors getAid. A failed check gives null plus a callback; an exception gives null with only
     * a log entry.
     */
    override fun getCapk(): List<EmvCapk>? {
        val result = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (result != 0) {
            val errMsg = when (result) {
                -10011 -> "Feature unsupported."
                -10010 -> "Feature no permission."
                -10001 -> "Financial service disconnect."
                else -> ""
            }
            FinancialEngine.initCallBack?.onResult(result, errMsg)
            return null
        }
        return try {
            iBinder.capk
        } catch (e: Throwable) {
            Log.e(TAG, "getCapk Exception: $e")
            null
        }
    }

    /**
     * Unlike AID and CAPK, the entry goes to the binder with no local validation. Failures map to
     * -80303, which deleteExceptionFile also uses.
     */
    override fun setExceptionFile(exceptionFile: EmvExceptionFile): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.setExceptionFile(exceptionFile)
        } catch (e: Throwable) {
            Log.e(TAG, "setExceptionFile Exception: $e")
            -80303
        }
    }

    override fun deleteExceptionFile(): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.deleteExceptionFile()
        } catch (e: Throwable) {
            Log.e(TAG, "deleteExceptionFile Exception: $e")
            -80303
        }
    }

    /**
     * Same null-and-callback pattern as the other list getters. Its exception path also returns a
     * bare null.
     */
    override fun getExceptionFile(): List<EmvExceptionFile>? {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            val errMsg = when (error) {
                -10011 -> "Feature unsupported."
                -10010 -> "Feature no permission."
                -10001 -> "Financial service disconnect."
                else -> ""
            }
            FinancialEngine.initCallBack?.onResult(error, errMsg)
            return null
        }
        return try {
            iBinder.exceptionFile
        } catch (e: Throwable) {
            Log.e(TAG, "getExceptionFile Exception: $e")
            null
        }
    }

    /**
     * Also forwarded without validation. The set and delete methods both map exceptions to -80306.
     */
    override fun setRevocationIPK(revocationIPK: EmvRevocationIPK): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.setRevocationIPK(revocationIPK)
        } catch (e: Throwable) {
            Log.e(TAG, "setRevocationIPK Exception: $e")
            -80306
        }
    }

    override fun deleteRevocationIPK(): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.deleteRevocationIPK()
        } catch (e: Throwable) {
            Log.e(TAG, "deleteRevocationIPK Exception: $e")
            -80306
        }
    }

    /**
     * Follows the list-getter pattern. The callback fires only for a failed permission check,
     * never for a binder exception.
     */
    override fun getRevocationIPK(): List<EmvRevocationIPK>? {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            val errMsg = when (error) {
                -10011 -> "Feature unsupported."
                -10010 -> "Feature no permission."
                -10001 -> "Financial service disconnect."
                else -> ""
            }
            FinancialEngine.initCallBack?.onResult(error, errMsg)
            return null
        }
        return try {
            iBinder.revocationIPK
        } catch (e: Throwable) {
            Log.e(TAG, "getRevocationIPK Exception: $e")
            null
        }
    }

    /**
     * kernelType picks the target and the bundle carries the data; neither is inspected here. All
     * three DRL methods share -80309.
     */
    override fun setDRL(kernelType: Int, bundle: Bundle): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.setDRL(kernelType, bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "setDRL Exception: $e")
            -80309
        }
    }

    /**
     * Deletes by type, unlike the AID and CAPK deletes, which take no argument and clear through
     * the binder.
     */
    override fun deleteDRL(type: Int): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.deleteDRL(type)
        } catch (e: Throwable) {
            Log.e(TAG, "deleteDRL Exception: $e")
            -80309
        }
    }

    /**
     * The bundle may be null and is forwarded as is. The Int is the binder's status or -80309.
     */
    override fun getDRL(type: Int, bundle: Bundle?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.getDRL(type, bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "getDRL Exception: $e")
            -80309
        }
    }

    /**
     * The set, get and delete service methods all report exceptions as -80312.
     */
    override fun setService(bundle: Bundle?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.setService(bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "setService Exception: $e")
            -80312
        }
    }

    override fun deleteService(): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.deleteService()
        } catch (e: Throwable) {
            Log.e(TAG, "deleteService Exception: $e")
            -80312
        }
    }

    override fun getService(bundle: Bundle?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.getService(bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "getService Exception: $e")
            -80312
        }
    }

    /**
     * The five terminal and merchant methods in this group share -80400, so the code does not show
     * which of them threw.
     */
    override fun setAppleTerminal(bundle: Bundle?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.setAppleTerminal(bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "setAppleTerminal Exception: $e")
            -80400
        }
    }

    override fun getAppleTerminal(bundle: Bundle?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.getAppleTerminal(bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "getAppleTerminal Exception: $e")
            -80400
        }
    }

    override fun setAppleMerchant(bundle: Bundle?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.setAppleMerchant(bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "setAppleMerchant Exception: $e")
            -80400
        }
    }

    override fun getAppleMerchant(bundle: Bundle?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.getAppleMerchant(bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "getAppleMerchant Exception: $e")
            -80400
        }
    }

    override fun deleteAppleMerchant(): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.deleteAppleMerchant()
        } catch (e: Throwable) {
            Log.e(TAG, "deleteAppleMerchant Exception: $e")
            -80400
        }
    }

    /**
     * The String return carries errors in-band. A failed check of, say, -10010 yields "Error:
     * -10010", and an exception yields "Error: -80316". Callers must test for that prefix before
     * treating the value as a version.
     */
    override fun getVersion(type: Int): String {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return "Error: $error"
        }
        return try {
            iBinder.getVersion(type)
        } catch (e: Throwable) {
            Log.e(TAG, "getVersion Exception: $e")
            "Error: -80316"
        }
    }

    /**
     * The listener is wrapped in a new EmvListenerBinder on every call, even when it is null, so
     * the binder always receives a wrapper object. The wrapper is not kept here. A failed start
     * returns -81001.
     */
    override fun startTransaction(bundle: Bundle?, callback: IEmvListener?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.startTransaction(bundle, EmvListenerBinder(callback))
        } catch (e: Throwable) {
            Log.e(TAG, "startTransaction Exception: $e")
            -81001
        }
    }

    /**
     * Stop and the four response setters below each have their own exception code, from -81002 to
     * -81006. The configuration groups instead share one code per group.
     */
    override fun stopTransaction(): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.stopTransaction()
        } catch (e: Throwable) {
            Log.e(TAG, "stopTransaction Exception: $e")
            -81002
        }
    }

    /**
     * The TLV bytes, possibly null, are passed on without parsing. Exceptions become -80317.
     */
    override fun setKernel(tlv: ByteArray?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.setKernel(tlv)
        } catch (e: Throwable) {
            Log.e(TAG, "setKernel Exception: $e")
            -80317
        }
    }

    /**
     * A failed permission check returns null with no callback and no log. That null cannot be told
     * apart from a binder that returned null or threw.
     */
    override fun getKernel(tags: Array<String>?): ByteArray? {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return null
        }
        return try {
            iBinder.getKernel(tags)
        } catch (e: Throwable) {
            Log.e(TAG, "getKernel Exception: $e")
            null
        }
    }

    /**
     * position is forwarded without a range check, so any bounds rule belongs to the binder.
     * Exceptions become -81003.
     */
    override fun setSelectApplicationResponse(position: Int): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.setSelectApplicationResponse(position)
        } catch (e: Throwable) {
            Log.e(TAG, "setSelectApplicationResponse Exception: $e")
            -81003
        }
    }

    /**
     * The bundle, possibly null, is forwarded unchanged. Exceptions become -81004.
     */
    override fun setCardInfoResponse(bundle: Bundle?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.setCardInfoResponse(bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "setCardInfoResponse Exception: $e")
            -81004
        }
    }

    /**
     * Same pass-through as setCardInfoResponse, with its own exception code -81005.
     */
    override fun setPinResponse(bundle: Bundle?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.setPinResponse(bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "setPinResponse Exception: $e")
            -81005
        }
    }

    /**
     * Forwards the bundle unchanged like the other response setters. Exceptions become -81006.
     */
    override fun setOnlineResponse(bundle: Bundle?): Int {
        val error = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_EMV", true)
        if (error != 0) {
            return error
        }
        return try {
            iBinder.setOnlineResponse(bundle)
        } catch (e: Throwable) {
            Log.e(TAG, "setOnlineResponse Exception: $e")
            -81006
        }
    }
}

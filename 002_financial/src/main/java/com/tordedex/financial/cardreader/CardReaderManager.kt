package com.tordedex.financial.cardreader

import android.content.Context
import android.nfc.NdefMessage
import android.os.Bundle
import android.util.Log
import com.tordedex.financial.aidl.cardreader.CustomByteArray
import com.tordedex.financial.aidl.cardreader.ICardReaderBinder
import com.tordedex.financial.aidl.cardreader.ICheckCardListenerBinder
import com.tordedex.financial.aidl.cardreader.IDetectCardListenerBinder
import com.tordedex.financial.util.VerifyUtil
import com.tordedex.financial.util.mainThread

/**
 * Card reader manager. Every call checks VerifyUtil.verifyStatus first and returns a nonzero code
 * as is; a binder failure becomes -60001. Listener callbacks are posted to the main thread.
 */
class CardReaderManager(private val context: Context, private val iBinder: ICardReaderBinder) :
    ICardReaderManager {
    companion object {
        private const val TAG = "CardReaderManager"
        private const val PERMISSION = "android.permission.SUPER_PERMISSIONS_CARD_READER"
    }

    override fun checkCard(mCardType: Int, mTimeout: Int, mCheckCardListener: ICheckCardListener?): Int {
        val rt = VerifyUtil.verifyStatus(context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        return try {
            iBinder.checkCard(mCardType, mTimeout, object : ICheckCardListenerBinder.Stub() {
                override fun findMagstripeCard(info: Bundle?) {
                    mainThread { mCheckCardListener?.findMagstripeCard(info) }
                }

                override fun findContactCard(info: Bundle?) {
                    mainThread { mCheckCardListener?.findContactCard(info) }
                }

                override fun findContactlessCard(info: Bundle?) {
                    mainThread { mCheckCardListener?.findContactlessCard(info) }
                }

                override fun findFelicaCard(info: Bundle?) {
                    mainThread { mCheckCardListener?.findFelicaCard(info) }
                }

                override fun onTimeout() {
                    mainThread { mCheckCardListener?.onTimeout() }
                }

                override fun onError(error: Int, msg: String?) {
                    mainThread { mCheckCardListener?.onError(error, msg) }
                }
            })
        } catch (e: Throwable) {
            Log.e(TAG, "checkCard Exception: ${e.message}")
            -60001
        }
    }

    override fun detectCard(mCardType: Int, mCheckCardListener: IDetectCardListener?): Int {
        val rt = VerifyUtil.verifyStatus(context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        return try {
            iBinder.detectCard(mCardType, object : IDetectCardListenerBinder.Stub() {
                override fun findMagstripeCard(info: Bundle?) {
                    mainThread { mCheckCardListener?.findMagstripeCard(info) }
                }

                override fun findContactCard(info: Bundle?) {
                    mainThread { mCheckCardListener?.findContactCard(info) }
                }

                override fun findContactlessCard(info: Bundle?) {
                    mainThread { mCheckCardListener?.findContactlessCard(info) }
                }

                override fun findFelicaCard(info: Bundle?) {
                    mainThread { mCheckCardListener?.findFelicaCard(info) }
                }

                override fun onError(error: Int, msg: String?) {
                    mainThread { mCheckCardListener?.onError(error, msg) }
                }
            })
        } catch (e: Throwable) {
            Log.e(TAG, "detectCard Exception: ${e.message}")
            -60001
        }
    }

    override fun detectFelicaCard(
        communicationTime: ByteArray?, responseTime: ByteArray?, response: ByteArray?, bundleInput: Bundle?
    ): Int {
        val rt = VerifyUtil.verifyStatus(context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        return try {
            iBinder.detectFelicaCard(communicationTime, responseTime, response, bundleInput)
        } catch (e: Throwable) {
            Log.e(TAG, "detectFelicaCard Exception: ${e.message}")
            -60001
        }
    }

    override fun detectContactlessCard(mCmd: String?, bundleOutput: Bundle?): Int {
        val rt = VerifyUtil.verifyStatus(context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        return try {
            iBinder.detectContactlessCard(mCmd, bundleOutput)
        } catch (e: Throwable) {
            Log.e(TAG, "detectContactlessCard Exception: ${e.message}")
            -60001
        }
    }

    override fun stopCheck(): Int {
        val rt = VerifyUtil.verifyStatus(context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        return try {
            iBinder.stopCheck()
        } catch (e: Throwable) {
            Log.e(TAG, "stopCheck Exception: ${e.message}")
            -60001
        }
    }

    override fun powerOn(mCardChannel: Int): Int {
        val rt = VerifyUtil.verifyStatus(context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        return try {
            iBinder.powerOn(mCardChannel)
        } catch (e: Throwable) {
            Log.e(TAG, "powerOn Exception: ${e.message}")
            -60001
        }
    }

    override fun powerOff(mCardChannel: Int): Int {
        val rt = VerifyUtil.verifyStatus(context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        return try {
            iBinder.powerOff(mCardChannel)
        } catch (e: Throwable) {
            Log.e(TAG, "powerOff Exception: ${e.message}")
            -60001
        }
    }

    override fun getCardExistStatus(mCardType: Int): Int {
        val rt = VerifyUtil.verifyStatus(context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        return try {
            iBinder.getCardExistStatus(mCardType)
        } catch (e: Throwable) {
            Log.e(TAG, "getCardExistStatus Exception: ${e.message}")
            -60001
        }
    }

    override fun transmitApdu(
        mCardType: Int, mInput: ByteArray?, mResponse: CustomByteArray?, mExcpAPDUR: CustomByteArray?
    ): Int {
        val rt = VerifyUtil.verifyStatus(context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        return try {
            iBinder.transmitApdu(mCardType, mInput, mResponse, mExcpAPDUR)
        } catch (e: Throwable) {
            Log.e(TAG, "transmitApdu Exception: ${e.message}")
            -60001
        }
    }

    override fun hceWrite(mWriteNdefData: NdefMessage?, mTimeOut: Int): Int {
        val rt = VerifyUtil.verifyStatus(context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        if (mWriteNdefData == null) {
            return -10002
        }
        return try {
            iBinder.hceWrite(mWriteNdefData.toByteArray(), mTimeOut)
        } catch (e: Throwable) {
            Log.e(TAG, "hceWrite Exception: ${e.message}")
            -60001
        }
    }

    override fun hceRead(mTimeOut: Int): ByteArray? {
        val rt = VerifyUtil.verifyStatus(context, PERMISSION, true)
        if (rt != 0) {
            return null
        }
        return try {
            iBinder.hceRead(mTimeOut)
        } catch (e: Throwable) {
            Log.e(TAG, "hceRead Exception: ${e.message}")
            null
        }
    }
}

/*
 * Wraps the card reader binder for the app. Each Int method goes through call, which runs the
 * permission check and maps exceptions, then passes its arguments unchanged to ICardReaderBinder.
 * checkCard and detectCard wrap the app's listener in a fresh binder stub on each call, and that
 * stub relays every service event to the listener. hceRead returns bytes rather than a code, so it
 * repeats the check inline.
 */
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
        /**
         * Every method verifies this one permission name, including hceRead, which does not go
         * through call.
         */
        private const val PERMISSION = "android.permission.SUPER_PERMISSIONS_CARD_READER"
    }

    /**
     * The check and failure mapping every Int call shares: a nonzero verify code is returned as is,
     * and a binder failure is logged under the call's name and becomes -60001.
     */
    private inline fun call(name: String, block: () -> Int): Int {
        val rt = VerifyUtil.verifyStatus(context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        // block is inlined, so a bare return inside it, as in hceWrite, exits the public method
        // directly with that value and skips the exception mapping.
        return try {
            block()
        } catch (e: Throwable) {
            Log.e(TAG, "$name Exception: ${e.message}")
            -60001
        }
    }

    override fun checkCard(mCardType: Int, mTimeout: Int, mCheckCardListener: ICheckCardListener?): Int {
        return call("checkCard") {
            // A new stub is created on each call, and the listener is null-checked at each event,
            // so a null listener still starts the check but every event is dropped.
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

                // Only the check listener has onTimeout; detectCard takes no timeout and its stub
                // has no timeout event.
                override fun onTimeout() {
                    mainThread { mCheckCardListener?.onTimeout() }
                }

                override fun onError(error: Int, msg: String?) {
                    mainThread { mCheckCardListener?.onError(error, msg) }
                }
            })
        }
    }

    override fun detectCard(mCardType: Int, mCheckCardListener: IDetectCardListener?): Int {
        return call("detectCard") {
            // The forwarding is the same as in checkCard, but on an IDetectCardListenerBinder
            // stub.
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
        }
    }

    override fun detectFelicaCard(
        communicationTime: ByteArray?, responseTime: ByteArray?, response: ByteArray?, bundleInput: Bundle?
    ): Int {
        return call("detectFelicaCard") {
            iBinder.detectFelicaCard(communicationTime, responseTime, response, bundleInput)
        }
    }

    override fun detectContactlessCard(mCmd: String?, bundleOutput: Bundle?): Int {
        return call("detectContactlessCard") {
            iBinder.detectContactlessCard(mCmd, bundleOutput)
        }
    }

    override fun stopCheck(): Int {
        return call("stopCheck") {
            iBinder.stopCheck()
        }
    }

    override fun powerOn(mCardChannel: Int): Int {
        return call("powerOn") {
            iBinder.powerOn(mCardChannel)
        }
    }

    override fun powerOff(mCardChannel: Int): Int {
        return call("powerOff") {
            iBinder.powerOff(mCardChannel)
        }
    }

    override fun getCardExistStatus(mCardType: Int): Int {
        return call("getCardExistStatus") {
            iBinder.getCardExistStatus(mCardType)
        }
    }

    override fun transmitApdu(
        mCardType: Int, mInput: ByteArray?, mResponse: CustomByteArray?, mExcpAPDUR: CustomByteArray?
    ): Int {
        return call("transmitApdu") {
            iBinder.transmitApdu(mCardType, mInput, mResponse, mExcpAPDUR)
        }
    }

    override fun hceWrite(mWriteNdefData: NdefMessage?, mTimeOut: Int): Int {
        return call("hceWrite") {
            // This check runs after the permission check. For example, a failed check returns its
            // own nonzero code even when the message is null, and only a passed check with a null
            // message gives -10002 without reaching the binder.
            if (mWriteNdefData == null) {
                return -10002
            }
            // Only the serialized bytes of the NDEF message cross the binder, not the NdefMessage
            // object.
            iBinder.hceWrite(mWriteNdefData.toByteArray(), mTimeOut)
        }
    }

    /**
     * The result is a ByteArray and not an Int, so this method cannot use call. A failed check and
     * a thrown exception both give null, so callers cannot tell them apart or see the verify code.
     */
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

/*
 * Passes PIN pad requests to a remote binder once VerifyUtil.verifyStatus returns 0 for the pinpad
 * permission. A nonzero check result, or a Throwable from the binder, never reaches the caller as
 * an exception. startInputPin reports it through the callback's onPinError. switchBlindMode and
 * getPinpadType return it, isBlindModeEnable returns false, and cancelInputPin only logs it.
 * startInputPin turns any custom views into screen rectangles and wraps the caller's callback in a
 * binder stub.
 */
package com.tordedex.financial.pinpad

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import com.tordedex.financial.aidl.pinpad.IPinpadBinder
import com.tordedex.financial.aidl.pinpad.IPinpadInputCallbackBinder
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.util.VerifyUtil
import com.tordedex.financial.util.mainThread

/**
 * PIN pad manager. Like SecurityManager it takes its context from FinancialEngine.context. Every
 * call checks VerifyUtil.verifyStatus first; a binder failure becomes -70001. Callbacks are posted
 * to the main thread.
 */
class PinpadManager(private val iBinder: IPinpadBinder) : IPinpadManager {
    companion object {
        private const val TAG = "PinpadManager"
        private const val PERMISSION = "android.permission.SUPER_PERMISSIONS_PINPAD"
    }

    override fun startInputPin(
        bundle: Bundle?, otherButtonsAndViews: Map<String, View>?, callback: PinpadInputCallback?
    ) {
        // A failed check goes to onPinError with pin length 0, and the binder is never called.
        val rt = VerifyUtil.verifyStatus(FinancialEngine.context, PERMISSION, true)
        if (rt != 0) {
            callback?.onPinError(rt, 0)
            return
        }
        try {
            // The service draws its own keys over the app's views, so it gets each view's
            // on-screen rectangle under the view's map key.
            val customViews = otherButtonsAndViews?.let { views ->
                Bundle().apply {
                    views.forEach { (key, view) ->
                        val location = IntArray(2)
                        // Rect takes left, top, right and bottom. A view at screen (100, 200) that
                        // is 80 wide and 40 high gives Rect(100, 200, 180, 240).
                        view.getLocationOnScreen(location)
                        putParcelable(
                            key,
                            Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
                        )
                    }
                }
            }
            // Each event from the service is posted to the main thread. With a null callback, the
            // events are dropped without notice.
            iBinder.startInputPin(bundle, customViews, object : IPinpadInputCallbackBinder.Stub() {
                override fun onInput(keyboardInputLength: Int, keyboardKey: Int) {
                    mainThread { callback?.onInput(keyboardInputLength, keyboardKey) }
                }

                override fun onPinSuccess(pinLength: Int, pinBlock: ByteArray?, ksnData: String?) {
                    mainThread { callback?.onPinSuccess(pinLength, pinBlock, ksnData) }
                }

                override fun onPinError(retCodeId: Int, pinLength: Int) {
                    mainThread { callback?.onPinError(retCodeId, pinLength) }
                }

                override fun onScreenRotation() {
                    mainThread { callback?.onScreenRotation() }
                }
            })
        } catch (e: Throwable) {
            Log.e(TAG, "startInputPin Exception: ${e.message}")
            // A binder failure reaches the caller only through onPinError with -70001 and length
            // 0, never as an exception.
            callback?.onPinError(-70001, 0)
        }
    }

    override fun startInputPin(bundle: Bundle?, callback: PinpadInputCallback?) {
        // Passing null for the view map makes customViews null, so the service receives no custom
        // rectangles.
        startInputPin(bundle, null, callback)
    }

    override fun cancelInputPin() {
        // The block yields 0 and onError returns the code unchanged, so rt is 0 only when the
        // check passes.
        val rt = VerifyUtil.withStatusCheck(
            FinancialEngine.context, PERMISSION, relyPoiService = true, needCallback = true,
            onError = { it }
        ) { 0 }
        if (rt != 0) {
            Log.e(TAG, "cancelInputPin ErrorCode: $rt")
            return
        }
        try {
            iBinder.cancelInputPin()
        } catch (e: Throwable) {
            Log.e(TAG, "cancelInputPin Exception: ${e.message}")
        }
    }

    override fun switchBlindMode(): Int {
        val rt = VerifyUtil.verifyStatus(FinancialEngine.context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        return try {
            // The status value shares the Int return with the check codes and -70001, so the
            // caller must tell them apart.
            iBinder.switchBlindMode()
        } catch (e: Throwable) {
            Log.e(TAG, "switchBlindMode Exception: ${e.message}")
            -70001
        }
    }

    override fun isBlindModeEnable(): Boolean {
        val rt = VerifyUtil.verifyStatus(FinancialEngine.context, PERMISSION, true)
        if (rt != 0) {
            // A failed check and a thrown exception both return false, the same value as blind
            // mode being off.
            return false
        }
        return try {
            iBinder.isBlindModeEnable()
        } catch (e: Throwable) {
            Log.e(TAG, "isBlindModeEnable Exception: ${e.message}")
            false
        }
    }

    override fun getPinpadType(): Int {
        val rt = VerifyUtil.verifyStatus(FinancialEngine.context, PERMISSION, true)
        if (rt != 0) {
            return rt
        }
        return try {
            // Like switchBlindMode, a type value, a check code or -70001 can all come back here.
            iBinder.getPinpadType()
        } catch (e: Throwable) {
            Log.e(TAG, "getPinpadType Exception: ${e.message}")
            -70001
        }
    }
}

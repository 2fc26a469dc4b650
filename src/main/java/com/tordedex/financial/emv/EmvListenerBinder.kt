/*
 * Acts as the stub that the EMV service calls back during a transaction. Each of its eight
 * callbacks passes its arguments unchanged through mainThread to the app's IEmvListener, with no
 * filtering, copying or reordering of events.
 */
package com.tordedex.financial.emv

import android.os.Bundle
import com.tordedex.financial.aidl.emv.IEmvListenerBinder
import com.tordedex.financial.util.mainThread

/**
 * Hands the EMV kernel's callbacks to the app's IEmvListener on the main thread; a null listener
 * drops them.
 */
class EmvListenerBinder(private val listener: IEmvListener?) : IEmvListenerBinder.Stub() {
    /**
     * The listener is null-checked inside the mainThread block, once per event.
     */
    override fun onEmvProcess(event: Int, bundle: Bundle?) {
        mainThread { listener?.onEmvProcess(event, bundle) }
    }

    override fun onSelectApplication(appNameList: List<String>?, isFirstSelect: Boolean) {
        mainThread { listener?.onSelectApplication(appNameList, isFirstSelect) }
    }

    override fun onConfirmCardInfo(cardConfirm: Int, bundle: Bundle?) {
        mainThread { listener?.onConfirmCardInfo(cardConfirm, bundle) }
    }

    override fun onKernelType(type: Int) {
        mainThread { listener?.onKernelType(type) }
    }

    override fun onSecondTapCard() {
        mainThread { listener?.onSecondTapCard() }
    }

    /**
     * pinPadParam is passed through untouched, so the app receives the same Bundle the kernel
     * sent.
     */
    override fun onRequestInputPin(pinPadParam: Bundle?) {
        mainThread { listener?.onRequestInputPin(pinPadParam) }
    }

    override fun onRequestOnlineProcess(bundle: Bundle?) {
        mainThread { listener?.onRequestOnlineProcess(bundle) }
    }

    override fun onTransactionResult(result: Int, bundle: Bundle?) {
        mainThread { listener?.onTransactionResult(result, bundle) }
    }
}

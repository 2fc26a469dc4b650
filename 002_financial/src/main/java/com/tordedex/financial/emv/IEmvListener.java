package com.tordedex.financial.emv;

import android.os.Bundle;

import java.util.List;

/**
 * Callbacks for one transaction. The listener is passed to IEmvManager.startTransaction.
 */
public interface IEmvListener {
    void onEmvProcess(int code, Bundle data);
    void onSelectApplication(List<String> aids,boolean reselect);
    void onConfirmCardInfo(int kernelType, Bundle data);
    void onKernelType(int type);
    void onRequestInputPin(Bundle data);
    void onRequestOnlineProcess(Bundle data);
    void onTransactionResult(int result, Bundle data);
    void onSecondTapCard();
}

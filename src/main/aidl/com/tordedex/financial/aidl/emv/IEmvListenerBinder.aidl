package com.tordedex.financial.aidl.emv;

import android.os.Bundle;

/** The EMV kernel's transaction callbacks; EmvListenerBinder hands them to an IEmvListener. */
interface IEmvListenerBinder {
    void onEmvProcess(int event, in Bundle bundle);
    void onSelectApplication(in List<String> appNameList, boolean isFirstSelect);
    void onConfirmCardInfo(int cardConfirm, in Bundle bundle);
    void onKernelType(int type);
    void onSecondTapCard();
    void onRequestInputPin(in Bundle pinPadParam);
    void onRequestOnlineProcess(in Bundle bundle);
    void onTransactionResult(int result, in Bundle bundle);
}

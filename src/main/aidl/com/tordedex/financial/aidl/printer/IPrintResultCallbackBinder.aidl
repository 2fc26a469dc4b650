package com.tordedex.financial.aidl.printer;

/** Outcome of one print job started with IPrinterBinder.startPrint. */
interface IPrintResultCallbackBinder {
    void onFinish();
    void onError(int error, String msg);
}

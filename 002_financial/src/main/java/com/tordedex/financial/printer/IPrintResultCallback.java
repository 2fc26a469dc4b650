package com.tordedex.financial.printer;

/**
 * Passed to IPrinterManager.startPrint to report completion or an error.
 */
public interface IPrintResultCallback {
    void onFinish();
    void onError(int error, String message);
}

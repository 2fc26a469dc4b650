/*
 * Reports how a job started by IPrinterManager.startPrint ended: finished, or failed with a code
 * and message.
 */
package com.tordedex.financial.printer;

/**
 * Passed to IPrinterManager.startPrint to report completion or an error.
 */
public interface IPrintResultCallback {
    /**
     * 打印完毕回调
     * @apiNote 请勿在UI线程做同步运算
     */
    void onFinish();

    /**
     * 打印错误回调
     * @param errorCode 错误码
     * @param msg 错误信息
     */
    void onError(int errorCode, String msg);
}

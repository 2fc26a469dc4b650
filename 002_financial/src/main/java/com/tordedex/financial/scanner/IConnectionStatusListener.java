package com.tordedex.financial.scanner;

/**
 * Passed to IScannerManager.open; reports connect, disconnect, or an error code with a message.
 */
public interface IConnectionStatusListener {
    void onConnected();
    void onError(int error, String errmsg);
    void onDisconnected();
}

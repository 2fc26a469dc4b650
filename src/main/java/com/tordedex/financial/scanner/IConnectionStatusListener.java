/*
 * Reports the scanner connection opened by IScannerManager.open: connected, failed with code and
 * message, or disconnected.
 */
package com.tordedex.financial.scanner;

/**
 * Passed to IScannerManager.open; reports connect, disconnect, or an error code with a message.
 */
public interface IConnectionStatusListener {
    /**
     * scanner连接成功
     */
    void onConnected();

    /**
     * scanner连接失败
     */
    void onError(int errorCode, String msg);

    /**
     * scanner断开连接
     */
    void onDisconnected();
}

package com.tordedex.financial.pinpad;

/**
 * Progress, success with a PIN block and KSN, or an error with a remaining count.
 */
public interface PinpadInputCallback {
    void onInput(int len, int key);

    void onPinSuccess(int pinBlockLen, byte[] pinBlock, String ksn);

    void onPinError(int error, int remainCount);

    void onScreenRotation();

}

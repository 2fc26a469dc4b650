package com.tordedex.financial.aidl.pinpad;

interface IPinpadInputCallbackBinder {
    void onInput(int keyboardInputLength, int keyboardKey);
    void onPinSuccess(int pinLength, in byte[] pinBlock, String ksnData);
    void onPinError(int retCodeId, int pinLength);
    void onScreenRotation();
}

package com.tordedex.financial.aidl.scanner;

interface IConnectionStatusListenerBinder {
    void onConnected();
    void onError(int error, String msg);
    void onDisconnected();
}

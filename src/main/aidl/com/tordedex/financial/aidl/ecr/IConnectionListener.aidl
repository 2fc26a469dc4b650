package com.tordedex.financial.aidl.ecr;

/** state is a ConstantEcr.ConnectState value. */
interface IConnectionListener {
    void onState(int state, String msg, String connection);
    void onConnected(String connectionInfo);
}

package com.tordedex.financial.aidl.ecr;

import com.tordedex.financial.aidl.ecr.IConnectionListener;
import com.tordedex.financial.aidl.ecr.IEcrConnector;

/** The terminal's ECR links; EcrManager is its only caller. */
interface IEcrBinder {
    IEcrConnector openOrConnect(String connection);
    int close(String port);
    boolean isOpenOrConnect(String connection);
    void registerConnectionListener(IConnectionListener listener);
    void unregisterConnectionListener();
    List<String> getLocal();
    IEcrConnector getPrinterMaster();
    void enableVirtualCom(boolean enable);
    String showHostByQR(int type);
    String showHostByNFC(int type);
    void hideHost();
    String showClientByQR(int timeout, int cameraType);
    String showClientByNFC(int timeout);
}

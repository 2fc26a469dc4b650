package com.tordedex.financial.ecr;

import com.tordedex.financial.constant.ConstantEcr;
import com.tordedex.financial.constant.ConstantScanner;

import java.util.ArrayList;

/**
 * Links are keyed by an address string: the same value opens, checks with isOpenOrConnect and
 * closes a link.
 */
public interface IEcrManager {
    EcrConnector openOrConnect(String address);
    int close(String address);
    ArrayList<String> getLocal();
    String showHostByQR(ConstantEcr.ConnectType connectType);
    void hideHost();
    String showClientByQR(int camId, ConstantScanner.ScannerCameraType cameraType);
    String showHostByNFC(ConstantEcr.ConnectType connectType);
    String showClientByNFC(int nfcMode);
    EcrConnector getPrinterMaster();
    /**
     * The matching unregisterConnectionListener takes no argument.
     */
    void registerConnectionListener(ConnectionListener connectionListener);
    void unregisterConnectionListener();
    boolean isOpenOrConnect(String address);
    void enableVirtualCom(boolean enable);

}

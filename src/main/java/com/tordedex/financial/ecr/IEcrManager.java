/*
 * Declares the service that sets up ECR links over a local domain name or a TCP host:port.
 * openOrConnect returns an EcrConnector for write and read, and the same connectInfo string later
 * serves as the key for isOpenOrConnect and close, where close returns 0 on success. A link can
 * also be set up by QR code or NFC: the show...Host methods publish this side and the
 * show...Client methods scan for the other side within the given milliseconds, each returning a
 * String that names a TestModel result. hideHost stops the QR display.
 */
package com.tordedex.financial.ecr;

import com.tordedex.financial.constant.ConstantEcr;
import com.tordedex.financial.constant.ConstantScanner;

import java.util.ArrayList;

/**************************
 *
 * DESC:communication service interface
 ***************************/

/**
 * Links are keyed by an address string: the same value opens, checks with isOpenOrConnect and
 * closes a link.
 */
public interface IEcrManager {
     /**
     * 1.IPC  server interface
     * 2.CLIENT to setting Method and IPC to build connection
     * @param connectInfo( for DOMAIN give a unique name ,for TCP setting server address and port" to 192.168.1.1:6800")
     * @return  EcrConnector ,to use write or read for ecr
     */
    EcrConnector openOrConnect(String connectInfo);

     /**
     * close IPC
     * @param connectInfo return by openOrConnect
     * @return  0 success other data false （error code）
     */
    int close(String connectInfo);

    /**
     * get machine local ip info
     * @return  ip list
     */
    ArrayList<String> getLocal();

    /**
     * show two dimensional code to ecr connect for domain or tcpserver
     * @param connectType ConstantEcr.ConnectType
     * @return  TestModel[TEST_SUCCESS,TEST_ERROR,TEST_NULL]
     */
    String showHostByQR(ConstantEcr.ConnectType connectType);

    /**
     * stop two dimensional code
     */
    void hideHost();

    /**
     *  start two dimensional code to scare other client .
     * @param time millisecond during the barcode exists
     * @param cameraType ConstantScanner.ScannerCameraType
     * @return  TestModel[TEST_SUCCESS,TEST_ERROR,TEST_NULL]
     */
    String showClientByQR(int time, ConstantScanner.ScannerCameraType cameraType);


    /**
     * Connect and disconnect events for the links arrive through this listener's onConnected and
     * onState callbacks.
     * The matching unregisterConnectionListener takes no argument.
     */
    void registerConnectionListener(ConnectionListener listener);

    /**
     * Takes no argument, so it cannot remove one listener out of several. It clears whatever
     * registration exists.
     */
    void unregisterConnectionListener();


    /**
     * check IPC is starting or is connected sucessfully
     * @param connectInfo  openOrConnet Return data connectInfo
     * @return true connected,false not connectInfo.
     */
    boolean isOpenOrConnect(String connectInfo);


       /**
     * 1.open NFC emulation card that use other mobile reader for communication
     * 2.use connectType to setting Method and IPC to build connection
     * @param connectType for ConstantEcr.ConnectType
     * @return mac address
     */
    String showHostByNFC(ConstantEcr.ConnectType connectType);


    /**
     * scare for NFC card emulation client
     * @param time  millisecond during the barcode exists
     * @return enum type TestModel[TEST_SUCCESS,TEST_ERROR,TEST_NULL] TEST_SUCCESS for connection
     */
    String showClientByNFC(int time);

    /**
     *   printer ecr
     * @return EcrConnector
     */
    EcrConnector getPrinterMaster();

    /**
     *  enable or disable the virtual com
     * @param enable true to enable, false to disable
     */
    void enableVirtualCom(boolean enable);

}

package com.tordedex.financial.ecr;

/**
 * Byte-level channel handed out by IEcrManager.openOrConnect and getPrinterMaster.
 */
public interface EcrConnector {
    byte[] read();
    void write(byte[] bytes);
    String getConnectInfo();
}

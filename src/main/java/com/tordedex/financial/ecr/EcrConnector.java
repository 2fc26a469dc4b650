/*
 * Byte channel for one ECR link: write sends command data, read returns the reply, and
 * getConnectInfo gives its key string.
 */
package com.tordedex.financial.ecr;

/**
 * Byte-level channel handed out by IEcrManager.openOrConnect and getPrinterMaster.
 */
public interface EcrConnector {

    /**
     * IPC data send
     * @param data cmd data
     */
    void write(byte[] data);
    /**
     * IPC data reply cmd
     */
    byte[] read();

    /**
     *get the uniquname for connect SOCKE.
     * @return  unique name
     */
    String getConnectInfo();


}

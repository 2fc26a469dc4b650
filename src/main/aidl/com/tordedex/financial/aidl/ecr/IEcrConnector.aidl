package com.tordedex.financial.aidl.ecr;

/** One open ECR link. */
interface IEcrConnector {
    byte[] read();
    void write(in byte[] commands);
    String getConnectInfo();
}

package com.tordedex.financial.ecr;

/**************************
 *
 * DESC:IPC server listen  connect and disconnect event
 ***************************/

/**
 * Receives ECR link events; the state is a raw int, and events carry the peer address as a string.
 */
public interface ConnectionListener {
    /**
     * IPC connected information callback，lpparam:socket addres
     * @param connectInfo  connectInfo
     */
    void onConnected(String connectInfo);
    /**
     * IPC connected information callback，
     * @param State ConstantEcr,Network protocol
     * @param ip IPC client ip
     * @param Connect_Info connect information
     */
    void onState(int State,String ip ,String Connect_Info);

}

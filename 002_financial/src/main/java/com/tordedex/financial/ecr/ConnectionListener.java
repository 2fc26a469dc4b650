package com.tordedex.financial.ecr;

/**
 * Receives ECR link events; the state is a raw int, and events carry the peer address as a string.
 */
public interface ConnectionListener {
    void onState(int state,String address, String data);
    void onConnected(String address);
}

package com.tordedex.financial.aidl.engine;

/**
 * Told by the financial service when the POI service package (com.pos.service) is installed or
 * removed.
 */
interface IClientCallback {
    void onPoiServiceChanged(boolean installed);
}

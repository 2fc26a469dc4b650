package com.tordedex.financial.engine

import android.util.Log
import com.tordedex.financial.aidl.engine.IClientCallback

/**
 * Registered with the financial service on connect; the service tells it when the POI service
 * package is installed or removed, which keeps FinancialEngine.isPoiServiceExist current.
 */
internal class PoiInstallCallback : IClientCallback.Stub() {
    override fun onPoiServiceChanged(installed: Boolean) {
        Log.d(FinancialEngine.TAG, "onPoiServiceChanged: $installed")
        FinancialEngine.isPoiServiceExist = installed
    }
}

package com.tordedex.financial.ecr

import android.content.Context
import android.util.Log
import com.tordedex.financial.aidl.ecr.IConnectionListener
import com.tordedex.financial.aidl.ecr.IEcrBinder
import com.tordedex.financial.aidl.ecr.IEcrConnector
import com.tordedex.financial.constant.ConstantEcr
import com.tordedex.financial.constant.ConstantScanner
import com.tordedex.financial.util.VerifyUtil

/**
 * Every public method first runs VerifyUtil.verifyStatus with the ECR permission name, and any
 * non-zero result returns a fallback value before the binder is touched.
 */
class EcrManager(private val context: Context, private val iBinder: IEcrBinder) : IEcrManager {
    
    private val TAG = "[EcrManager]"
    
    private var connectionListener: ConnectionListener? = null
    
    object ConnectionValidator {
        private val TAG = "[ConnectionValidator]"
        
        // A usable connection string must be non-empty and contain a ':' separator
        fun validateConnectionString(connection: String?): Boolean {
            if (connection.isNullOrEmpty()) {
                Log.w(TAG, "[validateConnectionString] Connection string is null or empty")
                return false
            }
            if (!connection.contains(":")) {
                Log.w(TAG, "[validateConnectionString] Connection string doesn't contain comma separator")
                return false
            }
            return true
        }
    }

    
    /**
     * Adapter whose methods never throw: read gives null, write does nothing and getConnectInfo
     * gives "" when the remote call fails.
     */
    inner class EcrConnectorProxy(
        private val remoteConnector: IEcrConnector
    ) : EcrConnector {
        private val TAG = "[EcrConnectorProxy]"
        
        /**
         * A failed read and a remote read that returns null both come back as null.
         */
        override fun read(): ByteArray? {
            return try {
                remoteConnector.read()
            } catch (e: Throwable) {
                Log.e(TAG, "[read] error, ex=$e")
                null
            }
        }

        /**
         * A failed write is only logged, so the caller gets no signal that it failed.
         */
        override fun write(commands: ByteArray?) {
            try {
                remoteConnector.write(commands)
            } catch (e: Throwable) {
                Log.e(TAG, "[write] error, ex=$e")
            }
        }

        override fun getConnectInfo(): String {
            return try {
                remoteConnector.getConnectInfo()
            } catch (e: Throwable) {
                Log.e(TAG, "[getConnectInfo] error, ex=$e")
                ""
            }
        }
    }

    override fun openOrConnect(connection: String?): EcrConnector? {
        // This check sits outside the try, so an exception from verifyStatus reaches the caller,
        // while binder failures below become null.
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return null }
        return try {
            if (!VerifyUtil.isBinderConnected()) {
                Log.w(TAG, "[openOrConnect] binder is not connected")
                return null
            }
            // Strings that are empty or have no ':' are turned away here, so they never reach the
            // remote service.
            if (!ConnectionValidator.validateConnectionString(connection)) {
                return null
            }
            val remoteConnector = iBinder.openOrConnect(connection)
            if (remoteConnector == null) {
                Log.e(TAG, "[openOrConnect] failed to create remote connector for: $connection")
                return null
            }
            // Wrapping means later read, write and getConnectInfo failures are logged instead of
            // thrown to the caller.
            EcrConnectorProxy(remoteConnector)
        } catch (e: Throwable) {
            Log.e(TAG, "[openOrConnect] Exception: $e")
            null
        }
    }

    // Returns -1 when the status check fails, -90000 when the binder is not connected
    // and -90006 when the remote call throws
    override fun close(port: String?): Int {
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return -1 }
        return try {
            if (!VerifyUtil.isBinderConnected()) {
                Log.w(TAG, "[openOrConnect] binder is not connected")
                return -90000
            }
            // A null or empty port is only logged and is still passed to the remote close.
            if (port.isNullOrEmpty()) {
                Log.w(TAG, "[openOrConnect] port is null or empty")
            }
            val result = iBinder.close(port)
            if (result == 0) {
                Log.d(TAG, "[openOrConnect] successfully closed connection for port: $port")
            } else {
                Log.w(TAG, "[openOrConnect] remote close returned non-zero result: $result for port: $port")
            }
            // On success this is the remote result as-is, with 0 meaning closed.
            result
        } catch (e: Throwable) {
            Log.e(TAG, "[openOrConnect] error, ex=$e")
            -90006
        }
    }

    override fun getLocal(): ArrayList<String>? {
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return null }
        return try {
            // The remote list is copied into a new ArrayList, and a null list stays null.
            iBinder.local?.let { ArrayList(it) }
        } catch (e: Throwable) {
            Log.e(TAG, "[getLocal] error, ex=$e")
            null
        }
    }

    override fun showHostByQR(type: ConstantEcr.ConnectType?): String? {
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return null }
        return try {
            // A null type is sent to the service as -1.
            iBinder.showHostByQR(type?.value ?: -1)
        } catch (e: Throwable) {
            Log.e(TAG, "[showHostByQR] error, ex=$e")
            null
        }
    }

    override fun hideHost() {
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return }
        try {
            iBinder.hideHost()
        } catch (e: Throwable) {
            Log.e(TAG, "[hideHost] error, ex=$e")
        }
    }

    override fun showClientByQR(timeout: Int, cameraType: ConstantScanner.ScannerCameraType): String? {
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return null }
        return try {
            iBinder.showClientByQR(timeout, cameraType.value)
        } catch (e: Throwable) {
            Log.e(TAG, "[showClientByQR] error, ex=$e")
            null
        }
    }

    override fun registerConnectionListener(listener: ConnectionListener?) {
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return }
        try {
            // The listener is stored before the remote call, so it stays set even if registration
            // throws.
            connectionListener = listener
            // Each call registers a new stub, but every stub reads connectionListener at callback
            // time, so only the latest listener hears events.
            iBinder.registerConnectionListener(object : IConnectionListener.Stub() {
                override fun onState(state: Int, msg: String?, connection: String?) {
                    Log.d(TAG, "[registerConnectionListener] state=$state,msg=$msg")

                    connectionListener?.onState(state, msg, connection)
                }

                override fun onConnected(connectionInfo: String) {
                    Log.d(TAG, "[registerConnectionListener] connectionInfo=$connectionInfo")
                    connectionListener?.onConnected(connectionInfo)
                }
            })
        } catch (e: Throwable) {
            Log.e(TAG, "[registerConnectionListener] error, ex=$e")
        }
    }

    override fun unregisterConnectionListener() {
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return }
        try {
            // Cleared before the remote call, so local callbacks stop even if remote unregistering
            // throws.
            connectionListener = null
            iBinder.unregisterConnectionListener()
        } catch (e: Throwable) {
            Log.e(TAG, "[unregisterConnectionListener] error, ex=$e")
        }
    }

    override fun isOpenOrConnect(connection: String?): Boolean {
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return false }
        return try {
            // Blank, whitespace-only strings count as not connected without a remote call.
            if (connection.isNullOrBlank()) {
                false
            } else {
                iBinder.isOpenOrConnect(connection)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "[isOpenOrConnect] error, ex=$e")
            false
        }
    }

    override fun showHostByNFC(type: ConstantEcr.ConnectType?): String? {
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return null }
        return try {
            // A null type is sent to the service as -1.
            iBinder.showHostByNFC(type?.value ?: -1)
        } catch (e: Throwable) {
            Log.e(TAG, "[showHostByNFC] error, ex=$e")
            null
        }
    }

    override fun showClientByNFC(timeout: Int): String? {
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return null }
        return try {
            iBinder.showClientByNFC(timeout)
        } catch (e: Throwable) {
            Log.e(TAG, "[showClientByNFC] error, ex=$e")
            null
        }
    }

    override fun getPrinterMaster(): EcrConnector? {
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return null }
        return try {
            // A null printer master stays null rather than being wrapped.
            iBinder.printerMaster?.let { EcrConnectorProxy(it) }
        } catch (e: Throwable) {
            Log.e(TAG, "[getPrinterMaster] error, ex=$e")
            null
        }
    }

    override fun enableVirtualCom(enable: Boolean) {
        VerifyUtil.verifyStatus(context,"android.permission.SUPER_PERMISSIONS_ECR",false).let { if (it!=0) return }
        try {
            iBinder.enableVirtualCom(enable)
        } catch (e: Throwable) {
            Log.e(TAG, "[enableVirtualCom] error, ex=$e")
        }
    }

}

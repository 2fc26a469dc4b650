/*
 * Exposes an ECR connection service reached through an IEcrBinder remote interface. Each public
 * method first calls VerifyUtil.verifyStatus with the ECR permission name and returns a fallback
 * value (nothing, null, false or -1) on any non-zero status. Each remote call runs inside
 * runCatching, so exceptions are logged and replaced by null, false or an error code instead of
 * reaching the caller. Connectors returned by the binder are wrapped in EcrConnectorProxy, which
 * handles read, write and info failures the same way. Connection callbacks go through one stored
 * listener field, which registerConnectionListener sets and unregisterConnectionListener clears.
 */
package com.tordedex.financial.ecr

import android.content.Context
import android.util.Log
import com.tordedex.financial.aidl.ecr.IConnectionListener
import com.tordedex.financial.aidl.ecr.IEcrBinder
import com.tordedex.financial.aidl.ecr.IEcrConnector
import com.tordedex.financial.constant.ConstantEcr
import com.tordedex.financial.constant.ConstantScanner
import com.tordedex.financial.util.VerifyUtil

class EcrManager(private val context: Context, private val iBinder: IEcrBinder) : IEcrManager {

    private val TAG = "[EcrManager]"

    /**
     * The binder stub created in registerConnectionListener reads this field on each callback.
     * Clearing or replacing it therefore changes where later callbacks go without a new remote
     * registration.
     */
    private var connectionListener: ConnectionListener? = null

    object ConnectionValidator {

        private val TAG = "[ConnectionValidator]"

        /**
         * Returns true only for a non-empty string that contains ":". For example, "a:b" passes,
         * while "ab", "" and null fail. openOrConnect relies on this to reject input before any
         * remote call is made.
         */
        fun validateConnectionString(connection: String?): Boolean {
            if (connection.isNullOrEmpty()) {
                Log.w(TAG, "[validateConnectionString] Connection string is null or empty")
                return false
            }

            // 检查连接字符串是否包含分隔符 ":"
            if (!connection.contains(":")) {
                Log.w(TAG, "[validateConnectionString] Connection string doesn't contain comma separator")
                return false
            }

            return true
        }
    }

    inner class EcrConnectorProxy(
        private val remoteConnector: IEcrConnector
    ) : EcrConnector {

        private val TAG = "[EcrConnectorProxy]"

        /**
         * A failed remote read is logged and returned as null, so callers see it the same as a
         * null result from the connector.
         * A failed read and a remote read that returns null both come back as null.
         */
        override fun read(): ByteArray? {
            return runCatching {
                remoteConnector.read()
            }.onFailure { ex ->
                Log.e(TAG, "[read] error, ex=$ex")
            }.getOrNull()
        }

        /**
         * Remote write failures are only logged; callers get no signal that the bytes were not
         * sent.
         * A failed write is only logged, so the caller gets no signal that it failed.
         */
        override fun write(commands: ByteArray?) {
            runCatching {
                remoteConnector.write(commands)
            }.onFailure { ex ->
                Log.e(TAG, "[write] error, ex=$ex")
            }
        }

        /**
         * A failed remote read returns an empty string rather than null, so callers cannot tell a
         * failure apart from an empty connection info.
         */
        override fun getConnectInfo(): String {
            return runCatching {
                remoteConnector.connectInfo
            }.onFailure { ex ->
                Log.e(TAG, "[getConnectInfo] error, ex=$ex")
            }.getOrDefault("")
        }
    }

    override fun enableVirtualCom(enable: Boolean) {
        // verifyStatus is called with false as its last argument. Any non-zero status makes this
        // method return without touching the binder.
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return
        runCatching {
            iBinder.enableVirtualCom(enable)
        }.onFailure { ex ->
            Log.e(TAG, "[enableVirtualCom] error, ex=$ex")
        }
    }

    /**
     * Returns null in three cases: permission is denied, the binder has no printer master, or the
     * remote call throws. Otherwise the remote connector is wrapped in a proxy so its later
     * failures are logged.
     */
    override fun getPrinterMaster(): EcrConnector? {
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return null
        return runCatching {
            iBinder.printerMaster?.let { EcrConnectorProxy(it) }
        }.onFailure { ex ->
            Log.e(TAG, "[getPrinterMaster] error, ex=$ex")
        }.getOrNull()
    }

    override fun showClientByNFC(timeout: Int): String? {
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return null
        return runCatching {
            iBinder.showClientByNFC(timeout)
        }.onFailure { ex ->
            Log.e(TAG, "[showClientByNFC] error, ex=$ex")
        }.getOrNull()
    }

    override fun showHostByNFC(type: ConstantEcr.ConnectType?): String? {
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return null
        return runCatching {
            // A null type is sent to the binder as -1 instead of being rejected here.
            iBinder.showHostByNFC(type?.value ?: -1)
        }.onFailure { ex ->
            Log.e(TAG, "[showHostByNFC] error, ex=$ex")
        }.getOrNull()
    }

    override fun isOpenOrConnect(connection: String?): Boolean {
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return false
        return runCatching {
            // runCatching is inline, so this return exits isOpenOrConnect with false and skips the
            // binder call. A null, empty or whitespace-only connection string never reaches the
            // remote side.
            if (connection.isNullOrBlank()) return false
            iBinder.isOpenOrConnect(connection)
        }.onFailure { ex ->
            Log.e(TAG, "[isOpenOrConnect] error, ex=$ex")
        }.getOrDefault(false)
    }

    override fun unregisterConnectionListener() {
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return
        runCatching {
            // The local listener is cleared before the remote unregister. If the remote call
            // throws, forwarding through the existing stub still stops.
            connectionListener = null
            iBinder.unregisterConnectionListener()
        }.onFailure { ex ->
            Log.e(TAG, "[unregisterConnectionListener] error, ex=$ex")
        }
    }

    override fun registerConnectionListener(listener: ConnectionListener?) {
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return
        runCatching {
            // The listener is stored before the remote registration. If that registration throws,
            // the field keeps the new listener, but no stub delivers callbacks to it.
            this.connectionListener = listener
            iBinder.registerConnectionListener(
                object : IConnectionListener.Stub() {
                    override fun onState(state: Int, msg: String?, connection: String?) {
                        Log.d(TAG, "[registerConnectionListener] state=$state,msg=$msg")
                        // The field is read at the time of each callback, so a listener set by a
                        // later register call, or a null left by unregister, applies here.
                        this@EcrManager.connectionListener?.onState(state, msg, connection)
                    }

                    override fun onConnected(connectionInfo: String) {
                        Log.d(TAG, "[registerConnectionListener] connectionInfo=$connectionInfo")
                        this@EcrManager.connectionListener?.onConnected(connectionInfo)
                    }
                }
            )
        }.onFailure { ex ->
            Log.e(TAG, "[registerConnectionListener] error, ex=$ex")
        }
    }

    override fun showClientByQR(timeout: Int, cameraType: ConstantScanner.ScannerCameraType): String? {
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return null
        return runCatching {
            // cameraType cannot be null, so its value is passed to the binder as is, unlike the
            // ConnectType methods above, which map null to -1.
            iBinder.showClientByQR(timeout, cameraType.value)
        }.onFailure { ex ->
            Log.e(TAG, "[showClientByQR] error, ex=$ex")
        }.getOrNull()
    }

    override fun hideHost() {
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return
        runCatching {
            iBinder.hideHost()
        }.onFailure { ex ->
            Log.e(TAG, "[hideHost] error, ex=$ex")
        }
    }

    override fun showHostByQR(type: ConstantEcr.ConnectType?): String? {
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return null
        return runCatching {
            iBinder.showHostByQR(type?.value ?: -1)
        }.onFailure { ex ->
            Log.e(TAG, "[showHostByQR] error, ex=$ex")
        }.getOrNull()
    }

    override fun getLocal(): ArrayList<String?>? {
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return null
        return runCatching {
            // The remote list is copied into a new ArrayList. A null from the binder is returned
            // as null.
            iBinder.local?.let { ArrayList(it) }
        }.onFailure { ex ->
            Log.e(TAG, "[getLocal] error, ex=$ex")
        }.getOrNull()
    }

    /**
     * Return values: -1 when permission is denied, -90000 when VerifyUtil reports the binder as
     * not connected, -90006 when an exception is thrown, and otherwise the binder's own result. A
     * result of 0 is logged as success.
     */
    override fun close(port: String?): Int {
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return -1
        return runCatching {
            if (!VerifyUtil.isBinderConnected()) {
                Log.w(TAG, "[openOrConnect] binder is not connected")
                // This return exits close itself, because runCatching is inline, so -90000 does
                // not pass through getOrDefault.
                return -90000
            }
            // A null or empty port is only logged and is still passed to iBinder.close.
            if (port.isNullOrEmpty()) {
                Log.w(TAG, "[openOrConnect] port is null or empty")
            }
            val result = iBinder.close(port)
            if (result == 0) {
                Log.d(TAG, "[openOrConnect] successfully closed connection for port: $port")
            } else {
                Log.w(TAG, "[openOrConnect] remote close returned non-zero result: $result for port: $port")
            }
            result
        }.onFailure { ex ->
            Log.e(TAG, "[openOrConnect] error, ex=$ex")
        }.getOrDefault(-90006)
    }

    override fun openOrConnect(connection: String?): EcrConnector? {
        if (VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_ECR", false) != 0
        ) return null
        return runCatching {
            // Permission is checked first, then the binder connection, then the string format. The
            // remote openOrConnect runs only after all three pass. Each early return exits this
            // method with null directly.
            if (!VerifyUtil.isBinderConnected()) {
                Log.w(TAG, "[openOrConnect] binder is not connected")
                return null
            }
            if (!ConnectionValidator.validateConnectionString(connection)) {
                return null
            }
            val remoteConnector = iBinder.openOrConnect(connection)
            if (remoteConnector == null) {
                Log.e(TAG, "[openOrConnect] failed to create remote connector for: $connection")
                return null
            }
            // The remote connector is wrapped so that callers get an EcrConnector whose read,
            // write and getConnectInfo calls never throw remote errors.
            EcrConnectorProxy(remoteConnector)
        }.onFailure { ex ->
            Log.e(TAG, "[openOrConnect] Exception: $ex")
        }.getOrNull()
    }

}

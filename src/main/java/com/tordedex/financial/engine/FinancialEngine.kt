/*
 * Binds to the separate financial service app and hands out one manager per device function, each
 * wrapping a sub-binder of the service's engine binder. init checks the installed service's
 * version against the fixed client version and then binds. onServiceConnected stores the engine
 * binder, links a death recipient, registers a callback, builds the managers and reports the
 * outcome through the stored InitListener. The shared state (context, iSDKBinder, serviceBound,
 * the death link) is cleared by unBindService, the death recipient or onServiceDisconnected. Each
 * getter returns null unless VerifyUtil reports the binder connected; otherwise it returns the
 * cached manager or a new, uncached one.
 */
package com.tordedex.financial.engine

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.tordedex.financial.aidl.engine.IClientCallback
import com.tordedex.financial.aidl.engine.IFinancialEngineBinder
import com.tordedex.financial.cardreader.CardReaderManager
import com.tordedex.financial.cardreader.ICardReaderManager
import com.tordedex.financial.ecr.EcrManager
import com.tordedex.financial.ecr.IEcrManager
import com.tordedex.financial.emv.EmvManager
import com.tordedex.financial.emv.IEmvManager
import com.tordedex.financial.general.GeneralManager
import com.tordedex.financial.general.IGeneralManager
import com.tordedex.financial.pinpad.IPinpadManager
import com.tordedex.financial.pinpad.PinpadManager
import com.tordedex.financial.printer.IPrinterManager
import com.tordedex.financial.printer.PrinterManager
import com.tordedex.financial.scanner.IScannerManager
import com.tordedex.financial.scanner.ScannerManager
import com.tordedex.financial.security.ISecurityManager

@SuppressLint("StaticFieldLeak")
object FinancialEngine : IFinancialEngine {
    const val TAG = "FinancialSdk"

    /**
     * Set to the application context in init; initFunctionManager and the getters dereference it
     * with !!, so they rely on init having run first.
     */
    var context: Context? = null
    /**
     * Codes seen by this listener: 0 on setup success, -10000 on version mismatch, -1 on a null
     * application or a failed bindService, and -10001 on setup failure, binder death or
     * disconnect. It can fire more than once per session, for example 0 and later -10001.
     */
    var initCallBack: InitListener? = null

    /**
     * Proxy made by asInterface in onServiceConnected; set back to null on unbind or disconnect.
     */
    var iSDKBinder: IFinancialEngineBinder? = null

    @Volatile
    var isPoiServiceExist = false

    /**
     * True once bindService returns true or onServiceConnected runs. It gates unbindService so
     * that it is only called while bound, and makes init drop an earlier binding before binding
     * again.
     */
    @Volatile
    private var serviceBound = false
    private var poiInstallCallback: IClientCallback.Stub? = null

    /**
     * The binder currently linked to engineBinderDeathRecipient, kept so that exactly that link
     * can be removed later.
     */
    private var engineBinderLinked: IBinder? = null
    /**
     * Runs when the service's binder dies: tears down the binding and state, then reports -10001.
     */
    private val engineBinderDeathRecipient = IBinder.DeathRecipient {
        Log.w(TAG, "SDKClient binder died.")
        unBindService()
        initCallBack?.onResult(-10001, "FinancialSdk disconnect.")
    }

    // region Manager

    private var generalManager: IGeneralManager? = null
    private var pinpadManager: IPinpadManager? = null
    private var cardReaderManager: ICardReaderManager? = null
    private var securityManager: ISecurityManager? = null
    private var scannerManager: IScannerManager? = null
    private var emvManager: IEmvManager? = null
    private var printerManager: IPrinterManager? = null
    private var ecrManager: IEcrManager? = null


    // endregion

    private fun unlinkEngineBinderDeath() {
        // Returns at once when nothing is linked, so the repeated calls from unBindService,
        // onServiceDisconnected and onServiceConnected do nothing extra.
        val binder = engineBinderLinked ?: return
        try {
            // Exceptions from unlinkToDeath are swallowed, and the field is cleared either way.
            binder.unlinkToDeath(engineBinderDeathRecipient, 0)
        } catch (_: Exception) {
        }
        engineBinderLinked = null
    }

    override fun init(application: Context?, callback: InitListener?) {
        if (application != null) {
            // check sdk version compatible
            val tordedexClientVersion = "1.6.1"
            // A service package that cannot be found yields "", and VersionUtil decides whether
            // that counts as compatible with the client version.
            val tordedexServiceVersion = application.applicationContext.run {
                com.tordedex.financial.util.VersionUtil
                    .getVersionNameByPackageName(this, "com.tordedex.financial.service") ?: ""
            }
            val versionCompatible = com.tordedex.financial.util.VersionUtil.isVersionCompatible(tordedexClientVersion, tordedexServiceVersion)

            Log.d(
                TAG,
                "versionCompatible: $versionCompatible, tordedexClientVersion: $tordedexClientVersion, tordedexServiceVersion: $tordedexServiceVersion"
            )
            if (!versionCompatible) {
                Log.e(
                    TAG,
                    "Version not compatible:  tordedexClientVersion: $tordedexClientVersion, tordedexServiceVersion: $tordedexServiceVersion ."
                )
                // On mismatch nothing is bound and no state is changed.
                callback?.onResult(-10000, "FinancialSdk version not match.")
                return
            }

            if (serviceBound) {
                Log.d(TAG, "init: already bound, unbind then rebind.")
                // Clears the previous link, binding and binder before the listener and context are
                // replaced.
                unBindService()
            }
            context = application.applicationContext
            initCallBack = callback

            // connect service
            val intent = Intent()
            intent.setPackage("com.tordedex.financial.service")
            intent.setAction("com.tordedex.financial.service.action.FinancialService")
            intent.component = ComponentName(
                "com.tordedex.financial.service",
                "com.tordedex.financial.service.service.FinancialService"
            )
            // A true result only means binding has started. Success is reported later from
            // onServiceConnected, and a false result reports -1 immediately.
            val result = application.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            if (result) {
                serviceBound = true
            } else {
                Log.e(TAG, "init error, bindService error.")
                callback?.onResult(-1, "FinancialSdk init error.")
            }
        } else {
            Log.e(TAG, "application is null.")
            callback?.onResult(-1, "application is null.")
        }
    }

    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // When context is null, the connection is ignored and no result is reported.
            if (context != null) {
                runCatching {
                    isPoiServiceExist = com.tordedex.financial.util.VerifyUtil.isPoiServiceExist(context!!)
                    // binder
                    iSDKBinder = IFinancialEngineBinder.Stub.asInterface(service)
                    serviceBound = true
                    // Drops any earlier link before linking the new binder, so a reconnect does
                    // not leave the old recipient attached.
                    unlinkEngineBinderDeath()
                    // Throws if the service has already died; that exception lands in onFailure
                    // below.
                    service.linkToDeath(engineBinderDeathRecipient, 0)
                    engineBinderLinked = service
                    // callback
                    poiInstallCallback = PoiInstallCallback()
                    iSDKBinder?.registerCallback(poiInstallCallback)
                    // init function managers
                    initFunctionManager()
                }.onSuccess {
                    // initFunctionManager catches its own exceptions, so a manager failing to
                    // build still reports 0 here.
                    initCallBack?.onResult(0, "")
                }.onFailure {
                    // Any failure while fetching the proxy, linking or registering reports -10001
                    // and undoes the binding.
                    initCallBack?.onResult(-10001, "FinancialSdk disconnect.")
                    unBindService()
                }
            }
        }

        // serviceBound is set false, but unbindService is not called here. Under BIND_AUTO_CREATE,
        // Android keeps the binding and calls onServiceConnected again if the service restarts,
        // which reinstalls the state.
        override fun onServiceDisconnected(name: ComponentName) {
            Log.e(TAG, "[onServiceDisconnected] FinancialSdk disconnect.")
            unlinkEngineBinderDeath()
            serviceBound = false
            poiInstallCallback = null
            iSDKBinder = null
            initCallBack?.onResult(-10001, "FinancialSdk disconnect.")
        }
    }

    /**
     * Called from init when rebinding, from the death recipient and from a failed setup. It leaves
     * context, initCallBack and the cached managers as they are.
     */
    internal fun unBindService() {
        unlinkEngineBinderDeath()
        if (serviceBound) {
            try {
                context?.unbindService(connection)
            } catch (e: Exception) {
                Log.e(TAG, "FinancialSdk unBindService error: ${e.message}", e)
            }
            // Cleared even if unbindService threw, so a second call does not try again.
            serviceBound = false
        }
        poiInstallCallback = null
        iSDKBinder = null
    }

    private fun initFunctionManager() {
        // Managers are built only when VerifyUtil reports a connection. If one constructor throws,
        // the managers after it stay null, and their getters then build fresh instances on each
        // call.
        if(com.tordedex.financial.util.VerifyUtil.isBinderConnected()){
            try {
                generalManager = GeneralManager(context!!, iSDKBinder!!.generalBinder)
                scannerManager = ScannerManager(context!!, iSDKBinder!!.scannerBinder)
                printerManager = PrinterManager(context!!, iSDKBinder!!.printerBinder)
                ecrManager = EcrManager(context!!, iSDKBinder!!.ecrBinder)
                // PinpadManager and SecurityManager take only their sub-binder; the others also
                // take the context.
                pinpadManager = PinpadManager(iSDKBinder!!.pinpadBinder)
                cardReaderManager = CardReaderManager(context!!, iSDKBinder!!.cardReaderBinder)
                securityManager = com.tordedex.financial.security.SecurityManager(iSDKBinder!!.securityBinder)
                emvManager = EmvManager(context!!, iSDKBinder!!.emvBinder)
            } catch (ex: Exception) {
                Log.e(TAG, "initFunctionManager Exception: $ex")
            }
        }
    }

    /**
     * Every getter follows this shape: null when not connected, else the manager cached at connect
     * time or a new one built from the current iSDKBinder, which is not stored.
     */
    override fun getScannerManager(): IScannerManager? {
        if(com.tordedex.financial.util.VerifyUtil.isBinderConnected()){
            return scannerManager ?: ScannerManager(context!!, iSDKBinder!!.scannerBinder)
        }else{
            return null
        }
    }

    override fun getCardReaderManager(): ICardReaderManager? {
        if(com.tordedex.financial.util.VerifyUtil.isBinderConnected()){
            return cardReaderManager ?: CardReaderManager(context!!, iSDKBinder!!.cardReaderBinder)
        }else{
            return null
        }
    }

    override fun getEmvManager(): IEmvManager? {
        if(com.tordedex.financial.util.VerifyUtil.isBinderConnected()){
            return emvManager ?: EmvManager(context!!, iSDKBinder!!.emvBinder)
        }else{
            return null
        }
    }

    override fun getGeneralManager(): IGeneralManager? {
        if(com.tordedex.financial.util.VerifyUtil.isBinderConnected()){
            return generalManager ?: GeneralManager(context!!, iSDKBinder!!.generalBinder)
        }else{
            return null
        }
    }

    override fun getPinpadManager(): IPinpadManager? {
        if(com.tordedex.financial.util.VerifyUtil.isBinderConnected()){
            return pinpadManager ?: PinpadManager(iSDKBinder!!.pinpadBinder)
        }else{
            return null
        }
    }

    override fun getPrinterManager(): IPrinterManager? {
        if(com.tordedex.financial.util.VerifyUtil.isBinderConnected()){
            return printerManager ?: PrinterManager(context!!, iSDKBinder!!.printerBinder)
        }else{
            return null
        }
    }

    override fun getSecurityManager(): ISecurityManager? {
        if(com.tordedex.financial.util.VerifyUtil.isBinderConnected()){
            return securityManager ?: com.tordedex.financial.security.SecurityManager(iSDKBinder!!.securityBinder)
        }else{
            return null
        }
    }

    override fun getEcrManager(): IEcrManager? {
        if(com.tordedex.financial.util.VerifyUtil.isBinderConnected()){
            return ecrManager ?: EcrManager(context!!, iSDKBinder!!.ecrBinder)
        }else{
            return null
        }
    }
}

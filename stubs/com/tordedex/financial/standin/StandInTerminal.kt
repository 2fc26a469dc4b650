/*
 * Stand-in for the payment terminal's financial service. The real service is a device and is not
 * rebuilt: this plain stand-in runs in the test process under Robolectric so that the library's
 * own code runs from FinancialEngine.init. It installs the service package and the POI service
 * package, registers its engine binder for the component that FinancialEngine binds, and gives
 * device-side controls (make the binder die, install or remove the POI service).
 */
package com.tordedex.financial.standin

import android.app.Application
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import com.tordedex.financial.constant.ConstantSecurity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StandInTerminal(val serviceVersion: String = "1.6.3", val tusn: String = "TDX0000000001") {
    companion object {
        const val SERVICE_PACKAGE = "com.tordedex.financial.service"
        const val POI_PACKAGE = "com.pos.service"
        const val POI_VERSION = "2.4.43"
        val SERVICE_COMPONENT = ComponentName(SERVICE_PACKAGE, "$SERVICE_PACKAGE.service.FinancialService")
    }

    /** Dependency versions by type: 0 the financial service, 1 the POI service. */
    val general = StandInGeneral(mapOf(0 to serviceVersion, 1 to POI_VERSION))
    val printer = StandInPrinter()
    val scanner = StandInScanner()
    val security = StandInSecurity(tusn)
    val cardReader = StandInCardReader()
    /** PIN entry uses the key module's PIN key and DUKPT KSN at the entry's key index. */
    val pinpad = StandInPinpad({ index, block -> security.encrypt(ConstantSecurity.PED_TPK, index, block) }, { security.ksnHex(it) })
    /** EMV kernel versions by ConstantEmv.POIEmvCoreManager.GET_VERSION_ type. */
    val emv = StandInEmv(mapOf(0 to "stand-in EMV lib 1.0", 1 to "stand-in EMV L2 4.3", 2 to "stand-in Visa payWave 2.2"))
    val ecr = StandInEcr()
    val engine = StandInEngine(this)

    private lateinit var application: Application

    /** The host's part: packages installed and the engine binder served for bindService. */
    fun install(application: Application = RuntimeEnvironment.getApplication()): StandInTerminal {
        this.application = application
        shadowOf(application.packageManager).installPackage(packageInfo(SERVICE_PACKAGE, serviceVersion))
        shadowOf(application.packageManager).installPackage(poiPackage())
        shadowOf(application).setComponentNameAndServiceForBindService(SERVICE_COMPONENT, engine)
        return this
    }

    /** The service process dies: isBinderAlive turns false and death recipients run. */
    fun die() = engine.die()

    fun installPoiService() {
        shadowOf(application.packageManager).installPackage(poiPackage())
        engine.notifyPoiService(true)
    }

    fun removePoiService() {
        shadowOf(application.packageManager).deletePackage(POI_PACKAGE)
        engine.notifyPoiService(false)
    }

    private fun poiPackage() = packageInfo(POI_PACKAGE, POI_VERSION).apply {
        services = arrayOf(ServiceInfo().also {
            it.packageName = POI_PACKAGE
            it.name = "$POI_PACKAGE.PosService"
            it.applicationInfo = applicationInfo
        })
    }

    private fun packageInfo(name: String, version: String) = PackageInfo().apply {
        packageName = name
        versionName = version
        applicationInfo = ApplicationInfo().also { it.packageName = name }
    }
}

/*
 * Stand-in for the financial service's engine binder (part of the stand-in terminal, see
 * StandInTerminal): hands out one binder per area, reports its version, keeps the registered
 * client callbacks and can die like a remote binder whose process is gone.
 */
package com.tordedex.financial.standin

import android.os.DeadObjectException
import android.os.IBinder
import com.tordedex.financial.aidl.cardreader.ICardReaderBinder
import com.tordedex.financial.aidl.ecr.IEcrBinder
import com.tordedex.financial.aidl.emv.IEmvBinder
import com.tordedex.financial.aidl.engine.IClientCallback
import com.tordedex.financial.aidl.engine.IFinancialEngineBinder
import com.tordedex.financial.aidl.general.IGeneralBinder
import com.tordedex.financial.aidl.pinpad.IPinpadBinder
import com.tordedex.financial.aidl.printer.IPrinterBinder
import com.tordedex.financial.aidl.scanner.IScannerBinder
import com.tordedex.financial.aidl.security.ISecurityBinder

class StandInEngine(private val terminal: StandInTerminal) : IFinancialEngineBinder.Stub() {
    @Volatile
    private var alive = true
    private val deathRecipients = mutableListOf<IBinder.DeathRecipient>()
    val clientCallbacks = mutableListOf<IClientCallback>()

    /**
     * Turns false after die(), as does pingBinder; android.os.Binder locally always gives true.
     */
    override fun isBinderAlive() = alive

    override fun pingBinder() = alive

    /**
     * Kept for die() and refused with DeadObjectException once dead; android.os.Binder's local
     * linkToDeath does nothing.
     */
    override fun linkToDeath(recipient: IBinder.DeathRecipient, flags: Int) {
        if (!alive) throw DeadObjectException()
        synchronized(deathRecipients) { deathRecipients += recipient }
    }

    /**
     * Returns whether the recipient was registered; android.os.Binder's local version always
     * returns true.
     */
    override fun unlinkToDeath(recipient: IBinder.DeathRecipient, flags: Int): Boolean =
        synchronized(deathRecipients) { deathRecipients.remove(recipient) }

    fun die() {
        alive = false
        val recipients = synchronized(deathRecipients) { deathRecipients.toList().also { deathRecipients.clear() } }
        recipients.forEach { it.binderDied() }
    }

    fun notifyPoiService(installed: Boolean) = clientCallbacks.forEach { it.onPoiServiceChanged(installed) }

    override fun getGeneralBinder(): IGeneralBinder = terminal.general
    override fun getPinpadBinder(): IPinpadBinder = terminal.pinpad
    override fun getCardReaderBinder(): ICardReaderBinder = terminal.cardReader
    override fun getSecurityBinder(): ISecurityBinder = terminal.security
    override fun getScannerBinder(): IScannerBinder = terminal.scanner
    override fun getEmvBinder(): IEmvBinder = terminal.emv
    override fun getPrinterBinder(): IPrinterBinder = terminal.printer
    override fun getEcrBinder(): IEcrBinder = terminal.ecr

    /** The version name as a number: 1.6.3 gives 10603. */
    override fun getFinancialServiceVersion(): Long =
        terminal.serviceVersion.split(".").take(3).map { it.filter(Char::isDigit).toLongOrNull() ?: 0L }
            .fold(0L) { acc, part -> acc * 100 + part }

    override fun registerCallback(callback: IClientCallback?) {
        if (callback != null) clientCallbacks += callback
    }
}

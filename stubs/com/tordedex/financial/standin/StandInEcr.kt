/*
 * Stand-in for the terminal's ECR links (part of the stand-in terminal, see StandInTerminal). The
 * device side is the ECR peer: it receives what the terminal writes on a link (received), sends
 * bytes that the terminal reads (send), owns a printer reached through getPrinterMaster, and
 * answers QR or NFC pairing or not (answersPairing). getLocal lists this machine's addresses.
 */
package com.tordedex.financial.standin

import com.tordedex.financial.aidl.ecr.IConnectionListener
import com.tordedex.financial.aidl.ecr.IEcrBinder
import com.tordedex.financial.aidl.ecr.IEcrConnector
import com.tordedex.financial.constant.ConstantEcr
import java.net.NetworkInterface
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

class StandInEcr : IEcrBinder.Stub() {
    companion object {
        const val TEST_SUCCESS = "TEST_SUCCESS"
        const val TEST_ERROR = "TEST_ERROR"
        const val TEST_NULL = "TEST_NULL"
        const val PRINTER_MASTER = "printer-master"
        const val NOT_OPEN = -90001
    }

    /** One link: what the peer received from the terminal, and what it sent that waits to be read. */
    inner class Link(private val info: String) : IEcrConnector.Stub() {
        val received = ConcurrentLinkedQueue<ByteArray>()
        val outgoing = ConcurrentLinkedQueue<ByteArray>()

        override fun read(): ByteArray = outgoing.poll() ?: ByteArray(0)

        override fun write(commands: ByteArray?) {
            if (commands == null) return
            if (links[info] !== this) {
                listener?.onState(ConstantEcr.ConnectState.WRITE_ERROR.value, "link closed", info)
                return
            }
            received += commands.clone()
        }

        override fun getConnectInfo() = info
    }

    val links = ConcurrentHashMap<String, Link>()
    private var listener: IConnectionListener? = null
    var answersPairing = true
    var hostShown = false
    var virtualCom = false

    /** The peer sends bytes on a link. */
    fun send(connection: String, bytes: ByteArray) {
        links[connection]?.outgoing?.add(bytes)
    }

    override fun openOrConnect(connection: String): IEcrConnector {
        val link = links.getOrPut(connection) { Link(connection) }
        listener?.onState(ConstantEcr.ConnectState.CONNECTED.value, "connected", connection)
        listener?.onConnected(connection)
        return link
    }

    override fun close(port: String?): Int {
        links.remove(port) ?: return NOT_OPEN
        listener?.onState(ConstantEcr.ConnectState.DISCONNECTED.value, "disconnected", port)
        return 0
    }

    override fun isOpenOrConnect(connection: String?) = links.containsKey(connection)

    override fun registerConnectionListener(listener: IConnectionListener?) {
        this.listener = listener
    }

    override fun unregisterConnectionListener() {
        listener = null
    }

    override fun getLocal(): List<String> = NetworkInterface.getNetworkInterfaces().toList()
        .flatMap { it.inetAddresses.toList() }.map { it.hostAddress.substringBefore('%') }

    override fun getPrinterMaster(): IEcrConnector = links.getOrPut(PRINTER_MASTER) { Link(PRINTER_MASTER) }

    override fun enableVirtualCom(enable: Boolean) {
        virtualCom = enable
    }

    private fun pairing(type: Int = ConstantEcr.ConnectType.HOST.value) = when {
        ConstantEcr.ConnectType.values().none { it.value == type } -> TEST_NULL
        answersPairing -> TEST_SUCCESS
        else -> TEST_ERROR
    }

    override fun showHostByQR(type: Int): String {
        hostShown = true
        return pairing(type)
    }

    override fun showHostByNFC(type: Int) = pairing(type)

    override fun hideHost() {
        hostShown = false
    }

    override fun showClientByQR(timeout: Int, cameraType: Int) = if (timeout <= 0) TEST_NULL else pairing()

    override fun showClientByNFC(timeout: Int) = if (timeout <= 0) TEST_NULL else pairing()
}

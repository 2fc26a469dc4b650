package com.tordedex.financial.ecr

import com.tordedex.financial.constant.ConstantEcr
import com.tordedex.financial.constant.ConstantScanner
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.engine.connect
import com.tordedex.financial.engine.disconnect
import com.tordedex.financial.standin.StandInEcr
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.NetworkInterface

@RunWith(RobolectricTestRunner::class)
class EcrManagerTest {
    @After
    fun tearDown() = disconnect()

    @Test
    fun linksCarryBytesBothWays() {
        val terminal = connect()
        val ecr = FinancialEngine.getEcrManager()!!
        val events = mutableListOf<String>()
        ecr.registerConnectionListener(object : ConnectionListener {
            override fun onConnected(connectInfo: String) { events += "connected $connectInfo" }
            override fun onState(state: Int, ip: String?, connectInfo: String?) { events += "state $state $connectInfo" }
        })

        val link = ecr.openOrConnect("127.0.0.1:6800")!!
        assertEquals("127.0.0.1:6800", link.connectInfo)
        link.write("SALE 12.50".toByteArray())
        assertArrayEquals("SALE 12.50".toByteArray(), terminal.ecr.links["127.0.0.1:6800"]!!.received.single())
        terminal.ecr.send("127.0.0.1:6800", "ACK".toByteArray())
        assertArrayEquals("ACK".toByteArray(), link.read())
        assertTrue(ecr.isOpenOrConnect("127.0.0.1:6800"))

        val domain = ecr.openOrConnect("cashier-ecr:DOMAIN")!!
        assertEquals("cashier-ecr:DOMAIN", domain.connectInfo)
        assertNull(ecr.openOrConnect("no-separator"))
        assertFalse(terminal.ecr.links.containsKey("no-separator"))

        assertEquals(0, ecr.close("127.0.0.1:6800"))
        assertFalse(ecr.isOpenOrConnect("127.0.0.1:6800"))
        ecr.unregisterConnectionListener()
        ecr.close("cashier-ecr:DOMAIN")
        val connected = ConstantEcr.ConnectState.CONNECTED.value
        assertEquals(listOf("state $connected 127.0.0.1:6800", "connected 127.0.0.1:6800",
            "state $connected cashier-ecr:DOMAIN", "connected cashier-ecr:DOMAIN",
            "state ${ConstantEcr.ConnectState.DISCONNECTED.value} 127.0.0.1:6800"), events)

        val addresses = NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .map { it.hostAddress.substringBefore('%') }
        assertEquals(addresses.toSet(), ecr.local!!.toSet())
        assertTrue("127.0.0.1" in ecr.local!!)

        val printer = ecr.printerMaster!!
        printer.write("RECEIPT".toByteArray())
        assertArrayEquals("RECEIPT".toByteArray(), terminal.ecr.links[StandInEcr.PRINTER_MASTER]!!.received.single())
        ecr.enableVirtualCom(true)
        assertTrue(terminal.ecr.virtualCom)
    }

    @Test
    fun pairingAnswersFromThePeer() {
        val terminal = connect()
        val ecr = FinancialEngine.getEcrManager()!!
        assertEquals(StandInEcr.TEST_SUCCESS, ecr.showHostByQR(ConstantEcr.ConnectType.HOST))
        assertTrue(terminal.ecr.hostShown)
        ecr.hideHost()
        assertFalse(terminal.ecr.hostShown)
        assertEquals(StandInEcr.TEST_SUCCESS, ecr.showHostByNFC(ConstantEcr.ConnectType.BT))
        assertEquals(StandInEcr.TEST_SUCCESS, ecr.showClientByQR(3_000, ConstantScanner.ScannerCameraType.CAMERA_REAR))
        assertEquals(StandInEcr.TEST_NULL, ecr.showHostByQR(null))

        terminal.ecr.answersPairing = false
        assertEquals(StandInEcr.TEST_ERROR, ecr.showHostByNFC(ConstantEcr.ConnectType.HOST))
        assertEquals(StandInEcr.TEST_ERROR, ecr.showClientByQR(3_000, ConstantScanner.ScannerCameraType.CAMERA_FRONT))
        assertEquals(StandInEcr.TEST_ERROR, ecr.showClientByNFC(3_000))
    }
}

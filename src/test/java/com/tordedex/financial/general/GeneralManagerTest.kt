/*
 * Drives the GeneralManager settings through a connected StandInTerminal and checks each one.
 * Values the manager can return are read back through its getters. Display, LED, indicator and
 * install-lock calls have no getter here, so their effect is checked in the state terminal.general
 * recorded. Reboot and shutdown come last, and each is counted once.
 */
package com.tordedex.financial.general

import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.engine.connect
import com.tordedex.financial.engine.disconnect
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeneralManagerTest {
    @After
    fun tearDown() = disconnect()

    @Test
    fun settingsReadBackAsSet() {
        val terminal = connect()
        val general = FinancialEngine.getGeneralManager()!!

        val time = 1_893_456_000_000L
        assertEquals(0, general.setTime(time))
        // The read-back time may run up to 5 000 ms ahead of the set time, because the clock keeps
        // moving between the two calls.
        assertTrue(general.time - time in 0..5_000)
        assertEquals(0, general.setTimeZone("GMT+05:30"))
        assertEquals("GMT+05:30", general.timeZone)
        // A region ID reads back as a fixed GMT offset, so "Asia/Shanghai" comes back as
        // "GMT+08:00".
        assertEquals(0, general.setTimeZone("Asia/Shanghai"))
        assertEquals("GMT+08:00", general.timeZone)
        // An unknown zone gives -1 and leaves the previous zone in place.
        assertEquals(-1, general.setTimeZone("Nowhere/Else"))
        assertEquals("GMT+08:00", general.timeZone)

        assertEquals(0, general.setSystemProperty("persist.sys.test_key", "42"))
        assertEquals("42", general.getSystemProperty("persist.sys.test_key"))
        // A property that was never set reads as an empty string, not null.
        assertEquals("", general.getSystemProperty("persist.sys.unset"))

        assertEquals(0, general.setLowBatteryAlertEnabled(false))
        assertEquals(false, general.isLowBatteryAlertEnabled())
        assertEquals(0, general.setPrintVoicePromptEnabled(true))
        assertEquals(true, general.isPrintVoicePromptEnabled())

        assertEquals(0, general.setStatusBar(true))
        assertEquals(0, general.setNavigationBar(1, true))
        assertEquals(0, general.setNotificationShade(false))
        assertEquals(0, general.setScreenRotation(false))
        assertEquals(0, general.setDeviceIndicator(0, 80, true))
        assertEquals(0, general.setAppInstallOrUpdateLocked(true, 1234567890))
        general.setLedVisible(false)
        general.led(2, 1)
        general.setNfcLogoVisible(false)
        // navigationBar, indicators and leds are maps keyed by each call's first argument. For
        // example, setDeviceIndicator(0, 80, true) is stored as 0 to (80 to true).
        with(terminal.general) {
            assertEquals(true, statusBarHidden)
            assertEquals(mapOf(1 to true), navigationBar)
            assertEquals(false, notificationShadeEnabled)
            assertEquals(false, screenRotation)
            assertEquals(mapOf(0 to (80 to true)), indicators)
            assertEquals(true, appInstallLocked)
            assertEquals(false, ledShown)
            assertEquals(mapOf(2 to 1), leds)
            assertEquals(false, nfcLogoShown)
        }
        assertEquals("1.6.3", general.checkDependencyVersion(0))

        assertEquals(0, general.reboot())
        assertEquals(0, general.shutdown())
        assertEquals(1, terminal.general.reboots)
        assertEquals(1, terminal.general.shutdowns)
    }
}

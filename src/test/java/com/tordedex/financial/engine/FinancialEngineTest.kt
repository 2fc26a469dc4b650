/*
 * Checks FinancialEngine's start-up and connection life cycle against a StandInTerminal: a normal
 * init, a refused service version, a null context, the service dying, and the POI service going
 * away and coming back. Each test collects the init callback's codes in results, so one list shows
 * both the start and any later disconnect report. FinancialEngine is used statically, so tearDown
 * must disconnect after every test or the next test would begin already bound.
 */
package com.tordedex.financial.engine

import android.os.Looper
import com.tordedex.financial.standin.StandInTerminal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FinancialEngineTest {
    /**
     * Holds every code the init callback reports, in order. The callback stays live after init,
     * which is how later notices such as service death end up here too.
     */
    private val results = mutableListOf<Int>()

    @After
    fun tearDown() = disconnect()

    @Test
    fun initConnectsAndHandsOutManagers() {
        connect(results = results)
        assertEquals(listOf(0), results)
        assertNotNull(FinancialEngine.getGeneralManager())
        assertNotNull(FinancialEngine.getPrinterManager())
        assertNotNull(FinancialEngine.getScannerManager())
        assertNotNull(FinancialEngine.getSecurityManager())
        assertNotNull(FinancialEngine.getCardReaderManager())
        assertNotNull(FinancialEngine.getPinpadManager())
        assertNotNull(FinancialEngine.getEmvManager())
        assertNotNull(FinancialEngine.getEcrManager())
        assertTrue(FinancialEngine.isPoiServiceExist)
    }

    @Test
    fun incompatibleServiceVersionIsRefusedBeforeBinding() {
        // Service version "2.0" is the only difference from a normal start. The test expects init
        // to stop before any bind, leaving no service connection and no managers.
        StandInTerminal(serviceVersion = "2.0").install()
        FinancialEngine.init(RuntimeEnvironment.getApplication()) { code, _ -> results += code }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(-10000), results)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.isEmpty())
        assertNull(FinancialEngine.getPrinterManager())
    }

    @Test
    fun nullContextIsRefused() {
        // There is no looper idle here, because the test expects -1 to be reported at once, before
        // anything is posted.
        FinancialEngine.init(null) { code, _ -> results += code }
        assertEquals(listOf(-1), results)
    }

    @Test
    fun serviceDeathDisconnectsEverything() {
        val terminal = connect(results = results)
        val general = FinancialEngine.getGeneralManager()!!
        terminal.die()
        // The death notice comes through the same init callback, so the start's 0 is followed by
        // -10001.
        assertEquals(listOf(0, -10001), results)
        assertNull(FinancialEngine.getGeneralManager())
        assertNull(FinancialEngine.getPrinterManager())
        // A manager fetched before the death still exists as an object, but it answers -10001
        // instead of reaching the service.
        assertEquals(-10001, general.setTime(1_700_000_000_000L))
    }

    @Test
    fun poiServiceNoticeReachesTheEngine() {
        val terminal = connect(results = results)
        val general = FinancialEngine.getGeneralManager()!!
        terminal.removePoiService()
        assertEquals(false, FinancialEngine.isPoiServiceExist)
        // setBeep relies on the POI service, setTime does not.
        assertEquals(-10011, general.setBeep(true, 1, 2000))
        assertEquals(0, general.setTime(1_700_000_000_000L))
        // Bringing the POI service back turns setBeep from -10011 into 0. Only that one successful
        // beep is recorded by the terminal.
        terminal.installPoiService()
        assertEquals(true, FinancialEngine.isPoiServiceExist)
        assertEquals(0, general.setBeep(true, 1, 2000))
        assertEquals(listOf(Triple(true, 1, 2000)), terminal.general.beeps)
    }
}

/*
 * Tests PrinterManager against StandInTerminal's printer. Lines are queued through the add calls,
 * printed by startPrint, and checked as PaperLine records on the terminal's paper. Results come
 * back through a callback that also records whether it ran on the main looper. Further tests cover
 * a paper-out failure and a later retry, refusal of bad input before anything is queued, the
 * settings and their nearest-preset getters, and a print-start counter switched by a global
 * setting.
 */
package com.tordedex.financial.printer

import android.graphics.Bitmap
import android.os.Looper
import android.provider.Settings
import com.tordedex.financial.aidl.printer.BarcodePrintLine
import com.tordedex.financial.aidl.printer.BitmapPrintLine
import com.tordedex.financial.aidl.printer.TextPrintLine
import com.tordedex.financial.constant.ConstantPrinter
import com.tordedex.financial.constant.ConstantPrinter.Align
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.engine.connect
import com.tordedex.financial.engine.disconnect
import com.tordedex.financial.standin.StandInPrinter
import com.tordedex.financial.standin.StandInTerminal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrinterManagerTest {
    /**
     * Each callback adds one line, which lets a test check both the outcome and the thread it
     * arrived on.
     */
    private val outcomes = mutableListOf<String>()
    private val callback = object : IPrintResultCallback {
        override fun onFinish() {
            outcomes += "finish on main=${Looper.myLooper() == Looper.getMainLooper()}"
        }

        override fun onError(error: Int, msg: String?) {
            outcomes += "error $error $msg"
        }
    }

    @After
    fun tearDown() = disconnect()

    /**
     * Every print in these tests is followed by this call before its paper, events or counters are
     * checked.
     */
    private fun finish(terminal: StandInTerminal) = terminal.printer.awaitIdle()

    @Test
    fun receiptComesOutInOrder() {
        val terminal = connect()
        val printer = FinancialEngine.getPrinterManager()!!
        assertEquals(0, printer.open())
        // The helper keeps a style until setStyle changes it. So "SHOP" is centred, size 36 and
        // bold, while "Tea 1.50" is left-aligned, size 24 and plain.
        val lines = TextPrintLineHelper()
            .setStyle(Align.CENTER, 36f, true).addContent("SHOP")
            .setStyle(Align.LEFT, 24f, false).addContent("Tea 1.50")
            .build()
        assertEquals(0, printer.addText(lines))
        assertEquals(0, printer.addText(TextPrintLine("Total 1.50", Align.RIGHT, 24f, true)))
        assertEquals(0, printer.addBarcode(BarcodePrintLine("12345", 80, 300, ConstantPrinter.BarcodeFormat.CODE_128)))
        assertEquals(0, printer.addBitmap(BitmapPrintLine(Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888))))
        assertEquals(0, printer.wrapLine(2))
        assertEquals(0, printer.startPrint(callback))
        finish(terminal)
        assertEquals(0, printer.feedPaper(1))
        printer.close()
        printer.forcedClose()

        val paper = terminal.printer.paper
        assertEquals(
            listOf("SHOP", "Tea 1.50", "Total 1.50", "[CODE_128 12345 300x80]", "[bitmap 64x32]", "", "", ""),
            paper.map { it.text })
        assertEquals(StandInPrinter.PaperLine("SHOP", Align.CENTER, 36f, true, 32), paper[0])
        assertEquals(Align.RIGHT to true, paper[2].align to paper[2].bold)
        assertEquals(listOf("finish on main=true"), outcomes)
        // Only open, close and forcedClose are logged as events; the print itself shows up only on
        // paper.
        assertEquals(listOf("open", "close", "forcedClose"), terminal.printer.events)

        // The policy goes by ordinal: the default is IGNORE_AND_CONTINUE.
        printer.startPrint(ConstantPrinter.PrintFailurePolicy.ABORT_ALL, callback)
        finish(terminal)
        assertEquals(listOf(0, 1), terminal.printer.policies)
    }

    @Test
    fun paperOutReachesTheApp() {
        val terminal = connect()
        val printer = FinancialEngine.getPrinterManager()!!
        terminal.printer.hasPaper = false
        assertEquals(ConstantPrinter.STATUS_NO_PAPER, printer.printerStatus)
        printer.addText(TextPrintLine("lost"))
        // startPrint returns 0 even without paper. The failure arrives later through onError, with
        // the terminal's code and message.
        assertEquals(0, printer.startPrint(callback))
        finish(terminal)
        assertEquals(listOf("error ${StandInPrinter.NO_PAPER} ${StandInPrinter.NO_PAPER_MSG}"), outcomes)
        // IGNORE_AND_CONTINUE keeps the line for when the paper is back.
        terminal.printer.hasPaper = true
        assertEquals(ConstantPrinter.STATUS_IDLE, printer.printerStatus)
        // Nothing is queued again here: the line from before the failure is still pending and
        // prints now.
        printer.startPrint(callback)
        finish(terminal)
        assertEquals(listOf("lost"), terminal.printer.paper.map { it.text })
    }

    @Test
    fun badInputIsRefusedAndNothingReachesThePrinter() {
        val terminal = connect()
        val printer = FinancialEngine.getPrinterManager()!!
        val single: TextPrintLine? = null
        // A typed null variable is needed so that the single-line addText overload is the one
        // chosen.
        assertEquals(-10002, printer.addText(single))
        assertEquals(-10002, printer.addText(emptyList<TextPrintLine>()))
        assertEquals(-10002, printer.wrapLine(0))
        assertEquals(-10002, printer.feedPaper(0))
        assertEquals(-10002, printer.addBarcode(BarcodePrintLine("1", 80, 0, ConstantPrinter.BarcodeFormat.QR_CODE)))
        assertEquals(-10002, printer.addBitmap(BitmapPrintLine(null)))
        assertEquals(-10002, printer.setFont("  "))
        assertEquals(-10002, printer.setLineSpace(0))
        // None of the refused calls queued anything, so this print leaves the paper empty, and
        // setFont("  ") leaves no font set.
        printer.startPrint(callback)
        finish(terminal)
        assertTrue(terminal.printer.paper.isEmpty())
        assertEquals(null, terminal.printer.font)
    }

    @Test
    fun printerSettings() {
        val terminal = connect()
        val printer = FinancialEngine.getPrinterManager()!!
        // Gray is accepted from 300 to 5000 inclusive. 299 and 5001 give -10002, and the stored
        // value stays 5000.
        assertEquals(0, printer.setGray(300))
        assertEquals(0, printer.setGray(5000))
        assertEquals(-10002, printer.setGray(299))
        assertEquals(-10002, printer.setGray(5001))
        assertEquals(5000, terminal.printer.grayValue)
        // The getters give the preset nearest to what the printer holds.
        assertEquals(ConstantPrinter.GrayPercent.GRAY_100, printer.grayByPercent)
        assertEquals(0, printer.setGray(700))
        assertEquals(ConstantPrinter.GrayPercent.GRAY_90, printer.grayByPercent)
        assertEquals(0, printer.setGrayByPercent(ConstantPrinter.GrayPercent.GRAY_70))
        assertEquals(300, terminal.printer.grayValue)

        assertEquals(0, printer.setGlobalFontSize(ConstantPrinter.GlobalFontSize.LARGE))
        assertEquals(ConstantPrinter.GlobalFontSize.LARGE, printer.globalFontSize)
        // Changing the terminal's value directly shows that the getter reads the printer each
        // time. 18f reads as SMALL although LARGE was set, and a multiplier of 20f later reads as
        // MULTIPLIER_15.
        terminal.printer.fontSize = 18f
        assertEquals(ConstantPrinter.GlobalFontSize.SMALL, printer.globalFontSize)

        assertEquals(0, printer.setLineSpaceByMultiplier(ConstantPrinter.LineSpaceMultiplier.MULTIPLIER_20))
        assertEquals(ConstantPrinter.LineSpaceMultiplier.MULTIPLIER_20, printer.lineSpaceByMultiplier)
        terminal.printer.lineSpaceMultiplier = 20f
        assertEquals(ConstantPrinter.LineSpaceMultiplier.MULTIPLIER_15, printer.lineSpaceByMultiplier)
        assertEquals(0, printer.setLineSpace(6))
        assertEquals(6, terminal.printer.lineSpace)
        assertEquals(0, printer.setFont("/system/fonts/Mono.ttf"))
        assertEquals("/system/fonts/Mono.ttf", terminal.printer.font)

        assertEquals(0, printer.setClearPrintCacheOnPaperOut(true))
        assertEquals(true, terminal.printer.clearCacheOnPaperOut)

        assertEquals(0, printer.setLowBatteryPrintThreshold(15))
        // The threshold reads back clamped: 15 gives 10, -3 gives 0, and 7 is kept as it is.
        assertEquals(10, printer.lowBatteryPrintThreshold)
        assertEquals(0, printer.setLowBatteryPrintThreshold(-3))
        assertEquals(0, printer.lowBatteryPrintThreshold)
        assertEquals(0, printer.setLowBatteryPrintThreshold(7))
        assertEquals(7, printer.lowBatteryPrintThreshold)
    }

    @Test
    fun printStartsAreCountedWhileTheFlagIsOn() {
        val terminal = connect()
        val printer = FinancialEngine.getPrinterManager()!!
        val general = FinancialEngine.getGeneralManager()!!
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val property = "persist.sys.health_analysis_printer_start_print"
        // Each run queues one line, prints it and waits, so one run should add at most one to the
        // counter.
        fun printOnce() {
            printer.addText(TextPrintLine("x"))
            printer.startPrint(callback)
            finish(terminal)
        }

        // The counter lives in a system property. This global setting decides whether a print
        // start is counted: 1 adds one, 0 leaves the counter unchanged.
        Settings.Global.putInt(resolver, "apex_tordedex_health_analysis_enabled", 1)
        printOnce()
        // The starting value is not fixed, so the test only asks for at least one and compares
        // later readings against it.
        val first = general.getSystemProperty(property).toInt()
        assertTrue(first >= 1)

        Settings.Global.putInt(resolver, "apex_tordedex_health_analysis_enabled", 0)
        printOnce()
        assertEquals(first, general.getSystemProperty(property).toInt())

        Settings.Global.putInt(resolver, "apex_tordedex_health_analysis_enabled", 1)
        printOnce()
        assertEquals(first + 1, general.getSystemProperty(property).toInt())
    }
}

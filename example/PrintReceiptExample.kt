/*
 * The README's example. It plays the app (and, through the stand-in terminal in stubs/, the
 * host): init, then the lines of a text file printed through PrinterManager. Run it with
 *     mvn -q test -Dtest=PrintReceiptExample -Dreceipt=example/receipt.txt
 */
import android.os.Looper
import com.tordedex.financial.constant.ConstantPrinter
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.printer.IPrintResultCallback
import com.tordedex.financial.printer.TextPrintLineHelper
import com.tordedex.financial.standin.StandInTerminal
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PrintReceiptExample {
    @Test
    fun printReceipt() {
        val file = File(System.getProperty("receipt") ?: "example/receipt.txt")
        // The host: the terminal's financial service, here the stand-in.
        val terminal = StandInTerminal().install()

        // The app: connect, then print the file's lines.
        FinancialEngine.init(RuntimeEnvironment.getApplication()) { code, msg ->
            println("init: $code $msg")
        }
        shadowOf(Looper.getMainLooper()).idle()
        val printer = FinancialEngine.getPrinterManager() ?: error("not connected")

        val lines = file.readLines()
        val helper = TextPrintLineHelper()
            .setStyle(ConstantPrinter.Align.CENTER, ConstantPrinter.FontSize.LARGE, true)
            .addContent(lines.firstOrNull() ?: "")
            .setStyle(ConstantPrinter.Align.LEFT, ConstantPrinter.FontSize.NORMAL, false)
        lines.drop(1).forEach { helper.addContent(it) }
        printer.open()
        printer.addText(helper.build())
        printer.wrapLine(2)
        val started = printer.startPrint(object : IPrintResultCallback {
            override fun onFinish() = println("callback: onFinish")
            override fun onError(error: Int, msg: String?) = println("callback: onError $error $msg")
        })
        println("startPrint: $started")
        terminal.printer.awaitIdle()
        printer.close()

        println("paper:")
        terminal.printer.paper.forEach { println("| $it") }
        FinancialEngine.unBindService()
    }
}

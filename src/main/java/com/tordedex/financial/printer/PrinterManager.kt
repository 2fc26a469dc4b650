/*
 * Forwards printer commands from the app to a remote printer binder. Every call first runs
 * VerifyUtil.verifyStatus and returns any nonzero result before the binder is touched. Setters and
 * content methods check their arguments and return -10002 on bad input; otherwise they pass the
 * call to the binder and return its Int result, and any Throwable is logged and turned into
 * -50008. The getters for gray, font size and line spacing never return an error code: they map
 * the binder's raw number to an enum and fall back to a fixed default. startPrint wraps the
 * caller's callback in a binder stub that reposts results to the main thread, and records and
 * saves usage statistics through HealthAnalysisStatisticsManager, while close and forcedClose
 * report a failed check through FinancialEngine.initCallBack.
 */
package com.tordedex.financial.printer

import android.content.Context
import android.util.Log
import com.tordedex.financial.aidl.printer.BarcodePrintLine
import com.tordedex.financial.aidl.printer.BitmapPrintLine
import com.tordedex.financial.aidl.printer.IPrintResultCallbackBinder
import com.tordedex.financial.aidl.printer.IPrinterBinder
import com.tordedex.financial.aidl.printer.TextPrintLine
import com.tordedex.financial.collection.HealthAnalysisStatisticsManager
import com.tordedex.financial.constant.ConstantPrinter
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.util.VerifyUtil
import com.tordedex.financial.util.mainThread

/**
 * Printer control manager
 * 打印机管理类，提供打印功能。
 */
class PrinterManager(
    private val context: Context, private val iBinder: IPrinterBinder
) : IPrinterManager {
    /**
     * There is no argument to check, so the result is the verification code, the binder's own
     * return value, or -50008 when the binder call throws.
     * Every public call checks service state and the printer permission first and returns that
     * non-zero code unchanged; -50008 means the binder call itself threw.
     */
    override fun open(): Int {
        // Every public method starts with this same check, and a nonzero value ends the call here,
        // so the binder is reached only after it returns 0.
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            iBinder.open()
        } catch (e: Throwable) {
            Log.e(TAG, "open Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Check printer status
     */
    override fun getPrinterStatus(): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // printerStatus is the Kotlin property form of the binder's getter; the raw status
            // number is returned without interpretation.
            iBinder.printerStatus
        } catch (e: Throwable) {
            Log.e(TAG, "getPrinterStatus Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Line feed
     *
     * @param lines
     */
    override fun feedPaper(lines: Int): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // The check sits inside the try, but return -10002 leaves the function at once, so
            // zero or a negative count never reaches the binder; feedPaper(0) gives -10002 and
            // feedPaper(3) forwards 3.
            if (lines <= 0) return -10002
            iBinder.feedPaper(lines)
        } catch (e: Throwable) {
            Log.e(TAG, "feedPaper Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Set printing Gray value
     *
     * @param gray Parameter range 300-5000
     */
    override fun setGray(gray: Int): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // Accepts 300 through 5000 inclusive because the upper test is gray < 5001: 300 and
            // 5000 pass, while 299 and 5001 return -10002.
            if (!(300 <= gray && gray < 5001)) return -10002
            iBinder.setGray(gray)
        } catch (e: Throwable) {
            Log.e(TAG, "setGray Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Set font library
     *
     * @param path Font library path
     */
    override fun setFont(path: String?): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // isNullOrBlank rejects null, empty and whitespace-only paths such as "  ", and after
            // it the smart cast lets path go to the binder as non-null; whether the file exists is
            // left to the binder.
            if (path.isNullOrBlank()) return -10002
            iBinder.setFont(path)
        } catch (e: Throwable) {
            Log.e(TAG, "setFont Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Set line spacing
     *
     * @param line Line spacing
     */
    override fun setLineSpace(line: Int): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // Only zero and negative spacing are rejected here; there is no upper bound, so any
            // positive value is forwarded.
            if (line <= 0) return -10002
            iBinder.setLineSpace(line)
        } catch (e: Throwable) {
            Log.e(TAG, "setLineSpace Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Set printing Gray values (percentage)
     *
     * @param percent Printing concentration percentage
     */
    override fun setGrayByPercent(percent: ConstantPrinter.GrayPercent): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // The value comes from the GrayPercent entry's gray field, not from the caller
            // directly, so no range check is applied on this path.
            iBinder.setGray(percent.gray)
        } catch (e: Throwable) {
            Log.e(TAG, "setGrayByPercent Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Obtain the Gray percentage of the current print concentration
     *
     * @return Current printing concentration percentage
     */
    override fun getGrayByPercent(): ConstantPrinter.GrayPercent {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            // An enum return cannot carry an error code, so GRAY_80 is returned both when
            // verification fails and when the binder throws, and the caller sees the same value as
            // for a printer really set to that level.
            return ConstantPrinter.GrayPercent.GRAY_80 // Return default value
        }
        return try {
            // A reading of 0 or below skips fromInt entirely, and a positive reading for which
            // fromInt returns null also ends at GRAY_80 through the elvis operator.
            val gray = iBinder.getGray()
            (if (gray > 0) ConstantPrinter.GrayPercent.fromInt(gray) else null)
                ?: ConstantPrinter.GrayPercent.GRAY_80
        } catch (e: Throwable) {
            Log.e(TAG, "getGrayByPercent Exception: ${e.message}")
            ConstantPrinter.GrayPercent.GRAY_80
        }
    }

    /**
     * Set global font size
     *
     * @param size FontSize
     */
    override fun setGlobalFontSize(size: ConstantPrinter.GlobalFontSize): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // Sends the entry's fontSize field, so only values held by GlobalFontSize entries can
            // reach the binder through this method.
            iBinder.setGlobalFontSize(size.fontSize)
        } catch (e: Throwable) {
            Log.e(TAG, "setGlobalFontSize Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Obtain the current global font size
     *
     * @return Current global font size
     */
    override fun getGlobalFontSize(): ConstantPrinter.GlobalFontSize {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return ConstantPrinter.GlobalFontSize.NORMAL // Return default value
        }
        return try {
            // Same pattern as getGrayByPercent but with a Float: a reading of 0 or below, or one
            // for which fromFloat returns null, becomes NORMAL.
            val fontSize = iBinder.getGlobalFontSize()
            (if (fontSize > 0) ConstantPrinter.GlobalFontSize.fromFloat(fontSize) else null)
                ?: ConstantPrinter.GlobalFontSize.NORMAL
        } catch (e: Throwable) {
            Log.e(TAG, "getGlobalFontSize Exception: ${e.message}")
            ConstantPrinter.GlobalFontSize.NORMAL
        }
    }

    /**
     * Set line spacing multiples
     *
     * @param lineSpaceMultiplier Line spacing multiples
     */
    override fun setLineSpaceByMultiplier(lineSpaceMultiplier: ConstantPrinter.LineSpaceMultiplier): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // The spacing value comes from the LineSpaceMultiplier entry's lineSpace field, so
            // like setGrayByPercent it is forwarded without a range check.
            iBinder.setLineSpaceByMultiplier(lineSpaceMultiplier.lineSpace)
        } catch (e: Throwable) {
            Log.e(TAG, "setLineSpaceByMultiplier Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Obtain the current line spacing multiple
     *
     * @return Current line spacing multiple multiples
     */
    override fun getLineSpaceByMultiplier(): ConstantPrinter.LineSpaceMultiplier {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return ConstantPrinter.LineSpaceMultiplier.MULTIPLIER_10 // Return default value
        }
        return try {
            // MULTIPLIER_10 is the single default here, used for a failed check, a thrown
            // exception, a non-positive reading or an unmatched value.
            val lineSpace = iBinder.getLineSpaceByMultiplier()
            (if (lineSpace > 0) ConstantPrinter.LineSpaceMultiplier.fromFloat(lineSpace) else null)
                ?: ConstantPrinter.LineSpaceMultiplier.MULTIPLIER_10
        } catch (e: Throwable) {
            Log.e(TAG, "getLineSpaceByMultiplier Exception: ${e.message}")
            ConstantPrinter.LineSpaceMultiplier.MULTIPLIER_10
        }
    }

    /**
     * Print text
     *
     * @param textLine TextPrintLine
     */
    override fun addText(textLine: TextPrintLine?): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // A null line yields -10002; a non-null line is passed whole, and its contents are not
            // checked here.
            if (textLine != null) {
                iBinder.addText(textLine)
            } else {
                -10002
            }
        } catch (e: Throwable) {
            Log.e(TAG, "addText Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Print text lines
     *
     * @param textLines List<TextPrintLine>
     */
    override fun addText(textLines: List<TextPrintLine>?): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // isNullOrEmpty rejects both null and an empty list, so addTextLines always receives
            // at least one entry; the entries themselves are not inspected.
            if (!textLines.isNullOrEmpty()) {
                iBinder.addTextLines(textLines)
            } else {
                -10002
            }
        } catch (e: Throwable) {
            Log.e(TAG, "addTextLines Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Empty line
     *
     * @param lines int
     */
    override fun wrapLine(lines: Int): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // Like feedPaper, only a positive count is forwarded; the explicit return -10002
            // leaves the function, which gives the caller the same value as yielding it from the
            // branch.
            if (lines > 0) {
                iBinder.wrapLine(lines)
            } else {
                return -10002
            }
        } catch (e: Throwable) {
            Log.e(TAG, "wrapLine Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Printing barcode
     *
     * @param barcodeLine BarcodePrintLine
     */
    override fun addBarcode(barcodeLine: BarcodePrintLine?): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // All three conditions must hold, so a barcode 0 wide and 100 high returns -10002.
            // Reading width and height happens inside the try, so an exception from those getters
            // also becomes -50008.
            if (barcodeLine != null && barcodeLine.width > 0 && barcodeLine.height > 0) {
                iBinder.addBarcode(barcodeLine)
            } else {
                -10002
            }
        } catch (e: Throwable) {
            Log.e(TAG, "addBarcode Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Print pictures
     *
     * @param bitmapLine BitmapPrintLine
     */
    override fun addBitmap(bitmapLine: BitmapPrintLine?): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // The safe call makes a null bitmapLine and a line whose bitmap is null both fail with
            // -10002.
            if (bitmapLine?.bitmap != null) {
                iBinder.addBitmap(bitmapLine)
            } else {
                -10002
            }
        } catch (e: Throwable) {
            Log.e(TAG, "addBitmap Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Start printing
     *
     * @param callback IPrintResultCallback?
     */
    override fun startPrint(callback: IPrintResultCallback?): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        // The policy is sent as its ordinal, so the binder depends on the declaration order of
        // PrintFailurePolicy, and reordering its entries would change the number it receives.
        return try {
            // Default behavior: ignore errors and continue printing
            val result = iBinder.startPrint(
                ConstantPrinter.PrintFailurePolicy.IGNORE_AND_CONTINUE.ordinal,
                object : IPrintResultCallbackBinder.Stub() {
                    // This runs on whatever thread the binder uses to deliver the result. The
                    // caller's callback is posted to the main thread, and the statistics save runs
                    // here without waiting for that post.
                    override fun onFinish() {
                        mainThread {
                            callback?.onFinish()
                        }
                        // Immediately save statistics after printing completes
                        savePrintStatisticsImmediately()
                    }

                    // Errors are only passed on to the caller; unlike onFinish, nothing is saved
                    // to statistics on this path.
                    override fun onError(error: Int, msg: String?) {
                        mainThread {
                            callback?.onError(error, msg)
                        }
                    }
                })

            // If print succeeded, record statistics
            if (result == 0) {
                // Recording happens as soon as the binder accepts the job with 0, so a job that
                // later reports onError is still counted, while saving follows only onFinish.
                recordPrintStatistics()
            }

            // The binder's code is returned unchanged, including nonzero values for which nothing
            // was recorded.
            result
        } catch (e: Throwable) {
            Log.e(TAG, "startPrint Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Start printing (with failure policy)
     *
     * @param failurePolicy PrintFailurePolicy Failure handling policy
     * @param callback IPrintResultCallback?
     * @return Int Error code
     */
    override fun startPrint(
        failurePolicy: ConstantPrinter.PrintFailurePolicy,
        callback: IPrintResultCallback?
    ): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // Same flow as the one-argument startPrint, except that the caller chooses the policy
            // whose ordinal is sent.
            val result = iBinder.startPrint(
                failurePolicy.ordinal,
                object : IPrintResultCallbackBinder.Stub() {
                    override fun onFinish() {
                        mainThread {
                            callback?.onFinish()
                        }
                        // Immediately save statistics after printing completes
                        savePrintStatisticsImmediately()
                    }

                    override fun onError(error: Int, msg: String?) {
                        mainThread {
                            callback?.onError(error, msg)
                        }
                    }
                })

            // If print succeeded, record statistics
            if (result == 0) {
                recordPrintStatistics()
            }

            result
        } catch (e: Throwable) {
            Log.e(TAG, "startPrint Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Record print statistics
     * 记录打印统计数据
     * 记录打印启动事件
     */
    private fun recordPrintStatistics() {
        // This catches only Exception and never rethrows, so a statistics failure cannot change
        // the value startPrint returns.
        try {
            val healthAnalysisManager = HealthAnalysisStatisticsManager.getInstance(context)
            // Records a printer/start_print event with no extra data; the instance is looked up on
            // every call rather than kept in a field.
            healthAnalysisManager.recordEvent(
                "printer",
                "start_print",
                null
            )
        } catch (e: Exception) {
            Log.e(TAG, "recordPrintStatistics Exception: ${e.message}", e)
        }
    }

    /**
     * Save print statistics immediately
     * 立即保存打印统计数据
     * 打印完成后立即保存统计数据
     */
    private fun savePrintStatisticsImmediately() {
        try {
            val healthAnalysisManager = HealthAnalysisStatisticsManager.getInstance(context)
            // Called from onFinish in both startPrint variants, so one save follows each finished
            // job.
            healthAnalysisManager.saveStatisticsImmediately()
            Log.d(TAG, "Saved print statistics immediately")
        } catch (e: Exception) {
            Log.e(TAG, "savePrintStatisticsImmediately Exception: ${e.message}", e)
        }
    }

    /**
     * Close printer object
     * close returns nothing, so a permission failure is reported through the init callback from
     * FinancialEngine, if one is set.
     */
    override fun close() {
        // close has no return value, so a failed check is reported to FinancialEngine.initCallBack
        // instead of to the caller.
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            // Only three codes get a description, and any other nonzero code is sent with an empty
            // string; for example, -10010 yields "Feature no permission."
            val desc = when (verifyStatus) {
                -10011 -> {
                    "Feature unsupported."
                }
                -10010 -> {
                    "Feature no permission."
                }
                -10001 -> {
                    "Financial service disconnect."
                }
                else -> {
                    ""
                }
            }
            // The safe call skips the report when no init callback is set, and the error is still
            // logged either way.
            FinancialEngine.initCallBack?.onResult(
                verifyStatus,
                desc
            )
            Log.e(TAG, "close ErrorCode: $verifyStatus")
        } else {
            try {
                // A failure while closing is logged and swallowed, so the caller gets no signal
                // that close did not succeed.
                iBinder.close()
            } catch (e: Throwable) {
                Log.e(TAG, "close Exception: ${e.message}")
            }
        }
    }

    /**
     * Force closing the printer object
     * 强制关闭
     */
    override fun forcedClose() {
        // This follows close step for step but calls forcedClose on the binder; the code-to-text
        // mapping is written out separately here, so a new code must be added in both methods.
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            val desc = when (verifyStatus) {
                -10011 -> {
                    "Feature unsupported."
                }
                -10010 -> {
                    "Feature no permission."
                }
                -10001 -> {
                    "Financial service disconnect."
                }
                else -> {
                    ""
                }
            }
            FinancialEngine.initCallBack?.onResult(
                verifyStatus,
                desc
            )
            Log.e(TAG, "forcedClose ErrorCode: $verifyStatus")
        } else {
            try {
                iBinder.forcedClose()
            } catch (e: Throwable) {
                Log.e(TAG, "forcedClose Exception: ${e.message}")
            }
        }
    }

    /**
     * Set whether to clean the print cache when no paper is available
     *
     * @param isClear true to clear, false to keep
     */
    override fun setClearPrintCacheOnPaperOut(isClear: Boolean): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // The flag is forwarded unchanged, and both true and false reach the binder.
            iBinder.setClearPrintCacheOnPaperOut(isClear)
        } catch (e: Throwable) {
            Log.e(TAG, "setClearPrintCacheOnPaperOut Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Set low battery thresholds
     *
     * @param percent Battery percentage, range 0-10
     */
    override fun setLowBatteryPrintThreshold(percent: Int): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            return verifyStatus
        }
        return try {
            // Out-of-range values are clamped rather than rejected, so this method never returns
            // -10002: -3 becomes 0, 15 becomes 10 and 7 passes through as 7.
            var validPercent = percent
            // Automatic correction parameters outside range to 0-10 range
            if (percent < 0) {
                validPercent = 0
            } else if (percent > 10) {
                validPercent = 10
            }
            iBinder.setLowBatteryPrintThreshold(validPercent)
        } catch (e: Throwable) {
            Log.e(TAG, "setLowBatteryPrintThreshold Exception: ${e.message}")
            -50008
        }
    }

    /**
     * Obtain low battery thresholds
     *
     * @return Low battery threshold
     */
    override fun getLowBatteryPrintThreshold(): Int {
        val verifyStatus =
            VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (verifyStatus != 0) {
            // Error codes share the Int return with the threshold itself, unlike the enum getters,
            // which fall back to defaults.
            return verifyStatus
        }
        return try {
            iBinder.getLowBatteryPrintThreshold()
        } catch (e: Throwable) {
            Log.e(TAG, "getLowBatteryPrintThreshold Exception: ${e.message}")
            -50008
        }
    }

    companion object {
        /**
         * Log tag shared by every message written by this class.
         */
        private const val TAG = "PrinterManager"
    }
}

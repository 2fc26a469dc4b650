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
 * 打印机管理类，提供打印功能。
 */
class PrinterManager internal constructor(
    private val context: Context,
    private val iBinder: IPrinterBinder
) : IPrinterManager {
    companion object {
        private const val TAG = "PrinterManager"
    }

    override fun open(): Int {
        // Every method checks the printer permission first and returns the verifier's nonzero code
        // unchanged, before any argument check or Binder call.
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        // runCatching also catches RemoteException from a dead service, so callers get -50008
        // instead of a crash.
        return runCatching {
            iBinder.open()
        }.getOrElse { e ->
            Log.e(TAG, "open Exception: ${e.message}")
            // This return leaves open() itself, because getOrElse is inline. The value is -50008
            // for any exception.
            return -50008
        }
    }

    override fun getPrinterStatus(): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            iBinder.printerStatus
        }.getOrElse { e ->
            Log.e(TAG, "getPrinterStatus Exception: ${e.message}")
            return -50008
        }
    }

    override fun feedPaper(lines: Int): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            // Zero and negative counts are rejected locally with -10002.
            if (lines <= 0) {
                -10002
            } else {
                iBinder.feedPaper(lines)
            }
        }.getOrElse { e ->
            Log.e(TAG, "feedPaper Exception: ${e.message}")
            return -50008
        }
    }

    override fun setGray(gray: Int): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            // The accepted range is inclusive, 300 to 5000. For example, 299 and 5001 return
            // -10002 without reaching the service.
            if (gray < 300 || gray > 5000) {
                -10002
            } else {
                iBinder.setGray(gray)
            }
        }.getOrElse { e ->
            Log.e(TAG, "setGray Exception: ${e.message}")
            return -50008
        }
    }

    override fun setFont(path: String?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            // Null, empty and whitespace-only paths are all rejected with -10002.
            if (path.isNullOrBlank()) {
                -10002
            } else {
                iBinder.setFont(path)
            }
        }.getOrElse { e ->
            Log.e(TAG, "setFont Exception: ${e.message}")
            return -50008
        }
    }

    override fun setLineSpace(line: Int): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            // The line spacing must be at least 1; 0 is rejected.
            if (line <= 0) {
                -10002
            } else {
                iBinder.setLineSpace(line)
            }
        }.getOrElse { e ->
            Log.e(TAG, "setLineSpace Exception: ${e.message}")
            return -50008
        }
    }

    override fun setGrayByPercent(percent: ConstantPrinter.GrayPercent): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            // No range check here. The enum supplies the gray value, and it goes to the service as
            // is.
            iBinder.setGray(percent.gray)
        }.getOrElse { e ->
            Log.e(TAG, "setGrayByPercent Exception: ${e.message}")
            return -50008
        }
    }

    override fun getGrayByPercent(): ConstantPrinter.GrayPercent {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            // Getters cannot return an error code. A failed permission check gives GRAY_80, the
            // same as an exception does, so callers cannot tell a failure from a real GRAY_80.
            return ConstantPrinter.GrayPercent.GRAY_80
        }

        return runCatching {
            val gray = iBinder.gray
            ConstantPrinter.GrayPercent.fromInt(gray)
        }.getOrElse { e ->
            Log.e(TAG, "getGrayByPercent Exception: ${e.message}")
            ConstantPrinter.GrayPercent.GRAY_80 // 返回默认值
        }
    }

    override fun setGlobalFontSize(size: ConstantPrinter.GlobalFontSize): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            iBinder.setGlobalFontSize(size.fontSize)
        }.getOrElse { e ->
            Log.e(TAG, "setGlobalFontSize Exception: ${e.message}")
            return -50008
        }
    }

    override fun getGlobalFontSize(): ConstantPrinter.GlobalFontSize {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            // As with gray, a permission failure and an exception both give NORMAL.
            return ConstantPrinter.GlobalFontSize.NORMAL
        }

        return runCatching {
            val fontSize = iBinder.globalFontSize
            ConstantPrinter.GlobalFontSize.fromFloat(fontSize)
        }.getOrElse { e ->
            Log.e(TAG, "getGlobalFontSize Exception: ${e.message}")
            ConstantPrinter.GlobalFontSize.NORMAL // 返回默认值
        }
    }

    override fun setLineSpaceByMultiplier(lineSpaceMultiplier: ConstantPrinter.LineSpaceMultiplier): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            iBinder.setLineSpaceByMultiplier(lineSpaceMultiplier.lineSpace)
        }.getOrElse { e ->
            Log.e(TAG, "setLineSpaceByMultiplier Exception: ${e.message}")
            return -50008
        }
    }

    override fun getLineSpaceByMultiplier(): ConstantPrinter.LineSpaceMultiplier {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            // As with gray, a permission failure and an exception both give MULTIPLIER_10.
            return ConstantPrinter.LineSpaceMultiplier.MULTIPLIER_10
        }

        return runCatching {
            val lineSpaceMultiplier = iBinder.lineSpaceByMultiplier
            ConstantPrinter.LineSpaceMultiplier.fromFloat(lineSpaceMultiplier)
        }.getOrElse { e ->
            Log.e(TAG, "getLineSpaceByMultiplier Exception: ${e.message}")
            ConstantPrinter.LineSpaceMultiplier.MULTIPLIER_10 // 返回默认值
        }
    }

    override fun addText(textLine: TextPrintLine?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            if (textLine == null) {
                -10002
            } else {
                iBinder.addText(textLine)
            }
        }.getOrElse { e ->
            Log.e(TAG, "addText Exception: ${e.message}")
            return -50008
        }
    }

    override fun addText(textLines: List<TextPrintLine>?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            // Both a null list and an empty list return -10002. The non-null list goes through in
            // one Binder call.
            if (textLines.isNullOrEmpty()) {
                -10002
            } else {
                iBinder.addTextLines(textLines)
            }
        }.getOrElse { e ->
            Log.e(TAG, "addTextLines Exception: ${e.message}")
            return -50008
        }
    }

    override fun wrapLine(lines: Int): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            // Zero or negative line counts return -10002, the same as in feedPaper.
            if (lines <= 0) {
                -10002
            } else {
                iBinder.wrapLine(lines)
            }
        }.getOrElse { e ->
            Log.e(TAG, "wrapLine Exception: ${e.message}")
            return -50008
        }
    }

    override fun addBarcode(barcodeLine: BarcodePrintLine?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            // A barcode needs a positive width and height; zero or negative sizes are rejected
            // before the service sees them.
            if (barcodeLine == null || barcodeLine.width <= 0 || barcodeLine.height <= 0) {
                -10002
            } else {
                iBinder.addBarcode(barcodeLine)
            }
        }.getOrElse { e ->
            Log.e(TAG, "addBarcode Exception: ${e.message}")
            return -50008
        }
    }

    override fun addBitmap(bitmapLine: BitmapPrintLine?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            // Rejects both a null line and a line whose bitmap is null.
            if (bitmapLine?.bitmap == null) {
                -10002
            } else {
                iBinder.addBitmap(bitmapLine)
            }
        }.getOrElse { e ->
            Log.e(TAG, "addBitmap Exception: ${e.message}")
            return -50008
        }
    }

    override fun startPrint(callback: IPrintResultCallback?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            // 创建 IPrintResultCallbackBinder 的实例
            val callbackBinder = object : IPrintResultCallbackBinder.Stub() {
                // onFinish arrives on a Binder thread. The caller's callback is handed to
                // mainThread, while saving statistics runs here on the Binder thread.
                override fun onFinish() {
                    // A null callback still lets the job run and the statistics be saved; only the
                    // notification is skipped.
                    mainThread { callback?.onFinish() }
                    // 打印完成后立即保存统计数据
                    savePrintStatisticsImmediately()
                }

                // Errors are only forwarded. Statistics are saved on onFinish alone, so a failed
                // job leaves its start_print event unsaved until something else saves it.
                override fun onError(error: Int, msg: String?) {
                    mainThread { callback?.onError(error, msg) }
                }
            }
            // 先调用打印，如果成功再记录埋点
            val result = iBinder.startPrint(
                ConstantPrinter.PrintFailurePolicy.IGNORE_AND_CONTINUE.ordinal,
                callbackBinder
            )
            // 仅在打印调用成功时记录埋点
            if (result == 0) {
                // recordPrintStatistics catches its own exceptions, so a statistics failure cannot
                // turn an accepted print into -50008.
                recordPrintStatistics()
            }
            result
        }.getOrElse { e ->
            Log.e(TAG, "startPrint Exception: ${e.message}")
            return -50008
        }
    }

    override fun startPrint(failurePolicy: ConstantPrinter.PrintFailurePolicy, callback: IPrintResultCallback?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            // 创建 IPrintResultCallbackBinder 的实例
            val callbackBinder = object : IPrintResultCallbackBinder.Stub() {
                override fun onFinish() {
                    mainThread { callback?.onFinish() }
                    // 打印完成后立即保存统计数据
                    savePrintStatisticsImmediately()
                }

                override fun onError(error: Int, msg: String?) {
                    mainThread { callback?.onError(error, msg) }
                }
            }
            // 先调用打印，如果成功再记录埋点
            val result = iBinder.startPrint(
                failurePolicy.ordinal,
                callbackBinder
            )
            // 仅在打印调用成功时记录埋点
            if (result == 0) {
                recordPrintStatistics()
            }
            result
        }.getOrElse { e ->
            Log.e(TAG, "startPrint Exception: ${e.message}")
            return -50008
        }
    }

    /**
     * 记录打印统计数据
     */
    private fun recordPrintStatistics() {
        // Both statistics helpers swallow every Exception, so bookkeeping never affects the
        // printing result.
        try {
            val statisticsManager = HealthAnalysisStatisticsManager.getInstance(context)
            statisticsManager.recordEvent(
                module = "printer",
                type = "start_print",
                params = null
            )
        } catch (e: Exception) {
            Log.e(TAG, "recordPrintStatistics Exception: ${e.message}", e)
        }
    }

    /**
     * 立即保存打印统计数据
     */
    private fun savePrintStatisticsImmediately() {
        try {
            val statisticsManager = HealthAnalysisStatisticsManager.getInstance(context)
            statisticsManager.saveStatisticsImmediately()
            Log.d(TAG, "Saved print statistics immediately")
        } catch (e: Exception) {
            Log.e(TAG, "savePrintStatisticsImmediately Exception: ${e.message}", e)
        }
    }

    /**
     * close returns nothing, so a permission failure is reported through the init callback from
     * FinancialEngine, if one is set.
     */
    override fun close() {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            var errorMsg = ""
            when (errorCode) {
                -10010 -> {
                    errorMsg = "Feature no permission."
                }
                -10011 -> {
                    errorMsg = "Feature unsupported."
                }
                -10001 -> {
                    errorMsg = "Financial service disconnect."
                }
            }
            FinancialEngine.getInitCallBack()?.onResult(errorCode, errorMsg)
            Log.e(TAG, "close ErrorCode: $errorCode")
            return
        }

        runCatching {
            // Failures from the service are only logged; the caller is never told.
            iBinder.close()
        }.onFailure { e ->
            Log.e(TAG, "close Exception: ${e.message}")
        }
    }

    /**
     * 强制关闭
     */
    override fun forcedClose() {
        // Reports permission failures the same way close does, through the init callback, and then
        // returns without calling the service.
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            var errorMsg = ""
            when (errorCode) {
                -10010 -> {
                    errorMsg = "Feature no permission."
                }
                -10011 -> {
                    errorMsg = "Feature unsupported."
                }
                -10001 -> {
                    errorMsg = "Financial service disconnect."
                }
            }
            FinancialEngine.getInitCallBack()?.onResult(errorCode, errorMsg)
            Log.e(TAG, "forcedClose ErrorCode: $errorCode")
            return
        }

        runCatching {
            iBinder.forcedClose()
        }.onFailure { e ->
            Log.e(TAG, "forcedClose Exception: ${e.message}")
        }
    }

    override fun setClearPrintCacheOnPaperOut(isClear: Boolean): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) {
            return errorCode
        }

        return runCatching {
            // Only forwards the flag. Any exception gives -50008, the same as the other setters.
            iBinder.setClearPrintCacheOnPaperOut(isClear)
        }.getOrElse { e ->
            Log.e(TAG, "setClearPrintCacheOnPaperOut Exception: ${e.message}")
            return -50008
        }
    }
}

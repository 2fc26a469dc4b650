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

class PrinterManager(
    private val context: Context,
    private val iBinder: IPrinterBinder
) : IPrinterManager {
    /**
     * Every public call checks service state and the printer permission first and returns that
     * non-zero code unchanged; -50008 means the binder call itself threw.
     */
    override fun open(): Int {
        //校验服务状态及权限
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            iBinder.open()
        }.getOrElse {
            Log.e(TAG, "open Exception: ${it.message}")
            -50008
        }
    }

    override fun getPrinterStatus(): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            iBinder.printerStatus
        }.getOrElse {
            Log.e(TAG, "getPrinterStatus Exception: ${it.message}")
            -50008
        }
    }

    override fun feedPaper(lines: Int): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            // runCatching is inline, so this return leaves open-style functions directly with
            // -10002 and never reaches getOrElse. Zero is rejected as well as negatives.
            if (lines <= 0) return -10002
            iBinder.feedPaper(lines)
        }.getOrElse {
            Log.e(TAG, "feedPaper Exception: ${it.message}")
            -50008
        }
    }

    override fun setGray(gray: Int): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            // The range is inclusive: 300 and 5000 pass, 299 and 5001 return -10002.
            val isValid = gray in 300..5000
            if (!isValid) return -10002
            iBinder.setGray(gray)
        }.getOrElse {
            Log.e(TAG, "setGray Exception: ${it.message}")
            -50008
        }
    }

    override fun setFont(path: String?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            // A null path gives null, which is not false, so both null and whitespace-only paths
            // such as "  " are rejected.
            if (path?.isBlank() != false) return -10002
            iBinder.setFont(path)
        }.getOrElse {
            Log.e(TAG, "setFont Exception: ${it.message}")
            -50008
        }
    }

    override fun setLineSpace(line: Int): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            if (line <= 0) return -10002
            iBinder.setLineSpace(line)
        }.getOrElse {
            Log.e(TAG, "setLineSpace Exception: ${it.message}")
            -50008
        }
    }

    override fun setGrayByPercent(percent: ConstantPrinter.GrayPercent): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            // No range check here, because the value comes from the enum rather than from the
            // caller.
            iBinder.setGray(percent.gray)
        }.getOrElse {
            Log.e(TAG, "setGrayByPercent Exception: ${it.message}")
            -50008
        }
    }

    override fun getGrayByPercent(): ConstantPrinter.GrayPercent {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        // GRAY_80 is returned both when the check fails and when the binder throws, so callers
        // cannot tell a real GRAY_80 from a failure.
        if (errorCode != 0) return ConstantPrinter.GrayPercent.GRAY_80
        return runCatching {
            ConstantPrinter.GrayPercent.fromInt(iBinder.gray)
        }.getOrElse {
            Log.e(TAG, "getGrayByPercent Exception: ${it.message}")
            ConstantPrinter.GrayPercent.GRAY_80
        }
    }

    override fun setGlobalFontSize(size: ConstantPrinter.GlobalFontSize): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            iBinder.setGlobalFontSize(size.fontSize)
        }.getOrElse {
            Log.e(TAG, "setGlobalFontSize Exception: ${it.message}")
            -50008
        }
    }

    override fun getGlobalFontSize(): ConstantPrinter.GlobalFontSize {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        // NORMAL doubles as the failure value, as GRAY_80 does for gray.
        if (errorCode != 0) return ConstantPrinter.GlobalFontSize.NORMAL
        return runCatching {
            ConstantPrinter.GlobalFontSize.fromFloat(iBinder.globalFontSize)
        }.getOrElse {
            Log.e(TAG, "getGlobalFontSize Exception: ${it.message}")
            ConstantPrinter.GlobalFontSize.NORMAL
        }
    }

    override fun setLineSpaceByMultiplier(lineSpaceMultiplier: ConstantPrinter.LineSpaceMultiplier): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            iBinder.setLineSpaceByMultiplier(lineSpaceMultiplier.lineSpace)
        }.getOrElse {
            Log.e(TAG, "setLineSpaceByMultiplier Exception: ${it.message}")
            -50008
        }
    }

    override fun getLineSpaceByMultiplier(): ConstantPrinter.LineSpaceMultiplier {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        // MULTIPLIER_10 doubles as the failure value.
        if (errorCode != 0) return ConstantPrinter.LineSpaceMultiplier.MULTIPLIER_10
        return runCatching {
            ConstantPrinter.LineSpaceMultiplier.fromFloat(iBinder.lineSpaceByMultiplier)
        }.getOrElse {
            Log.e(TAG, "getLineSpaceByMultiplier Exception: ${it.message}")
            ConstantPrinter.LineSpaceMultiplier.MULTIPLIER_10
        }
    }

    override fun addText(textLine: TextPrintLine?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            if (textLine == null) return -10002
            iBinder.addText(textLine)
        }.getOrElse {
            Log.e(TAG, "addText Exception: ${it.message}")
            -50008
        }
    }

    override fun addText(textLines: List<TextPrintLine>?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            // Both a null list and an empty list return -10002.
            if (textLines.isNullOrEmpty()) return -10002
            iBinder.addTextLines(textLines)
        }.getOrElse {
            Log.e(TAG, "addTextLines Exception: ${it.message}")
            -50008
        }
    }

    override fun wrapLine(lines: Int): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            if (lines <= 0) return -10002
            iBinder.wrapLine(lines)
        }.getOrElse {
            Log.e(TAG, "wrapLine Exception: ${it.message}")
            -50008
        }
    }

    override fun addBarcode(barcodeLine: BarcodePrintLine?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            // A barcode needs a positive width and height; a size of 0 is rejected like a null
            // line.
            if (barcodeLine == null || barcodeLine.width <= 0 || barcodeLine.height <= 0) return -10002
            iBinder.addBarcode(barcodeLine)
        }.getOrElse {
            Log.e(TAG, "addBarcode Exception: ${it.message}")
            -50008
        }
    }

    override fun addBitmap(bitmapLine: BitmapPrintLine?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            // Rejects a null line and a line whose bitmap is null alike.
            if (bitmapLine?.bitmap == null) return -10002
            iBinder.addBitmap(bitmapLine)
        }.getOrElse {
            Log.e(TAG, "addBitmap Exception: ${it.message}")
            -50008
        }
    }

    override fun startPrint(callback: IPrintResultCallback?): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            // Sends the enum ordinal over the binder, so reordering PrintFailurePolicy constants
            // changes what the service receives. This overload always uses IGNORE_AND_CONTINUE.
            val result = iBinder.startPrint(ConstantPrinter.PrintFailurePolicy.IGNORE_AND_CONTINUE.ordinal, object : IPrintResultCallbackBinder.Stub() {
                override fun onFinish() {
                    // Only the user callback is posted to the main thread; the statistics save
                    // below runs at once on the thread that delivered onFinish, without waiting
                    // for the callback. A null callback still prints, but its results are dropped.
                    mainThread { callback?.onFinish() }
                    // 打印完成后立即保存统计数据
                    savePrintStatisticsImmediately()
                }

                override fun onError(error: Int, msg: String?) {
                    // Errors are passed on without saving statistics; only onFinish saves.
                    mainThread { callback?.onError(error, msg) }
                }
            })
            // 如果打印启动成功，记录打印事件
            if (result == 0) {
                recordPrintStatistics()
            }
            result
        }.getOrElse {
            Log.e(TAG, "startPrint Exception: ${it.message}")
            -50008
        }
    }

    override fun startPrint(
        failurePolicy: ConstantPrinter.PrintFailurePolicy,
        callback: IPrintResultCallback?
    ): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            // Same flow as the default overload, but the caller chooses the failure policy, which
            // is also sent as its ordinal.
            val result = iBinder.startPrint(failurePolicy.ordinal, object : IPrintResultCallbackBinder.Stub() {
                override fun onFinish() {
                    mainThread { callback?.onFinish() }
                    // 打印完成后立即保存统计数据
                    savePrintStatisticsImmediately()
                }

                override fun onError(error: Int, msg: String?) {
                    mainThread { callback?.onError(error, msg) }
                }
            })
            // 如果打印启动成功，记录打印事件
            if (result == 0) {
                recordPrintStatistics()
            }
            result
        }.getOrElse {
            Log.e(TAG, "startPrint Exception: ${it.message}")
            -50008
        }
    }

    /**
     * 记录打印启动事件
     */
    private fun recordPrintStatistics() {
        // Statistics are secondary to printing, so every exception is logged and swallowed here.
        try {
            val statisticsManager = HealthAnalysisStatisticsManager.getInstance(context)
            statisticsManager.recordEvent(
                "printer",
                "start_print",
                null
            )
        } catch (e: Exception) {
            Log.e(TAG, "recordPrintStatistics Exception: ${e.message}", e)
        }
    }

    /**
     * 打印完成后立即保存统计数据
     */
    private fun savePrintStatisticsImmediately() {
        // Called from the print callback; swallowing exceptions keeps a statistics failure from
        // reaching the binder callback.
        try {
            val statisticsManager = HealthAnalysisStatisticsManager.getInstance(context)
            statisticsManager.saveStatisticsImmediately()
            Log.d(TAG, "Saved print statistics immediately")
        } catch (e: Exception) {
            Log.e(TAG, "savePrintStatisticsImmediately Exception: ${e.message}", e)
        }
    }

    override fun close() {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        // close returns nothing, so a failed check is reported through
        // FinancialEngine.initCallBack instead. If that callback is null, only the log records it.
        if (errorCode != 0) {
            // Codes without a known message are sent with an empty string.
            val errorMsg = when (errorCode) {
                -10001 -> "Financial service disconnect."
                -10010 -> "Feature no permission."
                -10011 -> "Feature unsupported."
                else -> ""
            }
            FinancialEngine.initCallBack?.onResult(errorCode, errorMsg)
            Log.e(TAG, "close ErrorCode: $errorCode")
            return
        } else {
            // A failure of the binder close is only logged; the caller gets no signal.
            runCatching {
                iBinder.close()
            }.onFailure {
                Log.e(TAG, "close Exception: ${it.message}")
            }
        }
    }

    override fun forcedClose() {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        // Same reporting path as close when the check fails.
        if (errorCode != 0) {
            val errorMsg = when (errorCode) {
                -10001 -> "Financial service disconnect."
                -10010 -> "Feature no permission."
                -10011 -> "Feature unsupported."
                else -> ""
            }
            FinancialEngine.initCallBack?.onResult(errorCode, errorMsg)
            Log.e(TAG, "forcedClose ErrorCode: $errorCode")
            return
        } else {
            runCatching {
                iBinder.forcedClose()
            }.onFailure {
                Log.e(TAG, "forcedClose Exception: ${it.message}")
            }
        }
    }

    override fun setClearPrintCacheOnPaperOut(isClear: Boolean): Int {
        val errorCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_PRINTER", false)
        if (errorCode != 0) return errorCode
        return runCatching {
            // Passes the flag through unchanged; both true and false are valid.
            iBinder.setClearPrintCacheOnPaperOut(isClear)
        }.getOrElse {
            Log.e(TAG, "setClearPrintCacheOnPaperOut Exception: ${it.message}")
            -50008
        }
    }

    companion object {
        private const val TAG = "PrinterManager"
    }
}

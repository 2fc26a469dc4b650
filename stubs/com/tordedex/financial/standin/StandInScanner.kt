/*
 * Stand-in for the terminal's scan head and cameras (part of the stand-in terminal, see
 * StandInTerminal). Device side: present(format, text) is a barcode held to the scanner; a bitmap
 * sent for decoding is read from its descriptor and decoded from its pixels with ZXing. Results go
 * to the registered callback while decoding is on and the format is enabled, under the names of
 * ConstantScanner.BarcodeFormat.
 */
package com.tordedex.financial.standin

import android.os.ParcelFileDescriptor
import android.view.Surface
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.tordedex.financial.aidl.scanner.ICamScanInitListenerBinder
import com.tordedex.financial.aidl.scanner.IConnectionStatusListenerBinder
import com.tordedex.financial.aidl.scanner.IScannerBinder
import com.tordedex.financial.aidl.scanner.IScannerResultCallbackBinder
import com.tordedex.financial.constant.ConstantScanner
import java.io.DataInputStream
import java.io.FileInputStream

class StandInScanner : IScannerBinder.Stub() {
    companion object {
        const val NOT_OPEN = -30001
        const val NOT_DECODED = -30019
        /** The stand-in camera's preview size. */
        const val PREVIEW_WIDTH = 1280
        const val PREVIEW_HEIGHT = 720
    }

    private var connection: IConnectionStatusListenerBinder? = null
    private var resultCallback: IScannerResultCallbackBinder? = null
    var cameraType = -1
    var scanning = false
    var decoding = false
    var surface: Surface? = null
    val enabled = ConstantScanner.ALL_BARCODES.map { it.value }.toMutableSet()
    var lightOn = false
    var autoFocus: Pair<Boolean, Int>? = null
    var zoom = 1f

    /** A barcode held to the scanner. */
    fun present(format: ConstantScanner.BarcodeFormat, text: String) {
        if (scanning && decoding && format.value in enabled) {
            resultCallback?.onResult(format.name, text)
        }
    }

    override fun initScannerSdk(cameraType: Int, listener: IConnectionStatusListenerBinder?) {
        this.cameraType = cameraType
        connection = listener
        listener?.onConnected()
    }

    override fun deInit() {
        scanning = false
        decoding = false
        cameraType = -1
        connection?.onDisconnected()
        connection = null
    }

    override fun registerResultCallback(callback: IScannerResultCallbackBinder?): Int {
        resultCallback = callback
        return 0
    }

    override fun startScan(): Int {
        if (connection == null) return NOT_OPEN
        scanning = true
        decoding = true
        return 0
    }

    override fun startSurfaceScan(surface: Surface?, width: Int, height: Int, listener: ICamScanInitListenerBinder?): Int {
        if (surface == null) {
            listener?.onInitFailed(NOT_OPEN)
            return NOT_OPEN
        }
        this.surface = surface
        scanning = true
        decoding = true
        listener?.updatePreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT)
        listener?.onInitSuccess()
        return 0
    }

    override fun startDecoding(): Int {
        if (!scanning) return NOT_OPEN
        decoding = true
        return 0
    }

    override fun stopDecoding(): Int {
        decoding = false
        return 0
    }

    override fun stopScan(): Int {
        scanning = false
        decoding = false
        surface = null
        return 0
    }

    override fun setBarcodeEnable(types: IntArray, enable: Boolean): Int {
        if (enable) enabled += types.toList() else enabled -= types.toSet()
        return 0
    }

    override fun isBarcodeEnabled(type: Int) = type in enabled

    override fun switchLight(): Int {
        lightOn = !lightOn
        return 0
    }

    override fun setAFModeEnable(open: Boolean, fixDistanceCM: Int) {
        autoFocus = open to fixDistanceCM
    }

    override fun setZoom(zoomScale: Float): Int {
        zoom = zoomScale
        return 0
    }

    /** Reads the pixels from the descriptor, decodes them and reports the text. */
    override fun decodeWithBitmap(pfd: ParcelFileDescriptor, width: Int, height: Int, size: Int, config: String): Int {
        val bytes = ByteArray(size)
        FileInputStream(pfd.fileDescriptor).use { DataInputStream(it).readFully(bytes) }
        val pixels = IntArray(width * height) { i ->
            when (config) {
                // copyPixelsToBuffer lays ARGB_8888 out as R, G, B, A bytes.
                "ARGB_8888" -> (0xFF shl 24) or ((bytes[4 * i].toInt() and 0xFF) shl 16) or
                    ((bytes[4 * i + 1].toInt() and 0xFF) shl 8) or (bytes[4 * i + 2].toInt() and 0xFF)
                "RGB_565" -> {
                    val v = (bytes[2 * i].toInt() and 0xFF) or ((bytes[2 * i + 1].toInt() and 0xFF) shl 8)
                    (0xFF shl 24) or ((v shr 11 and 0x1F) * 255 / 31 shl 16) or
                        ((v shr 5 and 0x3F) * 255 / 63 shl 8) or ((v and 0x1F) * 255 / 31)
                }
                else -> return NOT_DECODED
            }
        }
        return try {
            val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels))))
            resultCallback?.onResult(libraryName(result.barcodeFormat), result.text)
            0
        } catch (e: NotFoundException) {
            NOT_DECODED
        }
    }

    /** ZXing's name for a format, as ConstantScanner.BarcodeFormat names it. */
    private fun libraryName(format: BarcodeFormat) = when (format) {
        BarcodeFormat.ITF -> ConstantScanner.BarcodeFormat.ITF25.name
        BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED -> ConstantScanner.BarcodeFormat.GS1_DATABAR.name
        else -> ConstantScanner.BarcodeFormat.valueOf(format.name.replace("_", "")).name
    }
}

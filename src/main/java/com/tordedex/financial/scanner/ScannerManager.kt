package com.tordedex.financial.scanner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.MemoryFile
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.util.Log
import android.view.Surface
import androidx.annotation.RequiresApi
import com.tordedex.financial.aidl.scanner.ICamScanInitListenerBinder
import com.tordedex.financial.aidl.scanner.IConnectionStatusListenerBinder
import com.tordedex.financial.aidl.scanner.IScannerBinder
import com.tordedex.financial.aidl.scanner.IScannerResultCallbackBinder
import com.tordedex.financial.collection.HealthAnalysisStatisticsManager
import com.tordedex.financial.constant.ConstantScanner
import com.tordedex.financial.constant.ConstantScanner.BarcodeFormat
import com.tordedex.financial.constant.ConstantScanner.ScannerCameraType
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.util.Utility
import com.tordedex.financial.util.VerifyUtil
import com.tordedex.financial.util.mainThread
import java.io.IOException

/**
 * Scanner service interface layer processing.
 */
class ScannerManager(private val context: Context, private val iBinder: IScannerBinder):
    IScannerManager {
    companion object {
        private const val TAG: String = "ScannerManager"
        /**
         * Limit is in bytes: 20 * 1024 * 1024 = 20,971,520. A 2560x2048 ARGB_8888 bitmap is 2560 *
         * 2048 * 4 = 20,971,520 bytes and still passes, because only larger sizes are rejected.
         */
        private const val MAX_DECODE_BMP_SIZE: Int = 20 * 1024 * 1024 // Maximum decoding image size 20M.
    }
    /** Current camera type being used */
    @Volatile
    private var currentCameraType: ScannerCameraType? = null
    private var surface: Surface? = null

    /**
     * Open the scanner.
     * @param callback The scanner initialization callback
     */
    override fun open(callback: IConnectionStatusListener?) {
        // Uses the dedicated scanner as the default camera type.
        open(ScannerCameraType.SCANNER,callback)
    }

    override fun open(cameraType: ScannerCameraType, callback: IConnectionStatusListener?) {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            callback?.onError(rt,"FinancialEngine is disconnect.")
            return
        }
        try {
            iBinder.initScannerSdk(cameraType.value,object: IConnectionStatusListenerBinder.Stub(){
                override fun onConnected() {
                    // The camera type is recorded only once the service reports a connection.
                    // Until then, and again after close, it stays null.
                    currentCameraType = cameraType
                    Log.d(TAG, "Scan open success: currentCameraType = $currentCameraType")
                    // Service callbacks arrive on a binder thread and are passed to the caller's
                    // listener through mainThread.
                    mainThread{
                        callback?.onConnected()
                    }

                }
                override fun onError(error: Int, msg: String?) {
                    mainThread {
                        callback?.onError(error, msg)
                    }
                }
                override fun onDisconnected() {
                    mainThread {
                        callback?.onDisconnected()
                    }
                    // Save statistics immediately on disconnection
                    saveScanStatisticsImmediately()
                }
            })
        } catch (e: Throwable) {
            Log.e(TAG, "initScannerSdk Exception: ${e.message}")
            // This error is delivered directly on the calling thread, not through mainThread like
            // the service callbacks.
            callback?.onError(-30004, "Other unknown exceptions reported errors.")
        }
    }

    /**
     * Close the scanner.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun close() {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            // close returns nothing, so a failed status check is reported through the engine's
            // init callback. Codes not listed here give an empty message.
            val errMsg = when(rt){
                -10001 -> "Financial service disconnect."
                -10010 -> "Feature no permission."
                -10011 -> "Feature unsupported."
                else -> ""
            }
            //error callback
            FinancialEngine.initCallBack?.onResult(rt, errMsg)

            Log.e(TAG, "close error: $rt")
            return
        }
        try {
            // currentCameraType is cleared only when deInit does not throw. Statistics are saved
            // on both paths.
            iBinder.deInit()
            currentCameraType = null
            // Save statistics immediately when scanner is closed
            saveScanStatisticsImmediately()
        } catch (e: Exception) {
            Log.e(TAG, "close Exception: ${e.message}")
            // Still try to save statistics even on exception
            saveScanStatisticsImmediately()
        } finally {
            // The surface is released whether or not deInit succeeds.
            releaseSurface()
        }
    }

    /**
     * Register scan listener callback.
     * @param callback The scan callback
     */
    override fun registerResultCallback(callback: IScannerResultCallback?): Int {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            return rt
        }
        return try {
            iBinder.registerResultCallback(object: IScannerResultCallbackBinder.Stub(){
                override fun onResult(sym: String?, barcode: String?) {
                    Log.d(TAG, "Scan success: sym = $sym, barcode = $barcode")
                    mainThread {
                        // A null callback is allowed. Results are still logged but not delivered.
                        callback?.onResult(barcode, sym)
                    }
                }
            })
        } catch (e: Throwable) {
            Log.e(TAG, "registerResultCallback Exception: ${e.message}")
            -30004
        }
    }

    /**
     * Start scanning.
     * @return The start result
     */
    override fun startScan(): Int {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            return rt
        }
        return try {
            val result = iBinder.startScan()
            Log.d(TAG, "Scan startScan : currentCameraType = $currentCameraType, result = $result")
            // Statistics are recorded only when the service returns 0. Failed starts are not
            // counted.
            if (result == 0) {
                // Scan started successfully, record statistics
                Log.d(TAG, "Scan startScan : ready to do recordScanStatistics")
                recordScanStatistics()
            }
            result
        } catch (e: Throwable) {
            Log.e(TAG, "startScan Exception: ${e.message}")
            -30004
        }
    }

    /**
     * Records scan operation statistics.
     * This tracks scanner usage for analysis.
     * Record scan statistics
     */
    private fun recordScanStatistics() {
        try {
            Log.d(TAG, "Scan recordScanStatistics : ...")
            // When no connection has been reported yet, or after close, the null type is counted
            // as scanner_scan.
            val statisticsManager = HealthAnalysisStatisticsManager.getInstance(context)
            val cameraType = currentCameraType ?: ScannerCameraType.SCANNER
            // Determine operation type based on camera type
            val operation = when (cameraType) {
                ScannerCameraType.CAMERA_FRONT -> "front_camera_scan"
                ScannerCameraType.CAMERA_REAR -> "back_camera_scan"
                ScannerCameraType.SCANNER -> "scanner_scan"
                else -> "unknown_camera_scan"
            }
            
            Log.d(TAG, "Recording scan statistics: cameraType=$cameraType, eventType=$operation")
            
            // Record scanner usage with specific operation type
            statisticsManager.recordEvent(
                "scanner",
                operation,
                null
            )
            Log.d(TAG, "Recorded scan statistics successfully")
        } catch (e: Exception) {
            Log.e(TAG, "recordScanStatistics Exception: ${e.message}", e)
            // Don't let statistics recording failure affect the scan operation
        }
    }

    /**
     * Saves scan statistics immediately.
     * Save scan statistics immediately
     */
    private fun saveScanStatisticsImmediately() {
        try {
            val statisticsManager = HealthAnalysisStatisticsManager.getInstance(context)
            statisticsManager.saveStatisticsImmediately()
            Log.d(TAG, "Saved scan statistics immediately")
        } catch (e: Exception) {
            Log.e(TAG, "saveScanStatisticsImmediately Exception: ${e.message}", e)
            // Don't let statistics saving failure affect the scanner state
        }
    }

    /**
     * Start scanning with surface.
     * Only supported on API >= Build.VERSION_CODES.O.
     *
     * @param surfaceTexture The surface texture for camera preview
     * @param listener The camera scan initialization listener
     * @return The start result.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun startScan(surfaceTexture: SurfaceTexture, listener: ICamScanInitStatusListener): Int {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            return rt
        }
        return try {
            if (surfaceTexture.isReleased) {
                Log.e(TAG, "[startScan(surface)]ParamException: surface is not available")
            }
            // Any surface from an earlier call is released before a new one replaces the field, so
            // it is not left unreleased.
            releaseSurface()
            surface = Surface(surfaceTexture)
            iBinder.startSurfaceScan(surface, 0, 0, object :
                ICamScanInitListenerBinder.Stub() {
                override fun onInitSuccess() {
                    mainThread {
                        listener.onInitSuccess()
                    }
                }

                override fun onInitFailed(errCode: Int) {
                    mainThread {
                        listener.onInitFailed(errCode)
                    }
                }

                override fun updatePreviewSize(previewWidth: Int, previewHeight: Int) {
                    mainThread {
                        listener.updatePreviewSize(previewWidth, previewHeight)
                    }
                }
            })
        } catch (e: Throwable) {
            Log.e(TAG, "[startScan(surface)]Exception: ${e.message}")
            -30004
        }
    }

    override fun startDecoding(): Int {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            return rt
        }
        return try {
            iBinder.startDecoding()
        } catch (e: Throwable) {
            Log.e(TAG, "startDecoding Exception: ${e.message}")
            -30004
        }
    }

    override fun stopDecoding(): Int {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            return rt
        }
        return try {
            iBinder.stopDecoding()
        } catch (e: Throwable) {
            Log.e(TAG, "stopDecoding Exception: ${e.message}")
            -30004
        }
    }

    override fun stopScan(): Int {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            return rt
        }
        return try {
            iBinder.stopScan()
        } catch (e: Exception) {
            Log.e(TAG, "stopScan Exception: ${e.message}")
            -30004
        } finally {
            // The surface is released even when stopScan fails or throws.
            releaseSurface()
        }
    }

    /**
     * Set whether to allow the barcode type to be decoded.
     * @param types The barcode types to set
     * @param enable be allowed
     * @return The operation result.
     */
    override fun setBarcodeEnable(types: List<BarcodeFormat>?, enable: Boolean): Int {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            return rt
        }
        return try {
            // A null or empty list is rejected with -10002 and never reaches the service.
            if (types.isNullOrEmpty()) {
                -10002
            } else {
                val typesArray = types.map { it.value }.toIntArray()
                iBinder.setBarcodeEnable(typesArray, enable)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "setBarcodeEnable Exception: ${e.message}")
            -30004
        }
    }

    /**
     * Set whether all barcode types are allowed to be decoded.
     * @param enable be allowed
     * @return The operation result.
     */
    override fun setBarcodeEnable(enable: Boolean): Int {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            return rt
        }
        return try {
            // Enables or disables every format in ConstantScanner.ALL_BARCODES in one service
            // call.
            val typesArray = ConstantScanner.ALL_BARCODES.map { it.value }.toIntArray()
            iBinder.setBarcodeEnable(typesArray, enable)
        } catch (e: Throwable) {
            Log.e(TAG, "setBarcodeEnable(all) Exception: ${e.message}")
            -30004
        }
    }

    /**
     * Get whether the specified barcode type is allowed enable.
     * @param type The barcode type
     * @return Whether it is allowed or not.
     */
    override fun isBarcodeEnabled(type: BarcodeFormat): Boolean {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        // False is also returned when the status check fails or the call throws, so callers cannot
        // tell these cases apart from a disabled type.
        if(rt != 0){
            return false
        }
        return try {
            iBinder.isBarcodeEnabled(type.value)
        } catch (e: Throwable) {
            Log.e(TAG, "isBarcodeEnabled Exception: ${e.message}")
            false
        }
    }

    /**
     * Switch the light status.
     * @return The operation result.
     */
    override fun switchLight(): Int {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            return rt
        }
        return try {
            iBinder.switchLight()
        } catch (e: Throwable) {
            Log.e(TAG, "switchLight Exception: ${e.message}")
            -30004
        }
    }

    /**
     * Set up automatic focus mode or fixed distance focusing.
     * @param open           Open auto focus mode
     * @param fixDistanceCM  The fixed focusing distance (unit: cm)
     */
    override fun setAFModeEnable(open: Boolean, fixDistanceCM: Int) {
        // No status check runs here, and failures are only logged, because the method returns no
        // result.
        try {
            iBinder.setAFModeEnable(open, fixDistanceCM)
        } catch (e: Throwable) {
            Log.e(TAG, "setAFModeEnable Exception: ${e.message}")
        }
    }

    /**
     * Set the magnification of the virtual optical image.
     * @param zoomScale Zoom factor (at least 1)
     * @return 0 represents that the zoom factor is set successfully. Other values are unsuccessful.
     */
    override fun setZoom(zoomScale: Float): Int {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            return rt
        }
        // Values below 1 are rejected with -30013 before the service is called. Exactly 1 is
        // accepted.
        if(zoomScale < 1){
            return -30013
        }
        return try {
            iBinder.setZoom(zoomScale)
        } catch (e: Throwable) {
            Log.e(TAG, "setZoom Exception: ${e.message}")
            -30004
        }
    }

    private fun releaseSurface() {
        try {
            surface?.release()
            // Clearing the field makes repeated calls no-ops.
            surface = null
        } catch (e: Exception) {
            Log.e(TAG, "[releaseSurface]Exception:: ${e.message}")
        }
    }

    /**
     * Send a bitmap to the scanner service for decoding.
     * Hardware bitmaps are converted to software bitmaps first.
     *
     * @param bitmap Bitmap to be decoded.
     * @return The operation result.
     */
    override fun decodeWithBitmap(bitmap: Bitmap): Int {
        val rt = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER",
            false)
        if(rt != 0){
            return rt
        }

        if (bitmap.isRecycled) {
            Log.e(TAG, "[decodeWithBitmap]Parameter exception, bitmap unavailable.")
            return -30021
        }

        // The size is checked on the bitmap as passed in, before any hardware-to-software
        // conversion.
        val bmpSize = bitmap.byteCount
        if (bmpSize > MAX_DECODE_BMP_SIZE) {
            Log.e(TAG, "[decodeWithBitmap]Parameter exception, bitmap is too large.bmpSize is $bmpSize")
            return -30020
        }

        val softwareBmp = Utility.ensureSoftwareBitmap(bitmap)
        if (softwareBmp == null) {
            Log.e(TAG, "[decodeWithBitmap]Failed to convert hardware bitmap.")
            return -30013
        }

        var memoryFile: MemoryFile? = null
        var pfd: ParcelFileDescriptor? = null

        try {
            memoryFile = Utility.createMemoryFile(softwareBmp)
            if (memoryFile == null) {
                Log.e(TAG, "[decodeWithBitmap]Failed to create memory file.")
                // Returning here still runs the finally block, so the converted bitmap is recycled
                // even when no memory file was made.
                return -30018
            }

            pfd = Utility.getFileDescriptor(memoryFile)
            val configName = softwareBmp.config?.name
            if (pfd == null || configName.isNullOrEmpty()) {
                Log.e(
                    TAG,
                    "[decodeWithBitmap]Bmp transmission failed. pfd is ${if (pfd == null) "null" else "available"}. bmp config is ${if (configName.isNullOrEmpty()) "not exist." else "available."}"
                )
                return -30018
            }

            Log.i(TAG, "[decodeWithBitmap]Send bmp: pfd = $pfd, size = ${softwareBmp.byteCount}")
            return iBinder.decodeWithBitmap(
                pfd,
                softwareBmp.width,
                softwareBmp.height,
                softwareBmp.byteCount,
                softwareBmp.config!!.name
            )
        } catch (e: RemoteException) {
            Log.e(TAG, "[decodeWithBitmap]Service connection error: ${e.message}")
            return -30004
        } catch (e: IOException) {
            Log.e(TAG, "[decodeWithBitmap]Memory allocation error: ${e.message}")
            return -30004
        } catch (e: Exception) {
            Log.e(TAG, "[decodeWithBitmap]Unknown error: ${e.message}")
            return -30004
        } finally {
            // The descriptor is closed before the memory file it was obtained from, and its
            // IOException is swallowed so the memory file is still closed and the bitmap still
            // recycled.
            pfd?.closeQuietly()
            memoryFile?.close()
            // The converted bitmap is recycled on every path past the conversion, including the
            // early returns, so it must not be used after this method returns.
            // Utility.ensureSoftwareBitmap always returns a copy, so the caller's bitmap survives.
            softwareBmp.recycle()
        }
    }



    /**
     * Swallows only IOException, so cleanup in a finally block is not cut short by a failed close.
     * Close errors are swallowed so that releasing the descriptor in the finally block never
     * replaces the decode result with an exception.
     */
    private fun ParcelFileDescriptor.closeQuietly() {
        try {
            this.close()
        } catch (ignored: IOException) {
        }
    }
}

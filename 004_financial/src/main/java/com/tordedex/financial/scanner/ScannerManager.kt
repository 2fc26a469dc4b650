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

class ScannerManager(private val context: Context, private val iBinder: IScannerBinder) : IScannerManager {

    private var surface: Surface? = null
    
    // Camera type for statistics tracking
    @Volatile
    private var currentCameraType: ScannerCameraType? = null

    override fun open(callback: IConnectionStatusListener?) {
        open(ScannerCameraType.SCANNER, callback)
    }

    override fun open(cameraType: ScannerCameraType, callback: IConnectionStatusListener?) {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            // This error and the one in the catch below are delivered synchronously on the
            // caller's thread, unlike the binder callbacks, which are posted to the main thread.
            callback?.onError(verifyCode, "FinancialEngine is disconnect.")
        } else {
            try {
                iBinder.initScannerSdk(
                    cameraType.value,
                    object : IConnectionStatusListenerBinder.Stub() {
                        override fun onConnected() {
                            // Set only once the service reports the connection; until then
                            // recordScanStatistics falls back to SCANNER.
                            currentCameraType = cameraType
                            Log.d(TAG, "Scan open success: currentCameraType = $currentCameraType")
                            mainThread { callback?.onConnected() }
                        }

                        override fun onError(error: Int, msg: String?) {
                            mainThread { callback?.onError(error, msg) }
                        }

                        override fun onDisconnected() {
                            mainThread { callback?.onDisconnected() }
                            // Save statistics immediately on disconnect
                            saveScanStatisticsImmediately()
                        }
                    }
                )
            } catch (e: Throwable) {
                Log.e(TAG, "initScannerSdk Exception: ${e.message}")
                callback?.onError(-30004, "Other unknown exceptions reported errors.")
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun close() {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            val info = when (verifyCode) {
                -10001 -> "Financial service disconnect."
                -10010 -> "Feature no permission."
                -10011 -> "Feature unsupported."
                else -> ""
            }
            // close returns nothing, so a failed check is reported through the engine's init
            // callback; an unlisted code is sent with an empty message.
            FinancialEngine.initCallBack?.onResult(verifyCode, info)
            Log.e(TAG, "close error: $verifyCode")
        } else {
            try {
                iBinder.deInit()
                currentCameraType = null
                // Save statistics immediately when closing
                saveScanStatisticsImmediately()
            } catch (e: Exception) {
                Log.e(TAG, "close Exception: ${e.message}")
                // Ensure statistics are saved even if close failed
                saveScanStatisticsImmediately()
            } finally {
                // The surface is released whether deInit succeeded or threw.
                releaseSurface()
            }
        }
    }

    override fun registerResultCallback(callback: IScannerResultCallback?): Int {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            return verifyCode
        }
        return try {
            // Unlike open, these callbacks are not switched to the main thread; they run on
            // whatever thread the binder delivers them on.
            iBinder.registerResultCallback(object : IScannerResultCallbackBinder.Stub() {
                override fun onSuccess(result: String?) {
                    callback?.onSuccess(result)
                }

                override fun onError(code: Int, msg: String?) {
                    callback?.onError(code, msg)
                }
            })
        } catch (e: Throwable) {
            Log.e(TAG, "registerResultCallback Exception: ${e.message}")
            -30004
        }
    }

    override fun startScan(): Int {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            return verifyCode
        }
        return try {
            val result = iBinder.startScan()
            Log.d(TAG, "Scan startScan : currentCameraType = $currentCameraType, result = $result")
            // Statistics are recorded only when the service accepted the start (result 0).
            if (result == 0) {
                Log.d(TAG, "Scan startScan : ready to do recordScanStatistics")
                // Record scan statistics when scan starts successfully
                recordScanStatistics()
            }
            result
        } catch (e: Throwable) {
            Log.e(TAG, "startScan Exception: ${e.message}")
            -30004
        }
    }
    
    /**
     * Record scan statistics
     */
    private fun recordScanStatistics() {
        // Every exception is caught here so statistics can never change the result startScan
        // returns.
        try {
            Log.d(TAG, "Scan recordScanStatistics : ...")
            val statisticsManager = HealthAnalysisStatisticsManager.getInstance(context)
            val cameraType = currentCameraType ?: ScannerCameraType.SCANNER
            
            // Build event type based on actual camera type
            val eventType = when (cameraType) {
                ScannerCameraType.SCANNER -> "scanner_scan"
                ScannerCameraType.CAMERA_FRONT -> "front_camera_scan"
                ScannerCameraType.CAMERA_REAR -> "back_camera_scan"
                else -> "unknown_camera_scan"
            }
            
            Log.d(TAG, "Recording scan statistics: cameraType=$cameraType, eventType=$eventType")
            
            statisticsManager.recordEvent("scanner", eventType, null)
            
            Log.d(TAG, "Recorded scan statistics successfully")
        } catch (e: Exception) {
            Log.e(TAG, "recordScanStatistics Exception: ${e.message}", e)
        }
    }
    
    /**
     * Save scan statistics immediately
     */
    private fun saveScanStatisticsImmediately() {
        try {
            val statisticsManager = HealthAnalysisStatisticsManager.getInstance(context)
            statisticsManager.saveStatisticsImmediately()
            Log.d(TAG, "Saved scan statistics immediately")
        } catch (e: Exception) {
            Log.e(TAG, "saveScanStatisticsImmediately Exception: ${e.message}", e)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun startScan(surfaceTexture: SurfaceTexture, listener: ICamScanInitStatusListener): Int {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            return verifyCode
        }
        return try {
            if (surfaceTexture.isReleased) {
                Log.e(TAG, "[startScan(surface)]ParamException: surface is not available")
            }
            // Releases any surface left from an earlier call before a new one is wrapped around
            // this texture.
            releaseSurface()
            surface = Surface(surfaceTexture)
            iBinder.startSurfaceScan(surface, 0, 0, object : ICamScanInitListenerBinder.Stub() {
                override fun onSuccess() {
                    listener.onSuccess()
                }

                override fun onError(code: Int, msg: String?) {
                    listener.onError(code, msg)
                }
            })
        } catch (e: Throwable) {
            Log.e(TAG, "[startScan(surface)]Exception: ${e.message}")
            -30004
        }
    }

    override fun startDecoding(): Int {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            return verifyCode
        }
        return try {
            iBinder.startDecoding()
        } catch (e: Throwable) {
            Log.e(TAG, "startDecoding Exception: ${e.message}")
            -30004
        }
    }

    override fun stopDecoding(): Int {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            return verifyCode
        }
        return try {
            iBinder.stopDecoding()
        } catch (e: Throwable) {
            Log.e(TAG, "stopDecoding Exception: ${e.message}")
            -30004
        }
    }

    override fun stopScan(): Int {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            return verifyCode
        }
        return try {
            iBinder.stopScan()
        } catch (e: Exception) {
            Log.e(TAG, "stopScan Exception: ${e.message}")
            -30004
        } finally {
            // Runs even when stopScan throws, so the surface is always dropped.
            releaseSurface()
        }
    }

    override fun setBarcodeEnable(types: List<BarcodeFormat>?, enable: Boolean): Int {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            return verifyCode
        }
        return try {
            // A null or empty list is rejected with -10002 without calling the service.
            if (types.isNullOrEmpty()) {
                -10002
            } else {
                iBinder.setBarcodeEnable(types.map { it.value }.toIntArray(), enable)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "setBarcodeEnable Exception: ${e.message}")
            -30004
        }
    }

    override fun setBarcodeEnable(enable: Boolean): Int {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            return verifyCode
        }
        return try {
            // Applies the flag to every format in ALL_BARCODES in one call.
            iBinder.setBarcodeEnable(ConstantScanner.ALL_BARCODES.map { it.value }.toIntArray(), enable)
        } catch (e: Throwable) {
            Log.e(TAG, "setBarcodeEnable(all) Exception: ${e.message}")
            -30004
        }
    }

    override fun isBarcodeEnabled(type: BarcodeFormat): Boolean {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            // A failed permission check and a service error both return false, which cannot be
            // told apart from a disabled format.
            return false
        }
        return try {
            iBinder.isBarcodeEnabled(type.value)
        } catch (e: Throwable) {
            Log.e(TAG, "isBarcodeEnabled Exception: ${e.message}")
            false
        }
    }

    override fun switchLight(): Int {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            return verifyCode
        }
        return try {
            iBinder.switchLight()
        } catch (e: Throwable) {
            Log.e(TAG, "switchLight Exception: ${e.message}")
            -30004
        }
    }

    override fun setAFModeEnable(open: Boolean, fixDistanceCM: Int) {
        // No permission check and no return code; a failure is only logged.
        try {
            iBinder.setAFModeEnable(open, fixDistanceCM)
        } catch (e: Throwable) {
            Log.e(TAG, "setAFModeEnable Exception: ${e.message}")
        }
    }

    override fun setZoom(zoomScale: Float): Int {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            return verifyCode
        }
        val minZoom = 1f
        // Values below 1 are rejected before reaching the service, e.g. 0.5 returns -30013 while
        // 1.0 is passed on.
        return if (zoomScale < minZoom) {
            -30013
        } else {
            try {
                iBinder.setZoom(zoomScale)
            } catch (e: Throwable) {
                Log.e(TAG, "setZoom Exception: ${e.message}")
                -30004
            }
        }
    }

    private fun releaseSurface() {
        try {
            surface?.release()
            // Cleared only after release returns; if release throws, the old reference is kept.
            surface = null
        } catch (e: Exception) {
            Log.e(TAG, "[releaseSurface]Exception:: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "ScannerManager"
        /**
         * 20 * 1024 * 1024 = 20,971,520 bytes.
         */
        private const val MAX_DECODE_BMP_SIZE = 20 * 1024 * 1024
    }

    override fun decodeWithBitmap(bitmap: Bitmap): Int {
        val verifyCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_SCANNER", false)
        if (verifyCode != 0) {
            return verifyCode
        }
        if (bitmap.isRecycled) {
            Log.e(TAG, "[decodeWithBitmap]Parameter exception, bitmap unavailable.")
            return -30021
        }

        // The size check runs on the bitmap as given, before any conversion. A 2560x2048 ARGB_8888
        // bitmap is 2560*2048*4 = 20,971,520 bytes, exactly the limit, and is still accepted
        // because the test is strictly greater.
        val bmpSize = bitmap.byteCount
        if (bmpSize > MAX_DECODE_BMP_SIZE) {
            Log.e(TAG, "[decodeWithBitmap]Parameter exception, bitmap is too large.bmpSize is $bmpSize")
            return -30020
        }

        // A failed conversion returns before the try, so nothing has been allocated yet and
        // nothing needs releasing here.
        val softwareBitmap = Utility.ensureSoftwareBitmap(bitmap)
            ?: run {
                Log.e(TAG, "[decodeWithBitmap]Failed to convert hardware bitmap.")
                return -30013
            }

        var mMemoryFile: MemoryFile? = null
        var pfd: ParcelFileDescriptor? = null
        return try {
            mMemoryFile = Utility.createMemoryFile(softwareBitmap)
                ?: run {
                    Log.e(TAG, "[decodeWithBitmap]Failed to create memory file.")
                    return -30018
                }
            pfd = Utility.getFileDescriptor(mMemoryFile)
            val bmpConfig = softwareBitmap.config ?: run {
                Log.e(TAG, "[decodeWithBitmap]Bmp transmission failed. pfd is ${if (pfd == null) "null" else "available"}. bmp config is not exist.")
                return -30018
            }

            if (pfd == null || bmpConfig.name.isEmpty()) {
                Log.e(TAG, "[decodeWithBitmap]Bmp transmission failed. pfd is ${if (pfd == null) "null" else "available"}. bmp config is ${if (bmpConfig.name.isEmpty()) "not exist." else "available."}")
                return -30018
            }

            Log.i(TAG, "[decodeWithBitmap]Send bmp: pfd = $pfd, size = ${softwareBitmap.byteCount}")
            // The pixels go through the shared memory descriptor; width, height, byte count and
            // config name let the service rebuild the bitmap. The service's return code is passed
            // straight back.
            iBinder.decodeWithBitmap(pfd, softwareBitmap.width, softwareBitmap.height, softwareBitmap.byteCount, bmpConfig.name)
        } catch (e: RemoteException) {
            Log.e(TAG, "[decodeWithBitmap]Service connection error: ${e.message}")
            -30004
        } catch (e: IOException) {
            Log.e(TAG, "[decodeWithBitmap]Memory allocation error: ${e.message}")
            -30004
        } catch (e: Exception) {
            Log.e(TAG, "[decodeWithBitmap]Unknown error: ${e.message}")
            -30004
        } finally {
            pfd?.closeQuietly()
            mMemoryFile?.close()
            // The converted bitmap is recycled even when decoding succeeded, so it must not be
            // reused after this call.
            softwareBitmap.recycle()
        }
    }
    
    /**
     * Close errors are swallowed so that releasing the descriptor in the finally block never
     * replaces the decode result with an exception.
     */
    private fun ParcelFileDescriptor.closeQuietly() {
        try {
            close()
        } catch (e: IOException) {
            // Ignore
        }
    }
}

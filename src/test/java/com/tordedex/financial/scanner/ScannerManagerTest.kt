/*
 * Tests ScannerManager against StandInTerminal's scanner. Barcodes presented on the terminal side
 * must reach the registered callback, on the main looper, only while scanning, decoding and that
 * format are all enabled. Further tests cover per-camera scan counters kept in system properties,
 * the preview size passed to a SurfaceTexture and to PreviewTextureView, decoding a drawn QR
 * bitmap, and the settings calls. Results and connection changes share one events list, so their
 * relative order is checked as well.
 */
package com.tordedex.financial.scanner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.view.Surface
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Looper
import android.provider.Settings
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.tordedex.financial.constant.ConstantScanner
import com.tordedex.financial.constant.ConstantScanner.ScannerCameraType
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.engine.connect
import com.tordedex.financial.engine.disconnect
import com.tordedex.financial.standin.StandInScanner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScannerManagerTest {
    private val events = mutableListOf<String>()
    private val connection = object : IConnectionStatusListener {
        override fun onConnected() { events += "connected" }
        override fun onError(errorCode: Int, msg: String?) { events += "error $errorCode" }
        override fun onDisconnected() { events += "disconnected" }
    }
    /**
     * Each result records its format, its text and whether it arrived on the main looper.
     */
    private val results = IScannerResultCallback { text, codeId ->
        events += "result $codeId $text main=${Looper.myLooper() == Looper.getMainLooper()}"
    }

    @After
    fun tearDown() = disconnect()

    @Test
    fun scanningReportsPresentedBarcodes() {
        val terminal = connect()
        val scanner = FinancialEngine.getScannerManager()!!
        // The one-argument open uses the SCANNER camera type.
        scanner.open(connection)
        assertEquals(ScannerCameraType.SCANNER.value, terminal.scanner.cameraType)
        assertEquals(0, scanner.registerResultCallback(results))
        assertEquals(0, scanner.startScan())
        terminal.scanner.present(ConstantScanner.BarcodeFormat.QRCODE, "hello")
        // Turning QR off after the first result drops the next QR code, while EAN13 still comes
        // through.
        assertEquals(0, scanner.setBarcodeEnable(listOf(ConstantScanner.BarcodeFormat.QRCODE), false))
        terminal.scanner.present(ConstantScanner.BarcodeFormat.QRCODE, "unreported")
        terminal.scanner.present(ConstantScanner.BarcodeFormat.EAN13, "4006381333931")
        // stopDecoding keeps the scan running but ignores codes until startDecoding, so "after
        // stop" is never reported.
        assertEquals(0, scanner.stopDecoding())
        terminal.scanner.present(ConstantScanner.BarcodeFormat.EAN13, "after stop")
        assertEquals(0, scanner.startDecoding())
        terminal.scanner.present(ConstantScanner.BarcodeFormat.CODE128, "again")
        assertEquals(0, scanner.stopScan())
        scanner.close()
        assertEquals(
            listOf("connected", "result QRCODE hello main=true", "result EAN13 4006381333931 main=true",
                "result CODE128 again main=true", "disconnected"), events)

        scanner.open(ScannerCameraType.CAMERA_REAR, connection)
        assertEquals(ScannerCameraType.CAMERA_REAR.value, terminal.scanner.cameraType)
    }

    @Test
    fun scanStartsAreCountedPerCameraType() {
        val terminal = connect()
        val scanner = FinancialEngine.getScannerManager()!!
        val general = FinancialEngine.getGeneralManager()!!
        Settings.Global.putInt(RuntimeEnvironment.getApplication().contentResolver, "apex_tordedex_health_analysis_enabled", 1)
        // A counter that has never been set reads as "" and is taken as 0.
        fun count(op: String) = general.getSystemProperty("persist.sys.health_analysis_scanner_$op").toIntOrNull() ?: 0
        val before = ScannerCameraType.values().associateWith { 0 }.toMutableMap()
        // This first open and close produces one connected and disconnected pair before any
        // counter is read.
        scanner.open(ScannerCameraType.SCANNER, connection)
        scanner.close()
        val ops = mapOf(
            ScannerCameraType.SCANNER to "scanner_scan",
            ScannerCameraType.CAMERA_FRONT to "front_camera_scan",
            ScannerCameraType.CAMERA_REAR to "back_camera_scan")
        ops.forEach { (type, op) -> before[type] = count(op) }
        // Each camera type is opened, started and closed once, so each counter should rise by
        // exactly one. Together with the open above, that makes 4 connects and 4 disconnects.
        for ((type, op) in ops) {
            scanner.open(type, connection)
            scanner.startScan()
            scanner.close()
            assertEquals("$op", before[type]!! + 1, count(op))
        }
        // The last pass never calls stopScan, so close must also end the scan.
        assertEquals(false, terminal.scanner.scanning)
        assertEquals(4, events.count { it == "connected" })
        assertEquals(4, events.count { it == "disconnected" })
    }

    @Test
    fun previewSurfaceIsSizedFromTheCamera() {
        val terminal = connect()
        val scanner = FinancialEngine.getScannerManager()!!
        val sizes = mutableListOf<String>()
        val texture = SurfaceTexture(false)
        val rt = scanner.startScan(texture, object : ICamScanInitStatusListener {
            override fun updatePreviewSize(width: Int, height: Int) { sizes += "${width}x$height" }
            override fun onInitSuccess() { sizes += "success" }
            override fun onInitFailed(errorCode: Int) { sizes += "failed $errorCode" }
        })
        assertEquals(0, rt)
        // The listener gets the preview size first and then success, both before startScan
        // returns.
        assertEquals(listOf("${StandInScanner.PREVIEW_WIDTH}x${StandInScanner.PREVIEW_HEIGHT}", "success"), sizes)
        assertTrue(terminal.scanner.surface != null)
        assertEquals(0, scanner.stopScan())

        // The app's view takes that size: portrait fills the view, landscape fits inside it.
        val buffers = mutableListOf<String>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PreviewTextureView(activity)
        activity.setContentView(view)
        view.setSurfaceTexture(object : SurfaceTexture(false) {
            override fun setDefaultBufferSize(width: Int, height: Int) { buffers += "${width}x$height" }
        })
        fun shown(width: Int, height: Int): RectF {
            view.layout(0, 0, width, height)
            // sizes[0] holds the camera's "widthxheight" string, which is split back into the two
            // numbers.
            view.setCameraPreviewSize(sizes[0].substringBefore('x').toInt(), sizes[0].substringAfter('x').toInt())
            // Mapping the view's own rectangle through its transform gives the area the preview
            // covers.
            return RectF(0f, 0f, width.toFloat(), height.toFloat()).also { view.getTransform(Matrix()).mapRect(it) }
        }
        val portrait = shown(1080, 2160)
        assertEquals("1280x720", buffers.last())
        // In portrait the preview covers the view: both sides are at least the view's size and one
        // matches exactly, so the rest is cropped.
        assertTrue(portrait.width() >= 1080 && portrait.height() >= 2160)
        assertTrue(portrait.width() == 1080f || portrait.height() == 2160f)
        // Rotating the display by 90 degrees switches the view from covering to fitting.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90)
        val landscape = shown(2160, 1080)
        // In landscape both sides fit inside the view, with one side touching its edge.
        assertTrue(landscape.width() <= 2160 && landscape.height() <= 1080)
        assertTrue(landscape.width() == 2160f || landscape.height() == 1080f)
    }

    @Test
    fun bitmapIsDecodedFromItsPixels() {
        val terminal = connect()
        val scanner = FinancialEngine.getScannerManager()!!
        scanner.registerResultCallback(results)
        // ZXing builds a 200 by 200 QR matrix, which is copied pixel by pixel into the bitmap,
        // black for set modules.
        val matrix = QRCodeWriter().encode("PAY-4711", BarcodeFormat.QR_CODE, 200, 200)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        for (y in 0 until 200) for (x in 0 until 200) {
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        assertEquals(0, scanner.decodeWithBitmap(bitmap))
        assertEquals(listOf("result QRCODE PAY-4711 main=true"), events)
        // decodeWithBitmap must leave the caller's bitmap as it was: not recycled, and its corner
        // pixel still white.
        assertFalse(bitmap.isRecycled)
        assertEquals(Color.WHITE, bitmap.getPixel(0, 0))

        // A blank bitmap holds no code and gives NOT_DECODED.
        assertEquals(StandInScanner.NOT_DECODED, scanner.decodeWithBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)))
        // A 2561 by 2048 bitmap is refused with -30020 and a recycled one with -30021. Neither
        // adds a result, so events still holds one line.
        assertEquals(-30020, scanner.decodeWithBitmap(Bitmap.createBitmap(2561, 2048, Bitmap.Config.ARGB_8888)))
        bitmap.recycle()
        assertEquals(-30021, scanner.decodeWithBitmap(bitmap))
        assertEquals(1, events.size)
        assertTrue(terminal.scanner.enabled.isNotEmpty())
    }

    @Test
    fun scannerSettings() {
        val terminal = connect()
        val scanner = FinancialEngine.getScannerManager()!!
        val qr = ConstantScanner.BarcodeFormat.QRCODE
        val ean = ConstantScanner.BarcodeFormat.EAN13
        // The flag-only setBarcodeEnable applies to every format, while the list form changes only
        // the listed ones. An empty list is refused with -10002.
        assertEquals(0, scanner.setBarcodeEnable(false))
        assertFalse(scanner.isBarcodeEnabled(qr))
        assertEquals(0, scanner.setBarcodeEnable(listOf(qr, ean), true))
        assertTrue(scanner.isBarcodeEnabled(qr))
        assertTrue(scanner.isBarcodeEnabled(ean))
        assertFalse(scanner.isBarcodeEnabled(ConstantScanner.BarcodeFormat.CODE128))
        assertEquals(-10002, scanner.setBarcodeEnable(emptyList(), true))
        assertEquals(0, scanner.setBarcodeEnable(true))
        assertTrue(scanner.isBarcodeEnabled(ConstantScanner.BarcodeFormat.CODE128))

        // switchLight toggles from off, so one call leaves the light on.
        assertEquals(0, scanner.switchLight())
        assertTrue(terminal.scanner.lightOn)
        scanner.setAFModeEnable(false, 15)
        assertEquals(false to 15, terminal.scanner.autoFocus)
        assertEquals(0, scanner.setZoom(2.5f))
        assertEquals(2.5f, terminal.scanner.zoom)
        // A zoom of 0.5 is refused with -30013, and the earlier 2.5 stays in place.
        assertEquals(-30013, scanner.setZoom(0.5f))
        assertEquals(2.5f, terminal.scanner.zoom)
    }
}

package com.tordedex.financial.aidl.scanner;

import android.view.Surface;
import com.tordedex.financial.aidl.scanner.ICamScanInitListenerBinder;
import com.tordedex.financial.aidl.scanner.IConnectionStatusListenerBinder;
import com.tordedex.financial.aidl.scanner.IScannerResultCallbackBinder;

/** The terminal's scan head and cameras; ScannerManager is its only caller. */
interface IScannerBinder {
    /** cameraType is a ConstantScanner.ScannerCameraType value. */
    void initScannerSdk(int cameraType, IConnectionStatusListenerBinder listener);
    void deInit();
    int registerResultCallback(IScannerResultCallbackBinder callback);
    int startScan();
    int startSurfaceScan(in Surface surface, int width, int height, ICamScanInitListenerBinder listener);
    int startDecoding();
    int stopDecoding();
    int stopScan();
    int setBarcodeEnable(in int[] types, boolean enable);
    boolean isBarcodeEnabled(int type);
    int switchLight();
    void setAFModeEnable(boolean open, int fixDistanceCM);
    int setZoom(float zoomScale);
    /** The bitmap's pixels, size bytes long, are read from pfd; config is a Bitmap.Config name. */
    int decodeWithBitmap(in ParcelFileDescriptor pfd, int width, int height, int size, String config);
}

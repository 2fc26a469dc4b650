package com.tordedex.financial.scanner;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.tordedex.financial.constant.ConstantScanner;

import java.util.List;

public interface IScannerManager {
    /**
     * This overload names no camera. The next one selects a ConstantScanner.ScannerCameraType.
     */
    void open(IConnectionStatusListener listener);
    void open(ConstantScanner.ScannerCameraType type, IConnectionStatusListener listener);
    void close();
    int startScan();
    int registerResultCallback(IScannerResultCallback scannerResultCallback);
    int startDecoding();
    int stopDecoding();

    /**
     * Camera-preview form of startScan. Init status comes through the listener, not only through
     * the int return.
     */
    int startScan(SurfaceTexture surfaceTexture, ICamScanInitStatusListener iCamScanInitStatusListener);
    int stopScan();

    /**
     * 设置条码类型是否有效
     */
    int setBarcodeEnable(List<ConstantScanner.BarcodeFormat> bfList, boolean enable);
    /**
     * Overload with no format list, unlike the one above.
     */
    int setBarcodeEnable(boolean enable);

    /**
     * 当前条码类型是否有效
     */
    boolean isBarcodeEnabled(ConstantScanner.BarcodeFormat barcodeFormat);

    /**
     * 散光灯（补光灯）开关
     */
    int switchLight();

    /**
     * 设置对焦模式
     */
    void setAFModeEnable(boolean isAutoFocus, int moveDirection);

    /**
     * 设置变焦
     */
    int setZoom(float zoom);

    int decodeWithBitmap(Bitmap bitmap);
}

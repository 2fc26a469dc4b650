/*
 * Declares the scanner lifecycle: open with an IConnectionStatusListener, register an
 * IScannerResultCallback, start the preview with startScan, run or stop decoding, then call
 * stopScan and close. startScan either uses an internal TextureView or renders to a caller's
 * SurfaceTexture, reporting setup through ICamScanInitStatusListener.
 */
package com.tordedex.financial.scanner;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.tordedex.financial.constant.ConstantScanner;

import java.util.List;

/**
 * startDecoding can yield many codes through the registered callback until stopDecoding is called.
 * decodeWithBitmap decodes a still image instead, and most calls return an int result.
 */
public interface IScannerManager {

    // 指定CameraType并打开扫码设备连接
    void open(ConstantScanner.ScannerCameraType cameraType, IConnectionStatusListener connectionStatusListener);

    // 打开扫码设备连接
    /**
     * This overload names no camera. The next one selects a ConstantScanner.ScannerCameraType.
     */
    void open(IConnectionStatusListener connectionStatusListener);

    // 关闭扫码设备连接
    void close();

    // 注册监听扫码结果的回调
    int registerResultCallback(IScannerResultCallback resultCallback);

    // 打开扫码，TextureView由内部创建
    int startScan();

    // 打开扫码，接入传入的TextureView
    /**
     * Camera-preview form of startScan. Init status comes through the listener, not only through
     * the int return.
     */
    int startScan(SurfaceTexture surfaceTexture, ICamScanInitStatusListener camScanInitStatusListener);

    // 开启扫码，配合回调可扫多条码
    int startDecoding();

    // 停止扫码，如果是开启了连扫，请及时调用
    int stopDecoding();

    // 关闭扫码
    int stopScan();

    // 配置条码的enable状态
    /**
     * 设置条码类型是否有效
     */
    int setBarcodeEnable(List<ConstantScanner.BarcodeFormat> barcodeFormats, boolean enable);

    // 配置条码全选或全不选，UPCA等优先级低的不会主动进行开启
    /**
     * Overload with no format list, unlike the one above.
     */
    int setBarcodeEnable(boolean isEnableAll);

    // 查询码制的enable状态
    /**
     * 当前条码类型是否有效
     */
    boolean isBarcodeEnabled(ConstantScanner.BarcodeFormat barcodeType);

    // 转换灯光状态
    /**
     * 散光灯（补光灯）开关
     */
    int switchLight();

    // 开启自动对焦和平滑对焦
    /**
     * 设置对焦模式
     */
    void setAFModeEnable(boolean isAFEnable, int centerDistance);

    // 调整放大
    /**
     * 设置变焦
     */
    int setZoom(float scale);

    // 解码传入的Bitmap
    int decodeWithBitmap(Bitmap bitmap);
}

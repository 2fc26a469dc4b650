/*
 * Reports camera scan setup for the SurfaceTexture form of startScan: preview size, then success
 * or failure.
 */
package com.tordedex.financial.scanner;

/**
 * Given to startScan together with a SurfaceTexture; reports the preview size, then init success
 */
public interface ICamScanInitStatusListener {

    // 参考Camera预览尺寸进行更新View
    void updatePreviewSize(int width, int height);

    // 初始化成功
    void onInitSuccess();

    // 初始化失败
    void onInitFailed(int errorCode);
}

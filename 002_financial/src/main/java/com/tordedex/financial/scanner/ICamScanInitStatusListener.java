package com.tordedex.financial.scanner;

/**
 * Given to startScan together with a SurfaceTexture; reports the preview size, then init success
 * or failure.
 */
public interface ICamScanInitStatusListener {
    void updatePreviewSize(int width, int height);
    void onInitSuccess();
    void onInitFailed(int error);
}

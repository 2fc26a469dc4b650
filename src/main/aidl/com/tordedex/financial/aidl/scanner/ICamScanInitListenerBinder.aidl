package com.tordedex.financial.aidl.scanner;

interface ICamScanInitListenerBinder {
    void onInitSuccess();
    void onInitFailed(int errCode);
    void updatePreviewSize(int previewWidth, int previewHeight);
}

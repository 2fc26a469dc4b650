package com.tordedex.financial.aidl.scanner;

interface IScannerResultCallbackBinder {
    /** sym names the symbology, barcode is the decoded text. */
    void onResult(String sym, String barcode);
}

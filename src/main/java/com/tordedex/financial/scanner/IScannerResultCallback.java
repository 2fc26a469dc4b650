/*
 * Callback contract delivering one result string together with a codeid string.
 */
package com.tordedex.financial.scanner;

public interface IScannerResultCallback {
    void onResult(String result, String codeid);
}

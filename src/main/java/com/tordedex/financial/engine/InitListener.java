/*
 * Callback contract receiving one result: an integer error code plus message.
 */
package com.tordedex.financial.engine;

public interface InitListener {
    void onResult(int error, String errorMessage);
}

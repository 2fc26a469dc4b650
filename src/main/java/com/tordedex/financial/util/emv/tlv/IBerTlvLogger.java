/*
 * Logging contract for the TLV code: a check for whether debug is enabled, and a debug call with
 * message arguments.
 */
package com.tordedex.financial.util.emv.tlv;

public interface IBerTlvLogger {

    boolean isDebugEnabled();

    void debug(String msg, Object... args);
}

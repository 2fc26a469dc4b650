package com.tordedex.financial.aidl.pinpad;

import android.os.Bundle;
import com.tordedex.financial.aidl.pinpad.IPinpadInputCallbackBinder;

/** The terminal's PIN pad; PinpadManager is its only caller. */
interface IPinpadBinder {
    /** customViews maps each custom view's key to its on-screen Rect; null when there are none. */
    void startInputPin(in Bundle bundle, in Bundle customViews, IPinpadInputCallbackBinder callback);
    void cancelInputPin();
    int switchBlindMode();
    boolean isBlindModeEnable();
    int getPinpadType();
}

package com.tordedex.financial.pinpad;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

public interface IPinpadManager {
    /**
     * With this overload the caller supplies its own key views, keyed by String. PinViewEnum lists
     * String types for a custom PIN keyboard.
     */
    void startInputPin(Bundle bundle, Map<String, View> buttonMap, PinpadInputCallback callback);

    void startInputPin(Bundle bundle, PinpadInputCallback callback);

    void cancelInputPin();

    int switchBlindMode();

    boolean isBlindModeEnable();

    int getPinpadType();
}

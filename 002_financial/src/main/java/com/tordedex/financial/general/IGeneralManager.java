package com.tordedex.financial.general;

/**
 * Device-wide settings. Most setters return an int. setLedVisible, led and setNfcLogoVisible
 * return nothing.
 */
public interface IGeneralManager {
    int setBeep(boolean enable, int mseconds, int nfc);

    int setNavigationBar(int navigationBar, boolean enable);

    int setStatusBar(boolean enable);

    /**
     * setTime takes a long and getTime returns a long, so both use the same value type.
     */
    int setTime(long time);

    long getTime();

    String getTimeZone();

    int setTimeZone(String timeZone);

    int reboot();

    int shutdown();

    int setSystemProperty(String name, String value);

    String getSystemProperty(String name);

    int setScreenRotation(boolean enable);

    void setLedVisible(boolean enable);

    void led(int count, int mseconds);

    String checkDependencyVersion(int dependency);

    int setNotificationShade(boolean enable);

    void setNfcLogoVisible(boolean enable);

    int setDeviceIndicator(int indicator, int status, boolean lock);

    int setLowBatteryAlertEnabled(boolean enable);

    boolean isLowBatteryAlertEnabled();

    int setPrintVoicePromptEnabled(boolean enable);

    boolean isPrintVoicePromptEnabled();
}

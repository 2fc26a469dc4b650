package com.tordedex.financial.aidl.general;

/** Device settings of the financial service; GeneralManager is its only caller. */
interface IGeneralBinder {
    int setBeep(boolean enable, int times, int freq);
    int setNavigationBar(int type, boolean isHide);
    int setStatusBar(boolean isHide);
    int setTime(long time);
    long getTime();
    String getTimeZone();
    int setTimeZone(String timeZone);
    int reboot();
    int shutdown();
    int setSystemProperty(String key, String value);
    String getSystemProperty(String key);
    int setScreenRotation(boolean enable);
    void setLedVisible(boolean visible);
    void led(int type, int status);
    String checkDependencyVersion(int type);
    int setNotificationShade(boolean isEnable);
    void setNfcLogoVisible(boolean visible);
    int setDeviceIndicator(int type, int brightness, boolean enable);
    int setLowBatteryAlertEnabled(boolean enabled);
    boolean isLowBatteryAlertEnabled();
    int setPrintVoicePromptEnabled(boolean enabled);
    boolean isPrintVoicePromptEnabled();
    int setAppInstallOrUpdateLocked(boolean lock, int password);
}

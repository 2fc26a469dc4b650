/*
 * Stand-in for the terminal's device settings (part of the stand-in terminal, see
 * StandInTerminal): every setting is kept as given and read back; the clock is the host's clock
 * moved by setTime; the time zone is set as GMT+hh:mm, GMT-hh:mm or a region id and read back in
 * the GMT+hh:mm form; reboot and shutdown are counted instead of done.
 */
package com.tordedex.financial.standin

import com.tordedex.financial.aidl.general.IGeneralBinder
import java.util.TimeZone
import kotlin.math.abs

class StandInGeneral(private val dependencyVersions: Map<Int, String>) : IGeneralBinder.Stub() {
    private var clockOffset = 0L
    private var zone: TimeZone = TimeZone.getDefault()
    val properties = mutableMapOf<String, String>()
    val beeps = mutableListOf<Triple<Boolean, Int, Int>>()
    val leds = mutableMapOf<Int, Int>()
    val indicators = mutableMapOf<Int, Pair<Int, Boolean>>()
    val navigationBar = mutableMapOf<Int, Boolean>()
    var statusBarHidden = false
    var notificationShadeEnabled = true
    var screenRotation = true
    var ledShown = true
    var nfcLogoShown = true
    var lowBatteryAlert = true
    var printVoicePrompt = false
    var appInstallLocked = false
    var reboots = 0
    var shutdowns = 0

    override fun setBeep(enable: Boolean, times: Int, freq: Int): Int {
        if (times < 0 || freq < 0) return -1
        beeps += Triple(enable, times, freq)
        return 0
    }

    override fun setNavigationBar(type: Int, isHide: Boolean): Int {
        navigationBar[type] = isHide
        return 0
    }

    override fun setStatusBar(isHide: Boolean): Int {
        statusBarHidden = isHide
        return 0
    }

    override fun setTime(time: Long): Int {
        if (time <= 0) return -1
        clockOffset = time - System.currentTimeMillis()
        return 0
    }

    override fun getTime(): Long = System.currentTimeMillis() + clockOffset

    /** The zone's offset at the terminal's time, in the GMT+hh:mm form. */
    override fun getTimeZone(): String {
        val minutes = zone.getOffset(getTime()) / 60_000
        return "GMT%s%02d:%02d".format(if (minutes < 0) "-" else "+", abs(minutes) / 60, abs(minutes) % 60)
    }

    /** Takes GMT+hh:mm or GMT-hh:mm (offsets of -12:00 to +14:00) or a region id that the JDK lists. */
    override fun setTimeZone(timeZone: String?): Int {
        if (timeZone == null || !(timeZone.matches(Regex("GMT[+-](0\\d|1[0-4]):[0-5]\\d")) || timeZone in TimeZone.getAvailableIDs())) return -1
        zone = TimeZone.getTimeZone(timeZone)
        return 0
    }

    override fun reboot(): Int {
        reboots++
        return 0
    }

    override fun shutdown(): Int {
        shutdowns++
        return 0
    }

    override fun setSystemProperty(key: String?, value: String?): Int {
        if (key.isNullOrEmpty() || value == null) return -1
        properties[key] = value
        return 0
    }

    override fun getSystemProperty(key: String?): String = properties[key] ?: ""

    override fun setScreenRotation(enable: Boolean): Int {
        screenRotation = enable
        return 0
    }

    override fun setLedVisible(visible: Boolean) {
        ledShown = visible
    }

    override fun led(type: Int, status: Int) {
        leds[type] = status
    }

    override fun checkDependencyVersion(type: Int): String = dependencyVersions[type] ?: ""

    override fun setNotificationShade(isEnable: Boolean): Int {
        notificationShadeEnabled = isEnable
        return 0
    }

    override fun setNfcLogoVisible(visible: Boolean) {
        nfcLogoShown = visible
    }

    override fun setDeviceIndicator(type: Int, brightness: Int, enable: Boolean): Int {
        indicators[type] = brightness to enable
        return 0
    }

    override fun setLowBatteryAlertEnabled(enabled: Boolean): Int {
        lowBatteryAlert = enabled
        return 0
    }

    override fun isLowBatteryAlertEnabled() = lowBatteryAlert

    override fun setPrintVoicePromptEnabled(enabled: Boolean): Int {
        printVoicePrompt = enabled
        return 0
    }

    override fun isPrintVoicePromptEnabled() = printVoicePrompt

    override fun setAppInstallOrUpdateLocked(lock: Boolean, password: Int): Int {
        appInstallLocked = lock
        return 0
    }
}

/*
 * Forwards device-control requests for the beeper, system bars, clock and time zone, power, system
 * properties, LEDs, indicators, battery and print prompts, and install locking to an
 * IGeneralBinder, after a permission check. Each method first calls VerifyUtil.verifyStatus with
 * the same permission name, and any non-zero result stops the request before the binder is
 * touched. The binder call then runs inside runCatching, so whatever it throws is logged under TAG
 * and turned into a fallback value. The class keeps no state beyond the two constructor values,
 * and its methods need no particular call order.
 */
package com.tordedex.financial.general

import android.content.Context
import android.util.Log
import com.tordedex.financial.aidl.general.IGeneralBinder
import com.tordedex.financial.util.VerifyUtil

/**
 * The context is used only for the permission check. The binder does the actual work, and no
 * locking guards it here, so concurrent calls reach it directly.
 */
class GeneralManager(private val context: Context, private val iGeneralBinder: IGeneralBinder) : IGeneralManager {
    /**
     * The log tag shared by every failure message below.
     */
    private val TAG = "GeneralManager"

    override fun setBeep(enable: Boolean, times: Int, freq: Int): Int {
        // Only this method and checkDependencyVersion pass true as the third argument; every other
        // method passes false.
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", true)
        // Zero means the check passed. Any other code is returned unchanged, so the caller can
        // tell a refused request from a failed binder call, which yields -20001.
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            // runCatching catches any Throwable from the binder call. getOrElse returns the
            // binder's own Int on success, or the fallback after logging.
            kotlin.runCatching {
                iGeneralBinder.setBeep(enable, times, freq)
            }.getOrElse {
                // Only the exception message is logged, not the stack trace.
                Log.e(TAG, "setBeep Exception: ${it.message}")
                -20001
            }
        }
    }

    /**
     * Follows the same pattern as setBeep: the verifier's code on refusal, the binder result on
     * success, and -20001 if the binder throws.
     */
    override fun setNavigationBar(type: Int, isHide: Boolean): Int {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                iGeneralBinder.setNavigationBar(type, isHide)
            }.getOrElse {
                Log.e(TAG, "setNavigationBar Exception: ${it.message}")
                -20001
            }
        }
    }

    override fun setStatusBar(isHide: Boolean): Int {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                iGeneralBinder.setStatusBar(isHide)
            }.getOrElse {
                Log.e(TAG, "setStatusBar Exception: ${it.message}")
                -20001
            }
        }
    }

    override fun setTime(time: Long): Int {
        // For example, if the check returns 0 and setTime throws, the caller gets -20001; if the
        // check returns a non-zero code, that code is returned and the clock is not touched.
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                iGeneralBinder.setTime(time)
            }.getOrElse {
                Log.e(TAG, "setTime Exception: ${it.message}")
                -20001
            }
        }
    }

    /**
     * Because this returns a time value, the verifier's code is not passed through. Refusal and
     * binder failure both yield -20000L, so a caller cannot tell the two cases apart.
     */
    override fun getTime(): Long {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            // The explicit return exits the function directly, with the same value the
            // if-expression would otherwise produce.
            return -20000L
        } else {
            kotlin.runCatching {
                // Kotlin property syntax here calls the binder's getTime().
                iGeneralBinder.time
            }.getOrElse {
                Log.e(TAG, "getTime Exception: ${it.message}")
                -20000L
            }
        }
    }

    /**
     * A refused check and a thrown exception both produce an empty string, which is the same value
     * the binder itself might return.
     */
    override fun getTimeZone(): String {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            ""
        } else {
            kotlin.runCatching {
                iGeneralBinder.timeZone
            }.getOrElse {
                Log.e(TAG, "getTimeZone Exception: ${it.message}")
                ""
            }
        }
    }

    override fun setTimeZone(timeZone: String): Int {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                iGeneralBinder.setTimeZone(timeZone)
            }.getOrElse {
                Log.e(TAG, "setTimeZone Exception: ${it.message}")
                -20001
            }
        }
    }

    /**
     * Whether the binder's return value arrives before the device goes down depends on the binder
     * side. Only thrown exceptions are mapped to -20001.
     */
    override fun reboot(): Int {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                iGeneralBinder.reboot()
            }.getOrElse {
                Log.e(TAG, "reboot Exception: ${it.message}")
                -20001
            }
        }
    }

    override fun shutdown(): Int {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                iGeneralBinder.shutdown()
            }.getOrElse {
                Log.e(TAG, "shutdown Exception: ${it.message}")
                -20001
            }
        }
    }

    /**
     * Both key and value may be null and are handed to the binder without any check.
     */
    override fun setSystemProperty(key: String?, value: String?): Int {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                iGeneralBinder.setSystemProperty(key, value)
            }.getOrElse {
                Log.e(TAG, "setSystemProperty Exception: ${it.message}")
                -20001
            }
        }
    }

    /**
     * Returns an empty string both on refusal and on failure, so an empty result does not prove
     * the property is unset.
     */
    override fun getSystemProperty(key: String?): String {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            ""
        } else {
            kotlin.runCatching {
                iGeneralBinder.getSystemProperty(key)
            }.getOrElse {
                Log.e(TAG, "getSystemProperty Exception: ${it.message}")
                ""
            }
        }
    }

    override fun setScreenRotation(enable: Boolean): Int {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                iGeneralBinder.setScreenRotation(enable)
            }.getOrElse {
                Log.e(TAG, "setScreenRotation Exception: ${it.message}")
                -20001
            }
        }
    }

    /**
     * Unit-returning methods give no feedback. A refused check returns silently, and a binder
     * exception is only logged.
     */
    override fun setLedVisible(visible: Boolean) {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        if (verifyPermissionCode != 0) {
            return
        }
        kotlin.runCatching {
            iGeneralBinder.setLedVisible(visible)
        }.onFailure {
            Log.e(TAG, "setLedVisible Exception: ${it.message}")
        }
    }

    /**
     * type and status are passed through without range checks.
     */
    override fun led(type: Int, status: Int) {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        if (verifyPermissionCode != 0) {
            return
        }
        kotlin.runCatching {
            iGeneralBinder.led(type, status)
        }.onFailure {
            // Failures from this method are logged as "switchLed", not as "led", so search the
            // logs under that label.
            Log.e(TAG, "switchLed Exception: ${it.message}")
        }
    }

    /**
     * This method passes true to the verifier like setBeep, but on refusal it returns an empty
     * string instead of the verifier's code.
     */
    override fun checkDependencyVersion(type: Int): String {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", true)
        return if (verifyPermissionCode != 0) {
            ""
        } else {
            kotlin.runCatching {
                iGeneralBinder.checkDependencyVersion(type)
            }.getOrElse {
                Log.e(TAG, "checkDependencyVersion Exception: ${it.message}")
                ""
            }
        }
    }

    /**
     * Same pattern as the other Int setters: the verifier's code on refusal, -20001 on a binder
     * exception.
     */
    override fun setNotificationShade(isEnable: Boolean): Int {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                iGeneralBinder.setNotificationShade(isEnable)
            }.getOrElse {
                Log.e(TAG, "setNotificationShade Exception: ${it.message}")
                -20001
            }
        }
    }

    override fun setNfcLogoVisible(visible: Boolean) {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        if (verifyPermissionCode != 0) {
            return
        }
        kotlin.runCatching {
            iGeneralBinder.setNfcLogoVisible(visible)
        }.onFailure {
            Log.e(TAG, "setNfcLogoVisible Exception: ${it.message}")
        }
    }

    /**
     * type, brightness and enable reach the binder as given, and no range is enforced here for
     * brightness.
     */
    override fun setDeviceIndicator(type: Int, brightness: Int, enable: Boolean): Int {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                iGeneralBinder.setDeviceIndicator(type, brightness, enable)
            }.getOrElse {
                Log.e(TAG, "setDeviceIndicator Exception: ${it.message}")
                -20001
            }
        }
    }

    override fun setLowBatteryAlertEnabled(enabled: Boolean): Int {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                iGeneralBinder.setLowBatteryAlertEnabled(enabled)
            }.getOrElse {
                Log.e(TAG, "setLowBatteryAlertEnabled Exception: ${it.message}")
                -20001
            }
        }
    }

    /**
     * false is returned on refusal and on failure as well as when the alert is off, so false alone
     * does not prove the alert is disabled.
     */
    override fun isLowBatteryAlertEnabled(): Boolean {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            false
        } else {
            kotlin.runCatching {
                iGeneralBinder.isLowBatteryAlertEnabled()
            }.getOrElse {
                Log.e(TAG, "isLowBatteryAlertEnabled Exception: ${it.message}")
                // This is the fallback after a binder exception, which is the same value as the
                // refused-check branch.
                false
            }
        }
    }

    override fun setPrintVoicePromptEnabled(enabled: Boolean): Int {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                iGeneralBinder.setPrintVoicePromptEnabled(enabled)
            }.getOrElse {
                Log.e(TAG, "setPrintVoicePromptEnabled Exception: ${it.message}")
                -20001
            }
        }
    }

    /**
     * Like isLowBatteryAlertEnabled, refusal and failure both report false.
     */
    override fun isPrintVoicePromptEnabled(): Boolean {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            false
        } else {
            kotlin.runCatching {
                iGeneralBinder.isPrintVoicePromptEnabled()
            }.getOrElse {
                Log.e(TAG, "isPrintVoicePromptEnabled Exception: ${it.message}")
                false
            }
        }
    }

    /**
     * The password is forwarded as given; this method checks only the permission and leaves any
     * password validation to the binder side.
     */
    override fun setAppInstallOrUpdateLocked(lock: Boolean, password: Int): Int {
        val verifyPermissionCode = VerifyUtil.verifyStatus(context, "android.permission.SUPER_PERMISSIONS_GENERAL", false)
        return if (verifyPermissionCode != 0) {
            verifyPermissionCode
        } else {
            kotlin.runCatching {
                // The binder's Int result is returned unchanged on success, so codes other than
                // -20001 come from the binder itself.
                iGeneralBinder.setAppInstallOrUpdateLocked(lock, password)
            }.getOrElse {
                Log.e(TAG, "setAppInstallOrUpdateLocked Exception: ${it.message}")
                -20001
            }
        }
    }
}

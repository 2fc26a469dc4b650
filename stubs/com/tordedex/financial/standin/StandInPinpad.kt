/*
 * Stand-in for the terminal's PIN pad (part of the stand-in terminal, see StandInTerminal).
 * Device side: press digits, Backspace, Enter and Esc. Enter gives an ISO 9564 format 0 PIN block
 * over the PAN given in the entry's bundle, TDES-encrypted under the PIN key that the key module
 * holds at the bundle's key index; with no PIN key there, the entry ends in onPinError with the key
 * module's missing-key code.
 */
package com.tordedex.financial.standin

import android.os.Bundle
import com.tordedex.financial.aidl.pinpad.IPinpadBinder
import com.tordedex.financial.aidl.pinpad.IPinpadInputCallbackBinder
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvPinConstraints
import com.tordedex.financial.constant.ConstantPinpad

class StandInPinpad(private val encryptPin: (Int, ByteArray) -> ByteArray?, private val ksn: (Int) -> String) : IPinpadBinder.Stub() {
    companion object {
        const val CANCELLED = -70002
        const val KEY_BACKSPACE = 0x0A
    }

    private var callback: IPinpadInputCallbackBinder? = null
    private var entry: Bundle? = null
    private val pin = StringBuilder()
    var customViews: Bundle? = null
    var blindMode = false

    fun press(digit: Int) {
        val cb = callback ?: return
        pin.append(digit)
        cb.onInput(pin.length, digit)
    }

    fun pressBackspace() {
        val cb = callback ?: return
        if (pin.isNotEmpty()) pin.setLength(pin.length - 1)
        cb.onInput(pin.length, KEY_BACKSPACE)
    }

    fun pressEsc() {
        val cb = callback ?: return
        callback = null
        cb.onPinError(CANCELLED, pin.length)
    }

    fun pressEnter() {
        val cb = callback ?: return
        val bundle = entry ?: Bundle()
        callback = null
        val keyIndex = bundle.getInt(EmvPinConstraints.PIN_KEY_INDEX)
        val block = pinBlock(pin.toString(), bundle.getString(EmvPinConstraints.PIN_CARD) ?: "")
        val encrypted = encryptPin(keyIndex, block) ?: return cb.onPinError(StandInSecurity.NO_KEY, pin.length)
        cb.onPinSuccess(pin.length, encrypted, ksn(keyIndex))
    }

    /** ISO 9564 format 0: 0, length, PIN, F padding, XOR 0000 and the PAN's 12 digits before the check digit. */
    private fun pinBlock(pin: String, pan: String): ByteArray {
        val pinField = ("0" + pin.length.toString(16) + pin).padEnd(16, 'F').hexToBytes()
        val digits = pan.dropLast(1).takeLast(12).padStart(12, '0')
        val panField = ("0000$digits").hexToBytes()
        return ByteArray(8) { (pinField[it].toInt() xor panField[it].toInt()).toByte() }
    }

    override fun startInputPin(bundle: Bundle?, customViews: Bundle?, callback: IPinpadInputCallbackBinder?) {
        entry = bundle
        this.customViews = customViews
        pin.setLength(0)
        this.callback = callback
    }

    override fun cancelInputPin() {
        callback = null
        pin.setLength(0)
    }

    override fun switchBlindMode(): Int {
        blindMode = !blindMode
        return 0
    }

    override fun isBlindModeEnable() = blindMode

    override fun getPinpadType() = ConstantPinpad.PinpadType.VIRTUAL.value
}

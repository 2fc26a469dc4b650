/*
 * Tests PIN entry through PinpadManager against StandInTerminal's pinpad. Key presses are driven
 * from the test, and each callback is recorded as a line in events. The first test loads a key,
 * enters a PIN with one correction and compares the returned block with one built here. It then
 * covers Esc, cancelling and a missing key. The second test covers custom view rectangles, blind
 * mode and a missing POI service.
 */
package com.tordedex.financial.pinpad

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvPinConstraints
import com.tordedex.financial.constant.ConstantPinpad
import com.tordedex.financial.constant.ConstantSecurity
import com.tordedex.financial.constant.errorcode.SecurityError
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.engine.connect
import com.tordedex.financial.engine.disconnect
import com.tordedex.financial.standin.StandInPinpad
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class PinpadManagerTest {
    private val events = mutableListOf<String>()
    private var block: ByteArray? = null
    private val callback = object : PinpadInputCallback {
        override fun onInput(keyboardInputLength: Int, keyboardKey: Int) { events += "input $keyboardInputLength" }
        override fun onPinSuccess(pinLength: Int, pinBlock: ByteArray?, ksnData: String?) {
            block = pinBlock
            events += "success $pinLength $ksnData"
        }
        override fun onPinError(retCodeId: Int, pinLength: Int) { events += "error $retCodeId $pinLength" }
        override fun onScreenRotation() { events += "rotation" }
    }

    @After
    fun tearDown() = disconnect()

    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun pinEntryGivesAnEncryptedFormat0Block() {
        val terminal = connect()
        val key = hex("0123456789ABCDEFFEDCBA9876543210")
        val security = FinancialEngine.getSecurityManager()!!
        assertEquals(0, security.writeKey(0, 0, ConstantSecurity.PED_TPK, 3, key, null))
        assertEquals(0, security.writeKeyDukpt(3, key, hex("FFFF9876543210E00001"), null))
        val pinpad = FinancialEngine.getPinpadManager()!!
        val entry = Bundle().apply {
            putString(EmvPinConstraints.PIN_CARD, "4761739001010010")
            putInt(EmvPinConstraints.PIN_KEY_INDEX, 3)
        }
        pinpad.startInputPin(entry, callback)
        // Each press reports the new length: 1, 2, 3, 4. Backspace drops it to 3 and the 4 brings
        // it back to 4, so the PIN entered is 1234.
        listOf(1, 2, 3, 5).forEach { terminal.pinpad.press(it) }
        terminal.pinpad.pressBackspace()
        terminal.pinpad.press(4)
        terminal.pinpad.pressEnter()
        shadowOf(Looper.getMainLooper()).idle()
        // The KSN reported on success is the one given to writeKeyDukpt.
        assertEquals(listOf("input 1", "input 2", "input 3", "input 4", "input 3", "input 4", "success 4 FFFF9876543210E00001"), events)
        // 041234FFFFFFFFFF xor 0000173900101001
        val clear = hex("041223C6FFEFEFFE")
        val expected = Cipher.getInstance("DESede/ECB/NoPadding").run {
            // Appending the key's first 8 bytes turns the 16-byte key into a 24-byte DESede key of
            // the form K1 K2 K1.
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key + key.copyOf(8), "DESede"))
            doFinal(clear)
        }
        assertArrayEquals(expected, block)

        // Esc ends an entry with an error; a cancelled entry hears no more keys.
        events.clear()
        pinpad.startInputPin(entry, callback)
        terminal.pinpad.press(9)
        terminal.pinpad.pressEsc()
        // This entry is cancelled at once, so the press and Enter after it must add nothing. Only
        // the Esc entry's two lines remain.
        pinpad.startInputPin(entry, callback)
        pinpad.cancelInputPin()
        terminal.pinpad.press(1)
        terminal.pinpad.pressEnter()
        assertEquals(listOf("input 1", "error ${StandInPinpad.CANCELLED} 1"), events)

        // With no PIN key at the entry's index, Enter ends the entry with the missing-key code.
        events.clear()
        // Only index 3 holds a key, so an entry at index 4 still takes keys and fails only when
        // Enter is pressed.
        pinpad.startInputPin(Bundle().apply { putInt(EmvPinConstraints.PIN_KEY_INDEX, 4) }, callback)
        terminal.pinpad.press(7)
        terminal.pinpad.pressEnter()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("input 1", "error ${SecurityError.SECURITY_ERROR_NO_KEY} 1"), events)
    }

    @Test
    fun customViewsBlindModeAndType() {
        val terminal = connect()
        val pinpad = FinancialEngine.getPinpadManager()!!
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        val enter = Button(activity)
        root.addView(enter, FrameLayout.LayoutParams(200, 100))
        activity.setContentView(root)
        enter.layout(40, 600, 240, 700)
        val views = mapOf<String, View>(PinViewEnum.BUTTON_ENTER.type to enter)
        pinpad.startInputPin(Bundle(), views, callback)
        // Each custom view is passed on as a Rect under its PinViewEnum type key. The expected
        // Rect is the button's on-screen position plus its 200 by 100 size.
        val rect = terminal.pinpad.customViews!!.getParcelable(PinViewEnum.BUTTON_ENTER.type, Rect::class.java)!!
        val location = IntArray(2).also { enter.getLocationOnScreen(it) }
        assertEquals(Rect(location[0], location[1], location[0] + 200, location[1] + 100), rect)

        assertEquals(false, pinpad.isBlindModeEnable)
        assertEquals(0, pinpad.switchBlindMode())
        assertEquals(true, pinpad.isBlindModeEnable)
        assertEquals(ConstantPinpad.PinpadType.VIRTUAL.value, pinpad.pinpadType)

        terminal.removePoiService()
        // Without the POI service the entry fails at once with -10011 and length 0. events is
        // still empty at this point, so that is its only line.
        pinpad.startInputPin(Bundle(), callback)
        assertEquals(listOf("error -10011 0"), events)
    }
}

package com.tordedex.financial.cardreader

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.os.Bundle
import android.os.Looper
import com.tordedex.financial.aidl.cardreader.CustomByteArray
import com.tordedex.financial.constant.ConstantCardReader
import com.tordedex.financial.constant.ConstantCardReader.CardType
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.engine.connect
import com.tordedex.financial.engine.disconnect
import com.tordedex.financial.standin.StandInCardReader
import com.tordedex.financial.standin.StandInTerminal
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardReaderManagerTest {
    private val events = mutableListOf<String>()
    private val card = StandInCardReader.Card(
        pan = "4761739001010010", track2 = "4761739001010010=22122011143804400000", serviceCode = "201",
        expiry = "2212", atr = "3B6800000073C84013009000", uid = "04A224B2C35E80",
        apdu = mapOf("00A404000E315041592E5359532E444446303100" to "6F1A840E315041592E5359532E4444463031A5088801015F2D02656E9000")
    )
    private val listener = object : ICheckCardListener {
        override fun findMagstripeCard(info: Bundle) {
            events += "magstripe ${info.getString(ConstantCardReader.PAN)} ${info.getString(ConstantCardReader.TRACK2)} " +
                "${info.getString(ConstantCardReader.SERVICE_CODE)} ${info.getString(ConstantCardReader.EXPIRED_DATE)}"
        }
        override fun findContactCard(info: Bundle) { events += "contact ${info.getString(ConstantCardReader.ATR)}" }
        override fun findContactlessCard(info: Bundle) { events += "contactless ${info.getString(ConstantCardReader.CARD_SERIAL_NUM)}" }
        override fun findFelicaCard(info: Bundle) { events += "felica" }
        override fun onTimeout() { events += "timeout" }
        override fun onError(code: Int, msg: String?) { events += "error $code" }
    }

    @After
    fun tearDown() = disconnect()

    private fun settle(terminal: StandInTerminal) {
        terminal.cardReader.awaitIdle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cardsAreFoundReadAndAnswered() {
        val terminal = connect()
        val reader = FinancialEngine.getCardReaderManager()!!
        val all = CardType.MAGNETIC or CardType.CONTACT or CardType.CONTACTLESS

        assertEquals(0, reader.checkCard(all, 5_000, listener))
        terminal.cardReader.swipe(card)
        settle(terminal)
        assertEquals(0, reader.checkCard(CardType.CONTACT, 5_000, listener))
        terminal.cardReader.insert(card)
        settle(terminal)
        assertEquals(0, reader.checkCard(CardType.MAGNETIC, 50, listener))
        settle(terminal)
        assertEquals(StandInCardReader.ABSENT, reader.getCardExistStatus(CardType.CONTACTLESS))
        assertEquals(0, reader.checkCard(CardType.CONTACTLESS, 5_000, listener))
        terminal.cardReader.tap(card)
        settle(terminal)
        assertEquals(
            listOf("magstripe 4761739001010010 4761739001010010=22122011143804400000 201 2212",
                "contact 3B6800000073C84013009000", "timeout", "contactless 04A224B2C35E80"), events)

        assertEquals(StandInCardReader.PRESENT, reader.getCardExistStatus(CardType.CONTACT))
        assertEquals(StandInCardReader.PRESENT, reader.getCardExistStatus(CardType.CONTACTLESS))
        val select = "00A404000E315041592E5359532E444446303100".chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val response = CustomByteArray(256)
        assertEquals(StandInCardReader.NO_CARD, reader.transmitApdu(CardType.CONTACT, select, response, CustomByteArray()))
        assertEquals(0, reader.powerOn(0))
        assertEquals(0, reader.transmitApdu(CardType.CONTACT, select, response, CustomByteArray()))
        assertEquals("9000", response.buffer.takeLast(2).joinToString("") { "%02X".format(it) })
        assertEquals(0, reader.transmitApdu(CardType.CONTACT, byteArrayOf(0, 0x84.toByte(), 0, 0, 8), response, CustomByteArray()))
        assertArrayEquals(byteArrayOf(0x6D, 0), response.buffer)
        assertEquals(0, reader.powerOff(0))

        // detectCard, then a contactless card and its data.
        events.clear()
        terminal.cardReader.remove()
        val detected = mutableListOf<String>()
        assertEquals(0, reader.detectCard(CardType.CONTACTLESS, object : IDetectCardListener {
            override fun findMagstripeCard(info: Bundle) { detected += "magstripe" }
            override fun findContactCard(info: Bundle) { detected += "contact" }
            override fun findContactlessCard(info: Bundle) { detected += "contactless ${info.getString(ConstantCardReader.CARD_SERIAL_NUM)}" }
            override fun findFelicaCard(info: Bundle) { detected += "felica" }
            override fun onError(code: Int, msg: String?) { detected += "error $code" }
        }))
        terminal.cardReader.insert(card)
        terminal.cardReader.tap(card)
        settle(terminal)
        assertEquals(listOf("contactless 04A224B2C35E80"), detected)
        val out = Bundle()
        assertEquals(0, reader.detectContactlessCard(ConstantCardReader.DetectContactlessMode.CARD_READER_DETECT_MODE_B, out))
        assertEquals("04A224B2C35E80", out.getString(ConstantCardReader.CARD_SERIAL_NUM))
        val felica = ByteArray(7)
        assertEquals(0, reader.detectFelicaCard(byteArrayOf(10), byteArrayOf(10), felica, Bundle()))
        assertEquals(0x04.toByte(), felica[0])

        val message = NdefMessage(NdefRecord.createTextRecord("en", "receipt 42"))
        assertEquals(0, reader.hceWrite(message, 5))
        assertArrayEquals(message.toByteArray(), reader.hceRead(5))
    }

    @Test
    fun stopCheckEndsACheckAndAFailedCheckAnswersLikeTheOthers() {
        val terminal = connect()
        val reader = FinancialEngine.getCardReaderManager()!!
        assertEquals(0, reader.checkCard(CardType.ALL, 60_000, listener))
        assertEquals(0, reader.stopCheck())
        terminal.cardReader.swipe(card)
        settle(terminal)
        assertEquals(emptyList<String>(), events)

        terminal.removePoiService()
        assertEquals(-10011, reader.checkCard(CardType.ALL, 1_000, listener))
        assertEquals(-10011, reader.powerOn(0))
        assertEquals(null, reader.hceRead(1))
    }
}

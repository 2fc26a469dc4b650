/*
 * Stand-in for the terminal's card reader (part of the stand-in terminal, see StandInTerminal).
 * Device side: swipe, insert, tap and remove a Card that carries its data and the answers it
 * gives to APDU commands. A check waits on the reader's own thread for a card of the asked types
 * until its timeout.
 */
package com.tordedex.financial.standin

import android.os.Bundle
import com.tordedex.financial.aidl.cardreader.CustomByteArray
import com.tordedex.financial.aidl.cardreader.ICardReaderBinder
import com.tordedex.financial.aidl.cardreader.ICheckCardListenerBinder
import com.tordedex.financial.aidl.cardreader.IDetectCardListenerBinder
import com.tordedex.financial.constant.ConstantCardReader
import com.tordedex.financial.constant.ConstantCardReader.CardType
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class StandInCardReader : ICardReaderBinder.Stub() {
    companion object {
        const val NO_CARD = -60002
        const val PRESENT = 1
        const val ABSENT = 2
    }

    /** A card: magnetic data, chip data (ATR, UID) and the answer to each APDU, in hex. */
    data class Card(
        val pan: String,
        val track1: String = "",
        val track2: String = "",
        val track3: String = "",
        val serviceCode: String = "",
        val expiry: String = "",
        val atr: String = "",
        val uid: String = "",
        val apdu: Map<String, String> = emptyMap()
    )

    /** A check under way: the types asked for and where to report. */
    private class Check(val mask: Int, val check: ICheckCardListenerBinder?, val detect: IDetectCardListenerBinder?)

    private val worker = Executors.newSingleThreadScheduledExecutor()
    private var check: Check? = null
    private var timeout: ScheduledFuture<*>? = null
    var inserted: Card? = null
    var tapped: Card? = null
    var powered = false
    private var hceMessage: ByteArray? = null

    /** Waits until the reader's thread has done what it was given, a pending timeout included. */
    fun awaitIdle() {
        timeout?.let { runCatching { it.get(10, TimeUnit.SECONDS) } }
        worker.submit {}.get(10, TimeUnit.SECONDS)
    }

    fun swipe(card: Card) = worker.execute { report(CardType.MAGNETIC, card) }

    fun insert(card: Card) = worker.execute {
        inserted = card
        report(CardType.CONTACT, card)
    }

    fun tap(card: Card) = worker.execute {
        tapped = card
        report(CardType.CONTACTLESS, card)
    }

    fun remove() = worker.execute {
        inserted = null
        tapped = null
        powered = false
    }

    private fun info(type: Int, card: Card) = Bundle().apply {
        putInt(ConstantCardReader.CARD_TYPE, type)
        when (type) {
            CardType.MAGNETIC -> {
                putString(ConstantCardReader.PAN, card.pan)
                putString(ConstantCardReader.TRACK1, card.track1)
                putString(ConstantCardReader.TRACK2, card.track2)
                putString(ConstantCardReader.TRACK3, card.track3)
                putString(ConstantCardReader.SERVICE_CODE, card.serviceCode)
                putString(ConstantCardReader.EXPIRED_DATE, card.expiry)
            }
            CardType.CONTACT -> putString(ConstantCardReader.ATR, card.atr)
            else -> putString(ConstantCardReader.CARD_SERIAL_NUM, card.uid)
        }
    }

    /** Runs on the reader's thread: tells the check under way, if it asked for this type. */
    private fun report(type: Int, card: Card) {
        val current = check ?: return
        if (current.mask != CardType.ALL && current.mask and type == 0) return
        check = null
        timeout?.cancel(false)
        val bundle = info(type, card)
        when (type) {
            CardType.MAGNETIC -> { current.check?.findMagstripeCard(bundle); current.detect?.findMagstripeCard(bundle) }
            CardType.CONTACT -> { current.check?.findContactCard(bundle); current.detect?.findContactCard(bundle) }
            else -> { current.check?.findContactlessCard(bundle); current.detect?.findContactlessCard(bundle) }
        }
    }

    private fun start(next: Check) = worker.execute {
        check = next
        inserted?.let { report(CardType.CONTACT, it) }
        tapped?.let { report(CardType.CONTACTLESS, it) }
    }

    override fun checkCard(cardType: Int, timeout: Int, listener: ICheckCardListenerBinder?): Int {
        val next = Check(cardType, listener, null)
        start(next)
        this.timeout = worker.schedule({
            if (check === next) {
                check = null
                listener?.onTimeout()
            }
        }, timeout.toLong(), TimeUnit.MILLISECONDS)
        return 0
    }

    override fun detectCard(cardType: Int, listener: IDetectCardListenerBinder?): Int {
        start(Check(cardType, null, listener))
        return 0
    }

    override fun stopCheck(): Int {
        worker.submit {
            check = null
            timeout?.cancel(false)
        }.get()
        return 0
    }

    override fun detectFelicaCard(communicationTime: ByteArray?, responseTime: ByteArray?, response: ByteArray, bundleInput: Bundle?): Int {
        val card = tapped ?: return NO_CARD
        val uid = card.uid.hexToBytes()
        uid.copyInto(response, endIndex = minOf(uid.size, response.size))
        return 0
    }

    override fun detectContactlessCard(cmd: String?, bundleOutput: Bundle): Int {
        val card = tapped ?: return NO_CARD
        bundleOutput.putAll(info(CardType.CONTACTLESS, card))
        bundleOutput.putString(ConstantCardReader.CARD_CATEGORY, cmd)
        return 0
    }

    override fun powerOn(cardChannel: Int): Int {
        if (inserted == null) return NO_CARD
        powered = true
        return 0
    }

    override fun powerOff(cardChannel: Int): Int {
        powered = false
        return 0
    }

    override fun getCardExistStatus(cardType: Int): Int {
        val card = if (cardType == CardType.CONTACT) inserted else tapped
        return if (card != null) PRESENT else ABSENT
    }

    /** The card answers from its table; a command it does not know gets 6D00. */
    override fun transmitApdu(cardType: Int, input: ByteArray, response: CustomByteArray, excpApdur: CustomByteArray): Int {
        val card = if (cardType == CardType.CONTACT) inserted?.takeIf { powered } else tapped
        if (card == null) return NO_CARD
        val answer = (card.apdu[input.toHex()] ?: "6D00").hexToBytes()
        response.buffer = answer
        response.len = answer.size
        return 0
    }

    override fun hceWrite(ndef: ByteArray?, timeout: Int): Int {
        hceMessage = ndef
        return 0
    }

    override fun hceRead(timeout: Int): ByteArray? = hceMessage
}

internal fun String.hexToBytes() = chunked(2).map { it.toInt(16).toByte() }.toByteArray()

internal fun ByteArray.toHex() = joinToString("") { "%02X".format(it) }

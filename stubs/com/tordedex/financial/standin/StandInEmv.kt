/*
 * Stand-in for the terminal's EMV kernel (part of the stand-in terminal, see StandInTerminal).
 * Configuration is kept as given and read back. A transaction runs on the kernel's own thread
 * against the card that the device side presents (presentCard), from what the kernel holds:
 * application selection when several AIDs are stored, card confirmation, an online PIN, the
 * online request with its TLV, and a result that the online answer decides.
 */
package com.tordedex.financial.standin

import android.os.Bundle
import android.os.Looper
import com.tordedex.financial.aidl.emv.EmvAid
import com.tordedex.financial.aidl.emv.EmvCapk
import com.tordedex.financial.aidl.emv.EmvExceptionFile
import com.tordedex.financial.aidl.emv.EmvRevocationIPK
import com.tordedex.financial.aidl.emv.IEmvBinder
import com.tordedex.financial.aidl.emv.IEmvListenerBinder
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvCardInfoConstraints
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvOnlineConstraints
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvPinConstraints
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvResultConstraints
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvTransDataConstraints
import com.tordedex.financial.constant.ConstantEmv.PosEmvErrorCode
import com.tordedex.financial.util.emv.tlv.BerTag
import com.tordedex.financial.util.emv.tlv.BerTlvBuilder
import com.tordedex.financial.util.emv.tlv.BerTlvParser
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class StandInEmv(private val versions: Map<Int, String>) : IEmvBinder.Stub() {
    companion object {
        const val NOT_FOUND = -1
        const val WRONG_STATE = -2
    }

    /** A chip card as the kernel reads it. */
    data class EmvCard(val pan: String, val track2: String, val aids: List<String>)

    private enum class Step { IDLE, SELECT, CARD_INFO, PIN, ONLINE }

    private val worker = Executors.newSingleThreadExecutor()
    private val terminal = mutableMapOf<Int, Bundle>()
    val aids = mutableListOf<EmvAid>()
    val capks = mutableListOf<EmvCapk>()
    private val exceptionFiles = mutableListOf<EmvExceptionFile>()
    private val revocationIpks = mutableListOf<EmvRevocationIPK>()
    private val drl = mutableMapOf<Int, Bundle>()
    private var service: Bundle? = null
    private var appleTerminal: Bundle? = null
    private var appleMerchant: Bundle? = null
    private val kernel = linkedMapOf<String, ByteArray>()

    @Volatile private var step = Step.IDLE
    private var listener: IEmvListenerBinder? = null
    private var amount = 0L
    private var candidates = listOf<String>()
    private var selected = ""
    var card: EmvCard? = null

    fun presentCard(card: EmvCard) {
        this.card = card
    }

    /** Runs the kernel's thread and the main looper until neither has work left. */
    fun settle() = repeat(8) {
        worker.submit {}.get(10, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun copy(bundle: Bundle?) = Bundle().apply { bundle?.let { putAll(it) } }

    private fun fill(stored: Bundle?, out: Bundle?): Int {
        if (stored == null) return NOT_FOUND
        out?.putAll(stored)
        return 0
    }

    override fun setTerminal(type: Int, bundle: Bundle?): Int {
        terminal[type] = copy(bundle)
        return 0
    }

    override fun getTerminal(type: Int, bundle: Bundle?) = fill(terminal[type], bundle)

    override fun setAid(emvAid: EmvAid): Int {
        aids.removeAll { it.AID.contentEquals(emvAid.AID) }
        aids += emvAid
        return 0
    }

    override fun setAidList(aidList: List<EmvAid>): Int {
        aidList.forEach { setAid(it) }
        return 0
    }

    override fun deleteAid(): Int {
        aids.clear()
        return 0
    }

    override fun getAid(): List<EmvAid> = aids.toList()

    override fun setCapk(emvCapk: EmvCapk): Int {
        capks.removeAll { it.RID.contentEquals(emvCapk.RID) && it.CapkIndex == emvCapk.CapkIndex }
        capks += emvCapk
        return 0
    }

    override fun setCapkList(capkList: List<EmvCapk>): Int {
        capkList.forEach { setCapk(it) }
        return 0
    }

    override fun deleteCapk(): Int {
        capks.clear()
        return 0
    }

    override fun getCapk(): List<EmvCapk> = capks.toList()

    override fun setExceptionFile(exceptionFile: EmvExceptionFile): Int {
        exceptionFiles += exceptionFile
        return 0
    }

    override fun deleteExceptionFile(): Int {
        exceptionFiles.clear()
        return 0
    }

    override fun getExceptionFile(): List<EmvExceptionFile> = exceptionFiles.toList()

    override fun setRevocationIPK(revocationIPK: EmvRevocationIPK): Int {
        revocationIpks += revocationIPK
        return 0
    }

    override fun deleteRevocationIPK(): Int {
        revocationIpks.clear()
        return 0
    }

    override fun getRevocationIPK(): List<EmvRevocationIPK> = revocationIpks.toList()

    override fun setDRL(kernelType: Int, bundle: Bundle?): Int {
        drl[kernelType] = copy(bundle)
        return 0
    }

    override fun deleteDRL(type: Int) = if (drl.remove(type) != null) 0 else NOT_FOUND

    override fun getDRL(type: Int, bundle: Bundle?) = fill(drl[type], bundle)

    override fun setService(bundle: Bundle?): Int {
        service = copy(bundle)
        return 0
    }

    override fun deleteService(): Int {
        service = null
        return 0
    }

    override fun getService(bundle: Bundle?) = fill(service, bundle)

    override fun setAppleTerminal(bundle: Bundle?): Int {
        appleTerminal = copy(bundle)
        return 0
    }

    override fun getAppleTerminal(bundle: Bundle?) = fill(appleTerminal, bundle)

    override fun setAppleMerchant(bundle: Bundle?): Int {
        appleMerchant = copy(bundle)
        return 0
    }

    override fun getAppleMerchant(bundle: Bundle?) = fill(appleMerchant, bundle)

    override fun deleteAppleMerchant(): Int {
        appleMerchant = null
        return 0
    }

    override fun getVersion(type: Int): String = versions[type] ?: ""

    override fun setKernel(tlv: ByteArray?): Int {
        val parsed = runCatching { BerTlvParser().parse(tlv) }.getOrElse { return NOT_FOUND }
        parsed.list.forEach { kernel[it.tag.berTagHex] = it.bytesValue }
        return 0
    }

    override fun getKernel(tags: Array<String>?): ByteArray {
        val builder = BerTlvBuilder()
        tags?.forEach { tag -> kernel[tag.uppercase()]?.let { builder.addBytes(BerTag(tag), it) } }
        return builder.buildArray()
    }

    /** Runs one step of the transaction on the kernel's thread. */
    private fun next(expected: Step, block: () -> Unit): Int {
        if (step != expected) return WRONG_STATE
        worker.execute { if (step == expected) block() }
        return 0
    }

    private fun finish(result: Int, data: Bundle = Bundle()) {
        val target = listener
        step = Step.IDLE
        listener = null
        target?.onTransactionResult(result, data)
    }

    override fun startTransaction(bundle: Bundle?, listener: IEmvListenerBinder?): Int {
        if (step != Step.IDLE) return WRONG_STATE
        this.listener = listener
        amount = bundle?.getLong(EmvTransDataConstraints.TRANS_AMOUNT) ?: 0L
        step = Step.SELECT
        worker.execute {
            val presented = card
            if (presented == null) return@execute finish(PosEmvErrorCode.EMV_CARD_ERROR)
            val held = aids.map { it.AID.toHex() }
            candidates = presented.aids.filter { it in held }
            when {
                candidates.isEmpty() -> finish(PosEmvErrorCode.EMV_APP_EMPTY)
                candidates.size > 1 -> listener?.onSelectApplication(candidates, true)
                else -> afterSelect(0)
            }
        }
        return 0
    }

    private fun afterSelect(position: Int) {
        selected = candidates[position]
        val kernelType = when (selected.take(10)) {
            "A000000003" -> POIEmvCoreManager.EMV_CARD_VISA
            "A000000004" -> POIEmvCoreManager.EMV_CARD_MASTERCARD
            "A000000333" -> POIEmvCoreManager.EMV_CARD_UNIONPAY
            else -> POIEmvCoreManager.EMV_CARD_NOT
        }
        listener?.onKernelType(kernelType)
        step = Step.CARD_INFO
        listener?.onConfirmCardInfo(kernelType, Bundle().apply {
            putString(EmvCardInfoConstraints.CARD, card!!.pan)
            putString(EmvCardInfoConstraints.TRACK2, card!!.track2)
        })
    }

    override fun setSelectApplicationResponse(position: Int) = next(Step.SELECT) {
        if (position !in candidates.indices) finish(PosEmvErrorCode.EMV_TERMINATED) else afterSelect(position)
    }

    override fun setCardInfoResponse(bundle: Bundle?) = next(Step.CARD_INFO) {
        if (bundle?.getBoolean(EmvCardInfoConstraints.OUT_CONFIRM) != true) return@next finish(PosEmvErrorCode.EMV_TERMINATED)
        step = Step.PIN
        listener?.onRequestInputPin(Bundle().apply {
            putInt(EmvPinConstraints.PIN_TYPE, POIEmvCoreManager.PIN_ONLINE_PIN)
            putString(EmvPinConstraints.PIN_CARD, card!!.pan)
        })
    }

    /** The online request's data: amount (9F02), PAN (5A), AID (4F) and a cryptogram over them (9F26). */
    private fun onlineData(): ByteArray {
        val builder = BerTlvBuilder()
            .addBytes(BerTag("9F02"), "%012d".format(amount).hexToBytes())
            .addBytes(BerTag("5A"), card!!.pan.let { if (it.length % 2 == 1) it + "F" else it }.hexToBytes())
            .addBytes(BerTag("4F"), selected.hexToBytes())
        val cryptogram = MessageDigest.getInstance("SHA-1").digest(builder.buildArray()).copyOf(8)
        return builder.addBytes(BerTag("9F26"), cryptogram).buildArray()
    }

    override fun setPinResponse(bundle: Bundle?) = next(Step.PIN) {
        if (bundle?.getInt(EmvPinConstraints.OUT_PIN_VERIFY_RESULT, EmvPinConstraints.VERIFY_ERROR) != EmvPinConstraints.VERIFY_SUCCESS) {
            return@next finish(PosEmvErrorCode.EMV_TERMINATED)
        }
        step = Step.ONLINE
        listener?.onRequestOnlineProcess(Bundle().apply { putByteArray(EmvOnlineConstraints.EMV_DATA, onlineData()) })
    }

    /** "00" from the issuer approves; anything else declines. The result carries the data and 8A. */
    override fun setOnlineResponse(bundle: Bundle?) = next(Step.ONLINE) {
        val code = bundle?.getString(EmvOnlineConstraints.OUT_AUTH_RESP_CODE) ?: ""
        val data = BerTlvBuilder().addBytes(BerTag("8A"), code.toByteArray()).buildArray()
        val result = if (code == "00") PosEmvErrorCode.EMV_APPROVED_ONLINE else PosEmvErrorCode.EMV_DECLINED
        finish(result, Bundle().apply { putByteArray(EmvResultConstraints.EMV_DATA, onlineData() + data) })
    }

    override fun stopTransaction(): Int {
        if (step == Step.IDLE) return WRONG_STATE
        worker.execute { if (step != Step.IDLE) finish(PosEmvErrorCode.EMV_TERMINATED) }
        return 0
    }
}

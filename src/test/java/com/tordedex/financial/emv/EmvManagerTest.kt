package com.tordedex.financial.emv

import android.os.Bundle
import android.os.Looper
import com.tordedex.financial.aidl.emv.EmvAid
import com.tordedex.financial.aidl.emv.EmvCapk
import com.tordedex.financial.aidl.emv.EmvExceptionFile
import com.tordedex.financial.aidl.emv.EmvRevocationIPK
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvCardInfoConstraints
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvOnlineConstraints
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvPinConstraints
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvResultConstraints
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvTerminalConstraints
import com.tordedex.financial.constant.ConstantEmv.POIEmvCoreManager.EmvTransDataConstraints
import com.tordedex.financial.constant.ConstantEmv.PosEmvErrorCode
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.engine.connect
import com.tordedex.financial.engine.disconnect
import com.tordedex.financial.standin.StandInEmv
import com.tordedex.financial.standin.StandInTerminal
import com.tordedex.financial.util.emv.tlv.BerTag
import com.tordedex.financial.util.emv.tlv.BerTlvParser
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class EmvManagerTest {
    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    private fun aid(hexAid: String) = EmvAid().apply { AID = hex(hexAid) }

    @After
    fun tearDown() = disconnect()

    @Test
    fun configurationIsKeptAndChecked() {
        val terminal = connect()
        val emv = FinancialEngine.getEmvManager()!!
        assertEquals(0, emv.setTerminal(EmvTerminalConstraints.TYPE_TERMINAL, Bundle().apply { putString("9F1A", "0156") }))
        val out = Bundle()
        assertEquals(0, emv.getTerminal(EmvTerminalConstraints.TYPE_TERMINAL, out))
        assertEquals("0156", out.getString("9F1A"))

        assertEquals(0, emv.setAid(aid("A0000000031010")))
        assertEquals(0, emv.setAidList(listOf(aid("A0000000041010"), aid("A0000003330101"))))
        assertEquals(-10002, emv.setAid(aid("A000")))
        assertEquals(-10002, emv.setAidList(listOf(aid("A0000000651010"), aid("A0"))))
        assertEquals(listOf("A0000000031010", "A0000000041010", "A0000003330101"),
            emv.aid!!.map { a -> a.AID.joinToString("") { "%02X".format(it) } })
        assertEquals(0, emv.deleteAid())
        assertEquals(0, emv.aid!!.size)

        val capk = EmvCapk().apply {
            RID = hex("A000000003"); CapkIndex = 0x92.toByte(); Module = hex("996AF56F569187D0"); Exponent = hex("03")
            HashInd = EmvCapk.HASH_IND_SHA1.toByte()
            Checksum = MessageDigest.getInstance("SHA-1").digest(RID + byteArrayOf(CapkIndex) + Module + Exponent)
        }
        assertEquals(0, emv.setCapk(capk))
        assertEquals(0, emv.setCapkList(listOf(capk)))
        assertEquals(-10002, emv.setCapk(EmvCapk().apply {
            RID = capk.RID; CapkIndex = 1; Module = capk.Module; Exponent = capk.Exponent
            HashInd = capk.HashInd; Checksum = capk.Checksum
        }))
        assertEquals(1, emv.capk!!.size)
        assertEquals(0, emv.deleteCapk())
        assertEquals(0, emv.capk!!.size)

        assertEquals(0, emv.setExceptionFile(EmvExceptionFile()))
        assertEquals(1, emv.exceptionFile!!.size)
        assertEquals(0, emv.deleteExceptionFile())
        assertEquals(0, emv.setRevocationIPK(EmvRevocationIPK()))
        assertEquals(1, emv.revocationIPK!!.size)
        assertEquals(0, emv.deleteRevocationIPK())
        assertEquals(0, emv.revocationIPK!!.size)

        assertEquals(0, emv.setDRL(EmvTerminalConstraints.TYPE_VISA, Bundle().apply { putString("drl", "1") }))
        assertEquals(0, emv.getDRL(EmvTerminalConstraints.TYPE_VISA, out))
        assertEquals("1", out.getString("drl"))
        assertEquals(0, emv.deleteDRL(EmvTerminalConstraints.TYPE_VISA))
        assertEquals(StandInEmv.NOT_FOUND, emv.getDRL(EmvTerminalConstraints.TYPE_VISA, Bundle()))
        assertEquals(0, emv.setService(Bundle().apply { putString("service", "s") }))
        assertEquals(0, emv.getService(out))
        assertEquals(0, emv.deleteService())
        assertEquals(StandInEmv.NOT_FOUND, emv.getService(Bundle()))
        assertEquals(0, emv.setAppleTerminal(Bundle().apply { putString("appleTerminal", "t") }))
        assertEquals(0, emv.getAppleTerminal(out))
        assertEquals("t", out.getString("appleTerminal"))
        assertEquals(0, emv.setAppleMerchant(Bundle().apply { putString("appleMerchant", "m") }))
        assertEquals(0, emv.getAppleMerchant(out))
        assertEquals(0, emv.deleteAppleMerchant())
        assertEquals(StandInEmv.NOT_FOUND, emv.getAppleMerchant(Bundle()))

        assertEquals("stand-in Visa payWave 2.2", emv.getVersion(POIEmvCoreManager.GET_VERSION_VISA))
        assertEquals(0, emv.setKernel(hex("9F3303E0F8C8" + "9F40056000F0A001")))
        val kernel = BerTlvParser().parse(emv.getKernel(arrayOf("9F33", "9F35")))
        assertEquals(1, kernel.list.size)
        assertArrayEquals(hex("E0F8C8"), kernel.find(BerTag("9F33")).bytesValue)

        // A list getter has no code to return: a failed check goes to the init listener.
        val reported = mutableListOf<Int>()
        FinancialEngine.initCallBack = com.tordedex.financial.engine.InitListener { code, _ -> reported += code }
        terminal.removePoiService()
        assertNull(emv.aid)
        assertEquals(listOf(-10011), reported)
    }

    private class Recorder(val emv: () -> IEmvManager) : IEmvListener {
        val events = mutableListOf<String>()
        var result: Bundle? = null
        var onlineData: ByteArray? = null
        var select = 1
        var authCode = "00"
        override fun onEmvProcess(event: Int, bundle: Bundle?) { events += "process $event" }
        override fun onSelectApplication(appNameList: List<String>, isFirstSelect: Boolean) {
            events += "select $appNameList"
            emv().setSelectApplicationResponse(select)
        }
        override fun onConfirmCardInfo(cardConfirm: Int, bundle: Bundle) {
            events += "card ${bundle.getString(EmvCardInfoConstraints.CARD)}"
            emv().setCardInfoResponse(Bundle().apply { putBoolean(EmvCardInfoConstraints.OUT_CONFIRM, true) })
        }
        override fun onKernelType(type: Int) { events += "kernel $type" }
        override fun onSecondTapCard() { events += "second tap" }
        override fun onRequestInputPin(pinPadParam: Bundle) {
            events += "pin ${pinPadParam.getString(EmvPinConstraints.PIN_CARD)}"
            emv().setPinResponse(Bundle().apply { putInt(EmvPinConstraints.OUT_PIN_VERIFY_RESULT, EmvPinConstraints.VERIFY_SUCCESS) })
        }
        override fun onRequestOnlineProcess(bundle: Bundle) {
            onlineData = bundle.getByteArray(EmvOnlineConstraints.EMV_DATA)
            events += "online"
            emv().setOnlineResponse(Bundle().apply { putString(EmvOnlineConstraints.OUT_AUTH_RESP_CODE, authCode) })
        }
        override fun onTransactionResult(result: Int, bundle: Bundle) {
            this.result = bundle
            events += "result $result main=${Looper.myLooper() == Looper.getMainLooper()}"
        }
    }

    private fun start(terminal: StandInTerminal, recorder: IEmvListener): Int {
        val emv = FinancialEngine.getEmvManager()!!
        val rt = emv.startTransaction(Bundle().apply { putLong(EmvTransDataConstraints.TRANS_AMOUNT, 1250) }, recorder)
        terminal.emv.settle()
        return rt
    }

    @Test
    fun transactionIsDrivenByTheKernelAndDecidedOnline() {
        val terminal = connect()
        val emv = FinancialEngine.getEmvManager()!!
        emv.setAidList(listOf(aid("A0000000031010"), aid("A0000000041010")))
        terminal.emv.presentCard(StandInEmv.EmvCard("4761739001010010", "4761739001010010D22122011143804400000",
            listOf("A0000000031010", "A0000000041010")))
        val recorder = Recorder { emv }
        assertEquals(0, start(terminal, recorder))
        assertEquals(listOf("select [A0000000031010, A0000000041010]", "kernel ${POIEmvCoreManager.EMV_CARD_MASTERCARD}",
            "card 4761739001010010", "pin 4761739001010010", "online",
            "result ${PosEmvErrorCode.EMV_APPROVED_ONLINE} main=true"), recorder.events)
        val online = BerTlvParser().parse(recorder.onlineData)
        assertArrayEquals(hex("000000001250"), online.find(BerTag("9F02")).bytesValue)
        assertArrayEquals(hex("A0000000041010"), online.find(BerTag("4F")).bytesValue)
        assertEquals("00", String(BerTlvParser().parse(recorder.result!!.getByteArray(EmvResultConstraints.EMV_DATA)).find(BerTag("8A")).bytesValue))

        // The issuer's refusal declines; stopTransaction ends a transaction under way.
        val declined = Recorder { emv }.apply { authCode = "05"; select = 0 }
        start(terminal, declined)
        assertEquals("result ${PosEmvErrorCode.EMV_DECLINED} main=true", declined.events.last())

        val stopped = Recorder { emv }
        val waiting = object : IEmvListener by stopped {
            override fun onRequestInputPin(pinPadParam: Bundle) { stopped.events += "pin" }
        }
        start(terminal, waiting)
        assertEquals(0, emv.stopTransaction())
        terminal.emv.settle()
        assertEquals(listOf("pin", "result ${PosEmvErrorCode.EMV_TERMINATED} main=true"), stopped.events.takeLast(2))
        assertEquals(StandInEmv.WRONG_STATE, emv.setPinResponse(Bundle()))
    }
}

package com.tordedex.financial.cardreader;

import android.nfc.NdefMessage;
import android.os.Bundle;

import com.tordedex.financial.aidl.cardreader.CustomByteArray;

/**
 * 说明：
 * 1. 接触卡、非接触 非接触 felica 需要的指令超时时间 mTimeout * 1ms 其他为s
 */
public interface ICardReaderManager {
    /**
     * 寻卡
     * @param mCardType 寻卡类型 {@link ConstantCardReader.CardType}
     * @param mTimeout 寻卡超时时间(ms)
     * @param mCheckCardListener 寻卡事件监听
     * @return
     */
    int checkCard(int mCardType, int mTimeout, ICheckCardListener mCheckCardListener);

    /**
     * 寻卡
     * @param mCardType 寻卡类型 {@link ConstantCardReader.DetectCardType}
     * @param mCheckCardListener 寻卡事件监听
     * @return
     */
    int detectCard(int mCardType, IDetectCardListener mCheckCardListener);

    /**
     * 自定义协议寻 FELICA 卡
     * @param communicationTime 通信时间 (n * 1ms)
     * @param responseTime 响应时间 (n * 1ms)
     * @param response 响应数据
     * @param bundleInput 输入参数 {@link ConstantCardReader.DetectFelicaRequestCode}
     * @return
     */
    int detectFelicaCard(byte[] communicationTime, byte[] responseTime, byte[] response, Bundle bundleInput);

    /**
     * 自定义协议寻非接卡
     *
     * @param mCmd         输入寻卡指令如果为A,则寻M1卡,如果输入B,则寻CPU卡
     * @param bundleOutput 输出参数，参考CardInformation里的非接索要获取的值
     * @return
     */
    int detectContactlessCard(String mCmd, Bundle bundleOutput);

    /**
     * 取消寻卡
     * @return
     */
    int stopCheck();

    /**
     * 接触卡上电
     *
     * @param mCardChannel 0: PSAM卡的SLOT1，1: PSAM卡的SLOT2，3: PSAM卡的SLOT3 等依次累加类推
     * @return
     */
    int powerOn(int mCardChannel);

    /**
     * 接触卡下电
     *
     * @param mCardChannel 0: PSAM卡的SLOT1，1: PSAM卡的SLOT2，3: PSAM卡的SLOT3 等依次累加类推
     * @return
     */
    int powerOff(int mCardChannel);

    /**
     * 获取接触卡/非接卡当前的状态
     * @param mCardType 1: 接触卡  2: 非接卡  参考{@link ConstantCardReader.CardType}
     * @return
     * 1: 存在
     * 2：不存在
     */
    int getCardExistStatus(int mCardType);

    /**
     * 发送指令
     *
     * @param mCardType   1:接触卡，2:接触式PSAM卡,非接卡(ICCARD)
     *                    注：在卡类型是PSAM卡时，cardchannel参数为0表示PSAM卡座1时，对应的psamIndex为1，
     *                    cardchannel参数为1表示PSAM卡座2时，对应的psamIndex为2，cardchannel参数为2表
     *                    示PSAM卡座3时，对应的psamIndex为3，依次累加.
     * @param mInput      输入的apdu指令
     * @param mResponse   返回指令的apdu返回的数据
     * @param mExcpAPDUR  返回APDUR的数据,只有读写M1卡的时候才有，其他卡的时候为空
     * @return
     */
    int transmitApdu(int mCardType, byte[] mInput, CustomByteArray mResponse, CustomByteArray mExcpAPDUR);

    /**
     * NDEF写入数据
     *
     * @param mWriteNdefData 待传输的数据
     * @param mTimeOut       传输超时时间，单位s
     * @return 成功，-1 表示失败
     */
    int hceWrite(NdefMessage mWriteNdefData, int mTimeOut);

    /**
     * NDEF读出数据
     *
     * @param mTimeOut 读卡超时时间
     * @return 成功返回有数据，null 表示失败
     */
    byte[] hceRead(int mTimeOut);
}

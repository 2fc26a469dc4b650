package com.tordedex.financial.aidl.cardreader;

import android.os.Bundle;
import com.tordedex.financial.aidl.cardreader.CustomByteArray;
import com.tordedex.financial.aidl.cardreader.ICheckCardListenerBinder;
import com.tordedex.financial.aidl.cardreader.IDetectCardListenerBinder;

/** The terminal's card reader; CardReaderManager is its only caller. */
interface ICardReaderBinder {
    int checkCard(int cardType, int timeout, ICheckCardListenerBinder listener);
    int detectCard(int cardType, IDetectCardListenerBinder listener);
    int detectFelicaCard(in byte[] communicationTime, in byte[] responseTime, out byte[] response, in Bundle bundleInput);
    int detectContactlessCard(String cmd, out Bundle bundleOutput);
    int stopCheck();
    int powerOn(int cardChannel);
    int powerOff(int cardChannel);
    int getCardExistStatus(int cardType);
    int transmitApdu(int cardType, in byte[] input, out CustomByteArray response, out CustomByteArray excpApdur);
    /** ndef is an NdefMessage's bytes. */
    int hceWrite(in byte[] ndef, int timeout);
    byte[] hceRead(int timeout);
}

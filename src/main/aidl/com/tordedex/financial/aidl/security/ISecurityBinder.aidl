package com.tordedex.financial.aidl.security;

import android.os.Bundle;

/**
 * The terminal's key module; SecurityManager is its only caller. Buffers named ...Out, dataOut and
 * usedKsn are filled by the service.
 */
interface ISecurityBinder {
    int eraseAllKey();
    int eraseKey(int srcKeyType, int srcKeyIndex);
    int writeKey(int srcKeyType, int srcKeyIndex, int keyType, int index, in byte[] keyIn, in byte[] kcv);
    int writeKeyMKSK(int srcKeyType, int srcKeyIndex, int keyType, int encryptionAlgorithm, int index, in byte[] keyIn, in byte[] kcv);
    int writeKeyMKSKExt(int srcKeyType, int srcKeyIndex, int keyType, int encryptionAlgorithm, int index, in byte[] keyIn, int kcvMode, in byte[] kcv);
    int writeKeyDukpt(int index, in byte[] keyIn, in byte[] ksnIn, in byte[] kcv);
    int writeKeyDukptAes(int tikIndex, int tlkIndex, in byte[] keyIn, in byte[] ksnIn, int kcvMode, in byte[] kcv);
    int writeKeyDukptDes(int tikIndex, int tlkIndex, in byte[] keyIn, in byte[] ksnIn, in byte[] kcv);
    int writeKeyDukptDesExt(int tikIndex, int tlkIndex, in byte[] keyIn, in byte[] ksnIn, int kcvMode, in byte[] kcv);
    int generateRsaKey(int pubKeyIndex, int priKeyIndex, int size);
    int writeRsaKey(int keyIndex, in byte[] modulus, in byte[] exponent);
    int readRsaKey(int keyIndex, out byte[] keyOut, out byte[] modulusOut, out byte[] exponentOut);
    int readRsaKeyExt(int keyIndex, out Bundle bundle);
    int getRandom(int length, out byte[] keyOut);
    int getKCV(int keyIndex, int keyType, out byte[] kcvOut);
    int calcDukpt(int index, int keyMode, int algType, int mode, in byte[] dataIn, in byte[] aesIv, out byte[] dataOut);
    int calcDukptAes(int tikIndex, int keyUsage, int algType, in byte[] initVector, int operationDirection, int operationMode, int ksnMode, in byte[] dataIn, in byte[] aesIv, out byte[] dataOut, out byte[] usedKsn);
    int calcDukptDes(int index, int dukptKeyType, int operationDirection, int operationMode, int ksnMode, in byte[] dataIn, in byte[] aesIv, out byte[] dataOut, out byte[] usedKsn);
    int calcRsa(int keyIndex, int mode, in byte[] dataIn, out byte[] dataOut);
    int calcRsaEncrypt(int keyIndex, int mode, in byte[] dataIn, out byte[] dataOut);
    int calcRsaDecrypt(int keyIndex, int mode, in byte[] dataIn, out byte[] dataOut);
    int calcDes(int keyIndex, int mode, in byte[] dataIn, out byte[] dataOut);
    int calcSM4(int keyIndex, int mode, in byte[] dataIn, out byte[] dataOut);
    int calcMac(int index, int keyType, in byte[] iv, in byte[] dataIn, out byte[] dataOut);
    int calcMacDukpt(int index, int keyType, int mode, in byte[] dataIn, out byte[] dataOut);
    int calcMacDukptAes(int tikIndex, int keyUsage, int algType, int macAlgorithm, int ksnMode, in byte[] dataIn, out byte[] dataOut, out byte[] usedKsn);
    int calcMacDukptDes(int index, int operationMode, int ksnMode, int macMode, in byte[] dataIn, in byte[] aesIv, out byte[] dataOut, out byte[] usedKsn);
    int getKsnDukpt(int index, out byte[] ksnOut);
    int increaseKsnDukpt(int index);
    String getTusn();
    String getFactor(int length);
    String getEncTusn(String data, String factor);
    int writeKeyTR31(String tr31KeyBlock, int srcKeyType, int srcKeyIndex, int writeKeyType, int writeKeyIndex, int writeKeyAlgorithm);
}

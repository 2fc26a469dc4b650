package com.tordedex.financial.security;

import android.os.Bundle;

/**
 * Keys are addressed by keyType and keyIndex. Outputs go into caller-allocated byte arrays. Java
 * arrays cannot grow, so each one must be sized before the call.
 */
public interface ISecurityManager {
    int eraseAllKey();

    int eraseKey(int keyType, int keyIndex);

    /**
     * Deprecated. writeKeyMKSK adds destKeyLen, and has an overload with an explicit keyLen.
     */
    @Deprecated
    int writeKey(int keyType, int keyIndex, int destKeyIndex, int keyFlag, byte[] keyValue, byte[] iv);
    int writeKeyMKSK(int keyType, int srcKeyIndex, int destKeyIndex, int destKeyLen, int keyFlag, byte[] keyValue, byte[] iv);
    int writeKeyMKSK(int keyType, int srcKeyIndex, int destKeyIndex, int destKeyLen, int keyFlag, byte[] keyValue, int keyLen, byte[] iv);

    /**
     * Deprecated. writeKeyDukptDes and writeKeyDukptAes also take keyType and lag.
     */
    @Deprecated
    int writeKeyDukpt(int keyIndex, byte[] keyValue, byte[] ksn, byte[] iv);

    int writeKeyDukptDes(int keyType, int keyIndex, byte[] keyValue, byte[] ksn, byte[] iv);

    int writeKeyDukptDes(int keyType, int keyIndex, byte[] keyValue, byte[] ksn, int lag, byte[] iv);

    int writeKeyDukptAes(int keyType, int keyIndex, byte[] keyValue, byte[] ksn, int lag, byte[] iv);

    int generateRsaKey(int keyIndex, int bit, int exp);

    int writeRsaKey(int keyIndex, byte[] publicModulus, byte[] privateModulus);

    /**
     * Deprecated. The overload below takes a Bundle instead of three arrays.
     */
    @Deprecated
    int readRsaKey(int keyIndex, byte[] publicModulus, byte[] privateModulus, byte[] initVector);

    int readRsaKey(int keyIndex, Bundle bundle);

    /**
     * Fills the caller's buffer, so it must already have room for length bytes.
     */
    int getRandom(int length, byte[] buffer);

    int getKCV(int keyType, int keyIndex, byte[] checkValue);

    /**
     * Deprecated. calcDukptAes and calcDukptDes add lag and a checkValue output.
     */
    @Deprecated
    int calcDukpt(int keyType, int keyIndex, int mode, int padding, byte[] inData, byte[] outData, byte[] iv);
    int calcDukptAes(int keyType, int keyIndex, int mode, byte[] key, int lag, int padding, int transMode, byte[] inData, byte[] outData, byte[] iv, byte[] checkValue);
    int calcDukptDes(int keyType, int keyIndex, int mode, int lag, int padding, byte[] inData, byte[] outData, byte[] iv, byte[] checkValue);

    /**
     * Deprecated. Encryption and decryption are split into calcRsaEncrypt and calcRsaDecrypt.
     */
    @Deprecated
    int calcRsa(int keyIndex, int keyType, byte[] input, byte[] output);

    int calcRsaEncrypt(int keyIndex, int keyType, byte[] input, byte[] userKey);

    int calcRsaDecrypt(int keyIndex, int keyType, byte[] input, byte[] userKey);

    int calcDes(int keyIndex, int mode, byte[] input, byte[] output);

    int calcSM4(int keyIndex, int mode, byte[] input, byte[] output);

    int calcMac(int keyIndex, int keyType, byte[] inData, byte[] userKey, byte[] mac);

    /**
     * Also see the Aes and Des variants, which add lag and a k array.
     */
    int calcMacDukpt(int keyType, int keyIndex, int mode, byte[] inData, byte[] outData);
    int calcMacDukptAes(int keyType, int keyIndex, int lag, int padding, int mode, byte[] inData, byte[] outData, byte[] k);
    int calcMacDukptDes(int keyType, int keyIndex, int lag, int mode, byte[] inData, byte[] outData, byte[] iv, byte[] k);

    int getKsnDukpt(int keyIndex, byte[] ksn);

    int increaseKsnDukpt(int keyIndex);

    /**
     * The key block is a String, unlike the byte-array key writers above.
     */
    int writeKeyTR31(String keyBlock, int keyType, int keyIndex, int lag, int destKeyIndex, int destLag);

}

/*
 * Declares a key-management and cryptography contract addressed by key slot index. It covers
 * erasing and writing keys (master/session, DUKPT DES and AES, RSA, TR-31 blocks), generating
 * random bytes and RSA pairs, and running DES, SM4, RSA, MAC and DUKPT operations. Every method
 * returns an int, and the caller passes in the byte arrays or Bundle the call works on.
 */
package com.tordedex.financial.security;

import android.os.Bundle;

public interface ISecurityManager {
    int eraseAllKey();

    int eraseKey(int srcKeyType, int srcKeyIndex);

    /**
     * Deprecated. writeKeyMKSK adds encryptionAlgorithm, and has an overload with an explicit kcvMode.
     */
    @Deprecated
    int writeKey(int srcKeyType, int srcKeyIndex, int keyType, int index, byte[] keyIn, byte[] kcv);
    int writeKeyMKSK(int srcKeyType, int srcKeyIndex, int keyType, int encryptionAlgorithm, int index, byte[] keyIn, byte[] kcv);
    /**
     * Same as the seven-value overload, plus an explicit kcvMode before the kcv array.
     */
    int writeKeyMKSK(int srcKeyType, int srcKeyIndex, int keyType, int encryptionAlgorithm, int index, byte[] keyIn, int kcvMode, byte[] kcv);

    /**
     * Deprecated. writeKeyDukptDes and writeKeyDukptAes also take tlkIndex and kcvMode.
     */
    @Deprecated
    int writeKeyDukpt(int index, byte[] keyIn, byte[] ksnIn, byte[] kcv);

    int writeKeyDukptDes(int tikIndex, int tlkIndex, byte[] keyIn, byte[] ksnIn, byte[] kcv);

    /**
     * Adds kcvMode to the DES DUKPT write; the AES variant below exists only in this full form.
     */
    int writeKeyDukptDes(int tikIndex, int tlkIndex, byte[] keyIn, byte[] ksnIn, int kcvMode, byte[] kcv);

    int writeKeyDukptAes(int tikIndex, int tlkIndex, byte[] keyIn, byte[] ksnIn, int kcvMode, byte[] kcv);

    int generateRsaKey(int pubKeyIndex, int priKeyIndex, int size);

    int writeRsaKey(int keyIndex, byte[] modulus, byte[] exponent);

    @Deprecated
    int readRsaKey(int keyIndex, byte[] keyOut, byte[] modulusOut, byte[] exponentOut);

    /**
     * Non-deprecated counterpart of the three-array readRsaKey, taking a single Bundle instead.
     */
    int readRsaKey(int keyIndex, Bundle bundle);

    int getRandom(int length, byte[] keyOut);

    int getKCV(int keyIndex, int keyType, byte[] kcvOut);

    /**
     * Deprecated. calcDukptAes and calcDukptDes add ksnMode and a usedKsn output.
     */
    @Deprecated
    int calcDukpt(int index, int keyMode, int algType, int mode, byte[] dataIn, byte[] aesIv, byte[] dataOut);
    /**
     * Unlike calcDukptDes, this takes tikIndex, keyUsage, algType and initVector in addition to
     * aesIv.
     */
    int calcDukptAes(int tikIndex, int keyUsage, int algType, byte[] initVector, int operationDirection, int operationMode, int ksnMode, byte[] dataIn, byte[] aesIv, byte[] dataOut, byte[] usedKsn);
    int calcDukptDes(int index, int dukptKeyType, int operationDirection, int operationMode, int ksnMode, byte[] dataIn, byte[] aesIv, byte[] dataOut, byte[] usedKsn);

    @Deprecated
    int calcRsa(int keyIndex, int mode, byte[] dataIn, byte[] dataOut);

    /**
     * Encrypt and decrypt are split here, each taking the same four parameters as the deprecated
     * calcRsa.
     */
    int calcRsaEncrypt(int keyIndex, int mode, byte[] dataIn, byte[] dataOut);

    int calcRsaDecrypt(int keyIndex, int mode, byte[] dataIn, byte[] dataOut);

    int calcDes(int keyIndex, int mode, byte[] dataIn, byte[] dataOut);

    int calcSM4(int keyIndex, int mode, byte[] dataIn, byte[] dataOut);

    int calcMac(int index, int keyType, byte[] iv, byte[] dataIn, byte[] dataOut);

    /**
     * Also see the Aes and Des variants, which add ksnMode and a usedKsn array.
     */
    int calcMacDukpt(int index, int keyType, int mode, byte[] dataIn, byte[] dataOut);
    int calcMacDukptAes(int tikIndex, int keyUsage, int algType, int macAlgorithm, int ksnMode, byte[] dataIn, byte[] dataOut, byte[] usedKsn);
    int calcMacDukptDes(int index, int operationMode, int ksnMode, int macMode, byte[] dataIn, byte[] aesIv, byte[] dataOut, byte[] usedKsn);

    /**
     * KSN reading and incrementing both address a DUKPT slot by index alone.
     */
    int getKsnDukpt(int index, byte[] ksnOut);

    int increaseKsnDukpt(int index);

    /**
     * Unlike the other writers, the key block arrives as a String, with destination type, index
     * and algorithm given as separate values.
     */
    int writeKeyTR31(String tr31KeyBlock, int srcKeyType, int srcKeyIndex, int writeKeyType, int writeKeyIndex, int writeKeyAlgorithm);

}

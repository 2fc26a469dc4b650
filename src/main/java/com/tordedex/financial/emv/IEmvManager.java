package com.tordedex.financial.emv;

import android.os.Bundle;

import com.tordedex.financial.aidl.emv.EmvAid;
import com.tordedex.financial.aidl.emv.EmvCapk;
import com.tordedex.financial.aidl.emv.EmvExceptionFile;
import com.tordedex.financial.aidl.emv.EmvRevocationIPK;

import java.util.List;

/**
 * emv interface
 */

/**
 * Terminal, DRL and version calls take a kernelType. The AID, CAPK, exception-file and revocation
 * tables do not.
 */
public interface IEmvManager {

    //===========TERMINAL=============

    /**
     * Terminal related configurations (such as application-level APP name/version number etc.)
     * @param type Refer to '{@link EmvDataType}'
     * @param bundle Driver to set the data value
     */
    int setTerminal(int type, Bundle bundle);

    /**
     * Query to set the terminal corresponding to the data fields
     * @param type Refer to '{@link EmvDataType}'
     * @param bundle return data
     * Getters of this form return an int and take a Bundle supplied by the caller.
     */
    int getTerminal(int type,Bundle bundle);

    //===========AID=============

    /**
     * set single aid
     * @param aid aid
     * @return -1:error，others.
     */
    int setAid(EmvAid aid);

    /**
     * set aidList
     * @param aidList aidList
     * @return -1:error，others.
     */
    int setAidList(List<EmvAid> aidList);

    /**
     * delete all aid
     * @return -1:error，others.
     * The delete calls for AID, CAPK, exception file, revocation IPK, service and Apple merchant
     * take no key, unlike the per-item setters.
     */
    int deleteAid();

    /**
     * read all aid
     * @return all aid
     */
    List<EmvAid> getAid();

    //======================CAPK==========================
    /**
     * set single capk
     * @param capk capk
     * @return -1:error，others.
     */
    int setCapk(EmvCapk capk);

    /**
     * set capk list
     * @param capkList capk list
     * @return -1:error，others.
     */
    int setCapkList(List<EmvCapk> capkList);

    /**
     * delete all capk
     * @return -1:error，others.
     */
    int deleteCapk();

    /**
     * read all capk
     * @return capk list
     */
    List<EmvCapk> getCapk();
    //======================EXCEPTION FILE==========================
    /**
     * set single ExceptionFile
     * @param exceptionFile exception file
     * @return -1:error，others.
     */
    int setExceptionFile(EmvExceptionFile exceptionFile);
    /**
     * delete all ExceptionFile
     * @return -1:error，others.
     */
    int deleteExceptionFile();
    /**
     * read all ExceptionFile
     * @return List<EmvExceptionFile>
     */
    List<EmvExceptionFile> getExceptionFile();
    //===========REVOCATION IPK=========================
    /**
     * set single RevocationIPK
     * @param revocationIPK revocation IPK
     * @return -1:error，others.
     */
    int setRevocationIPK(EmvRevocationIPK revocationIPK);
    // delete all RevocationIPK
    int deleteRevocationIPK();
    /**
     * read all RevocationIPK
     * @return List<EmvRevocationIPK>
     */
    List<EmvRevocationIPK> getRevocationIPK();
    //==========================DRL==========================
    /**
     * set single DRL
     * @param contactlessType Refer to '{@link TransactionPath}'
     * @param bundle param
     * @return -1:error，others.
     */
    int setDRL(int contactlessType, Bundle bundle);
    /**
     * delete all DRL
     * @param contactlessType Refer to '{@link TransactionPath}'
     * @return -1:error，others.
     */
    int deleteDRL(int contactlessType);

    /**
     * read all DRL
     * @param contactlessType Refer to '{@link TransactionPath}'
     * @param bundle return data
     */
    int getDRL(int contactlessType, Bundle bundle);
    //=========PayWave/PayPass/JCB/Flash/AE/CUP... optional system parameter============
    /**
     * set RFU
     * @param bundle param
     * @return -1:error，others.
     */
    int setService(Bundle bundle);

    /**
     * delete RFU
     * @return -1:error，others.
     */
    int deleteService();

    /**
     * read RFU
     * @param bundle return data
     */
    int getService(Bundle bundle);
    //====PayWave/PayPass/JCB/Flash/AE/CUP... optional support applications =====

    /**
     * Applications supported by each kernel can be set according to:
     * @param bundle param
     * @return -1:error，others.
     */
    int setAppleTerminal(Bundle bundle);

    /**
     * read RFU
     * @param bundle return data
     * @return 0:success，others.
     */
    int getAppleTerminal(Bundle bundle);

    /**
     * Merchant information (such as debug variables) of each kernel can be set as above
     * @param bundle param
     * @return -1:error，others.
     */
    int setAppleMerchant(Bundle bundle);

    /**
     * delete all
     * @return -1:error，others.
     */
    int deleteAppleMerchant();

    /**
     * read RFU
     * @param bundle return data
     * @return 0:success，others.
     */
    int getAppleMerchant(Bundle bundle);

    /**
     *  Query the EMV library or kernel version number
     * @param type current version
     * @return return version
     */
    String getVersion(int type);

    /**
     * Set the application kernel
     * @param kernel params
     */
    int setKernel(byte[] kernel);

    /**
     * Get kernel data
     * @param tags tags
     * @return kernel data
     */
    byte[] getKernel(String[] tags);
    //=========Support data OperationS===========

    /**
     * Transaction processing (transaction will trigger the behavior of the kernel and the interface and return callback to the application layer)
     * @param bundle  param
     * @param listener Listening kernel processing and application layer operation
     * @return 0
     * The set...Response methods below take the same int or Bundle shapes as the listener
     * callbacks.
     */
    int startTransaction(Bundle bundle, IEmvListener listener);

    /**
     * End transaction withdraw of EMV
     * @return 0
     */
    int stopTransaction();

    /**
     * Update card profile selected by the user under the premise of multiple application options
     * @param index applacation index
     * @return 0
     */
    int setSelectApplicationResponse(int index);

    /**
     * Presents the card confirmation information used after transaction from the application layer, if required by the EVM Kernel
     * @param bundle param
     * @return 0
     */
    int setCardInfoResponse(Bundle bundle);

    //=========Transaction Flow Callback Notification Application Layer UI OperationS===========

    /**
     * Enter the PIN completion notification after the PIN is needed
     * @param bundle param
     * @return 0
     */
    int setPinResponse(Bundle bundle);

    /**
     * Complete network processing notification after the online UI process
     * @param bundle param
     * @return 0
     */
    int setOnlineResponse(Bundle bundle);

}

package com.tordedex.financial.emv;

import android.os.Bundle;

import com.tordedex.financial.aidl.emv.EmvAid;
import com.tordedex.financial.aidl.emv.EmvCapk;
import com.tordedex.financial.aidl.emv.EmvExceptionFile;
import com.tordedex.financial.aidl.emv.EmvRevocationIPK;

import java.util.List;

/**
 * Terminal, DRL and version calls take a kernelType. The AID, CAPK, exception-file and revocation
 * tables do not.
 */
public interface IEmvManager {

    int setTerminal(int kernelType, Bundle bundle);

    /**
     * Getters of this form return an int and take a Bundle supplied by the caller.
     */
    int getTerminal(int kernelType, Bundle bundle);

    int setAid(EmvAid aid);

    int setAidList(List<EmvAid> list);

    /**
     * The delete calls for AID, CAPK, exception file, revocation IPK, service and Apple merchant
     * take no key, unlike the per-item setters.
     */
    int deleteAid();

    List<EmvAid> getAid();

    int setCapk(EmvCapk capk);

    int setCapkList(List<EmvCapk> list);

    int deleteCapk();

    List<EmvCapk> getCapk();

    int setExceptionFile(EmvExceptionFile file);

    int deleteExceptionFile();

    List<EmvExceptionFile> getExceptionFile();

    int setRevocationIPK(EmvRevocationIPK ipk);

    int deleteRevocationIPK();

    List<EmvRevocationIPK> getRevocationIPK();

    int setDRL(int kernelType, Bundle bundle);

    int deleteDRL(int kernelType);

    int getDRL(int kernelType, Bundle bundle);

    int setService(Bundle bundle);

    int deleteService();

    int getService(Bundle bundle);

    int setAppleTerminal(Bundle bundle);

    int getAppleTerminal(Bundle bundle);

    int setAppleMerchant(Bundle bundle);

    int deleteAppleMerchant();

    int getAppleMerchant(Bundle bundle);

    String getVersion(int kernelType);

    /**
     * The set...Response methods below take the same int or Bundle shapes as the listener
     * callbacks.
     */
    int startTransaction(Bundle transData, IEmvListener listener);

    int stopTransaction();

    int setKernel(byte[] data);

    byte[] getKernel(String[] reserved);

    int setSelectApplicationResponse(int config);

    int setCardInfoResponse(Bundle bundle);

    int setPinResponse(Bundle bundle);

    int setOnlineResponse(Bundle bundle);
}

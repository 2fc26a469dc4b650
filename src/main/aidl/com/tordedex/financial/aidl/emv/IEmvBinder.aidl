package com.tordedex.financial.aidl.emv;

import android.os.Bundle;
import com.tordedex.financial.aidl.emv.EmvAid;
import com.tordedex.financial.aidl.emv.EmvCapk;
import com.tordedex.financial.aidl.emv.EmvExceptionFile;
import com.tordedex.financial.aidl.emv.EmvRevocationIPK;
import com.tordedex.financial.aidl.emv.IEmvListenerBinder;

/** The terminal's EMV kernel; EmvManager is its only caller. get... Bundles carry data back. */
interface IEmvBinder {
    int setTerminal(int type, in Bundle bundle);
    int getTerminal(int type, inout Bundle bundle);
    int setAid(in EmvAid emvAid);
    int setAidList(in List<EmvAid> aidList);
    int deleteAid();
    List<EmvAid> getAid();
    int setCapk(in EmvCapk emvCapk);
    int setCapkList(in List<EmvCapk> capkList);
    int deleteCapk();
    List<EmvCapk> getCapk();
    int setExceptionFile(in EmvExceptionFile exceptionFile);
    int deleteExceptionFile();
    List<EmvExceptionFile> getExceptionFile();
    int setRevocationIPK(in EmvRevocationIPK revocationIPK);
    int deleteRevocationIPK();
    List<EmvRevocationIPK> getRevocationIPK();
    int setDRL(int kernelType, in Bundle bundle);
    int deleteDRL(int type);
    int getDRL(int type, inout Bundle bundle);
    int setService(in Bundle bundle);
    int deleteService();
    int getService(inout Bundle bundle);
    int setAppleTerminal(in Bundle bundle);
    int getAppleTerminal(inout Bundle bundle);
    int setAppleMerchant(in Bundle bundle);
    int getAppleMerchant(inout Bundle bundle);
    int deleteAppleMerchant();
    String getVersion(int type);
    int startTransaction(in Bundle bundle, IEmvListenerBinder listener);
    int stopTransaction();
    int setKernel(in byte[] tlv);
    byte[] getKernel(in String[] tags);
    int setSelectApplicationResponse(int position);
    int setCardInfoResponse(in Bundle bundle);
    int setPinResponse(in Bundle bundle);
    int setOnlineResponse(in Bundle bundle);
}

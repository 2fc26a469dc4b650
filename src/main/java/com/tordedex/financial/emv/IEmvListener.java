/*
 * Callbacks that the EMV kernel drives during a transaction started by
 * IEmvManager.startTransaction. Several of them are answered through IEmvManager:
 * onSelectApplication by setSelectApplicationResponse with an index into appNameList,
 * onConfirmCardInfo by setCardInfoResponse, onRequestInputPin by setPinResponse, and
 * onRequestOnlineProcess by setOnlineResponse after the field 55 tag data in its bundle has been
 * sent online. onEmvProcess reports status events along the way, and onTransactionResult delivers
 * the final result with the returned EMV data.
 */
package com.tordedex.financial.emv;

import android.os.Bundle;

import java.util.List;

/**
 * Callbacks for one transaction. The listener is passed to IEmvManager.startTransaction.
 */
public interface IEmvListener {

    /**
     * Listens for EMV status information and callback
     * @param event refer to '{@link EmvResult}'
     * @param bundle The EmvResult.EMVCB_KEY_EVENT_INFO (data_type:int) in the bundle
     */
    void onEmvProcess( int event,Bundle bundle);

    /**
     * List of applications that can be supported by a terminal
     * @param appNameList Application name: ASCII
     * @param isFirstSelect isFirstSelect
     */
    void onSelectApplication(List<String> appNameList,boolean isFirstSelect);

    /**
     * Finish selecting the application and give the user some confirmation of the upper layer(Check PIN, etc.)
     * @param cardConfirm  cardConfirm
     * @param bundle include EmvResult.EMVCB_KEY_CARD_PARAM，PAN etc.
     */
    void onConfirmCardInfo(int cardConfirm,Bundle bundle);

    /**
     * Notifies the kernel type of EMV
     * @param type refer to '{@link TransactionPath}'
     */
    void onKernelType(int type);

    /**
     * Card not read, User touch other kernel's contactless
     */
    void onSecondTapCard();

    /**
     * Online PIN
     * @param pinPadParam refer to '{@link com.tordedex.financial.aidl.pinpad.PinPadParam}'
     */
    void onRequestInputPin(Bundle pinPadParam);

    /**
     * Online process request
     * @param bundle The EmvResult.EMVCB_KEY_TAG_LIST in the bundle which is a list of tags assembled in the Accounting Requests field 55,
     *               including TagList, serial number (10 bytes), AID, AIP, TVR, TSI, and transaction amount.
     */
    void onRequestOnlineProcess(Bundle bundle);

    /**
     * The transaction is complete
     * @param result finish result
     * @param bundle It consists of return EMV data domain of the transaction set(TC55,RC55)
     */
    void onTransactionResult(int result, Bundle bundle);
}

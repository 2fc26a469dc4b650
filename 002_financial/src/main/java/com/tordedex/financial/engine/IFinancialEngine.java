package com.tordedex.financial.engine;

import android.content.Context;

import com.tordedex.financial.cardreader.ICardReaderManager;
import com.tordedex.financial.ecr.IEcrManager;
import com.tordedex.financial.emv.IEmvManager;
import com.tordedex.financial.general.IGeneralManager;
import com.tordedex.financial.pinpad.IPinpadManager;
import com.tordedex.financial.printer.IPrinterManager;
import com.tordedex.financial.scanner.IScannerManager;
import com.tordedex.financial.security.ISecurityManager;

/**
 * Single entry point. init reports its outcome only through InitListener. Each getter returns the
 * manager for one device function.
 */
public interface IFinancialEngine {
    void init(Context context, InitListener listener);
    IScannerManager getScannerManager();
    ICardReaderManager getCardReaderManager();
    IEmvManager getEmvManager();
    IGeneralManager getGeneralManager();
    IPinpadManager getPinpadManager();
    IPrinterManager getPrinterManager();
    ISecurityManager getSecurityManager();
    IEcrManager getEcrManager();
}

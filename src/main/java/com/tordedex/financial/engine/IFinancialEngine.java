/*
 * Declares the entry point of the financial module: init takes an Android Context plus an
 * InitListener for the result, and eight getters each hand back the manager interface for one
 * device area, namely scanner, card reader, EMV, general system control, PIN pad, printer, key
 * security and ECR.
 */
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
 * The getters take no arguments, so the engine, not the caller, decides which implementation backs
 * each manager.
 * Single entry point. init reports its outcome only through InitListener. Each getter returns the
 * manager for one device function.
 */
public interface IFinancialEngine {
    /**
     * 引擎初始化
     * @param context Module引擎需要依赖Context
     * @param initListener 初始化回调
     */
    void init(Context context, InitListener initListener);

    /**
     * 扫码接口
     * @return 扫码管理类
     */
    IScannerManager getScannerManager();

    /**
     * 磁条卡、IC卡接口
     * @return 卡管理类
     */
    ICardReaderManager getCardReaderManager();

    /**
     * EMV卡接口
     * @return EMV管理类
     */
    IEmvManager getEmvManager();

    /**
     * 通用接口，包含计算等非交易相关的方法
     * @return 通用管理类
     */
    IGeneralManager getGeneralManager();

    /**
     * 密码键盘接口
     * @return 密码键盘管理类
     */
    IPinpadManager getPinpadManager();

    /**
     * 打印机接口
     * @return 打印管理类
     */
    IPrinterManager getPrinterManager();

    /**
     * 密钥管理接口
     * @return 密钥管理类
     */
    ISecurityManager getSecurityManager();

    /**
     * 和弹出式ECR设备（PAX6000）交易管理类
     * @return 交易管理类
     */
    IEcrManager getEcrManager();

}

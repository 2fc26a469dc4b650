package com.tordedex.financial.cardreader;

import android.os.Bundle;

/**
 * 寻卡监听
 */
public interface IDetectCardListener {
    /**
     * 磁卡寻卡回调
     * @param mInformation 卡号、track1、track2、track3、casType、服务码、失效期
     */
    void findMagstripeCard(Bundle mInformation);

    /**
     * 接触卡寻卡回调
     * @param mInformation 卡类型、网路连接时间、返回数据
     */
    void findContactCard(Bundle mInformation);

    /**
     * 非接卡寻卡回调
     * @param mInformation Hashmap 传入卡类型、网路连接时间、返回数据指针
     */
    void findContactlessCard(Bundle mInformation);

    /**
     * Felica卡寻卡回调
     * @param mInformation Hashmap 传入卡类型、网路连接时间、返回数据指针
     */
    void findFelicaCard(Bundle mInformation);

    /**
     * 错误回调
     * @param mIsShowMsg 显示命令失败
     */
    void onError(int mIsShowMsg, String mErrorMsg);
}

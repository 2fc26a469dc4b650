/*
 * Declares PIN entry: startInputPin takes a Bundle of entry settings and a PinpadInputCallback,
 * and the outcome arrives through that callback's methods rather than through a return value,
 * while cancelInputPin stops an entry in progress.
 */
package com.tordedex.financial.pinpad;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

/**
 * The two startInputPin overloads differ only in the map of tagged custom views. switchBlindMode
 * and isBlindModeEnable act on the entry that startInputPin started, and getPinpadType reports
 * which keyboard variant applies.
 */
public interface IPinpadManager {
    /**
     * 密码输入
     *
     * @param bundle 输入密码配置数据
     * @param otherButtonsAndViews 需要自定义的按键及界面，自定义按键支持的 view
     *                             {@link android.widget.ImageButton}{@link android.widget.Button}
     *                             自定义的 view 设置一个 int 类型的 tag 值，取值可参考 {@link  ConstantPinpad.ExtendViewTag},
     *                             另外的需要透明显示的空白区域，view 的 tag 设置为 {@link ConstantPinpad.ExtendViewTag#TAG_NONE_BG}
     * @param callback 密码回调
     * With this overload the caller supplies its own key views, keyed by String. PinViewEnum lists
     * String types for a custom PIN keyboard.
     */
    void startInputPin(Bundle bundle, Map<String, View> otherButtonsAndViews, PinpadInputCallback callback);

    /**
     * 密码输入，当type为外置时需要调用此函数
     *
     * @param bundle   输入密码配置数据
     * @param callback 密码回调
     */
    void startInputPin(Bundle bundle, PinpadInputCallback callback);

    /**
     * 取消密码输入
     */
    void cancelInputPin();

    /**
     * 开启/关闭盲操模式(适配外置密码键必须调用startInputPin后使用)
     *
     * @return 详细状态信息，参考com.tordedex.financial.constant.ConstantPinpad.BlindMode
     */
    int switchBlindMode();

    /**
     * 查看盲操模式是否已开启
     *
     * @return true or false
     */
    boolean isBlindModeEnable();

    /**
     * 获取密键盘类型
     *
     * @return 详细类型信息，参考com.tordedex.financial.constant.ConstantPinpad.InputTypee
     */
    int getPinpadType();

}

/*
 * Receives the progress and outcome of a PIN entry started through IPinpadManager.startInputPin.
 */
package com.tordedex.financial.pinpad;

/**
 * onPinSuccess carries the PIN block and ksnData string, onPinError carries a result code, and
 * both report the entered length.
 * Progress, success with a PIN block and KSN, or an error with a remaining count.
 */
public interface PinpadInputCallback {
    /**
     * 密码键盘输入中回调
     * @param keyboardInputLength 当前已按下密码键盘位数
     * @param keyboardKey 按键
     * @apiNote 只支持自定义键盘的L3、L2密码机型
     */
    void onInput(int keyboardInputLength, int keyboardKey);

    /**
     * PIN 密码输入成功回调
     * @param pinLength PIN 密码输入长度
     * @param pinBlock 要存储的密码块
     * @param ksnData 密钥索引
     */
    void onPinSuccess(int pinLength, byte[] pinBlock, String ksnData);

    /**
     * PIN 密码输入异常回调
     * @param retCodeId retCodeId 异常 ID {@link ConstantPinpad}
     * @param pinLength PIN 密码输入长度
     */
    void onPinError(int retCodeId, int pinLength);

    /**
     * 屏幕自动旋转成功回调
     */
    void onScreenRotation();
}

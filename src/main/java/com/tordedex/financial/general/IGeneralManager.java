/*
 * Declares system-level device controls that are unrelated to transactions: beeper, navigation and
 * status bars, clock and time zone, reboot and shutdown, system properties, screen rotation, LEDs,
 * indicators, NFC logo, the low-battery and print-voice switches, and an install lock. Almost
 * every setter reports success or failure as an int result code. The two string getters,
 * getSystemProperty and checkDependencyVersion, instead signal failure with a value starting with
 * ERR, so callers must test that prefix before using the text. Several settings only take effect
 * after a restart.
 */
package com.tordedex.financial.general;

/**
 * Paired methods share one representation, so a value that is read can be written back unchanged.
 * setTime and getTime both use epoch milliseconds, and getTimeZone returns the same GMT+hh:mm form
 * that setTimeZone accepts. The low-battery alert and print voice prompt switches each have a
 * matching is-getter. led, setLedVisible and setNfcLogoVisible return nothing, so their effect
 * cannot be checked from a result. setNavigationBar needs ordered calls: operation 1 before
 * operation 2, and any pull-down must later be undone.
 * Device-wide settings. Most setters return an int. setLedVisible, led and setNfcLogoVisible
 * return nothing.
 */
public interface IGeneralManager {

    /**
     * 蜂鸣器
     * @param isOn true：打开蜂鸣器 false：关闭蜂鸣器
     * @param hz 频率
     * @param duration 时长
     * @return 执行结果
     */
    int setBeep(boolean isOn, int hz, int duration);

    /**
     * 设置/下拉 navigation bar，注意：下拉成功后，一定要进行隐藏操作，否则可能导致App异常（高频操作触发AOSP的显示BUG）
     * @param operation 1：设置 2：下拉 必须先设置，方可执行下拉操作
     * @param isEnabled true:隐藏 false: 取消隐藏
     * @apiNote 即使调用此接口隐藏了 navigation bar，在息屏再亮屏后，会再次显示，暂无解决办法
     * @return 执行结果
     */
    int setNavigationBar(int operation, boolean isEnabled);

    /**
     * 下拉/取消下拉 status bar, 注意：下拉成功后，一定要进行取消下拉操作，否则可能导致App异常（高频操作触发AOSP的显示BUG）
     * @param isEnabled true:下拉 false: 取消下拉
     * @apiNote 如果使用沉浸式模式（setStatusBar）,注意需要在下拉后，进行沉浸式模式重新调用（setStatusBar），再使用下拉功能。
     * @return 执行结果
     */
    int setStatusBar(boolean isEnabled);

    /**
     * 设置系统时间
     * @param timeMillis 格式为时间戳(ms)
     * @return 执行结果
     * setTime takes a long and getTime returns a long, so both use the same value type.
     */
    int setTime(long timeMillis);

    /**
     * 获取系统时间
     * @return 时间戳(ms)
     */
    long getTime();

    /**
     * 获取设备的时区
     * @return 时区ID,格式为GMT+xx:xx
     */
    String getTimeZone();

    /**
     * 设置设备时区
     * @param timeZoneId 要设置的时区ID,格式为GMT+xx:xx或GMT-xx:xx
     * @return 执行结果
     */
    int setTimeZone(String timeZoneId);

    /**
     * 重启设备
     * @return 执行结果
     */
    int reboot();

    /**
     * 关闭设备
     * @return 执行结果
     */
    int shutdown();

    /**
     * 设置系统属性
     * @param key 系统属性
     * @param value 系统属性值
     * @return 执行结果
     * @apiNote 部分系统属性需要重启设备才能生效，具体请见：常量类 SystemProperty
     */
    int setSystemProperty(String key, String value);

    /**
     * 获取系统属性的值
     * @param key 系统属性
     * @return 系统属性值
     * @apiNote 如果获取失败，返回ERR开头的错误值
     */
    String getSystemProperty(String key);

    /**
     * 设置是否可自动旋转屏幕
     * @param enable 是否启用自动旋转屏幕功能 true:启用 false: 不启用
     * @return 操作结果
     * @apiNote 修改后需要重启设备才能生效，Android 7.X、Android 9.X、Android 10.X 与其他版本的实现方式不一致
     */
    int setScreenRotation(boolean enable);

    /**
     * 设置是否显示led灯区域(全面屏固件需传给AOSP)
     * @param visible 是否可见 true：可见 false：不可见
     * @apiNote 修改后重新开机生效
     */
    void setLedVisible(boolean visible);

    /**
     * 手动设置led灯
     * @param index led位置,0：左 1：中 2：右
     * @param color led状态,0：灭 1：绿 2：红
     * @apiNote 需手动关闭等颜色
     */
    void led(int index, int color);

    /**
     * 检查AOSP版本号
     * @param type {@link ConstantGeneral.AOSPType}
     * @return 相应分区的版本号，ERR:开头表示获取失败
     */
    String checkDependencyVersion(int type);

    /**
     * 是否允许下拉状态栏
     * @param isEnabled true:允许 false:不允许
     * @return 执行结果
     */
    int setNotificationShade(boolean isEnabled);

    /**
     * 设置LOGO是否可见
     * @param visible true:可见 false:不可见
     */
    void setNfcLogoVisible(boolean visible);

    /**
     * 是否打开4个指示灯的显示
     * @param id {@link ConstantGeneral.IndicatorType}
     * @param animationID 动画ID，取值范围0-8，参考 {@link ConstantGeneral.IndicatorAnimationId}
     * @param enable 是否显示指示灯 true：显示 false：不显示
     * @return 执行结果
     * @apiNote 修改显示后重新开机生效
     */
    int setDeviceIndicator(int id, int animationID, boolean enable);

    /**
     * 设置低电量提醒开关
     * @param enable true：开 false：关
     * @return 操作结果
     * @apiNote 此接口为在设备关机时，系统作出的处理操作
     */
    int setLowBatteryAlertEnabled(boolean enable);

    /**
     * 获取低电量提醒开关
     * @return true：开 false：关
     */
    boolean isLowBatteryAlertEnabled();

    /**
     * 设置打印语音提示开关
     * @param enable true：开 false：关
     * @return 操作结果
     */
    int setPrintVoicePromptEnabled(boolean enable);

    /**
     * 获取打印语音提示开关的配置
     * @return true：开 false：关
     */
    boolean isPrintVoicePromptEnabled();

    /**
     * 设置应用安装或者更新锁定,锁定后，任何将APK安装或者更新到设备都会被弹框提示禁止
     * @param lock 是否锁定
     * @param password 锁定或者解锁密码，长度需大于等于16
     * @return 操作结果
     */
    int setAppInstallOrUpdateLocked(boolean lock, int password);
}

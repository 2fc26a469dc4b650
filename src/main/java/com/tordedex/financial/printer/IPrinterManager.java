/*
 * Declares the printer workflow: open the device, optionally adjust density, font, font size and
 * line spacing, queue content with addText, addBarcode, addBitmap and wrapLine, then call
 * startPrint with an IPrintResultCallback that reports completion or an error. close ends the
 * session, and leaving a session open can block the print thread. Most calls return an int result
 * code, while getPrinterStatus returns a status value from the printer error-code constants.
 */
package com.tordedex.financial.printer;

import com.tordedex.financial.aidl.printer.BarcodePrintLine;
import com.tordedex.financial.aidl.printer.BitmapPrintLine;
import com.tordedex.financial.aidl.printer.TextPrintLine;
import com.tordedex.financial.constant.ConstantPrinter;

import java.util.List;

/**
 * Density and spacing each come in two forms. setGray takes a raw 0–4095 value, where higher means
 * lighter, and setGrayByPercent takes a preset. setLineSpace takes millimetres, and
 * setLineSpaceByMultiplier takes a preset step; only the preset forms have getters. The list
 * overload of addText accepts what TextPrintLineHelper.build returns, one element per printed
 * line. The second startPrint overload also chooses whether a failure continues or cancels the
 * job. forcedClose blocks, unlike close.
 * 打印管理接口定义
 */
public interface IPrinterManager {

    /**
     * 打印设备打开
     * @return 执行结果
     */
    int open();

    /**
     * @return 获取打印机状态,参考com.tordedex.financial.constant.ConstantPrintErrorCode
     */
    int getPrinterStatus();

    /**
     * 设备缺纸时切走，加了一层校验，缺纸时要向上滚
     * @param feedHeight 纸张高度，单位为毫米mm
     * @return 执行结果
     */
    int feedPaper(int feedHeight);

    /**
     * 设置打印字体灰度
     * @param gray 范围：0-4095，值越大，灰度越低
     * @return 执行结果
     * Gray, font size and line space can each be set by raw int or by ConstantPrinter enum. Only
     * the enum forms have getters.
     */
    int setGray(int gray);

    /**
     * 设置全局打印字体;
     * L3，L2机型:通过赋值指定字体名称
     * L7系列机型，赋值规则:FONT_SAN_SERIF、FONT_SERIF、FONT_MONO_SPACE
     * @param fontPath 字体路径
     * @return 执行结果
     */
    int setFont(String fontPath);

    /**
     * 设置打印行间距
     * @param lineSpace 行间距,单位:毫米
     * @return 执行结果
     * @apiNote L7系列有最大值限制，具体查看方法参数说明
     */
    int setLineSpace(int lineSpace);

    /**
     * 设置打印浓度
     * @param grayPercent 浓度值
     * @return 执行结果
     */
    int setGrayByPercent(ConstantPrinter.GrayPercent grayPercent);

    /**
     * 获取打印浓度
     * @return 浓度值
     */
    ConstantPrinter.GrayPercent getGrayByPercent();

    /**
     * 设置全局字体大小
     * @param globalFontSize 大小
     * @return 执行结果
     */
    int setGlobalFontSize(ConstantPrinter.GlobalFontSize globalFontSize);

    /**
     * 获取全局字体大小
     * @return 大小
     */
    ConstantPrinter.GlobalFontSize getGlobalFontSize();

    /**
     * 设置行间距
     * @param multiplier 行距大小：默认 加 减
     * @return 执行结果
     */
    int setLineSpaceByMultiplier(ConstantPrinter.LineSpaceMultiplier multiplier);

    /**
     * 获取行间距
     * @return 行间距大小
     */
    ConstantPrinter.LineSpaceMultiplier getLineSpaceByMultiplier();

    /**
     * 新增文本内容
     * @param line 文本内容
     * @return 执行结果
     * List overload of addText for several lines in one call.
     */
    int addText(TextPrintLine line);

    /**
     * 批量新增文本内容
     * @param lines 文本内容队列，每个TextPrintLine为一行
     * @return 执行结果
     */
    int addText(List<TextPrintLine> lines);

    /**
     * 打印空行,单位:行
     * @param height 空行数目，行高默认为3mm
     * @return 执行结果
     */
    int wrapLine(int height);

    /**
     * 新增条码内容
     * @param line 条码内容
     * @return 执行结果
     */
    int addBarcode(BarcodePrintLine line);

    /**
     * 新增Bitmap图片
     * @param line Bitmap图片内容
     * @return 执行结果
     */
    int addBitmap(BitmapPrintLine line);

    /**
     * 启动打印任务
     * @param resultCallback 打印回调
     * @return 执行结果
     * @apiNote 无法判断打印已经到末尾,详见IPrintResultCallback.onFinish（）
     */
    int startPrint(IPrintResultCallback resultCallback);

    /**
     * 启动打印任务，自定义打印失败处理动作
     * @param action 打印失败的动作，继续/取消
     * @param resultCallback 打印回调
     * @return 执行结果
     * Same as startPrint(callback), but with an explicit ConstantPrinter.PrintFailurePolicy.
     */
    int startPrint(ConstantPrinter.PrintFailurePolicy action, IPrintResultCallback resultCallback);

    /**
     * 结束本次打印
     * @apiNote 非阻塞关闭，请勿在UI线程使用此函数，如果open后无close则可能把打印线程阻塞
     */
    void close();

    /**
     * 强行取消整个设备控制接口内部任务，四代硬件控制台复位
     * @apiNote 阻塞式关闭
     */
    void forcedClose();

    /**
     * 打印区域缺纸时清除打印缓存，下次使用则不受影响
     * @param needClear 是否清除
     * @return 执行结果
     */
    int setClearPrintCacheOnPaperOut(boolean needClear);

    /**
     * 设置因低电量中止打印的阈值
     * @param threshold 电量阈值
     * @return 执行结果
     */
    int setLowBatteryPrintThreshold(int threshold);

    /**
     * 获取设置的因低电量中止打印的阈值
     * @return 电量阈值
     */
    int getLowBatteryPrintThreshold();

}

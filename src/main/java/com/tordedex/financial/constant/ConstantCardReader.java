/*
 * Holds the shared vocabulary of the card reader API. It has string keys under which card data is
 * placed in the Bundle handed to the detect and check listeners, and string request codes for the
 * detectFelicaCard input. It also has the int card types for checkCard and detectCard, and the
 * string modes for contactless detection. The class has no behaviour, and a Bundle lookup under
 * any other string finds nothing, so the side that fills a Bundle and the side that reads it must
 * use these same constants.
 */
package com.tordedex.financial.constant;

public class ConstantCardReader {

    /**
     * IDetectCardListener 里回调返回的数据
     */
    public static final String CARD_TYPE = "cardType";//卡类型
    public static final String CARD_CATEGORY = "cardCategory";//卡分类
    public static final String CARD_CHANNEL = "cardChannel";//卡通道
    public static final String CARD_SERIAL_NUM = "cardSerialNum";//卡序列号
    public static final String CARD_ATTRIBUTE = "cardAttribute";//卡属性
    /**
     * The key text is cardTimeout, not the field name, so lookups should go through the constant.
     */
    public static final String TIMEOUT = "cardTimeout";//返回超时时间
    /**
     * 接触卡
     */
    public static final String ATR = "cardAtr";//ATR结构（接触式）
    /**
     * 非接卡
     */
    public static final String ATS = "cardAs";//ATS结构（非接触式）
    /**
     * 磁条卡
     */
    public static final String PAN = "cardPan";//卡号
    public static final String TRACK1 = "cardTrack1";//轨道1的数据
    public static final String TRACK2 = "cardTrack2";//轨道2的数据
    public static final String TRACK3 = "cardTrack3";//轨道3的数据
    public static final String SERVICE_CODE = "cardServiceCode";//服务码
    public static final String EXPIRED_DATE = "cardExpDate";//失效期
    /**
     * FELICA 卡
     */
    public static final String ID_FOR_MANUFACTURER = "IDm";//厂商ID.id
    /**
     * The FeliCa keys use bare names (IDm, PMm, RequestData) without the card prefix that the
     * other keys carry.
     */
    public static final String PARAMETER_FOR_MANUFACTURER = "PMm";   //厂商参数.param
    public static final String REQUEST_DATA = "RequestData"; //request data

    /**
     * @description 用于SDK里的detectFelicaCard接口，定义了input参数
     */
    public static class DetectFelicaRequestCode {
        //无数据；响应时间固定（10ms）
        public static final String NO_REQUEST = "00";
        //系统代码请求
        public static final String SYSTEM_CODE_REQUEST = "01";
        //通讯性能请求
        public static final String COMMUNICATION_PERFORMANCE_REQUEST = "02";
    }

    /**
     * @description 用于SDK的checkCard/detectCard接口，定义了mCardType参数
     */
    public static class CardType {
        /**
         * ALL is zero, while every other value is a distinct single bit from 0x01 to 0x40, so an
         * OR of several types, e.g. CONTACT | CONTACTLESS = 0x06, equals none of the single
         * values.
         */
        public static final int ALL = 0x00;
        public static final int MAGNETIC = 0x01;//磁条卡
        public static final int CONTACT = 0x02;//接触卡
        public static final int CONTACTLESS = 0x04;//非接卡
        public static final int MIFARE = 0x08;//Mifare卡
        public static final int PSAM = 0x10;//SAM卡
        public static final int FELICA = 0x20;//FELICA卡
        public static final int NFC_TAG = 0x40;//NFC标签
    }

    /**
     * The six names shared with CardType carry the same bits, but this set has no ALL and no
     * NFC_TAG.
     */
    public static class DetectCardType {
        //仅寻磁卡
        public final static int MAGNETIC = 0x01;
        //仅寻接触式卡
        public final static int CONTACT = 0x02;
        //仅寻非接触卡
        public final static int CONTACTLESS = 0x04;
        //同 CONTACTLESS
        public final static int MIFARE = 0x08;
        //Psam 卡寻卡，检测卡状态
        public final static int PSAM = 0x10;
        //felica 寻卡
        public final static int FELICA = 0x20;
    }

    /**
     * These are strings, not ints: two numeric modes and the letters A and B, which match the mCmd
     * choices described for detectContactlessCard.
     */
    public static class DetectContactlessMode {
        public final static String CARD_READER_DETECT_MODE_ISO14443 = "0";
        public final static String CARD_READER_DETECT_MODE_EMV = "1";
        public final static String CARD_READER_DETECT_MODE_A = "A";//M1 卡
        public final static String CARD_READER_DETECT_MODE_B = "B";//CPU 卡
    }
}

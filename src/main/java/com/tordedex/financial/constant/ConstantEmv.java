/*
 * Collects the integer codes and string names that EMV card-transaction code and its callers must
 * agree on. They are grouped into nested static holder classes by topic: outcome codes, device and
 * transaction kinds, callback command numbers, and PIN, online, result, terminal and tag settings.
 * No method or mutable field appears anywhere, so there is no shared state and no call order to
 * keep; each class is only a namespace. Integer groups are either runs of consecutive values or
 * single-bit flags that are OR-ed together. String groups are either camel- or Pascal-case names
 * or upper-case hex tag text, and nothing here checks that callers pass one of them.
 */
package com.tordedex.financial.constant;

/**
 * Every field below is static final and initialized with a literal, which makes it a compile-time
 * constant that Java copies into each class that reads it. After changing any value here,
 * recompile every class that uses it, or old copies of the number or string stay in effect there.
 */
public class ConstantEmv {

    /**
     * Codes 0 to 6 carry outcomes such as success, approval, decline or delay, and negative codes
     * carry stops and failures. EXCEPTION_ERROR and PARAMETER_ERROR are 255 and 254, though, so a
     * test such as code < 0 misses them, while code > 0 counts them with the approvals.
     * EMV_CARD_ERROR and APPLE_VAS_UNTREATED are both -40, so a switch cannot give them separate
     * case labels, and a returned -40 cannot be told apart by value.
     */
    public static class PosEmvErrorCode {
        /** 
         * 异常错误
         */
        public static final int EXCEPTION_ERROR =        0xFF;  // 0x000000FF
        /** 
         * 非法参数调用
         */
        public static final int PARAMETER_ERROR  =        0xFE;  // 0x000000FE
        
        /** 
         * 交易成功
         */
        public static final int EMV_OK             =         0;   // 0
        /**
         * 脱机批准
         */
        public static final int EMV_APPROVED       =         1;   // 1
        /** 
         * 联机批准
         */
        public static final int EMV_APPROVED_ONLINE  =       2;    // 2
        /** 
         * 脱机拒绝
         */
        public static final int EMV_DECLINED       =         3;    // 3
        /** 
         * 强制批准
         */
        public static final int EMV_FORCE_APPROVED =         4;    // 4
        /** 
         * 交易推迟
         */
        public static final int EMV_DELAYED_APPROVED   =      5;    // 5
        /** 
         * 处理结果
         */
        public static final int APPLE_VAS_APPROVED=          6;    // 6

       /** 
         * 交易结束, 一般为用户取消
         */
        public static final int EMV_CANCEL         =        -1;    // 0xFFFFFFFF
       /** 
         * 交易结束, 一般为用户超时
         */
        public static final int EMV_TIMEOUT        =        -2;    // 0xFFFFFFFE
        /** 
         * 命令错误，中间流程命令用法
         */
        public static final int EMV_COMMAND_FAIL     =      -3;    // 0xFFFFFFFD
        /** 
         * Fallback
         */
        public static final int EMV_FALLBACK     =           -4;    // 0xFFFFFFFC
        /** 
         * 存在多个非接触应用
         */
        public static final int EMV_MULTI_CONTACTLESS   =    -5;    // 0xFFFFFFFB
        /** 
         * 存在其他类型IC接口(compare)
         */
        public static final int EMV_OTHER_ICC_INTERFACE     = -6;    // 0xFFFFFFFA
        /** 
         * 本AID禁用
         */
        public static final int EMV_APP_BLOCKED  =           -7;    // 0xFFFFFFF9
        /**
         * 卡片锁卡
         */
        public static final int EMV_CARD_BLOCKED   =         -8;    // 0xFFFFFFF8
        /**
         * 终端应用列表中没有与PSE, LIST中应用对应的应用
         */
        public static final int EMV_APP_EMPTY   =           -9;    // 0xFFFFFFF7
        /**
         * 禁用卡交易
         */
        public static final int EMV_NOT_ALLOWED   =         -10;   // 0xFFFFFFF6
        /**
         * 禁用卡交易
         */
        public static final int EMV_NOT_ACCEPTED   =        -11;   // 0xFFFFFFF5
        /**
         * 交易中止, 用于RF CARD, 后台发激活脚本失败
         */
        public static final int EMV_TERMINATED   =          -12;   // 0xFFFFFFF4
       /**
        * RF CARD移动验证时, 结束交易, 保留界面等用户操作
        */
        public static final int EMV_SEE_PHONE   =         -13;   // 0xFFFFFFF3
       /**
        * 选择到一个其他接口的应用
        */
        public static final int EMV_OTHER_INTERFACE   =   -14;   // 0xFFFFFFF2

        /**
         * GPO 6985 错误
         */
        public static final int EMV_GPO_6985   =          -50;   // 0xFFFFFFCE

        /**
         * 读卡失败(非可疑卡)
         */
        public static final int EMV_READ_RECORD_ERROR =   -80;   // 0xFFFFFFB0
        
        /**
         * 读卡失败(可疑卡)
         */
        public static final int EMV_DATA_ERROR =   -81;   // 0xFFFFFFAF
        
        /**
         * 功能不成功
         */
        public static final int EMV_OTHER_ERROR =        -999;  // 0xFFFFFC19

        /**
         * IC卡插入失败
         */
        public static final int EMV_CARD_ERROR   =       -40;   // 0xFFFFFFD8

        /**
         * 加密错误(缺少算法)
         */
        public static final int EMV_ENCRYPT_ERROR   =    -30;   // 0xFFFFFFE2
        /**
         * 未加密
         */
        public static final int EMV_UNENCRYPTED   =       -31;   // 0xFFFFFFE1
        /**
         * 未开始激活
         */
        public static final int APPLE_VAS_UNTREATED =       -40;   // 0xFFFFFFD8
        /**
         * 激活失败
         */
        public static final int APPLE_VAS_FAILED =       -41;   // 0xFFFFFFD7
        /**
         * 等待完成用户界面提示交互
         */
        public static final int APPLE_VAS_WAITING_INTERVENTION =                       -42;   // 0xFFFFFFD6
        /**
         * 等待完成IPC激活
         */
        public static final int APPLE_VAS_WAITING_ACTIVATION =                       -43;   // 0xFFFFFFD5
        /**
         * McCommerce检测失败
         */
        public static final int EMV_TERMINATED_ON_MCCS =                       -44;   // 0xFFFFFFD4
    }

    /**
     * Emv core manager
     */
    public static class POIEmvCoreManager {
        /**
         * Device values are single bits, so several can be combined with |: DEVICE_CONTACT |
         * DEVICE_CONTACTLESS is 3. Test a mask with (mask & DEVICE_CONTACTLESS) != 0 rather than
         * ==, because == fails as soon as any other bit is also set.
         */
        public static final int DEVICE_CONTACT      = 0x00000001;
        public static final int DEVICE_CONTACTLESS  = 0x00000002;
        public static final int DEVICE_MAGSTRIPE    = 0x00000004;

        /**
         * The card-technology flags keep doubling from bit 3 to bit 7, so the eight flags from
         * DEVICE_CONTACT through DEVICE_VICC fill one byte exactly: OR-ing all of them gives 0xFF.
         */
        public static final int DEVICE_MIFARE_CLASSIC    = 0x00000008;
        public static final int DEVICE_MIFARE_ULTRALIGHT = 0x00000010;
        public static final int DEVICE_MIFARE_PLUS       = 0x00000020;
        public static final int DEVICE_MIFARE_DESFIRE    = 0x00000040;
        public static final int DEVICE_VICC              = 0x00000080;
        public static final int DEVICE_FELICA            = 10;
        
        // EMV Trans Type
        public static final int EMV_GOODS            = 0x01;    // 1
        /**
         * Transaction types run without gaps from EMV_GOODS at 1 to EMV_SERVICE_CREATION at 16.
         * None of them is 0, so an int field left at Java's default of 0 matches no transaction
         * type.
         */
        public static final int EMV_SERVICE          = 0x02;    // 2
        public static final int EMV_CASH             = 0x03;    // 3
        public static final int EMV_CASHBACK         = 0x04;    // 4
        public static final int EMV_TRANSFER         = 0x05;    // 5
        public static final int EMV_PAYMENT          = 0x06;    // 6
        public static final int EMV_ADMINISTRATIVE   = 0x07;    // 7
        public static final int EMV_DISBURSEMENT     = 0x08;    // 8
        public static final int EMV_REFUND           = 0x09;    // 9
        public static final int EMV_DEPOSIT          = 0x0A;    // 0A
        public static final int EMV_INQUIRY          = 0x0B;    // 0B
        public static final int EMV_MONEY_ADD        = 0x0C;    // 0C
        public static final int EMV_BALANCE_ENQUIRY  = 0x0D;    // 0D
        public static final int EMV_BALANCE_UPDATE   = 0x0E;    // 0E
        public static final int EMV_VOID             = 0x0F;    // 0F
        /**
         * As the highest transaction type, 16 is the upper bound of any range check over this set,
         * for example 1 <= t && t <= EMV_SERVICE_CREATION.
         */
        public static final int EMV_SERVICE_CREATION = 0x10;    // 10
        
        // Card type
        public static final int EMV_CARD_NOT         = 0x00;    // 0
        /**
         * Card brands are consecutive from 1 to 12, with EMV_CARD_NOT at 0 meaning no brand.
         * Because 0 is also Java's default for int, a brand field that was never set already reads
         * as EMV_CARD_NOT.
         */
        public static final int EMV_CARD_VISA        = 0x01;    // 1
        public static final int EMV_CARD_UNIONPAY    = 0x02;    // 2
        public static final int EMV_CARD_MASTERCARD  = 0x03;    // 3
        public static final int EMV_CARD_DISCOVER    = 0x04;    // 4
        public static final int EMV_CARD_AMEX        = 0x05;    // 5
        public static final int EMV_CARD_JCB         = 0x06;    // 6
        public static final int EMV_CARD_MIR         = 0x07;    // 7
        public static final int EMV_CARD_RUPAY       = 0x08;    // 8
        public static final int EMV_CARD_PURE        = 0x09;    // 9
        public static final int EMV_CARD_INTERAC     = 0x0A;    // 10
        public static final int EMV_CARD_EFTPOS      = 0x0B;    // 11
        /**
         * At 12 this is the highest brand value, and it is the only brand from 1 to 12 with no
         * matching SETTINGS_ value in EmvTerminalConstraints.
         */
        public static final int EMV_CARD_MONYX       = 0x0C;    // 12

        // Get Version Type
        public static final int GET_LIB_VERSION      = 0;       // 0
        /**
         * Version selectors cover 0 to 14 plus 16. Each brand selector equals that brand's
         * EMV_CARD_ value plus one, for example GET_VERSION_AMEX 6 = EMV_CARD_AMEX 5 + 1.
         * GET_VERSION_APPLE at 16 is declared among them but has no EMV_CARD_ counterpart, and no
         * selector here uses 15.
         */
        public static final int GET_VERSION_EMV      = 1;       // 1
        public static final int GET_VERSION_VISA       = 2;       // 2
        public static final int GET_VERSION_UNIONPAY   = 3;       // 3
        public static final int GET_VERSION_MASTERCARD = 4;       // 4
        public static final int GET_VERSION_DISCOVER   = 5;       // 5
        public static final int GET_VERSION_AMEX       = 6;       // 6
        public static final int GET_VERSION_JCB        = 7;       // 7
        public static final int GET_VERSION_MIR        = 8;       // 8
        public static final int GET_VERSION_RUPAY      = 9;       // 9
        public static final int GET_VERSION_APPLE      = 16;       // 16
        public static final int GET_VERSION_PURE       = 10;       // 10
        public static final int GET_VERSION_INTERAC    = 11;       // 11
        public static final int GET_VERSION_EFTPOS     = 12;       // 12

        /**
         * These two selectors follow the brand selectors at 13 and 14 and are not tied to any
         * EMV_CARD_ value.
         */
        public static final int GET_VERSION_L1         = 13;       // 13
        public static final int GET_VERSION_CL1        = 14;       // 14
                

        // Emv Get Info
        public static final int CMD_TRY_OTHER_APPLICATION   = 0;   // 0
        /**
         * These three selectors are 0, 1 and 2, the same numbers used by the PIN types and several
         * other groups, so a number alone does not say which group it came from.
         */
        public static final int CMD_AMOUNT_CONFIG           = 1;   // 1
        public static final int CMD_ISSUER_REFERRAL         = 2;   // 2

        // Apdu Exch
        public static final int CMD_GPO_FILTER                  = 0x10;    // 16
        /**
         * The two filter commands reuse 0x10 and 0x11, the values of CMD_SELECT_APPLICATION and
         * CMD_READ_RECORD below. A switch over command numbers therefore cannot list a filter and
         * its twin as separate cases, and code that receives 16 or 17 cannot tell from the number
         * which of the two names was meant.
         */
        public static final int CMD_READ_RECORD_FILTER          = 0x11;    // 17

        /**
         * This block runs SELECT_APPLICATION 16, READ_RECORD 17, GAC1 18 and GAC2 19. Each later
         * block starts on a new multiple of 16 (0x20, 0x30, 0x40), so value >> 4 gives the block
         * number: 0x31 >> 4 is 3.
         */
        public static final int CMD_SELECT_APPLICATION          = 0x10;    // 16
        public static final int CMD_READ_RECORD                 = 0x11;    // 17
        public static final int CMD_GAC1                        = 0x12;    // 18
        public static final int CMD_GAC2                        = 0x13;    // 19

        /**
         * CMD_SELECT_KERNEL is the only command in the 0x20 block.
         */
        public static final int CMD_SELECT_KERNEL               = 0x20;    // 32

        public static final int CMD_SELECT_AFTER                = 0x30;    // 48
        public static final int CMD_GPO_BEFORE                  = 0x31;    // 49

        public static final int CMD_CARD_READ_SUCCESS           = 0x40;    // 64

        /**
         * The three log commands come straight after CMD_CARD_READ_SUCCESS, at 0x41 to 0x43, and
         * share the 0x40 block with it.
         */
        public static final int CMD_APDU_CMD_LOG                = 0x41;    // 65
        public static final int CMD_APDU_RESP_LOG               = 0x42;    // 66
        public static final int CMD_KERNEL_LOG                  = 0x43;    // 67

        // Pin type
        public static final int PIN_PLAIN_PIN     = 0x00;        // 0
        /**
         * PIN types run 0 to 2 with PIN_PLAIN_PIN at 0, so an int left at its default equals the
         * plain type.
         */
        public static final int PIN_ONLINE_PIN    = 0x01;        // 1
        public static final int PIN_ENCIPHER_PIN  = 0x02;        // 2

        /**
         * Mixes String names with int values in one class. The START_ values are the modes listed
         * under the SpecialStartMode heading, numbered 0 to 3 for A to D. Both kinds are plain int
         * and String, so the compiler cannot stop a value from one group being passed where
         * another is expected.
         */
        public static class EmvTransDataConstraints {
            public static final String SPECIAL_START_MODE               = "specialStartMode";

            //  SpecialStartMode
            public static final int START_A                             = 0x00;    // 0
            public static final int START_B                             = 0x01;    // 1
            public static final int START_C                             = 0x02;    // 2
            public static final int START_D                             = 0x03;    // 3

            // Encrypt para TYPE
            public static final int ENCRYPT_TYPE_TDK                    = 0x01;    // 1
            /**
             * Encrypt types run 1 to 7 and then jump to 16, 17 and 18 for the three AES DUKPT
             * types, leaving 8 to 15 unused. A range check of 1 to 7 alone would leave the AES
             * types out.
             */
            public static final int ENCRYPT_TYPE_DUKPT_MAC              = 0x02;    // 2
            public static final int ENCRYPT_TYPE_DUKPT_DATA_REQUEST     = 0x03;    // 3
            public static final int ENCRYPT_TYPE_DUKPT_DATA_RESPONSE    = 0x04;    // 4
            public static final int ENCRYPT_TYPE_DUKPT_PIN              = 0x05;    // 5
            public static final int ENCRYPT_TYPE_RSA                    = 0x06;    // 6
            public static final int ENCRYPT_TYPE_TTK                    = 0x07;    // 7
            public static final int ENCRYPT_TYPE_DUKPT_AES_ENCRYPT      = 0x10;    // 16
            public static final int ENCRYPT_TYPE_DUKPT_AES_DECRYPT      = 0x11;    // 17
            public static final int ENCRYPT_TYPE_DUKPT_AES_ENCRYPT_DECRYPT   = 0x12;    // 18

            // Encrypt para MODE
            public static final int ENCRYPT_MODE_ECB                    = 0x01;    // 1
            /**
             * ECB is 1 and CBC is 2. No mode is 0, so a mode field left at the int default matches
             * neither.
             */
            public static final int ENCRYPT_MODE_CBC                    = 0x02;    // 2

            // Encrypt work key type
            public static final int ENCRYPT_WORK_KEY_TYPE_2TDEA         = 0x00;    // 0
            /**
             * Work key types run 0 to 4 with ENCRYPT_WORK_KEY_TYPE_2TDEA at 0, so a field left at
             * the int default equals the 2TDEA type.
             */
            public static final int ENCRYPT_WORK_KEY_TYPE_3TDEA         = 0x01;    // 1
            public static final int ENCRYPT_WORK_KEY_TYPE_AES_128       = 0x02;    // 2
            public static final int ENCRYPT_WORK_KEY_TYPE_AES_192       = 0x03;    // 3
            public static final int ENCRYPT_WORK_KEY_TYPE_AES_256       = 0x04;    // 4

            /**
             * String names are compared as exact, case-sensitive text, and some texts differ from
             * their constant names, so always pass the constant rather than retyping the text. For
             * example, TARNS_COUNTER holds "tarnsCounter".
             */
            public static final String APPLE_VAS                        = "appleVas";
            public static final String GOOGLE_SMART_TAP                 = "googleSmartTap";
            public static final String TRANS_TYPE                       = "transType";
            public static final String TRANS_AMOUNT                     = "transAmount";
            public static final String TRANS_AMOUNT_OTHER               = "transAmountOther";
            public static final String TRANS_DATE                       = "transDate";
            public static final String TRANS_TIME                       = "transTime";
            public static final String TRANS_MODE                       = "transMode";
            public static final String TRANS_TIMEOUT                    = "transTimeout";
            public static final String TRANS_FALLBACK                   = "transFallback";
            public static final String TARNS_COUNTER                    = "tarnsCounter";
            public static final String AMOUNT_CONFIG                    = "amountConfig";
            public static final String SPECIAL_CONTACT                  = "specialContact";
            public static final String SPECIAL_MAGSTRIPE                = "specialMagstripe";
            public static final String SPECIAL_CONTACT_TIME             = "specialContactTime";
            public static final String SPECIAL_MAGSTRIPE_TIME           = "specialMagstripeTime";
            /**
             * The two ACCOUNT_MASK_ names and the three PAN_MASK_ names below are separate strings
             * with different text, so each one matches only its own spelling.
             */
            public static final String ACCOUNT_MASK_HEAD                = "accountMaskHead";
            public static final String ACCOUNT_MASK_TAIL                = "accountMaskTail";

            public static final String USE_PAN_MASK_KEEP_MODE           = "usePanMaskKeepMode";
            public static final String PAN_MASK_LEFT_KEEP_COUNT         = "panMaskLeftKeepCount";
            public static final String PAN_MASK_RIGHT_KEEP_COUNT        = "panMaskRightKeepCount";

            /**
             * Most switch names in this run start with "use" in both the constant and its text,
             * for example USE_FILTER is "useFilter".
             */
            public static final String USE_FILTER                       = "useFilter";
            public static final String USE_MAGSTRIPE_FILTER             = "useMagstripeFilter";
            public static final String USE_SPECIAL_AID_SELECTION        = "useSpecialAIDSelection";
            public static final String USE_SELECT_KERNEL                = "useSelectKernel";
            public static final String USE_GAC1_FILTER                  = "useGac1Filter";
            public static final String USE_GAC2_FILTER                  = "useGac2Filter";
            public static final String USE_SELECT_AFTER_FILTER          = "useSelectAfterFilter";
            public static final String USE_GPO_BEFORE_FILTER            = "useGpoBeforeFilter";
            public static final String USE_CARD_READ_SUCCESS            = "useCardReadSuccess";
            public static final String USE_ENCRYPT_AMEX_TRACK           = "useEncryptAmexTrack";
            public static final String USE_FORCED_RETURN_OF_CARD        = "useForcedReturnOfCard";
            public static final String USE_ENCRYPT_MAGSTRIPE_CONFIGURE  = "useEncryptMagstripeConfigure";
            public static final String USE_57_SPECIAL_FILL              = "use57SpecialFill";
            public static final String USE_CTLS_PIN_BYPASS              = "useCtlsPinBypass";
            public static final String USE_TSYS                         = "useTSYS";
            public static final String USE_FASTBOY                      = "useFastboy";
            public static final String USE_DSPREAD_ENCRYPT_MAGSTRIPE_CONFIGURE = "useDspreadEncryptMagstripeConfigure";
            public static final String USE_MOSAMBEE_ENCRYPT_MAGSTRIPE_CONFIGURE = "useMosambeeEncryptMagstripeConfigure";
            public static final String USE_ENCRYPT_KSN                  = "useEncryptKsn";
            /**
             * SPECIAL_TYPE, CT_SPECIAL_TYPE and CL_SPECIAL_TYPE are three distinct texts, so
             * setting one does not match the others.
             */
            public static final String SPECIAL_TYPE                     = "specialType";
            public static final String CT_SPECIAL_TYPE                     = "ctSpecialType";
            public static final String CL_SPECIAL_TYPE                     = "clSpecialType";
            public static final String USE_USA_VISA                     = "useUSAVisa";
            public static final String USE_DELAY_PIN                    = "useDelayPIN";
            public static final String USE_FORCED_AID_SELECTION         = "useForcedAIDSelection";
            public static final String USE_FORCED_ICC_AID_SELECTION     = "useForcedIccAIDSelection";
            public static final String USE_CT_RUPAY                     = "useCTRupay";
            public static final String USE_PPSE_FAIL_SEND_AIDS_OPTION   = "usePPSEFailSendAidsOption";
            public static final String USE_ABECS                        = "useABECS";

            /**
             * Here the constant names keep a USE_ prefix that the text drops, so USE_LOG is just
             * "log" and USE_APDU_LOG is "apduLog". DISABLE_APDU_LOG is a separate name,
             * "disableApduLog", and its text differs from "apduLog".
             */
            public static final String USE_LOG                          = "log";
            public static final String USE_APDU_LOG                     = "apduLog";
            public static final String USE_KERNEL_LOG                   = "kernelLog";
            public static final String DISABLE_APDU_LOG                 = "disableApduLog";

            public static final String OPEN_ENCRYPT                     = "openEncrypt";
            public static final String ENCRYPT_TRACK_USE_BCD            = "encryptTrackUseBCD";
            public static final String DOUBLE_BCD                       = "doubleBCD";
            /**
             * The constant ends in DATE, but its text ends in "Data"; the text
             * "encryptTrack2ExpirationData" is what gets matched.
             */
            public static final String ENCRYPT_TRACK2_EXPIRATION_DATE   = "encryptTrack2ExpirationData";
            /**
             * The ENCRYPT_OPEN_ values are single bits 1, 2 and 4, in the same order as
             * DEVICE_CONTACT, DEVICE_CONTACTLESS and DEVICE_MAGSTRIPE, so they combine with OR in
             * the same way: contact plus magstripe is 0x0005.
             */
            public static final int ENCRYPT_OPEN_CONTACT            = 0x0001;
            public static final int ENCRYPT_OPEN_CONTACTLESS        = 0x0002;
            public static final int ENCRYPT_OPEN_MAGSTRIPE          = 0x0004;
            /**
             * This key-mode value is also 1, equal to ENCRYPT_OPEN_CONTACT, so only the name says
             * which set a 1 belongs to.
             */
            public static final int ENCRYPT_KEY_MODE_TRANS_ARMOR    = 0x0001;
            /**
             * These three ENCRYPT_ names are strings and are distinct from the ENCRYPT_OPEN_ bit
             * values above, which are ints.
             */
            public static final String ENCRYPT_CONTACT              = "encryptContact";
            public static final String ENCRYPT_CONTACTLESS          = "encryptContactless";
            public static final String ENCRYPT_MAGSTRIPE            = "encryptMagstripe";
            public static final String ENCRYPT_KEY_MODE             = "encryptKeyMode";
            /**
             * The key-index, type, mode, padding, vector, work-key-type and IV names each hold
             * their own camel-case text. The int value sets for type, mode and work key type are
             * declared earlier in this class.
             */
            public static final String ENCRYPT_KEY_INDEX            = "encryptKeyIndex";
            public static final String ENCRYPT_TYPE                 = "encryptType";
            public static final String ENCRYPT_MODE                 = "encryptMode";
            public static final String ENCRYPT_PADDING              = "encryptPadding";
            public static final String ENCRYPT_VECTOR               = "encryptVector";
            public static final String ENCRYPT_WORK_KEY_TYPE        = "encryptWorkKeyType";
            public static final String ENCRYPT_AES_IV               = "encryptAesIv";
            public static final String RSA_TRANS_ARMOR_POS_ID       = "rsaTransArmorPosId";
            public static final String RSA_TRANS_ARMOR_KEY_ID       = "rsaTransArmorKeyId";
            public static final String ENCRYPT_EMV_DATA             = "encryptEmvData";
            public static final String ENCRYPT_SHA1                 = "encryptSHA1";
            public static final String ENCRYPT_BASE64               = "encryptBase64";

            public static final String ACCOUNT_TYPE                 = "accountType";

            /**
             * The text "terminateOnCardReadError" has no "use" prefix, unlike the constant name
             * and its neighbours.
             */
            public static final String USE_TERMINATE_ON_CARD_READ_ERROR = "terminateOnCardReadError";
            public static final String USE_MCCS                     = "useMCCS";
        }
        
        /**
         * Holds only string names. DATA's text "data" is the same as
         * AppleTerminalConstraints.DATA, so the two constants are equal by value.
         */
        public static class EmvCardInfoConstraints {
			public static final String DATA 				= "data";
			public static final String CARD 				= "card";
			public static final String TRACK1 				= "track1";
			public static final String TRACK2 				= "track2";
			public static final String TRACK3 				= "track3";

			/**
			 * The OUT_ names here drop the "out" prefix in their text, so OUT_TVR is "tvr". The
			 * OUT_ names in EmvPinConstraints and EmvOnlineConstraints keep it, for example
			 * "outPinBlock".
			 */
			public static final String OUT_CONFIRM          = "confirm";
			public static final String OUT_AMOUNT           = "amount";
			public static final String OUT_AMOUNT_OTHER     = "amountOther";
			public static final String OUT_TVR              = "tvr";
			public static final String OUT_TLV              = "tlv";
			public static final String ATR                  = "atr";
        }

        /**
         * Verification results run 0 to 6 with VERIFY_SUCCESS at 0, and SKIP_PIN_VERIFY sits apart
         * at 100, so a range check of 0 to 6 leaves the skip value out.
         */
        public static class EmvPinConstraints {
            public static final int VERIFY_SUCCESS              = 0x00;
            public static final int VERIFY_NO_PASSWORD          = 0x01;
            public static final int VERIFY_PIN_BLOCK            = 0x02;
            public static final int VERIFY_ERROR                = 0x03;
            public static final int VERIFY_CANCELED             = 0x04;
            public static final int VERIFY_MANUALLY_CANCELED    = 0x05;
            public static final int VERIFY_TIMEOUT              = 0x06;
            public static final int SKIP_PIN_VERIFY             = 100;

            /**
             * PIN names are camel-case text with a "pin" prefix, though some documented below do
             * not follow it: PIN_KEY_INDEX is "pinKeyId", PIN_LENGTH_LIMIT is "lengthLimit" and
             * PIN_IS_ORDER is "isOrder".
             */
            public static final String PIN_TYPE         = "pinType";
            public static final String PIN_ENCRYPT      = "pinEncrypt";
            public static final String PIN_CARD         = "pinCard";
            public static final String PIN_BYPASS       = "pinBypass";
            public static final String PIN_BYPASS_ALL_TYPE   = "pinBypassAllType";
            public static final String PIN_COUNTER      = "pinCounter";
            public static final String PIN_CARD_RANDOM  = "pinCardRandom";
            public static final String PIN_MODULE       = "pinModule";
            public static final String PIN_EXPONENT     = "pinExponent";

        /** 
         * pinblock in 16 hex digits (字节格式)
         */
            public static final String OUT_PIN_BLOCK    = "outPinBlock";
        /**
         * 脱机验证时PIN验证尝试可用次数
         */
            public static final String OUT_PIN_TRY_COUNTER   = "outPinTryCounter";

        /**
         * pinVerifyResult
         * 返回 脱机验证 验证结果
         */
            public static final String OUT_PIN_VERIFY_RESULT = "outPinVerifyResult";
        /**
         *  密钥索引
         */
            public static final String PIN_KEY_INDEX    = "pinKeyId";
        /**
         * 超时时间
         */
            public static final String PIN_TIMEOUT      = "pinTimeout";
        /**
         * 限制输入的密码长度
         */
            public static final String PIN_LENGTH_LIMIT = "lengthLimit";
        /**
         * pinblock格式,
         * 0-ISO0 ANSI
         * 1-ISO1
         * 2-ISO2
         * 3-ISO3
         * 4-ISO4
         * 5-ISO1 SM4
         * 6-ISO2 SM4
         * 7-ISO3 SM4
         */
            public static final String PIN_BLOCK_FORMAT = "pinBlockFormat";
        /**
         * 是否为顺序键盘
         */
            public static final String PIN_IS_ORDER     = "isOrder";
        /**
         * DUKPT密钥长度
         */
            public static final String PIN_DUKPT_KEY_LENGTH       = "pinDukptKeyLength";
        /**
         * 1 - TPK, 2 - DUKPT
         */
            public static final String PIN_KEY_MODE               = "pinKeyMode";
        /**
         * 密钥算法
         */
            public static final String PIN_KEY_ALGORITHM               = "pinKeyAlgorithm";
            /**
             * These numbers follow the format list documented for PIN_BLOCK_FORMAT: 0 to 4 are the
             * plain ISO formats. Each SM4 variant is its ISO format plus 4, for example
             * PIN_ISO_FMT2_SM4 is 2 + 4 = 6. Formats 0 and 4 have no SM4 form.
             */
            public static final int PIN_ISO_FMT0                      = 0;
            public static final int PIN_ISO_FMT1 	                  = 1;
            public static final int PIN_ISO_FMT2 	                  = 2;
            public static final int PIN_ISO_FMT3 	                  = 3;
            public static final int PIN_ISO_FMT4 	                  = 4;
            public static final int PIN_ISO_FMT1_SM4 	              = 5;
            public static final int PIN_ISO_FMT2_SM4 	              = 6;
            public static final int PIN_ISO_FMT3_SM4 	              = 7;

            /**
             * Key modes start at 1, so 0, the int default, is neither mode.
             */
            public static final int PIN_KEY_MODE_TPK                  = 1;
            public static final int PIN_KEY_MODE_DUKPT                = 2;
            /**
             * Algorithm values are 0 for TDES and 16 for AES and are not consecutive. A field left
             * at 0 reads as TDES.
             */
            public static final int PIN_KEY_ALGORITHM_AES             = 16;
            public static final int PIN_KEY_ALGORITHM_TDES            = 0;
        }

        /**
         * Online outcomes run 0 to 3 with approval at 0, and the string names follow them.
         */
        public static class EmvOnlineConstraints {
            public static final int EMV_ONLINE_APPROVE              = 0x00;
            public static final int EMV_ONLINE_FAIL                 = 0x01;
            public static final int EMV_ONLINE_DENIAL               = 0x02;
            public static final int EMV_ONLINE_REFER_TO_CARD_ISSUER = 0x03;
            /**
             * EMV_DATA, ENCRYPT_RESULT, ENCRYPT_DATA and the three APPLE_ names have the same text
             * as the like-named fields in EmvResultConstraints, so the constant from either class
             * matches the same name.
             */
            public static final String EMV_DATA         = "emvData";
            public static final String ENCRYPT_RESULT   = "encryptResult";
            public static final String ENCRYPT_DATA     = "encryptData";
            public static final String APPLE_RESULT     = "appleResult";
            public static final String APPLE_DATA       = "appleData";
            public static final String APPLE_MERCHANT   = "appleMerchant";
            /**
             * The OUT_ names here keep the "out" prefix in their text, for example
             * "outAuthRespCode".
             */
            public static final String OUT_AUTH_RESP_CODE   = "outAuthRespCode";
            public static final String OUT_AUTH_DATA        = "outAuthData";
            public static final String OUT_AUTH_CODE        = "outAuthCode";
            public static final String OUT_ISSUER_SCRIPT    = "outIssuerScript";
            public static final String OUT_SPECIAL_AUTH_RESP_CODE = "outSpecialAuthRespCode";
        }

        /**
         * Holds two int value sets, each declared next to a string name. The CVM_ values run 0 to
         * 2 after CVM, and the SECOND_TAP_ values run 0 to 3 after SECOND_TAP_RESULT, with success
         * at 0.
         */
        public static class EmvResultConstraints {
            public static final String CVM              = "cvm";
            public static final int CVM_NO_CVM          = 0;
            public static final int CVM_SIGNATURE       = 1;
            public static final int CVM_CONFIRMATION_CODE_VERIFIED = 2;
            public static final String SECOND_TAP_RESULT = "secondTapResult";
            public static final int SECOND_TAP_SUCCESS  = 0x00;
            public static final int SECOND_TAP_FAIL     = 0x01;
            public static final int SECOND_TAP_TIMEOUT  = 0x02;
            public static final int SECOND_TAP_CANCEL   = 0x03;

            /**
             * SCRIPT_RESULT is the one name in this group that has no like-named field in
             * EmvOnlineConstraints.
             */
            public static final String EMV_DATA         = "emvData";
            public static final String ENCRYPT_DATA     = "encryptData";
            public static final String ENCRYPT_RESULT   = "encryptResult";
            public static final String SCRIPT_RESULT    = "scriptResult";
            public static final String APPLE_RESULT     = "appleResult";
            public static final String APPLE_DATA       = "appleData";
            public static final String APPLE_MERCHANT   = "appleMerchant";
        }

        
        /**
         * TYPE_ values run 1 to 10 and SETTINGS_ values 20 to 30, so the two sets never overlap.
         * TYPE_ has no entry for several brands that SETTINGS_ covers.
         */
        public static class EmvTerminalConstraints {
        	public static final int TYPE_TERMINAL             = 0x01;
        	public static final int TYPE_CONFIG             = 0x02;
            public static final int TYPE_VISA               = 0x03;
            public static final int TYPE_UNIONPAY           = 0x04;
            public static final int TYPE_MASTERCARD         = 0x05;
            public static final int TYPE_DISCOVER           = 0x06;
            public static final int TYPE_AMEX               = 0x07;
            public static final int TYPE_MIR                = 0x08;
            public static final int TYPE_RUPAY              = 0x09;
            public static final int TYPE_INTERAC            = 0x0A;

            /**
             * Each SETTINGS_ value equals 0x13 plus the same brand's EMV_CARD_ value, for example
             * SETTINGS_AMEX 0x18 = 0x13 + EMV_CARD_AMEX 5 and SETTINGS_EFTPOS 0x1E = 0x13 + 11.
             */
            public static final int SETTINGS_VISA           = 0x14;
            public static final int SETTINGS_UNIONPAY       = 0x15;
            public static final int SETTINGS_MASTERCARD     = 0x16;
            public static final int SETTINGS_DISCOVER       = 0x17;
            public static final int SETTINGS_AMEX           = 0x18;
            public static final int SETTINGS_JCB            = 0x19;
            public static final int SETTINGS_MIR            = 0x1A;
            public static final int SETTINGS_RUPAY          = 0x1B;
            public static final int SETTINGS_PURE           = 0x1C;
            public static final int SETTINGS_INTERAC        = 0x1D;
            public static final int SETTINGS_EFTPOS         = 0x1E;

            /**
             * Terminal names use Pascal case, for example "TerminalId", unlike the camel-case
             * names in the other classes. Matching is case-sensitive, so "terminalId" would not
             * match.
             */
            public static final String TERMINAL_ID                      = "TerminalId";
            public static final String TERMINAL_COUNTRY_CODE            = "TerminalCountryCode";
            public static final String TERMINAL_ENTRY_MODE              = "TerminalEntryMode";
            public static final String MERCHANT_ID                      = "MerchantId";
            public static final String MERCHANT_CATEGORY_CODE           = "MerchantCategoryCode";
            public static final String MERCHANT_NAME                    = "MerchantName";
            public static final String TRANS_CURRENCY_CODE              = "TransCurrencyCode";
            public static final String TRANS_CURRENCY_EXP               = "TransCurrencyExp";
            public static final String TRANS_REFER_CURRENCY_CODE        = "TransReferCurrencyCode";
            public static final String TRANS_REFER_CURRENCY_EXP         = "TransReferCurrencyExp";
            public static final String IFD_SERIAL_NUMBER                = "IfdSerialNumber";
            public static final String TERMINAL_TYPE                    = "TerminalType";
            public static final String TERMINAL_CAPABILITY              = "TerminalCapability";
            public static final String TERMINAL_EX_CAPABILITY           = "TerminalExCapability";
            public static final String PSE                              = "Pse";
            public static final String CARD_HOLDER_CONFIRM              = "CardHolderConfirm";
            public static final String LANGUAGE_SELECT                  = "LanguageSelect";
            public static final String DEFAULT_DDOL                     = "DefaultDDOL";
            public static final String DEFAULT_TDOL                     = "DefaultTDOL";
            public static final String BYPASS_PIN_ENTRY                 = "BypassPINEntry";
            public static final String SUBSEQUENT_BYPASS_PIN_ENTRY      = "SubsequentBypassPINEntry";
            public static final String GET_DATA_FOR_PIN_COUNTER         = "GetDataForPINCounter";
            public static final String FLOOR_LIMIT_CHECKING             = "FloorLimitChecking";
            public static final String RANDOM_TRANSACTION_SELECTION     = "RandomTransactionSelection";
            public static final String VELOCITY_CHECKING                = "VelocityChecking";
            public static final String EXCEPTION_FILE                   = "ExceptionFile";
            public static final String REVOCATION_ISSUER_PUBLIC_KEY     = "RevocationIssuerPublicKey";
            public static final String ISSUER_REFERRAL                  = "IssuerReferral";
            public static final String UNABLE_TO_GO_ONLINE              = "UnableToGoOnline";
            public static final String FORCED_ONLINE                    = "ForcedOnline";
            public static final String FORCED_ACCEPT                    = "ForcedAccept";
           
            /**
             * "Config" is also the text of CONFIG in EmvDrlConstraints and EmvServiceConstraints.
             */
            public static final String CONFIG                           = "Config";


            /**
             * Tag constants are upper-case hex text of EMV tag bytes: one-byte tags take two
             * characters (C7), two-byte tags four (9F66) and three-byte tags six (DF8118). Several
             * brand blocks reuse the same text, such as "9F66", "DF30" and "DF32", so a tag string
             * alone does not say which block it came from.
             */
            public static final String TAG_VISA_SET_QUALIFIERS          = "9F66";
            public static final String TAG_VISA_SET_KERNEL_CONFIG       = "DF1B";
            public static final String TAG_VISA_SET_ENTRY_POINT         = "DF30";
            public static final String TAG_VISA_SET_STATUS_ZERO_AMOUNT  = "DF32";

            public static final String TAG_UNIONPAY_SET_QUALIFIERS          = "9F66";
            public static final String TAG_UNIONPAY_SET_ENTRY_POINT         = "DF30";
            public static final String TAG_UNIONPAY_SET_STATUS_ZERO_AMOUNT  = "DF32";

            /**
             * This block mixes three-byte DF81xx tags with the two-byte tags 9F6D and 9F7E.
             */
            public static final String TAG_MASTERCARD_SET_CVM_CAPABILITIES                = "DF8118";
            public static final String TAG_MASTERCARD_SET_NO_CVM_CAPABILITIES             = "DF8119";
            public static final String TAG_MASTERCARD_SET_MAGSTRIPE_CVM_CAPABILITIES      = "DF811E";
            public static final String TAG_MASTERCARD_SET_MAGSTRIPE_NO_CVM_CAPABILITIES   = "DF812C";
            public static final String TAG_MASTERCARD_SET_MAGSTRIPE_APP_VERSION           = "9F6D";
            public static final String TAG_MASTERCARD_SET_MOBILE_SUPPORT_INDICATOR        = "9F7E";
            public static final String TAG_MASTERCARD_SET_KERNEL_ID                       = "DF810C";
            public static final String TAG_MASTERCARD_SET_DEFAULT_UDOL                    = "DF811A";
            public static final String TAG_MASTERCARD_SET_KERNEL_CONFIG                   = "DF811B";

            /**
             * The six RRP_ tags are consecutive, DF8132 to DF8137.
             */
            public static final String TAG_MASTERCARD_SET_RRP_MIN_GRACE                   = "DF8132";
            public static final String TAG_MASTERCARD_SET_RRP_MAX_GRACE                   = "DF8133";
            public static final String TAG_MASTERCARD_SET_RRP_CAPDU_EXPECTED              = "DF8134";
            public static final String TAG_MASTERCARD_SET_RRP_RAPDU_EXPECTED              = "DF8135";
            public static final String TAG_MASTERCARD_SET_RRP_ACCURACY_THRESHOLD          = "DF8136";
            public static final String TAG_MASTERCARD_SET_RRP_MISMATCH_THRESHOLD          = "DF8137";

            /**
             * These two tags have no brand in their names, and both use the three-byte DF81 form.
             */
            public static final String TAG_CARD_DATA_INPUT_CAPABILITY                     = "DF8117";
            public static final String TAG_SECURITY_CAPABILITY                            = "DF811F";

            public static final String TAG_DISCOVER_SET_QUALIFIERS                        = "9F66";
            public static final String TAG_DISCOVER_SET_ENTRY_POINT                       = "DF30";
            public static final String TAG_DISCOVER_SET_STATUS_ZERO_AMOUNT                = "DF32";

            /**
             * The qualifier tag is 9F6E here, 9F53 in TAG_JCB_SET_QUALIFIERS and C7 in
             * TAG_PURE_SET_QUALIFIERS, while every other block uses 9F66.
             */
            public static final String TAG_AMEX_SET_QUALIFIERS          = "9F6E";
            public static final String TAG_AMEX_SET_KERNEL_CONFIG       = "DF1B";
            public static final String TAG_AMEX_SET_ENTRY_POINT         = "DF30";
            public static final String TAG_AMEX_SET_STATUS_ZERO_AMOUNT  = "DF32";

            public static final String TAG_MIR_SET_QUALIFIERS          = "9F66";
            public static final String TAG_MIR_SET_ENTRY_POINT         = "DF30";
            public static final String TAG_MIR_SET_STATUS_ZERO_AMOUNT  = "DF32";

            /**
             * From this block on, status and zero amount are two names, DF31 for STATUS and DF32
             * for ZERO_AMOUNT, while the earlier blocks have a single STATUS_ZERO_AMOUNT name on
             * DF32.
             */
            public static final String TAG_JCB_SET_QUALIFIERS          = "9F53";
            public static final String TAG_JCB_SET_KERNEL_CONFIG       = "DF1B";
            public static final String TAG_JCB_SET_ENTRY_POINT         = "DF30";
            public static final String TAG_JCB_SET_STATUS              = "DF31";
            public static final String TAG_JCB_SET_ZERO_AMOUNT         = "DF32";

            /**
             * C7 is a one-byte tag, written as two hex characters.
             */
            public static final String TAG_PURE_SET_QUALIFIERS          = "C7";
            public static final String TAG_PURE_SET_KERNEL_CONFIG       = "DF1B";
            public static final String TAG_PURE_SET_ENTRY_POINT         = "DF30";
            public static final String TAG_PURE_SET_STATUS              = "DF31";
            public static final String TAG_PURE_SET_ZERO_AMOUNT         = "DF32";

            public static final String TAG_EFTPOS_SET_QUALIFIERS          = "9F66";
            public static final String TAG_EFTPOS_SET_KERNEL_CONFIG       = "DF1B";
            public static final String TAG_EFTPOS_SET_ENTRY_POINT         = "DF30";
            public static final String TAG_EFTPOS_SET_STATUS              = "DF31";
            public static final String TAG_EFTPOS_SET_ZERO_AMOUNT         = "DF32";
            


        }

        /**
         * TYPE_VISA here is 1 and TYPE_AMEX is 2, not the 3 and 7 held by the same names in
         * EmvTerminalConstraints. Qualify these names with their class whenever both classes are
         * in scope.
         */
        public static class EmvDrlConstraints {

            /**
             * DF01 is also the delimiter tag text in EmvServiceConstraints and
             * AppleTerminalConstraints.
             */
            public static final String TAG_DRL_SET_DELIMITER                = "DF01";

            public static final String TAG_DRL_SET_PROGRAM_ID               = "9F5A";
            /**
             * The three limit tags are consecutive, DF23 to DF25. DF30 and DF32 below repeat the
             * entry-point and zero-amount tag text used in EmvTerminalConstraints.
             */
            public static final String TAG_DRL_SET_TRANSACTION_LIMIT        = "DF23";
            public static final String TAG_DRL_SET_CVM_REQUIRED_LIMIT       = "DF24";
            public static final String TAG_DRL_SET_FLOOR_LIMIT              = "DF25";
            public static final String TAG_DRL_SET_ENTRY_POINT              = "DF30";
            public static final String TAG_DRL_SET_STATUS_ZERO_AMOUNT       = "DF32";
            

            public static final int TYPE_VISA                           = 0x01;
            public static final int TYPE_AMEX                           = 0x02;

            public static final String CONFIG                           = "Config";
        }

        public static class EmvServiceConstraints {

            /**
             * DF01 and DF02 are two distinct delimiter tags; each one matches only its own text.
             */
            public static final String TAG_SERVICE_SET_DELIMITER            = "DF01";
            public static final String TAG_PRMACQ_SET_DELIMITER             = "DF02";

            /**
             * Service tags are hex: DF16 to DF19 and then DF20 and DF21, so the step from DF19 to
             * DF20 passes over DF1A to DF1F.
             */
            public static final String TAG_SERVICE_SET_ID                   = "DF16";
            public static final String TAG_SERVICE_SET_PRIORITY             = "DF17";
            public static final String TAG_SERVICE_SET_MANAGEMENT           = "DF18";
            public static final String TAG_SERVICE_SET_DATA                 = "DF19";
            public static final String TAG_SERVICE_SET_PRMISS               = "DF20";
            public static final String TAG_SERVICE_SET_PRMACQ               = "DF21";

            /**
             * The index, key and KCV tags reuse the text DF30 to DF32, which other classes use for
             * entry point, status and zero amount.
             */
            public static final String TAG_PRMACQ_SET_INDEX                 = "DF30";
            public static final String TAG_PRMACQ_SET_KEY                   = "DF31";
            public static final String TAG_PRMACQ_SET_KCV                   = "DF32";



            public static final String CONFIG                           = "Config";

        }

        public static class AppleTerminalConstraints {
            /**
             * Protocol values are 0 and 1, with the URL-only protocol at 0, so an int left at its
             * default selects it.
             */
            public static final int PROTOCOL_URL_ONLY                   = 0x00;
            public static final int PROTOCOL_FULL_VAS                   = 0x01;


            /**
             * Capability values run 0 to 3, with single mode at 0.
             */
            public static final int CAPABILITY_SINGLE_MODE              = 0x00;
            public static final int CAPABILITY_DUAL_MODE                = 0x01;
            public static final int CAPABILITY_VAS_ONLY                = 0x02;
            public static final int CAPABILITY_PAYMENT_ONLY                = 0x03;



            public static final String TAG_APPLE_SET_DELIMITER              = "DF01";

            // Global common
            public static final String TAG_APPLE_SET_MERCHANT_ID            = "9F25";
            public static final String TAG_APPLE_SET_MERCHANT_URL           = "9F29";
            public static final String TAG_APPLE_SET_FILTER                 = "9F2B";

            /**
             * These three names are lower-case text, like most names outside
             * EmvTerminalConstraints.
             */
            public static final String PROTOCOL                             = "protocol";
            public static final String CAPABILITY                           = "capability";
            public static final String DATA                                 = "data";
        }
    }

}

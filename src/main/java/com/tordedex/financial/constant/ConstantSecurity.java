package com.tordedex.financial.constant;

/**
 * Codes for key types, modes and formats. Several groups reuse the same numbers, so a value only
 * has meaning within its own parameter.
 */
public class ConstantSecurity {

    /**
     * @description 密钥类型
     */
    public static final int PED_TLK = 0x01;//传输主密钥
    public static final int PED_TMK = 0x02;//存储主密钥
    public static final int PED_TPK = 0x03;//PIN密钥
    public static final int PED_TAK = 0x04;//MAC密钥
    public static final int PED_TDK = 0x05;//数据加解密密钥
    public static final int PED_TEK = 0x06;//磁道密钥
    /**
     * Key type codes are not in order: TIK is 0x07 and TTK is 0x09, and 0x08 is not defined here.
     */
    public static final int PED_TTK = 0x09;//传输密钥
    public static final int PED_TIK = 0x07;//IPEK
    public static final int PED_RSA = 0x0a;
    /**
     * @description DUKPTMAC模式
     */
    public static final int DUKPT_MAC_MODE_ECB = 0x00;
    /**
     * ECB is 0 and CBC is 2, the same numbers as OPERATION_MODE_ECB and OPERATION_MODE_CBC. 1 is
     * not defined.
     */
    public static final int DUKPT_MAC_MODE_CBC = 0x02;
    /**
     * @description 密钥用法
     */
    public static final int AUTHENTICATION_GENERATION = 0;
    public static final int AUTHENTICATION_VERIFICATION = 1;
    public static final int AUTHENTICATION_BOTH = 2;
    /**
     * USE_* repeats the 0 to 2 of AUTHENTICATION_*, with different meanings.
     */
    public static final int USE_DATA_ENCRYPT_KEY = 0;//数据加密密钥
    public static final int USE_DATA_DECRYPT_KEY = 1;//数据解密密钥
    public static final int USE_BOTH_WAYS_KEY = 2;//加解密通用密钥
    /**
     * @description KSN考虑，加密公式考虑
     */
    public static final int NOT_SELF_INCREASING = 0;//不考虑自增
    /**
     * 0x40 is also the value of KEY_ALG_TYPE_AES_256.
     */
    public static final int SELF_INCREASING = 0x40;//考虑自增
    /**
     * @description 0x00:KEY generate by 3DES DUKPT, for both DUKPT_MAC_REQUEST and DUKPT_MAC_RESPONSE use, KSN will auto increase
     *              0x14:KEY generate by 3DES DUKPT, for both DUKPT_MAC_REQUEST and DUKPT_MAC_RESPONSE use, KSN will not auto increase
     *              0x28:KEY generate by 3DES DUKPT, for DUKPT_MAC_RESPONSE use, KSN will not auto increase
     */
    public static final int KSN_AUTO_INCREASING_BY_DUKPT_TDES_MAC_BOTH_KEY = 0x00;
    /**
     * In decimal these are 0, 20 and 40. Only 0x00 lets the KSN increase by itself.
     */
    public static final int KSN_NOT_AUTO_INCREASING_BY_DUKPT_TDES_MAC_BOTH_KEY = 0x14;
    public static final int KSN_NOT_AUTO_INCREASING_BY_DUKPT_TDES_MAC_RSP_KEY = 0x28;

    /**
     * @description DES存储加密算法
     */
    public static final int KEY_ALG_TYPE_2TDEA = 0x00;//两倍长度的3DES算法, key_2Tdea
    /**
     * Algorithm types step by 0x10 in the high nibble. 0x00 is 2TDEA with a 16-byte key and 0x10
     * is 3TDEA with 24 bytes. 0x20 to 0x40 are AES with 16-, 24- and 32-byte keys.
     */
    public static final int KEY_ALG_TYPE_3TDEA = 0x10;//3倍长度的3DES算法, key_3Tdea
    /**
     * @description 新增ALG_TYPE添加ECB三种长度的模式加密。
     */
    public static final int KEY_ALG_TYPE_AES_128 = 0x20; //ALG_TYPE加了128bit长度密钥存取
    public static final int KEY_ALG_TYPE_AES_192 = 0x30;//ALG_TYPE加了192bit长度密钥存取
    public static final int KEY_ALG_TYPE_AES_256 = 0x40;//ALG_TYPE加了256bit长度密钥存取
    /**
     * @description 写DUKPT密钥ALG_TYPE
     */
    public static final int WRITE_DUKPT_WITH_TMK_ALG_TYPE_TDES = 0x10;//3DES
    /**
     * TDES here is 0x10, the same number as KEY_ALG_TYPE_3TDEA, but it belongs to a different
     * parameter.
     */
    public static final int WRITE_DUKPT_WITH_TMK_ALG_TYPE_AES = 0x11;//AES
    //DUKPT ALG_TYPE
    public static final int DUKPT_MODE_AES_MODE = 0x80;//DUKPT_AES
    /**
     * @description DES PED_CALCULATE模式
     */
    public static final int PED_CALC_DES_MODE_ECB_DEC = 0;//数据解密
    /**
     * Bit 0 is the direction (1 means encrypt) and bit 1 the chaining (2 means CBC), matching
     * OPERATION_DIRECTION_* and OPERATION_MODE_*. So CBC encrypt is 2 | 1 = 3.
     */
    public static final int PED_CALC_DES_MODE_ECB_ENC = 1;//数据加密
    public static final int PED_CALC_DES_MODE_CBC_DEC = 2;//初始化向量解密
    public static final int PED_CALC_DES_MODE_CBC_ENC = 3;//初始化向量加密
//RSA模式
    public static final int PED_CALC_RSA_MODE_NO_PADDING = 0;
    public static final int PED_CALC_RSA_MODE_PKCS1_PADDING = 1;
    public static final int PED_CALC_RSA_MODE_OAEP_PADDING = 2;
    /**
     * @description MAC模式
     */
    public static final int MAC_MODE_CBC = 0;
    public static final int MAC_MODE_XOR_ECB_MAC = 1;
    public static final int MAC_MODE_ANSI_X9_19 = 2;
    public static final int MAC_MODE_ANSI_X9_9 = 3;
    /**
     * MAC_ALGORITHM_* repeats MAC_MODE_* for 0 to 3 and adds CMAC as 7.
     */
    public static final int MAC_ALGORITHM_CBC = 0;
    public static final int MAC_ALGORITHM_XOR_ECB_MAC = 1;
    public static final int MAC_ALGORITHM_ANSI_X9_19 = 2;
    public static final int MAC_ALGORITHM_ANSI_X9_9 = 3;
    public static final int MAC_ALGORITHM_CMAC = 7;
    /**
     * @description DUKPT模式
     */
    public static final int PED_CALC_DUKPT_MODE_DEC = 0;
    public static final int PED_CALC_DUKPT_MODE_ENC = 1;

    public static final int OPERATION_DIRECTION_DECRYPT = 0;//解密
    public static final int OPERATION_DIRECTION_ENCRYPT = 1;//加密

    public static final int OPERATION_MODE_ECB = 0;//电子密码本模式 ECB
    public static final int OPERATION_MODE_CBC = 2;//密码块链接模式 CBC

    public static final int DUKPT_KEY_SELECT_MAC_REQUEST_OR_RESPONSE = 0;
    public static final int DUKPT_KEY_SELECT_DATA_REQUEST = 1;
    public static final int DUKPT_KEY_SELECT_DATA_RESPONSE = 2;
    public static final int DUKPT_KEY_SELECT_PIN_ENCRYPTION = 3;
    /**
     * @description 加密机制与加密算法
     */
    public static final int ENCRYPTION_MECHANISM_MK_SK = 0x01;
    /**
     * Mechanism uses the low nibble and algorithm the high nibble. OR-ing one of each keeps both
     * readable; for example, 0x02 | 0x10 = 0x12.
     */
    public static final int ENCRYPTION_MECHANISM_DUKPT = 0x02;

    public static final int ENCRYPTION_ALGORITHM_TDES = 0x00;
    public static final int ENCRYPTION_ALGORITHM_AES = 0x10;
    public static final int ENCRYPTION_ALGORITHM_SM4 = 0x20;
    /**
     * @description PIN Block 格式
     */
    public static final int PINBLOCK_DUKPT_FMT_ISO9564_0_KSN_INC = 0x00;//ISO0 default KSN included
    public static final int PINBLOCK_DUKPT_FMT_ISO9564_1_KSN_INC = 0x01;//ISO1 default KSN included
    public static final int PINBLOCK_DUKPT_FMT_ISO9564_2_KSN_INC = 0x02;//ISO2 default KSN included
    /**
     * The 0x20 bit marks a PIN block without the KSN. ISO0 is 0x00 with the KSN and 0x20 without;
     * ISO4 is 0x04 and 0x24.
     */
    public static final int PINBLOCK_DUKPT_FMT_ISO9564_0 = 0x20;//ISO0 for standalone encrypted PIN Block (KSN Not Included)
    public static final int PINBLOCK_DUKPT_FMT_ISO9564_1 = 0x21;//ISO1 for standalone encrypted PIN Block (KSN Not Included)
    public static final int PINBLOCK_DUKPT_FMT_ISO9564_2 = 0x22;//ISO2 for standalone encrypted PIN Block (KSN Not Included)
    public static final int PINBLOCK_DUKPT_FMT_ISO9564_4_KSN_INC = 0x04;//ISO4 Default KSN included
    public static final int PINBLOCK_DUKPT_FMT_ISO9564_4 = 0x24;//ISO4 for standalone encrypted PIN Block(KSN Not Included)
    public static final int PINBLOCK_TPK_FMT_ISO9564_0 = 0x00;//ISO0
    public static final int PINBLOCK_TPK_FMT_ISO9564_1 = 0x01;//ISO1
    /**
     * Under TPK, 0x02 means ISO3, while the DUKPT group uses 0x02 for ISO2.
     */
    public static final int PINBLOCK_TPK_FMT_ISO9564_3 = 0x02;//ISO3
    public static final int PINBLOCK_TPK_FMT_ISO9564_4 = 0x04;//ISO4
    /**
     * @description 透传类型
     */
    public static final int PED_PROTECT_TYPE_TR31 = 0;
    public static final int PED_PROTECT_TYPE_DEC = 1;
    /**
     * @description 透传KEYINFO,密钥写入类型（以写入 TLK或TMK为主）
     */
    public static final int PED_PROTECT_KEY_TYPE_MKSK = 0;
    public static final int PED_PROTECT_KEY_TYPE_DUKPT = 1;
    public static final int PED_PROTECT_KEY_TYPE_RSA = 2;
    public static final int PED_PROTECT_WRITE_TYPE_TLK = 0;
    public static final int PED_PROTECT_WRITE_TYPE_TMK = 1;
    public static final int PED_PROTECT_WRITE_TYPE_DUKPT = 2;

    /**
     * @description 校验值模式
     */
    public static final int KCV_MODE_NO_VERIFY = 0;//不进行校验
    /**
     * Mode 0 skips the check. Modes 1 to 3 differ only in the pad byte named beside each.
     */
    public static final int KCV_MODE_CHK_0 = 1;//0x00 填充方式
    public static final int KCV_MODE_CHK_ODD = 2;//0x55 填充方式 奇校验位
    public static final int KCV_MODE_CHK_EVEN = 3;//0xAA 填充方式 偶校验位

    /**
     * RSA相关
     */
    public static class RSA_BUNDLE_KEY {
        public static final String BUNDLE_RSA_KEY = "rsaKey";//密钥
        public static final String BUNDLE_RSA_MODULE = "rsaModule";//模
        public static final String BUNDLE_RSA_EXPONENT = "rsaExponent";//指数
    }
}

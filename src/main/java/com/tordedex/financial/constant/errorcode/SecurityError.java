/*
 * Defines the negative int error codes that security operations report, grouped by range: -400xx
 * for general key, data and KCV checks, -401xx for MKSK and SM4, -402xx for DUKPT, -403xx for RSA,
 * -404xx for TR31, -405xx for key erasing, and a separate -49001 to -49070 block. Every value is a
 * public static final int, so callers compare a returned code with == against these names. Because
 * they are compile-time constants, Java copies the values into the calling classes when those are
 * compiled, so a renumbered code takes effect only after the callers are rebuilt.
 */
package com.tordedex.financial.constant.errorcode;

/**
 * Holds no state and no methods, only the codes. None of them is zero or positive, so a zero or
 * positive result can never be mistaken for one of these codes.
 */
public class SecurityError {


    // Security 初始化异常码
    public static final int SECURITY_ERROR_INIT =  (-40000);
    // 安全服务器其他错误
    public static final int SECURITY_OTHER_ERROR = (-40001);
    // 参数无效
    public static final int SECURITY_PARAMETERS_INVALID = (-40002);
    //密钥类型错误
    public static final int SECURITY_KEY_TYPE_OUT_OF_RANGE = (-40003);
    //密钥索引错误
    public static final int SECURITY_KEY_INDEX_OUT_OF_RANGE = (-40004);

    //数据索引错误
    public static final int SECURITY_DATA_INDEX_OUT_OF_RANGE = (-40005);
    // TLK 索引错误
    public static final int SECURITY_TLK_INDEX_OUT_OF_RANGE = (-40006);

    //密钥数据为空
    public static final int SECURITY_KEY_IN_EMPTY_ERROR = (-40007);

    //数据输入为空
    public static final int SECURITY_DATA_IN_EMPTY_ERROR = (-40008);

    //数据为空
    public static final int SECURITY_DATA_OUT_NULL_ERROR = (-40009);
    //数据输出长度错误
    public static final int SECURITY_DATA_OUT_LENGTH_ERROR = (-40010);

    //KCV模式错误
    public static final int SECURITY_KCV_MODE_ERROR =  (-40011);
    //KCV 错误
    public static final int SECURITY_KCV_ERROR = (-40012);
    //随机密钥范围无效
    public static final int SECURITY_RANDOM_KEY_OUT_OF_RANGE = (-40013);
    //KCV值不合法
    public static final int SECURITY_KCV_VALUE_OUT_OF_RANGE = (-40014);

    //密钥类型错误
    public static final int SECURITY_MKSK_KEY_TYPE_ERROR = (-40100);

    	//源密钥类型错误
    public static final int SECURITY_MKSK_SRC_KEY_TYPE_ERROR = (-40101);

    //密钥索引错误
    public static final int SECURITY_MKSK_KEY_INDEX_ERROR = (-40102);

    //源密钥索引错误
    public static final int SECURITY_MKSK_SRC_KEY_INDEX_ERROR = (-40103);

    //密钥长度错误
    public static final int SECURITY_MKSK_KEY_LENGTH_ERROR	= (-40104);

    //加密算法错误
    public static final int SECURITY_MKSK_ENCRYPTION_ALGORITHM_ERROR = (-40105);

    //计算模式错误
    public static final int SECURITY_MKSK_CALC_MODE_ERROR = (-40106);

    //MAC 计算模式错误
    public static final int SECURITY_MKSK_MAC_MODE_ERROR = (-40107);

    //MKSK MAC 数据错误
    public static final int SECURITY_MKSK_MAC_OUT_OF_RANGE =	(-40108);

    //MKSK_计算数据错误
    public static final int SECURITY_MKSK_CALC_OUT_OF_RANGE = (-40109);

    //SM4 模式错误
    public static final int SECURITY_SM4_CALC_MODE_ERROR =  (-40110);

    //SM4 计算错误
    public static final int SECURITY_SM4_CALC_OUT_OF_RANGE = (-40111);


    //DUKPT TIK 密钥索引错误
    public static final int SECURITY_DUKPT_TIK_INDEX_ERROR = (-40200);

    //DUKPT 源密钥索引错误
    public static final int SECURITY_DUKPT_SRC_KEY_INDEX_ERROR = (-40201);

    //DUKPT 密钥用法错误
    public static final int SECURITY_DUKPT_KEY_USAGE_ERROR = (-40202);

    //DUKPT 算法类型错误
    public static final int SECURITY_DUKPT_KEY_ALG_TYPE_ERROR =  (-40203);

    //DUKPT 算法类型错误（MAC）
    public static final int SECURITY_DUKPT_MAC_ALG_TYPE_ERROR = (-40204);


    //DUKPT 初始化向量错误
    public static final int SECURITY_DUKPT_INIT_VECTOR_ERROR = (-40205);

    //DUKPT AES 向量错误
    public static final int SECURITY_DUKPT_AES_VECTOR_ERROR = (-40206);

	 //DUKPT 密钥类型错误
    public static final int SECURITY_DUKPT_KEY_TYPE_ERROR = (-40207);

    //DUKPT 操作模式错误
    public static final int SECURITY_DUKPT_OPERATION_MODE_ERROR = (-40208);

    //DUKPT 操作方向错误
    public static final int SECURITY_DUKPT_OPERATION_DIRECTION_ERROR = (-40209);

  //DUKPT KSN 模式错误
    public static final int SECURITY_DUKPT_KSN_MODE_ERROR = (-40210);

  //DUKPT 密钥长度错误
    public static final int SECURITY_DUKPT_KEY_LENGTH_ERROR =  (-40211);

  //DUKPT 计算数据错误
    public static final int SECURITY_DUKPT_CALC_OUT_OF_RANGE = (-40212);

  //DUKPT MAC 数据错误
    public static final int SECURITY_DUKPT_MAC_OUT_OF_RANGE = (-40213);

    //DUKPT KSN数据错误
    public static final int SECURITY_DUKPT_KSN_OUT_OF_RANGE = (-40214);

    //DUKPT 填充模式错误
    public static final int SECURITY_DUKPT_PADDING_MODE_ERROR = (-40215);

    //RSA 密钥索引错误
    public static final int SECURITY_RSA_KEY_INDEX_OUT_OF_RANGE = (-40300);



  //RSA 填充模式错误
    public static final int SECURITY_RSA_PADDING_MODE_ERROR = (-40301);

  //RSA 响应数据为空
    public static final int SECURITY_RSA_RESPONSE_DATA_EMPTY = (-40302);

  //RSA 输出数据长度非法
    public static final int SECURITY_RSA_OUT_DATA_LENGTH_OUT_OF_RANGE = (-40303);

  	  //源密钥类型错误
    public static final int SECURITY_TR31_SRC_KEY_TYPE_ERROR = (-40401);

  //源密钥索引错误
    public static final int SECURITY_TR31_SRC_KEY_INDEX_ERROR = (-40402);

    //密钥类型错误
    public static final int SECURITY_TR31_KEY_TYPE_ERROR = (-40403);

  	  //密钥索引错误
    public static final int SECURITY_TR31_KEY_INDEX_ERROR = (-40404);

  	  //输入密钥块为空
    public static final int SECURITY_TR31_KEY_BLOCK_EMPTY_ERROR = (-40405);

  	  //密钥算法错误
    public static final int SECURITY_TR31_KEY_ALGORITHM_ERROR = (-40406);


  	//密钥类型错误
    public static final int SECURITY_ERASE_KEY_TYPE_ERROR = (-40501);


    /**
     * Unlike the gapped -400xx groups, this block runs without gaps, one step per constant. The
     * code for an entry is -49000 minus its position: SECURITY_ERROR_NO_KEY is first, so -49001,
     * and SECURITY_ERROR_MODE is seventieth, so -49070.
     */
    public static final int SECURITY_ERROR_NO_KEY				= (-49001);
    /**
     * Names here overlap earlier ones in meaning but never in value. SECURITY_ERROR_KEYIDX_ERR
     * (-49002), SECURITY_ERROR_KEY_INDEX (-49049) and SECURITY_KEY_INDEX_OUT_OF_RANGE (-40004) are
     * three separate codes, so a check for one does not catch the others.
     */
    public static final int SECURITY_ERROR_KEYIDX_ERR			= (-49002);
    public static final int SECURITY_ERROR_DERIVE_ERR			= (-49003);
    public static final int SECURITY_ERROR_CHECK_KEY_FAIL		= (-49004);
    public static final int SECURITY_ERROR_WAIT_INTERVAL		= (-49005);
    public static final int SECURITY_ERROR_CHECK_MODE_ERR		= (-49006);
    public static final int SECURITY_ERROR_NO_RIGHT_USE			= (-49007);
    /**
     * SECURITY_ERROR_KEY_TYPE_ERR (-49008) is separate from SECURITY_ERROR_TYPE_INVALID (-49069)
     * and from SECURITY_KEY_TYPE_OUT_OF_RANGE (-40003). Code that handles key-type failures has to
     * list every one it expects.
     */
    public static final int SECURITY_ERROR_KEY_TYPE_ERR			= (-49008);
    public static final int SECURITY_ERROR_DSTKEY_IDX_ERR		= (-49009);
    public static final int SECURITY_ERROR_SRCKEY_IDX_ERR		= (-49010);
    /**
     * SECURITY_ERROR_KEY_LEN_ERR (-49011) and SECURITY_ERROR_KEY_LEN (-49043) are two separate
     * values despite the near-identical names. Handling only one leaves the other unhandled.
     */
    public static final int SECURITY_ERROR_KEY_LEN_ERR			= (-49011);
    public static final int SECURITY_ERROR_NO_ICC		 		= (-49012);
    public static final int SECURITY_ERROR_ICC_NO_INIT	 		= (-49013);
    public static final int SECURITY_ERROR_GROUP_IDX_ERR		= (-49014);
    /**
     * SECURITY_ERROR_PARAM_PTR_NULL (-49015), SECURITY_ERROR_PARAM (-49047) and
     * SECURITY_PARAMETERS_INVALID (-40002) all name parameter problems but do not compare equal.
     */
    public static final int SECURITY_ERROR_PARAM_PTR_NULL		= (-49015);
    public static final int SECURITY_ERROR_TAMPERED			 	= (-49016);
    public static final int SECURITY_ERROR_PED 					= (-49017);
    public static final int SECURITY_ERROR_NOMORE_BUF	 		= (-49018);
    public static final int SECURITY_ERROR_NEED_ADMIN	 		= (-49019);
    /**
     * SECURITY_ERROR_DUKPT_OVERFLOW (-49020) and SECURITY_ERROR_KSN_OVERFLOW (-49066) are separate
     * codes, so a check meant to catch both overflow cases must test each one.
     */
    public static final int SECURITY_ERROR_DUKPT_OVERFLOW		= (-49020);
    /**
     * SECURITY_ERROR_KCV_CHECK_FAIL (-49021) is a different value from the -400xx KCV codes
     * SECURITY_KCV_ERROR (-40012) and SECURITY_KCV_VALUE_OUT_OF_RANGE (-40014).
     */
    public static final int SECURITY_ERROR_KCV_CHECK_FAIL		= (-49021);
    public static final int SECURITY_ERROR_SRCKEY_TYPE_ERR		= (-49022);
    public static final int SECURITY_ERROR_UNSPT_CMD			= (-49023);
    public static final int SECURITY_ERROR_COMM_ERR				= (-49024);
    public static final int SECURITY_ERROR_PED_DATA_RW_FAIL	 	= (-49025);
    public static final int SECURITY_ERROR_ICC_CMD_ERR			= (-49026);
    public static final int SECURITY_ERROR_KEY_VALUE_INVALID 	= (-49027);
    public static final int SECURITY_ERROR_KEY_VALUE_EXIST 		= (-49028);
    public static final int SECURITY_ERROR_KEY_INDEX_NOT_SELECT_OR_NOT_MATCH		= (-49029);
    public static final int SECURITY_ERROR_DUKPT_NEED_INC_KSN	= (-49030);
    public static final int SECURITY_ERROR_DUKPT_NO_KCV			= (-49031);
    /**
     * SECURITY_ERROR_MAC_ERR (-49032) and SECURITY_ERROR_CMAC (-49044) are separate. Neither
     * equals the MKSK or DUKPT MAC codes (-40107, -40108, -40204, -40213).
     */
    public static final int SECURITY_ERROR_MAC_ERR		 		= (-49032);
    public static final int SECURITY_ERROR_CRC_ERR		 		= (-49033);
    public static final int SECURITY_ERROR_ALG_ERR		 		= (-49034);
    public static final int SECURITY_ERROR_STATE		 		= (-49035);
    public static final int SECURITY_ERROR_REQ_SSA		 		= (-49036);
    public static final int SECURITY_ERROR_NEED_RESET 			= (-49037);
    public static final int SECURITY_ERROR_RNG			 		= (-49038);
    public static final int SECURITY_ERROR_NEED_RMT_AUTH 		= (-49039);
    public static final int SECURITY_ERROR_TAMPER_HW	 		= (-49040);
    public static final int SECURITY_ERROR_PAN_LEN	 	 		= (-49041);
    /**
     * SECURITY_ERROR_DATA_LEN (-49042) does not equal SECURITY_DATA_OUT_LENGTH_ERROR (-40010), and
     * SECURITY_ERROR_PAN_LEN (-49041) is its own code just before it.
     */
    public static final int SECURITY_ERROR_DATA_LEN 	 		= (-49042);
    public static final int SECURITY_ERROR_KEY_LEN 		 		= (-49043);
    public static final int SECURITY_ERROR_CMAC		 	 		= (-49044);
    public static final int SECURITY_ERROR_READ_CFG		 		= (-49045);
    public static final int SECURITY_ERROR_KEY_STRENGTH 		= (-49046);
    public static final int SECURITY_ERROR_PARAM		 		= (-49047);
    public static final int SECURITY_ERROR_WORK_MODE 			= (-49048);
    public static final int SECURITY_ERROR_KEY_INDEX 			= (-49049);
    public static final int SECURITY_ERROR_KEYBLOCK_VER			= (-49050);
    public static final int SECURITY_ERROR_FORBIDDEN 			= (-49051);
    public static final int SECURITY_ERROR_INVALID_SIGN 		= (-49052);
    public static final int SECURITY_ERROR_INVALID_USE 			= (-49053);
    /**
     * SECURITY_ERROR_RSA_GEN and SECURITY_ERROR_RSA_CALC sit in this block, apart from the -403xx
     * RSA group. An RSA failure may therefore come back in either range.
     */
    public static final int SECURITY_ERROR_RSA_GEN 				= (-49054);
    public static final int SECURITY_ERROR_RSA_CALC 			= (-49055);
    public static final int SECURITY_ERROR_NOT_INIT 			= (-49056);
    public static final int SECURITY_ERROR_SEK_ACCESS_FAIL		= (-49057);
    public static final int SECURITY_ERROR_SEK_INVALID			= (-49058);
    public static final int SECURITY_ERROR_SM2_INIT 			= (-49059);
    public static final int SECURITY_ERROR_SM2_GENKEY 			= (-49060);
    public static final int SECURITY_ERROR_SM2_WRITE 			= (-49061);
    public static final int SECURITY_ERROR_SM2_ERASE 			= (-49062);
    public static final int SECURITY_ERROR_SM2_CALC 			= (-49063);
    /**
     * SECURITY_ERROR_KSN_LEN (-49064) differs from SECURITY_DUKPT_KSN_OUT_OF_RANGE (-40214).
     * Likewise, SECURITY_ERROR_KSN_MODE (-49067) differs from SECURITY_DUKPT_KSN_MODE_ERROR
     * (-40210).
     */
    public static final int SECURITY_ERROR_KSN_LEN		 		= (-49064);
    /**
     * SECURITY_ERROR_KEY_USAGE (-49065) is separate from SECURITY_DUKPT_KEY_USAGE_ERROR (-40202).
     */
    public static final int SECURITY_ERROR_KEY_USAGE		 	= (-49065);
    public static final int SECURITY_ERROR_KSN_OVERFLOW		 	= (-49066);
    public static final int SECURITY_ERROR_KSN_MODE		 		= (-49067);
    public static final int SECURITY_ERROR_DERIVED_TYPE 	 	= (-49068);
    public static final int SECURITY_ERROR_TYPE_INVALID		 	= (-49069);
    /**
     * SECURITY_ERROR_MODE (-49070) closes the block. No code here uses -49071 or beyond, -40015
     * through -40099, -40400, or -40500.
     */
    public static final int SECURITY_ERROR_MODE		 			= (-49070);
}

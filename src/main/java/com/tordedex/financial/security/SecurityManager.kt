package com.tordedex.financial.security

import android.os.Bundle
import android.util.Log

import com.tordedex.financial.aidl.security.ISecurityBinder
import com.tordedex.financial.constant.errorcode.SecurityError
import com.tordedex.financial.engine.FinancialEngine
import com.tordedex.financial.util.VerifyUtil

/**
 * * 安全模块服务管理类(SecurityService) <br></br>
 * * 功能说明：提供安全模块相关服务 <br></br>
 *
 * Client-side wrapper over ISecurityBinder. Every method follows the same two steps: a permission
 * check that can end the call early, then one forwarded binder call. Int methods turn any
 * throwable from that call into -40001; String methods turn it into null. Keep both steps in this
 * order in new methods, so the service is never reached when the check fails.
 */
class SecurityManager(private val mService: ISecurityBinder) : ISecurityManager {
    /**
     * Every Log.e in this class uses this tag. The text after it names the binder method that
     * failed, so a log line points to the exact remote call.
     */
    private val TAG: String = "SecurityManager"

    /**
     * * 擦除安全区域内所有密钥(不能擦除TUSN和出厂银联公钥）<br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0,成功 <br></br>
     * * < 0,失败 <br></br>
     * * -40001 :未知错误<br></br>
     */
    override fun eraseAllKey(): Int {
        // The permission check always runs before mService is touched, so a caller that fails it
        // never reaches the binder. Any non-zero status from VerifyUtil is returned as it is, not
        // turned into -40001. Callers can therefore get two kinds of failure codes: the check's
        // own, and those from the service or this wrapper.
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        // runCatching catches every Throwable from the binder call, including the RemoteException
        // an AIDL call throws when the service process is gone, and turns it into -40001. No
        // exception ever leaves this method. A value the service returns, zero or negative, passes
        // through unchanged.
        return runCatching { mService.eraseAllKey() }.getOrElse {
            // it.message may be null, and then the log reads "null". Only the message is logged,
            // never the stack trace. The same check, catch and log pattern repeats in every method
            // below, each with its own tag text.
            Log.e(TAG, "eraseAllKey Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }


    /**
     * * 擦除指定类型密钥<br></br>
     *
     * * 参数说明：<br></br>
     * * [srcKeyType] 源密钥类型， 有以下常量可选择：<br></br>
     * * 0x02，DUKPT密钥<br></br>
     * * 0x04，MK/SK密钥<br></br>
     * * 0x05，RSA密钥<br></br>
     * * 0x08，DUKPT密钥<br></br>
     * * 0x10，TR31密钥<br></br>
     * * 0x11，FilePEK密钥<br></br>
     * *<br></br>
     * *
     */
    override fun eraseKey(srcKeyType: Int, srcKeyIndex: Int): Int {
        // Erasing one slot needs the same permission as eraseAllKey. srcKeyType and srcKeyIndex
        // are not checked against the listed constants here; out-of-range values are left to the
        // service.
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching { mService.eraseKey(srcKeyType, srcKeyIndex) }.getOrElse {
            // Type and index are logged so a failure can be traced to one key slot. Neither value
            // is key material.
            Log.e(
                TAG, "eraseKey srcKeyType: $srcKeyType, srcKeyIndex:$srcKeyIndex Exception: ${it.message}"
            )
            SecurityError.SECURITY_OTHER_ERROR
        }
    }


    /**
     * * 写密钥服务(支持E2E密钥注入明文密钥必须存储在可信环境中)<br></br>
     *
     * * 参数说明：<br></br>
     * * [srcKeyType]源密钥类型， 有以下常量可选择：<br></br>
     * * 0x00 (*)明文密钥<br></br>
     * * 0x01 (*)E2E密钥类型，使用RSA 公钥加密的密钥源密钥<br></br>
     * * 0x02 DUKPT密钥，用于加密包括 PIN、RSA 私钥或数据的密钥<br></br>
     * * 0x04 MK/SK密钥<br></br>
     * * 0x05 RSA密钥，源密钥索引是 RSA 密钥索引索引：密钥的密钥索引<br></br>
     * * 0x08 DUKPT密钥<br></br>
     * * 0x10 TR-31 密钥<br></br>
     *
     * [srcKeyIndex]源密钥索引<br></br>
     *
     * [keyType]要写入的密钥类型，有以下常量可选择：<br></br>
     * * 0x00 主密钥<br></br>
     * * 0x01 PIN密钥<br></br>
     * * 0x02 MAC密钥<br></br>
     * * 0x03 TDK密钥<br></br>
     * * 0x04 DUKPT密钥<br></br>
     * * 0x07 保护密钥<br></br>
     * * 0x08 AID 密钥<br></br>
     * * 0x0A PBOC密钥<br></br>
     * * 0x0B银联公钥<br></br>
     * * 0x0C 全局敏感数据密钥<br></br>
     * * 0x0D 公钥保护密钥<br></br>
     * * 0x0E AES 密钥<br></br>
     * * 0x0F HMAC密钥<br></br>
     * * 0x11 FileEK 密钥密钥 * 0x12 FileAK 密钥<br></br>
     * * 0x13 FileSIGN公钥<br></br>
     * * 0x14 SM2 Private Key <br></br>
     * * 0x15 SM2 Public Key<br></br>
     *
     * [index]：写入的密钥密钥索引<br></br>
     * [keyIn]：密钥密钥值<br></br>
     * [kcv]：完整性参数<br></br>
     *
     * 密钥长度说明：<br></br>
     * *   密钥              长度 (字节）   长度 (字节）<br></br>
     * *                   (明文)         (密文, 如果有E2E)<br></br>
     * *   MK/SK密钥           24              224<br></br>
     * *   PIN密钥             16              240<br></br>
     * *   MAC密钥             16              240<br></br>
     * *   TDK密钥             16              240<br></br>
     * *   PBOC密钥            16              240 * 银联公钥 （字典顺序）   512<br></br>
     * * 银联公钥 （指数在后面）     4        4<br></br>
     * *   FileEK密钥           16                  -<br></br>
     * *   FileMAC密钥          16                  -<br></br>
     * *   全局敏感密钥          --             240+索引<br></br>
     * *   AES密钥          16  or 32             -<br></br>
     * *   HMAC密钥             32              288<br></br>
     * *   DUKPT 密钥               16<br></br>
     * *   AID Key (PMK)              272<br></br>
     * *   AID Key (未加密）          32<br></br>
     * *   AID Key (加密)           272<br></br>
     *
     * *注(*)：对于此类型，不需要源密钥索引。<br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 :更新密钥失败<br></br>
     */
    override fun writeKey(srcKeyType: Int, srcKeyIndex: Int, keyType: Int, index: Int, keyIn: ByteArray?, kcv: ByteArray?): Int {
        // keyIn and kcv are nullable and reach the service unchanged, null included. Key length
        // and the match between srcKeyType and keyType are not checked in this wrapper.
        VerifyUtil.verifyStatus(
                FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        // Only the exception message is logged. keyIn and kcv never go into the log line, so a
        // failed key write leaves no key bytes in logcat.
        return runCatching { mService.writeKey(srcKeyType, srcKeyIndex, keyType, index, keyIn, kcv) }.getOrElse {
            Log.e(TAG, "writeKey Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 写入用于与 PIN图案(Pattern)一起使用的MK/SK密钥<br></br>
     *
     * * 参数说明：<br></br>
     * * [srcKeyType] 源密钥类型，有以下常量可选择：<br></br>
     * * 0x00 (*)  明文密钥<br></br>
     * * 0x01 (*)  E2E密钥类型，使用 RSA 公钥加密的密钥源密钥<br></br>
     * * 0x02      DUKPT密钥，用于加密包括 PIN、RSA 私钥或数据的密钥<br></br>
     * * 0x04      MK/SK密钥<br></br>
     * * 0x05      RSA密钥，源密钥索引是 RSA 密钥索引<br></br>
     * * 0x08      DUKPT密钥<br></br>
     *
     * [srcKeyIndex]  源密钥索引<br></br>
     * [keyType] 	  密钥类型，有以下常量可选择：<br></br>
     * * 0x0D 用于解密PIN块的解密键，解密 PIN块并执行PIN加密，或解密PIN\解密数据（根据权限设置）<br></br>
     * * 0x0E 用于加密/解密数据的解密键<br></br>
     * * 0x14 用于解密密钥的解密键<br></br>
     * [encryptionAlgorithm]  加密算法指示。有以下常量可选择：<br></br>
     * TR31_BLOCK_TDES_AB TR-31 3DES-AB <br></br>
     * TR31_BLOCK_TDES_ABC TR-31 3DES-ABC<br></br>
     * TR31_BLOCK_TDES_ABC_2 TR-31 2KEY 3DES<br></br>
     * TR31_BLOCK_TDES_ABC_LEGACY TR-31 3DES-ABC LEGACY<br></br>
     * TR31_BLOCK_TDES_AB_2 TR-31 2KEY 3DES<br></br>
     * TR31_BLOCK_AES_CBC TR-31 AES CBC<br></br>
     * TR31_BLOCK_AES_CBC_2 TR-31 2KEY AES<br></br>
     * TR31_BLOCK_AES_CBC_IV TR-31 AES CBC IV<br></br>
     * TR31_BLOCK_AES_COMPLIANT_AB TR-31 AES-AB <br></br>
     * TR31_BLOCK_AES_COMPLIANT_ABC TR-31 AES-ABC<br></br>
     *
     * [index]	  要写入的密钥密钥索引<br></br>
     * [keyIn]	  密钥密钥值<br></br>
     * [kcv]		  完整性参数<br></br>
     *
     * * 返回值状态：<br></br>
     * = 0 成功;<br></br>
     * < 0 失败;<br></br>
     * = -40001 :未知错误; <br></br>
     * = -98 :更新密钥失败<br></br>
     */
    override fun writeKeyMKSK(
        srcKeyType: Int, srcKeyIndex: Int, keyType: Int, encryptionAlgorithm: Int, index: Int, keyIn: ByteArray?, kcv: ByteArray?
    ): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        // This seven-argument overload sends no kcv mode. It goes to the binder's writeKeyMKSK,
        // not writeKeyMKSKExt.
        return runCatching {
            mService.writeKeyMKSK(srcKeyType, srcKeyIndex, keyType, encryptionAlgorithm, index, keyIn, kcv)
        }.getOrElse {
            Log.e(TAG, "writeKeyMKSK Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 写入用于与PIN图案(Pattern)一起使用的MK/SK密钥(扩展)<br></br>
     *
     * * 参数说明：<br></br>
     * * [srcKeyType] 源密钥类型<br></br>
     * * 0x0 (*)  普通密钥<br></br>
     * * 0x1 (*)  E2E密钥类型，使用 RSA 公钥加密的密钥<br></br>
     * * 0x2      DUKPT密钥，强制执行使用限制以防止加密、解密。仅用于计算 PIN block、RSA 私钥、加密数据或安全消息<Br></Br>
     * * 0x4      MK/SK密钥<br></br>
     * * 0x5      RSA密钥，密钥由加密算法加密<br></br>
     * * 0x8      DUKPT密钥<br></br>
     *
     * [srcKeyIndex]  源密钥密钥索引<br></br>
     * [keyType] 	  密钥类型<br></br>
     * * 0x0D 用于解密PIN块的解密键，解密 PIN块并执行PIN加密，或解密PIN\解密数据（根据权限设置）<br></br>
     * * 0x0E 用于加密/解密数据的解密键<br></br>
     *
     * [encryptionAlgorithm]  加密算法<br></br>
     * * 0x00 TR31_BLOCK_TDES_AB TR-31 3DES-AB <br></br>
     * * 0x01 TR31_BLOCK_TDES_ABC TR-31 3DES-ABC<br></br>
     * * 0x02 TR31_BLOCK_TDES_ABC_2 TR-31 2KEY 3DES<br></br>
     * * 0x03 TR31_BLOCK_TDES_ABC_LEGACY TR-31 3DES-ABC LEGACY<br></br>
     * * 0x04 TR31_BLOCK_TDES_AB_2 TR-31 2KEY 3DES<br></br>
     * * 0x05 TR31_BLOCK_AES_CBC TR-31 AES CBC<br></br>
     * * 0x06 TR31_BLOCK_AES_CBC_2 TR-31 2KEY AES<br></br>
     * * 0x07 TR31_BLOCK_AES_CBC_IV TR-31 AES CBC IV<br></br>
     * * 0x08 TR31_BLOCK_AES_COMPLIANT_AB TR-31 AES-AB <br></br>
     * * 0x09 TR31_BLOCK_AES_COMPLIANT_ABC TR-31 AES-ABC<br></br>
     *
     * [index]	  要写入的密钥密钥索引<br></br>
     * [keyIn]	  密钥密钥值<br></br>
     * [kcvMode]    密钥内容校验模式<br></br>
     * * 0x00     仅写入密钥<br></br>
     * * 0x01     ANSI X9.24-3 密钥身份验证<br></br>
     * * 0x02     密钥完整性检查值<br></br>
     * [kcv]		  完整性参数<br></br>
     *
     * * 返回值状态：<br></br>
     * = 0 成功;<br></br>
     * < 0 失败;<br></br>
     * = -40001 :未知错误; <br></br>
     * This overload differs from the one above only by kcvMode, and it goes to writeKeyMKSKExt.
     * Dropping kcvMode from a call site quietly selects the other overload and the other service
     * method. The log tag names the Ext method so the two paths can be told apart in logs.
     */
    override fun writeKeyMKSK(
        srcKeyType: Int, srcKeyIndex: Int, keyType: Int, encryptionAlgorithm: Int, index: Int, keyIn: ByteArray?, kcvMode: Int, kcv: ByteArray?
    ): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // This overload differs from the one above only by kcvMode, eight arguments against
            // seven. It goes to writeKeyMKSKExt, not writeKeyMKSK. A call that drops kcvMode
            // silently switches to the other binder method.
            mService.writeKeyMKSKExt(srcKeyType, srcKeyIndex, keyType, encryptionAlgorithm, index, keyIn, kcvMode, kcv)
        }.getOrElse {
            Log.e(TAG, "writeKeyMKSKExt Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 写入 DUKPT（derive unique key per transaction）密钥<br></br>
     *
     * * 参数说明：<br></br>
     * * [index]  密钥索引<br></br>
     * * 0x0000 TDES BDK<br></br>
     * * 0x0001 AONTS BDK<br></br>
     * * 0x0800 AES 128BDK<br></br>
     * * 0x0801 AES 192BDK<br></br>
     * * 0x0802 AES 256BDK<br></br>
     * * 0X1800 AES 128IPEK<br></br>
     *
     * [keyIn] IPEK    密钥值<br></br>
     * [ksnIn] KSN     密钥序列号<br></br>
     * [kcv]   密钥校验                <br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 :更新密钥失败<br></br>
     */
    override fun writeKeyDukpt(index: Int, keyIn: ByteArray?, ksnIn: ByteArray?, kcv: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        // index picks the BDK or IPEK kind listed in the doc above. It is forwarded as given, like
        // keyIn, ksnIn and kcv.
        return runCatching { mService.writeKeyDukpt(index, keyIn, ksnIn, kcv) }.getOrElse {
            Log.e(TAG, "writeKeyDukpt Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 写入AES-DUKPT（派生每个交易的唯一密钥）密钥<br></br>
     *
     * * 参数说明：<br></br>
     *
     * [tikIndex]  TIK索引<br></br>
     *
     * [tlkIndex]  用于加载 TIK 的TLK索引(如ts8100为1、2、3、4，demo测试可以用9）<br></br>
     *
     * [keyIn]   IPEK密钥值<br></br>
     *
     * 密钥长度说明：<br></br>
     * * DUKPT_AES_IPEK_128：16字节加密IPEK密文或 16字节 KSN + 16字节IPEK密文<br></br>
     * * DUKPT_AES_IPEK_192：32字节加密IPEK密文或 16字节 KSN + 32字节IPEK密文<br></br>
     * * DUKPT_AES_IPEK_256：32字节加密IPEK密文或 16字节 KSN + 32字节IPEK密文<br></br>
     *
     * [ksnIn]  KSN     密钥序列号<br></br>
     * [kcvMode] 密钥校验模式
     * * 0x00     无检查值<br></br>
     * * 0x01     ANSI X9.24-3 密钥标识<br></br>
     * * 0x02     密钥完整性检查值<br></br>
     *
     * [kcv]   密钥校验                <br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 :更新密钥失败<br></br>
     */
    override fun writeKeyDukptAes(tikIndex: Int, tlkIndex: Int, keyIn: ByteArray?, ksnIn: ByteArray?, kcvMode: Int, kcv: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // keyIn length is not checked here against the IPEK sizes listed above, with or
            // without the leading 16-byte KSN. A wrong length is rejected, if at all, by the
            // service.
            mService.writeKeyDukptAes(tikIndex, tlkIndex, keyIn, ksnIn, kcvMode, kcv)
        }.getOrElse {
            Log.e(TAG, "writeKeyDukptAes Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }


    /**
     * * 写入 DUKPT（derive unique key per transaction）密钥(TDES)<br></br>
     *
     * * 参数说明：<br></br>
     * * [tikIndex]  TIK索引<br></br>
     * * [tlkIndex]  用于加载 TIK 的TLK索引(如ts8100为1、2、3、4，demo测试可以用9）<br></br>
     * * [keyIn]    密钥IPEK密钥值<br></br>
     * * [ksnIn]    密钥序列号<br></br>
     * * [kcv]      密钥校验                <br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 :更新密钥失败<br></br>
     */
    override fun writeKeyDukptDes(tikIndex: Int, tlkIndex: Int, keyIn: ByteArray?, ksnIn: ByteArray?, kcv: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // tlkIndex is forwarded unchanged. Whether that TLK slot exists is known only to the
            // service.
            mService.writeKeyDukptDes(tikIndex, tlkIndex, keyIn, ksnIn, kcv)
        }.getOrElse {
            Log.e(TAG, "writeKeyDukptDes Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 写入 DUKPT（derive unique key per transaction）密钥(TDES)<br></br>
     *
     * * 参数说明：<br></br>
     * * [tikIndex]  TIK索引<br></br>
     * * [tlkIndex]  用于加载 TIK 的TLK索引(如ts8100为1、2、3、4，demo测试可以用9）<br></br>
     * * [keyIn]    密钥IPEK密钥值<br></br>
     * * [ksnIn]    密钥序列号<br></br>
     * * [kcvMode]  密钥校验模式<br></br>
     * * [kcv]      密钥校验                <br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 :更新密钥失败<br></br>
     * Overload with kcvMode. It goes to writeKeyDukptDesExt, not writeKeyDukptDes, and the same
     * overload caution as writeKeyMKSK applies.
     */
    override fun writeKeyDukptDes(tikIndex: Int, tlkIndex: Int, keyIn: ByteArray?, ksnIn: ByteArray?, kcvMode: Int, kcv: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // This is the kcvMode overload. It goes to writeKeyDukptDesExt. The five-argument
            // writeKeyDukptDes above goes to writeKeyDukptDes and sends no check mode at all.
            mService.writeKeyDukptDesExt(tikIndex, tlkIndex, keyIn, ksnIn, kcvMode, kcv)
        }.getOrElse {
            Log.e(TAG, "writeKeyDukptDesExt Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * RSA密钥生成<br></br>
     *
     * * 参数说明：<br></br>
     * [pubKeyIndex] RSA公钥索引。低索引为0x0000 到 0x0002,高索引为 0x1000 到 0x1002<br></br>
     * * 0x0000 保留<br></br>
     * * 0x0001 TMS公钥<br></br>
     * * 0x0002 应用公钥<br></br>
     * [priKeyIndex] RSA私钥索引。低索引为 0x0001,高索引为 0x1000 到 0x1002,过程受公钥覆盖标志的影响。如果 PKReplace 为 1，则 PriKeyIndex 必须有一个有效值用于生成RSA 密钥，此新私钥将覆盖现有 RSA私钥<br></br>
     * * 0x0001 TMS公钥<br></br>
     * * 0x0002 应用公钥<br></br>
     * [size]   RSA密钥的位宽<br></br>
     * * 0x0000 512bits<br></br>
     * * 0x0001 1024bits<br></br>
     * * 0x0002 2048bits<br></br>
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 : 更新密钥失败<br></br>
     */
    override fun generateRsaKey(pubKeyIndex: Int, priKeyIndex: Int, size: Int): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // pubKeyIndex, priKeyIndex and size are forwarded without a check against the listed
            // values.
            mService.generateRsaKey(pubKeyIndex, priKeyIndex, size)
        }.getOrElse {
            Log.e(TAG, "generateRsaKey Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }


    /**
     * * 写RSA密钥 <br></br>
     *
     * * 参数说明：<br></br>
     * [keyIndex]  密钥索引 <br></br>
     * [modulus]   密钥值模<br></br>
     *
     * [exponent]   密钥值指数<br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 :更新密钥失败<br></br>
     */
    override fun writeRsaKey(keyIndex: Int, modulus: ByteArray?, exponent: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // modulus and exponent go as separate arrays, and their lengths are not checked
            // against each other or any key size.
            mService.writeRsaKey(keyIndex, modulus, exponent)
        }.getOrElse {
            Log.e(TAG, "writeRsaKey Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 读RSA密钥<br></br>
     *
     * * 参数说明：<br></br>
     * [keyIndex]    密钥索引<br></br>
     * * 0 RSA_FIXED :固定的RSA密钥(TMS公钥)<br></br>
     * * 1 RSA_FIRST :第一个RSA密钥<br></br>
     * * 2 RSA_SECOND:第二个RSA密钥<br></br>
     * * 0xFF Bypass RSA密钥<br></br>
     *
     * [keyOut]    密钥对密钥值<br></br>
     *
     * [modulusOut]    密钥值模<br></br>
     *
     * [exponentOut]    密钥值指数<br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 :更新密钥失败<br></br>
     * keyOut, modulusOut and exponentOut are passed to the service by reference. Whether they come
     * back filled depends on how the binder interface declares them, not on this class.
     */
    override fun readRsaKey(keyIndex: Int, keyOut: ByteArray?, modulusOut: ByteArray?, exponentOut: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // keyOut, modulusOut and exponentOut are forwarded as given. This wrapper neither
            // allocates nor sizes them, and a null array reaches the service as null. Any key data
            // reaches the caller only through these arrays, never through the Int result.
            mService.readRsaKey(keyIndex, keyOut, modulusOut, exponentOut)
        }.getOrElse {
            Log.e(TAG, "readRsaKey Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 读RSA密钥<br></br>
     *
     * * 参数说明：<br></br>
     * [keyIndex]    密钥索引<br></br>
     * * 0 RSA_FIXED :固定的RSA密钥(TMS公钥)<br></br>
     * * 1 RSA_FIRST :第一个RSA密钥<br></br>
     * * 2 RSA_SECOND:第二个RSA密钥<br></br>
     * * 0xFF Bypass RSA密钥<br></br>
     *
     * [bundle]    bundle中包含密钥对和密钥值<br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 :更新密钥失败<br></br>
     * The Bundle variant goes to readRsaKeyExt. The other readRsaKey passes three separate arrays
     * to readRsaKey instead.
     */
    override fun readRsaKey(
        keyIndex: Int, bundle: Bundle
    ): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // The Bundle overload goes to readRsaKeyExt. bundle is non-nullable, so a null fails
            // at the Kotlin call site before the permission check, unlike the nullable arrays of
            // the other readRsaKey.
            mService.readRsaKeyExt(keyIndex, bundle)
        }.getOrElse {
            Log.e(TAG, "readRsaKeyExt Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 获取随机数<br></br>
     *
     * * 参数说明：<br></br>
     * [length]   随机长度<br></br>
     *
     * * 返回参数：<br></br>
     * [keyOut]   输出数据<br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 : 更新密钥失败<br></br>
     * length and keyOut are forwarded separately, and this layer never checks length against
     * keyOut.size.
     */
    override fun getRandom(length: Int, keyOut: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // length and keyOut's size are not compared here. A keyOut shorter than length, or a
            // zero or negative length, is left for the service to handle.
            mService.getRandom(length, keyOut)
        }.getOrElse {
            Log.e(TAG, "getRandom Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * KCV计算<br></br>
     *
     * * 参数说明：<br></br>
     * [keyIndex]   密钥索引<br></br>
     * * 0 TMK<br></br>
     * * 1 PIN<br></br>
     * * 2 TAK(MAC)<br></br>
     * * 3 TDK<br></br>
     * * 6 DEK<br></br>
     *
     * [keyType]  密钥类型<br></br>
     * * 0 TDES<br></br>
     * * 1 AES(128)<br></br>
     *
     * * 返回参数：<br></br>
     * [kcvOut]  密钥校验<br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0 成功 <br></br>
     * * < 0 失败 <br></br>
     */
    override fun getKCV(keyIndex: Int, keyType: Int, kcvOut: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // kcvOut is the only output. keyIndex and keyType are forwarded without a check
            // against the listed values.
            mService.getKCV(keyIndex, keyType, kcvOut)
        }.getOrElse {
            Log.e(TAG, "getKCV Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 在 DUKPT模式下使用密钥进行数据的(解)加密(一种解密/加密操作)<br></br>
     *
     * * 参数说明：<br></br>
     * [index]        密钥索引<br></br>
     *
     * [keyMode]      密钥模式<br></br>
     * * 1 ENCRYPT    加密<br></br>
     * * 2 DECRYPTION 解密<br></br>
     *
     * [algType] 密钥类型<br></br>
     * * 0 TDES<br></br>
     * * 1 AES(128)<br></br>
     *
     * [mode]         运行模择<br></br>
     * * 0 ECB<br></br>
     * * 1 CBC<br></br>
     *
     * [dataIn]       输入数据<br></br>
     *
     * [aesIv]        初始向量<br></br>
     *
     * [dataOut]      输出数据<br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 : 更新密钥失败<br></br>
     * dataOut and the other ByteArray? parameters may be null here. Any null handling, and any
     * check on output buffer size, is left to the service.
     */
    override fun calcDukpt(index: Int, keyMode: Int, algType: Int, mode: Int, dataIn: ByteArray?, aesIv: ByteArray?, dataOut: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // aesIv is forwarded even when mode selects ECB. Nothing here drops it or needs it to
            // be null.
            mService.calcDukpt(index, keyMode, algType, mode, dataIn, aesIv, dataOut)
        }.getOrElse {
            Log.e(TAG, "calcDukpt Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 使用 AESDUKPT调用数据(加/解密)，PIN计算和数据确定<br></br>
     *
     * * 参数说明：<br></br>
     * [tikIndex]        TIK 索引<br></br>
     * [keyUsage]   	 密钥用法<br></br>
     * 0x0 = DUKPT_KEY_USAGE_AES_DATA_ENCRYPT <br></br>
     * 0x1 = DUKPT_KEY_USAGE_AES_DATA_DECRYPT<br></br>
     * 0x2 = DUKPT_KEY_USAGE_AES_PIN<br></br>
     * 0x3 = DUKPT_KEY_USAGE_AES_VARIANT<br></br>
     * [algType]    	 算法类型<br></br>
     * 0x0 = DUKPT_AES<br></br>
     * 0x1 = DUKPT_3TDES<br></br>
     * [initVector]   	 初始向量<br></br>
     * [operationDirection]   	 操作方向<br></br>
     * 0x0 = ENCRYPT<br></br>
     * 0x1 = DECRYPT<br></br>
     * [operationMode]   	 运行模择<br></br>
     * 0x0 = ECB<br></br>
     * 0x1 = CBC<br></br>
     * [ksnMode]   	 KSN模式<br></br>
     * 0x0 = 自动<br></br>
     * 0x1 = 外部 KSN 管理(接收使用的KSN<br></br>
     * [dataIn]      	 输入数据<br></br>
     * [aesIv]   	 AES-CBC模式的初始化向量<br></br>
     * [dataOut]      	 输出数据<br></br>
     * [usedKsn]      	 使用的KSN<br></br>
     * initVector and aesIv are separate parameters and are both forwarded in the position shown.
     * Reordering them in the call would compile without error, because both are ByteArray?.
     */
    override fun calcDukptAes(tikIndex: Int, keyUsage: Int, algType: Int, initVector: ByteArray?, operationDirection: Int, operationMode: Int, ksnMode: Int, dataIn: ByteArray?, aesIv: ByteArray?, dataOut: ByteArray?, usedKsn: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // initVector and aesIv are forwarded as two separate arguments. This wrapper does not
            // pick one or check which one operationMode needs. usedKsn is an output array passed
            // through like dataOut.
            mService.calcDukptAes(tikIndex, keyUsage, algType, initVector, operationDirection, operationMode, ksnMode, dataIn, aesIv, dataOut, usedKsn)
        }.getOrElse {
            Log.e(TAG, "calcDukptAes Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 使用 TDES DUKPT计算PIN/DATA<br></br>
     *
     * * 参数说明：<br></br>
     * [index]              密钥索引<br></br>
     * [dukptKeyType]       计算PIN/DATA<br></br>
     * *  0 ENCRYPT         加密<br></br>
     * *  1 DECRYPT         解密<br></br>
     * *  2 PIN             计算PIN缓存<br></br>
     * * 12 DUKPT_KEY_TDES_DATA_ENCRYPT_AES128 Advanced function, use TDES and AES128 mixed, key by DUKPT_KEY_TYPE_TDES_MK, TDES DUKPT decrypt AES 128 data then encrypt by TDES DUKPT<br></br>
     *
     * [operationDirection] 操作方向<br></br>
     * * 0 Encrypt 加密<br></br>
     * * 1 Decrypt 解密<br></br>
     *
     * [operationMode]      操作模择<br></br>
     * * 0 ECB<br></br>
     * * 1 CBC<br></br>
     *
     * [ksnMode]            KSN模式<br></br>
     * * 0 Auto KSN模式<br></br>
     * * 1 (保留)<br></br>
     *
     * [dataIn]             输入数据 <br></br>
     *
     * [aesIv]              AES-CBC模式的初始向量<br></br>
     *
     * [dataOut]            输出数据<br></br>
     *
     * [usedKsn]            使用的KSN<br></br>
     * aesIv is forwarded even though this is the DES variant. Argument order must match the binder
     * method exactly, since five of the parameters share type Int.
     */
    override fun calcDukptDes(index: Int, dukptKeyType: Int, operationDirection: Int, operationMode: Int, ksnMode: Int, dataIn: ByteArray?, aesIv: ByteArray?, dataOut: ByteArray?, usedKsn: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            mService.calcDukptDes(index, dukptKeyType, operationDirection, operationMode, ksnMode, dataIn, aesIv, dataOut, usedKsn)
        }.getOrElse {
            Log.e(TAG, "calcDukptDes Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * RSA 计算 <br></br>
     *
     * * 说明：获取 RSA 私钥，使用预先输入的随机数作为私钥文件加密密钥，并以 PEM 格式输出私钥文件<br></br>
     *
     * * 参数说明：<br></br>
     * [mode] RSA密钥使用模式<br></br>
     * * 0 TMS RSA公钥 : 1024, 用于解密从TMS发送的新RSA公钥 size: 下载RSA公钥的大小，支持1024、2048和4906比特大小<br></br>
     * * 1 Select PIN RSA pub. Key : 1024, 模式 1用于加密 PIN 密钥的 RSA<br></br>
     * * 2 RSA DECRYPT Mode : 保留<br></br>
     * * 3 RSA SIGN MODE : 使用私钥签名<br></br>
     * * 4 RSA VERIFY MODE : 使用公钥验证<br></br>
     * * 5 RSA SIGN DIGEST MODE : 使用给定的 HASH 对结果进行签名 Mode = 4 && keyIndex=1、 使用 TMS RSA公钥1对进行验证 Mode = 4 && keyIndex = 2、使用选择PIN RSA 公钥1对进行验证<br></br>
     *
     * [keyIndex]	RSA密钥索引<br></br>
     * * 0 模式 4 (验证) 或模式 5 (签名摘要) 使用 TMS 公共RSA 密钥验证或签名<br></br>
     * * 1 模式 2 去RSA加密、解密数据, 或模式 4(验证) 使用 Select PIN公钥验证<br></br>
     * * 2 模式 3(签名)或模式 5(签名摘要) 使用应用程序公钥验证或签名<br></br>
     * * 0xFF BypassRSA密钥<br></br>
     *
     * [dataIn]     与模式相关<br></br>
     * Mode = 0<br></br>
     * 加密密钥 RSA公钥<br></br>
     * Mode = 1<br></br>
     * N/A<br></br>
     * Mode = 2<br></br>
     * 数据加密、解密的数据<br></br>
     * Mode = 3<br></br>
     * 签名的数据<br></br>
     * Mode = 4<br></br>
     * * 祼数据(KeyIndex = 0xFF) * RSA签名 Sit = 256  proscribed RSA， Len = 32 Hash双重数据(KeyIndex = 0x00 or 1)<br></br>
     * * 签证数据(KeyIndex = 0x02); Mode = 5 签名数据<br></br>
     *
     * [dataOut]    与模式相关<br></br>
     * Mode = 0<br></br>
     * PEM格式的RSA公钥<br></br>
     * Mode = 1<br></br>
     * PEM格式的RSA公钥<br></br>
     * Mode = 2<br></br>
     * 数据加密/解密后的数据<br></br>
     * Mode = 3<br></br>
     * 验证的数据<br></br>
     * * Mode = 4<br></br>
     * 长度 = 0; * RSA签名 * 长度 = 0;              <br></br>
     * * Mode = 5 验证摘要数据                       <br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 : 计算PIN缓存失败 <br></br>
     * * -96 : RSA 计算失败                <br></br>
     */
    override fun calcRsa(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // Both this signature and the binder call take keyIndex first, then mode, while the
            // doc above lists mode first. Arguments are passed in the same order, so swapping them
            // at a call site swaps their meaning at the service.
            mService.calcRsa(keyIndex, mode, dataIn, dataOut)
        }.getOrElse {
            Log.e(TAG, "calcRsa Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 使用RSA公钥计算<br></br>
     *
     * * 参数说明：<br></br>
     * [mode]
     * * 0   RSA公钥长度为1024 bits，也可==为2048 bits如果下载 RSA 公钥长度为2048，Mode = 1：RSA公钥长度为2048 bits，Mode = 2：RSA公钥长度为4096 bits<br></br>
     * * 0xFF   TMS RSA公钥长度为1024 bits，也可==为2048 bits如果下载 RSA 公钥长度为2048，Mode = 1：RSA公钥长度为2048 bits，Mode = 2：RSA公钥长度为4906 bits<br></br>
     *
     * [keyIndex]    RSA密钥索引<br></br>
     * * 0   TMS RSA 公钥；Bypass公钥<br></br>
     * * 1   知道公钥；应用程序公钥<br></br>
     * * 2   应用程序公钥<br></br>
     *
     * [dataIn]      输入数据<br></br>
     *
     * [dataOut]    输出数据<br></br>
     *
     * * 返回值状态：<br></br>
     * = 0，成功 <br></br>
     * < 0，失败 <br></br>
     * -40001 :未知错误; <br></br>
     */
    override fun calcRsaEncrypt(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // Same order as calcRsa, keyIndex before mode. dataOut is forwarded as is and its size
            // is not compared with the key length chosen by mode.
            mService.calcRsaEncrypt(keyIndex, mode, dataIn, dataOut)
        }.getOrElse {
            Log.e(TAG, "calcRsaEncrypt Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 使用应用私钥解密<br></br>
     *
     * * 参数说明：<br></br>
     * [mode]
     * * 0   RSA公钥长度为1024 bits，也可==为2048 bits如果下载 RSA 公钥长度为2048，Mode = 1：RSA公钥长度为2048 bits，Mode = 2：RSA公钥长度为4096 bits<br></br>
     * * 1   RSA公钥长度为2048 bits<br></br>
     * * 2   RSA公钥长度为 4096 bits<br></br>
     * * 0xFF   TMS RSA公钥长度为1024 bits，也可==为2048 bits如果下载 RSA 公钥长度为2048，Mode = 1：RSA公钥长度为2048 bits，Mode = 2：RSA公钥长度为4906 bits<br></br>
     *
     * [keyIndex]    RSA密钥索引<br></br>
     * * 0   TMS RSA 公钥；Bypass公钥<br></br>
     * * 1   知道公钥；应用程序公钥<br></br>
     * * 2   应用程序公钥<br></br>
     *
     * [dataIn]      输入数据<br></br>
     *
     * [dataOut]    输出数据<br></br>
     *
     * * 返回值状态：<br></br>
     * = 0，成功 <br></br>
     * < 0，失败 <br></br>
     * -40001 :未知错误; <br></br>
     */
    override fun calcRsaDecrypt(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // keyIndex before mode here too. dataIn length is not checked against the key size;
            // the service handles a mismatch.
            mService.calcRsaDecrypt(keyIndex, mode, dataIn, dataOut)
        }.getOrElse {
            Log.e(TAG, "calcRsaDecrypt Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 使用 DES/TDES计算(加/解密)                            <br></br>
     *
     * * 参数说明：<br></br>
     * [keyIndex]    密钥索引<br></br>
     * * 0x0000   TDES 主密钥 * 0x0001   TDES PIN密钥 * 0x0008   TDES 主密钥(1KEY)* 0x0800   AES128 主密钥 * 0x0801   AES192主密钥 * 0x0802   AES256 主密钥 * 0x0005   SM4密钥<br></br>
     * * 0x0009   SM4密钥(1KEY)<br></br>
     *
     * * Mode 16~31 使用 即TDES/模式 0-15 = 1KEY DES<br></br>
     * ===== 0x00 ECB 加密<br></br>
     * ===== 0x01 CBC加密<br></br>
     * ===== 0x10 ECB解密<br></br>
     * ===== 0x11 CBC解密                                    That uses keys with index of 19xx that is as same as DUKPT 加密时要使用的设备应固定在0x xx13。(0x0013)。<br></br>
     *
     * * AES模式（16 – 31，256 – 511） 0x 110 CBC128 加密(CMAC) 0x 112 ECB加密 0x 114 CMAC加密(0x0110) (CBC MAC NONXOR)<br></br>
     * ===== 从RT63返回保持 0x 100 CBC128解密(CMAC) 0x 102 ECB解密 0x 104 CMAC解密(0x0110) 0x 106解密<br></br>
     * ===== 从RT63返回保持                        AES数据加密(CBC128)<br></br>
     * ===== AES数据解密(CBC128)             The keys whose index are 08xx and 58xx are 1 单密钥 DES<br></br>
     * ===== 0x 100 TDES加密0x 101 TDES解密0x 102 AES加密(ECB128)  注意：KeyIndex 08xx用于 3DES加密。<br></br>
     *
     * * SM4模式（16 – 31，256 – 511 ） 0x 110 SM4 密钥64字节加密(CBC128 CMAC) 0x 112 SM4 加密(ECB 128) 0x 114 SM4加密(CMAC)(0x0110) (CBC MAC NONXOR)<br></br>
     * ===== 从RT63返回维持 0x 100 SM4密钥 解密(CBC128 CMAC) 0x 102 SM4 解密(ECB128) 0x 104 SM4 Decrypt(CMAC)(0x0110) 0x 106 SM4 解密 ===== Keep return from RT63 SM4数据加密(CBC128)              The keys of SM4 that index are 08xx and 58xx are 1 单密钥改为DES数据解密(CBC128)              注意：KeyIndex 08xx用于 3DES加密。<br></br>
     *
     * * [mode]        密钥使用模式 <br></br>
     * TS8100平台<br></br>
     * Mode高 0-15: 使用 TDES模式<br></br>
     * ===== 0x00 ECB加密模式 <br></br>
     * ===== 0x01 CBC加密模式 <br></br>
     * ===== 0x10 ECB解密模式 <br></br>
     * ===== 0x11 CBC解密模式                              That uses keys with index of 19xx that is as same as TDES  0x0008 Index <br></br>
     * ===== 使用1KEY TDES的设备应固定在0x xx13。(0x0013)。 <br></br>
     * AES模式（16-31, 256-511） <br></br>
     * ===== 0x 110 CBC128 加密(CMAC) <br></br>
     * ===== 0x 112 ECB加密 <br></br>
     * ===== 0x 114 CMAC加密(0x0110)(CBC MAC NONXOR) <br></br>
     * ===== 从RT63返回保持 <br></br>
     * ===== 0x 100 CBC128 解密(CMAC) <br></br>
     * ===== 0x 102 ECB解密 <br></br>
     * ===== 0x 104 CMAC解密(0x0110) <br></br>
     * ===== 0x 106解密 <br></br>
     * ===== 从RT63返回保持 <br></br>
     * ===== AES数据加密(CBC128) <br></br>
     * ===== AES数据解密(CBC128) <br></br>
     *
     *  [dataIn]        输入数据 <br></br>
     * [dataOut]        输出数据 <br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 : 计算PIN缓存失败                <br></br>
     */
    override fun calcDes(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // mode is forwarded as a plain Int. Its packed choice of algorithm and direction, as
            // laid out in the doc above, is decoded only by the service.
            mService.calcDes(keyIndex, mode, dataIn, dataOut)
        }.getOrElse {
            Log.e(TAG, "calcDes Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }


    /**
     * * 使用SM4计算(加/解密)<br></br>
     *
     * * 参数说明：<br></br>
     * [keyIndex]    密钥索引 * 0x0005   SM4密钥 * 0x0009   SM4密钥(1KEY)<br></br>
     *
     * [mode]        密钥使用模式<br></br>
     * * 16~31使用TDES/模式 0-15 = 1KEY SM4<br></br>
     * * SM4模式（16 –31,256 – 511） 0x 110 SM4 密钥64字节加密(CBC128 CMAC) 0x 112 SM4 加密(ECB 128) 0x 114 SM4加密(CMAC)(0x0110) (CBC MAC NONXOR) 从RT63返回维持 0x 100 SM4密钥 解密(CBC128 CMAC) 0x 102 SM4 解密(ECB128) 0x 104 SM4 Decrypt(CMAC)(0x0110) 0x 106 SM4 解密                               从RT63返回维持                               SM4数据加密(CBC128)                               The keys of SM4 that index are 08xx and 58xx are 1 单密钥改为DES数据解密(CBC128)                               注意：KeyIndex 08xx用于 3DES加密。<br></br>
     *
     * [dataIn]        输入数据<br></br>
     *
     * [dataOut]        输出数据 <br></br>
     *
     * * 返回值状态：<br></br>
     * > = 0，成功 <br></br>
     * < 0，失败 <br></br>
     * -40001 :未知错误; <br></br>
     * -98 : 计算PIN缓存失败                <br></br>
     */
    override fun calcSM4(keyIndex: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // The doc for this method counts any value >= 0 as success. Callers should test for a
            // negative result instead of comparing with zero.
            mService.calcSM4(keyIndex, mode, dataIn, dataOut)
        }.getOrElse {
            Log.e(TAG, "calcSM4 Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 使用TAK密钥计算MAC<br></br>
     *
     * * 参数说明：<br></br>
     * [index]          密钥索引<br></br>
     *
     * [keyType]        计算算法<br></br>
     * * 0 SUK MAC密钥<br></br>
     * * 4 SUK AES-128<br></br>
     * * 5  AES-192<br></br>
     * * 6  AES-256<br></br>
     * * Master/Session/MAC key <br></br>
     * * 0 ANSI X9.9<br></br>
     * * 1 ANSI X9.19<br></br>
     * * 2 MCI<br></br>
     * * 3 VISA (CBC RSK DES)<br></br>
     * * 4 AES-128;<br></br>
     * * 5 AES-192;<br></br>
     * * 6 AES-256 DUKPT歼[系统保护密钥]<br></br>
     * * 10 DUKPT 保护AES-128密钥<br></br>
     *
     *  [iv]            初始向量                   <br></br>
     * [dataIn]         输入数据                   <br></br>
     * [dataOut]        输出数据                   <br></br>
     *
     * * 返回值状态：<br></br>
     * > =0，成功 <br></br>
     * < 0，失败.                   <br></br>
     */
    override fun calcMac(index: Int, keyType: Int, iv: ByteArray?, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // Success is any value >= 0 here as well. keyType picks the MAC algorithm on the
            // service side only. iv may be null and is forwarded as is.
            mService.calcMac(index, keyType, iv, dataIn, dataOut)
        }.getOrElse {
            Log.e(TAG, "calcMac Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 在指定DUKPT密钥索引上使用 DUKPT技术计算MAC<br></br>
     *
     * * 参数说明：<br></br>
     * [index]        密钥索引<br></br>
     *
     * [keyType]      计算算法<br></br>
     * * 0 ANSIX9.19<br></br>
     * * 1 AESmode DUKPT 密钥, 对 AESRAM密钥索引的支持是附加的。<br></br>
     * * 2 ANSI X9.19 左边半部分输出<br></br>
     *
     * [mode]         数据块大小<br></br>
     * mode 0 256 BYTE<br></br>
     * mode 1 X9.19<br></br>
     * mode 1 32 Byte<br></br>
     * mode 1 64 Byte(ANSI X9.19)<br></br>
     * mode 2 128 Byte or 16 Byte<br></br>
     * mode 2 256 Byte或5000Byte<br></br>
     *
     *  [dataIn]        输入数据<br></br>
     *
     *  [dataOut]       输出数据                <br></br>
     *
     *  * 返回值状态：<br></br>
     * = 0，成功 <br></br>
     * < 0，失败 <br></br>
     * -40001 :未知错误; <br></br>
     * -98 :更新密钥失败<br></br>
     * -98 :计算MAC失败<br></br>
     */
    override fun calcMacDukpt(index: Int, keyType: Int, mode: Int, dataIn: ByteArray?, dataOut: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // keyType and mode are forwarded without a check against the listed values. The doc
            // above lists -98 for two failures, so the code alone does not tell a key update
            // failure from a MAC failure.
            mService.calcMacDukpt(index, keyType, mode, dataIn, dataOut)
        }.getOrElse {
            Log.e(TAG, "calcMacDukpt Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 使用AES-DUKPT计算MAC<br></br>
     *
     * * 参数说明：<br></br>
     * [tikIndex]         TIK 索引<br></br>
     * [keyUsage]   	  密钥用法<br></br>
     * 0x0 = DUKPT_KEY_USAGE_AES_DATA_ENCRYPT<br></br>
     * 0x1 = DUKPT_KEY_USAGE_AES_DATA_DECRYPT<br></br>
     * 0x2 = DUKPT_KEY_USAGE_AES_PIN<br></br>
     * 0x3 = DUKPT_KEY_USAGE_AES_VARIANT<br></br>
     * [algType]    	 算法类型<br></br>
     * 0x0 = DUKPT_AES<br></br>
     * 0x1 = DUKPT_3TDES<br></br>
     * [macAlgorithm]	 用 MAC 算法<br></br>
     * * MAC_AES_CMAC保留用于实现 CMAC 算法  MAC_AES_CBC_MAC 保留<br></br>
     * * MAC_CBC_MAC_NONXOR 保留用于实现CBC_MAC_NONXOR 算法<br></br>
     * [ksnMode]       KSN模式<br></br>
     * * 0x0 = 自动<br></br>
     * * 0x1 = 外部 KSN 管理<br></br>
     * [dataIn]      	 输入数据<br></br>
     * [dataOut]      	 输出数据<br></br>
     * [usedKsn]      	 使用的KSN<br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * * -40001 :未知错误; <br></br>
     * * -98 :更新密钥失败<br></br>
     * * -98 :计算MAC失败<br></br>
     * Five consecutive Int parameters: a swap among them compiles without error and changes what
     * the service receives.
     */
    override fun calcMacDukptAes(tikIndex: Int, keyUsage: Int, algType: Int, macAlgorithm: Int, ksnMode: Int, dataIn: ByteArray?, dataOut: ByteArray?, usedKsn: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // macAlgorithm and ksnMode are forwarded unchanged. usedKsn is the only place the KSN
            // used for this MAC can come back. It is passed through, never allocated here.
            mService.calcMacDukptAes(tikIndex, keyUsage, algType, macAlgorithm, ksnMode, dataIn, dataOut, usedKsn)
        }.getOrElse {
            Log.e(TAG, "calcMacDukptAes Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 使用TDES计算MAC<br></br>
     *
     * * 参数说明：<br></br>
     * [index]          	密钥索引<br></br>
     * [operationMode]   	操作模式<br></br>
     * 0x01 ECB 解密模式<br></br>
     * 0x11 CBC 解密模式<br></br>
     * 0x00 ECB 加密模式<br></br>
     * 0x10 CBC 加密模式<br></br>
     * [ksnMode]       	保持为 0          *<br></br>
     * [macMode]		使用哪种方式计算 MAC<br></br>
     * MAC_CBC_MAC 保留<br></br>
     * MAC_DES_XOR_DEA 保留<br></br>
     * [dataIn]      	 输入数据<br></br>
     * [aesIv]   	 AES-CBC模式的初始化向量<br></br>
     * [dataOut]      	 输出数据<br></br>
     * [usedKsn]      	 使用的KSN<br></br>
     *
     * * 返回值状态：<br></br>
     * = 0，成功 <br></br>
     * < 0，失败 <br></br>
     * -40001 :未知错误; <br></br>
     * -98 :更新密钥失败<br></br>
     * -98 :计算MAC失败<br></br>
     * usedKsn comes after dataOut, matching the binder signature. Keep this order when adding
     * parameters.
     */
    override fun calcMacDukptDes(index: Int, operationMode: Int, ksnMode: Int, macMode: Int, dataIn: ByteArray?, aesIv: ByteArray?, dataOut: ByteArray?, usedKsn: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // operationMode, ksnMode and macMode are passed in the order of this signature. aesIv
            // is forwarded even for ECB modes.
            mService.calcMacDukptDes(index, operationMode, ksnMode, macMode, dataIn, aesIv, dataOut, usedKsn)
        }.getOrElse {
            Log.e(TAG, "calcMacDukptDes Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 获取 DUKPT KSN <br></br>
     *
     * * 参数说明：<br></br>
     * [index]        密钥索引<br></br>
     *
     * [ksnOut]       KSN                                  <br></br>
     *
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * -40001 :未知错误; <br></br>
     * -98 :更新密钥失败<br></br>
     */
    override fun getKsnDukpt(index: Int, ksnOut: ByteArray?): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // ksnOut is forwarded as given. The KSN reaches the caller only through that array,
            // and a null array reaches the service as null.
            mService.getKsnDukpt(index, ksnOut)
        }.getOrElse {
            Log.e(TAG, "getKsnDukpt Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 增加 DUKPT ID                                       <br></br>
     *
     * * 参数说明：<br></br>
     * [index]   与用于加密 PIN 数据的 DUKPT 密钥对应的密钥索引模块<br></br>
     *                                              <br></br>
     * * 返回值状态：<br></br>
     * * = 0，成功 <br></br>
     * * < 0，失败 <br></br>
     * -40001 :未知错误; <br></br>
     * -98 :更新密钥失败<br></br>
     * Forwards only the slot index. Any change to the KSN happens inside the service, and this
     * method returns only its status code.
     */
    override fun increaseKsnDukpt(index: Int): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // The KSN is increased on the service side. -40001 only says the call threw. It does
            // not show whether the increase happened before the failure, so a caller retrying on
            // -40001 can't assume the KSN is unchanged.
            mService.increaseKsnDukpt(index)
        }.getOrElse {
            Log.e(TAG, "increaseKsnDukpt Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

    /**
     * * 获取 TUSN<br></br>
     *
     * * 参数说明：<br></br>
     *
     * * 返回参数    TUSN string <br></br>
     *
     * *    null 获取失败<br></br>
     * Unlike the Int methods, a failed permission check returns null here and its status code is
     * thrown away. The caller gets null both for a refused check and for a failed call, with
     * nothing to tell them apart.
     */
    fun getTusn(): String? {
        // On a failed check this returns null, not the status. The caller cannot tell a refused
        // permission from a binder exception, or from a service that itself returned null. This
        // method has no override, so it is not a member of ISecurityManager and is reached only
        // through a SecurityManager reference. The same holds for getFactor and getEncTusn.
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return null }
        // mService.tusn is the Kotlin property form of the binder getter. Reading it is still a
        // remote call, so it can throw like the others.
        return runCatching {
            mService.tusn
        }.getOrElse {
            Log.e(TAG, "getTusn Exception: ${it.message}")
            // This null matches the null from a failed check, so both paths look the same to the
            // caller.
            null
        }
    }

    /**
     * * 获取factor                                         <br></br>
     *
     * * 参数说明：<br></br>
     * [length]  空getencTyUSN string 的长度           <br></br>
     *                                                      <br></br>
     * * 返回参数：factor string                 <br></br>
     * * null，获取失败                          <br></br>
     * Same null-on-refusal and null-on-exception rule as getTusn. Here length is passed straight
     * to the service, and this layer places no limit on it.
     */
    fun getFactor(length: Int): String? {
        // A failed check returns null here, not the status, the same as getTusn.
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return null }
        return runCatching {
            // length is forwarded with no range check. A zero or negative value is handled only by
            // the service.
            mService.getFactor(length)
        }.getOrElse {
            Log.e(TAG, "getFactor Exception: ${it.message}")
            null
        }
    }

    /**
     * * 获取第一个密文 TUSN 字符串                         <br></br>
     *
     * * 参数说明：<br></br>
     * [data]  TUSN string 数据从商户服务器下载             <br></br>
     * [factor]  base64格式因子字符串                       <br></br>
     *                                                      <br></br>
     * * 返回参数：encrypted TUSN string                    <br></br>
     * * null，获取失败                                 <br></br>
     * data and factor may be null and are forwarded as given. The same null-on-refusal and
     * null-on-exception rule applies.
     */
    fun getEncTusn(data: String?, factor: String?): String? {
        // A failed check returns null here as well, so every failure in this method looks the same
        // to the caller.
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return null }
        return runCatching {
            // data and factor may be null and are forwarded as they are. A null result can mean a
            // failed check, an exception, or a null from the service.
            mService.getEncTusn(data, factor)
        }.getOrElse {
            Log.e(TAG, "getEncTusn Exception: ${it.message}")
            null
        }
    }

    /**
     * * 以TR31密钥注入分析密钥从外部密钥密钥(TR34) <br></br>
     *
     * * 参数说明：<br></br>
     * [tr31KeyBlock] 密钥TR31密钥块密钥                  <br></br>
     *
     * [srcKeyType]  密钥类型                        <br></br>
     * * 0x00 ( * )明文密钥                                 <br></br>
     * * 0x01 ( * ) E2E密钥类型，使用 RSA 公钥加密的密钥源密钥 <br></br>
     * * 0x10  TR-31密钥 KeyBlock                          <br></br>
     *
     * [srcKeyIndex] 源密钥密钥索引                          <br></br>
     *
     * [writeKeyType] 写密钥类型                             <br></br>
     * * 0x00 主密钥                           <br></br>
     * * 0x01 PIN密钥                          <br></br>
     * * 0x02 MAC密钥                          <br></br>
     * * 0x03 TDK密钥                          <br></br>
     * * 0x05 DUKPT IPEK                      <br></br>
     * * 0x07 保护密钥                         <br></br>
     * * 0x08 AID 密钥                         <br></br>
     * * 0x0D 用于解密 PIN 块的答案
     * PIN。 <br></br>
     * * 0x0E 用于加密/解密数据的解密键   <br></br>
     * * 0x10 RSA密钥                          <br></br>
     * * 0x11 FileEK 密钥密钥                  <br></br>
     * * 0x12 FileAK 密钥                      <br></br>
     * * 0x13 FileSIGN公钥                     <br></br>
     * [writeKeyIndex]  密钥注入密钥索引                     <br></br>
     * 0x40  TR-31 密钥类型 DataEncryption密钥密钥 <br></br>
     * 0x41  TR-31 密钥类型 KeyEncryptionKey密钥密钥 <br></br>
     * 0x42  TR-31 密钥类型 PinEncryptionKey密钥密钥 <br></br>
     * 0x43  TR-31 密钥类型 MAC 密钥密钥          <br></br>
     *                                                       <br></br>
     * * 返回值状态：<br></br>
     * = 0，成功 <br></br>
     * < 0，失败 <br></br>
     * -40001 :未知错误; <br></br>
     * -98 :密钥注入失败<br></br>
     * The TR-31 block string is forwarded as-is, with no parsing or length check at this layer.
     * The source and destination type and index pairs are handed to the service in the order
     * shown.
     */
    override fun writeKeyTR31(tr31KeyBlock: String?, srcKeyType: Int, srcKeyIndex: Int, writeKeyType: Int, writeKeyIndex: Int, writeKeyAlgorithm: Int): Int {
        VerifyUtil.verifyStatus(
            FinancialEngine.context, "android.permission.SUPER_PERMISSIONS_SECURITY", true
        ).let { if (it != 0) return it }
        return runCatching {
            // writeKeyAlgorithm has no entry in the doc above and is forwarded unchanged, like
            // every other argument. tr31KeyBlock goes as a String, null included, and is not
            // parsed or checked here.
            mService.writeKeyTR31(tr31KeyBlock, srcKeyType, srcKeyIndex, writeKeyType, writeKeyIndex, writeKeyAlgorithm)
        }.getOrElse {
            Log.e(TAG, "writeKeyTR31 Exception: ${it.message}")
            SecurityError.SECURITY_OTHER_ERROR
        }
    }

}

/*
 * Gates calls into the financial service. verifyStatus runs three checks in a fixed order: binder
 * connection, optional poi service presence, then permission. It returns the first nonzero code,
 * or 0 if all pass. withStatusCheck wraps a business block around that result, running the block
 * on success and otherwise returning onError's value, optionally first reporting the code and a
 * message to FinancialEngine.initCallBack. All connection state is read from FinancialEngine, and
 * the permission check only applies when a system property enables it.
 */
package com.tordedex.financial.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemProperties
import android.util.Log
import com.tordedex.financial.engine.FinancialEngine

/**
 * The private constructor prevents instances, so callers use only the companion members.
 */
internal class VerifyUtil private constructor() {

    companion object {
        const val TAG = "VerifyUtil"

        // 验证成功码
        const val VERIFY_SUCCESS = 0

        // 权限常量，避免硬编码
        const val ACCESS_PRINTER = "android.permission.SUPER_PERMISSIONS_PRINTER"
        const val ACCESS_PINPAD = "android.permission.SUPER_PERMISSIONS_PINPAD"
        const val ACCESS_SCANNER = "android.permission.SUPER_PERMISSIONS_SCANNER"
        const val ACCESS_CARD_READER = "android.permission.SUPER_PERMISSIONS_CARD_READER"
        const val ACCESS_EMV = "android.permission.SUPER_PERMISSIONS_EMV"
        const val ACCESS_GENERAL = "android.permission.SUPER_PERMISSIONS_GENERAL"
        const val ACCESS_SECURITY = "android.permission.SUPER_PERMISSIONS_SECURITY"
        const val ACCESS_ECR: String = "android.permission.SUPER_PERMISSIONS_ECR"

        /**
         * 验证服务调用状态，成功执行具体业务。
         * @param relyPoiService 是否依赖poi服务。
         */
        internal inline fun <T> withStatusCheck(
            context: Context?,
            permission: String,
            relyPoiService: Boolean = false,
            needCallback: Boolean = false,
            onError: (Int) -> T,
            block: () -> T
        ): T {
            // 绑定状态、poi服务、权限检查
            val result = verifyStatus(
                context = context,
                permission = permission,
                relyPoiService = relyPoiService
            )
            // Because the function is inline, block and onError run in the caller's frame and may
            // return non-locally from an enclosing function.
            return if (result == VERIFY_SUCCESS) {
                block()
            } else {
                if (needCallback) {
                    // Any failure code other than the three below is reported with this empty
                    // message.
                    var message = ""
                    when (result) {
                        -10001 -> {
                            message = "Financial service disconnect."
                        }

                        -10010 -> {
                            message = "Feature no permission."
                        }

                        -10011 -> {
                            message = "Feature unsupported."
                        }
                    }
                    // Reporting happens only when needCallback is true, and the safe call skips it
                    // when no callback is registered.
                    FinancialEngine.initCallBack?.onResult(
                        result,
                        message
                    )
                }
                // onError gets the same code that was reported; for example, a denied permission
                // yields -10010.
                onError(result)
            }
        }

        /**
         * 检查服务调用状态，返回错误码。
         * @param relyPoiService 是否依赖poi服务。
         */
        internal fun verifyStatus(
            context: Context?,
            permission: String,
            relyPoiService: Boolean = false
        ): Int {
            // Order decides which code wins. With the binder down and the permission also missing,
            // the result is -10001, because the later checks never run.
            return pipeline(
                // 校验服务绑定状态
                {
                    if (isBinderConnected()) {
                        VERIFY_SUCCESS
                    } else {
                        Log.e(TAG, "VerifyStatus error: FinancialEngine disconnected.")
                        -10001
                    }
                },
                // 是否依赖poi服务
                {
                    // When relyPoiService is false, this step passes whatever the engine's flag
                    // says.
                    if (relyPoiService && !FinancialEngine.isPoiServiceExist) {
                        Log.e(TAG, "VerifyStatus error: no find poi service.")
                        -10011
                    } else {
                        VERIFY_SUCCESS
                    }
                },
                // 校验权限
                {
                    // When needVerifyPermission returns false, the permission is never queried and
                    // this step passes.
                    if (needVerifyPermission() && !isPermissionGranted(
                            context = context,
                            permission = permission
                        )
                    ) {
                        Log.e(TAG, "VerifyStatus error: no granted $permission.")
                        -10010
                    } else {
                        VERIFY_SUCCESS
                    }
                },
            )
        }

        /**
         * 逐个执行检查步骤，失败时返回错误码，全部成功时返回 VERIFY_SUCCESS。
         *
         * @param checks 检查步骤，每个步骤返回 Int（0 表示成功，非 0 表示失败）。
         * @return 错误码或 VERIFY_SUCCESS。
         */
        private fun pipeline(vararg checks: () -> Int): Int {
            // Checks run in argument order and stop at the first nonzero result, so later lambdas
            // are not evaluated.
            for (check in checks) {
                val result = check()
                if (result != VERIFY_SUCCESS) {
                    return result
                }
            }
            // Returned when every check passed, and also for an empty checks list.
            return VERIFY_SUCCESS
        }

        /**
         * 检查 Service 绑定状态是否正常。
         */
        internal fun isBinderConnected(): Boolean {
            // The early returns inside try still yield false. Any exception thrown while reading
            // the engine or the binder also ends as false.
            return try {
                val context = FinancialEngine.context
                if (context == null) {
                    Log.e(TAG, "FinancialEngine context is null.")
                    return false
                }
                val binder = FinancialEngine.iSDKBinder
                if (binder == null) {
                    Log.e(TAG, "FinancialEngine iSDKBinder is null.")
                    return false
                }
                val binder2Check = binder.asBinder()
                // A binder whose remote process has died reports isBinderAlive as false, so a
                // non-null binder is not enough.
                if (binder2Check == null || !binder2Check.isBinderAlive) {
                    Log.e(TAG, "FinancialEngine iSDKBinder isBinderAlive false.")
                    return false
                }
                true
            } catch (e: Exception) {
                Log.e(TAG, "isBinderConnected Exception: $e")
                false
            }
        }

        private fun isPermissionGranted(context: Context?, permission: String): Boolean {
            return try {
                // A null context gives false without querying. checkCallingOrSelfPermission also
                // accepts a permission held by the calling process.
                context?.let {
                    (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
                } ?: false
            } catch (e: Exception) {
                Log.e(TAG, "isPermissionGranted Exception: $e")
                false
            }
        }

        internal fun isPoiServiceExist(context: Context?): Boolean {
            return try {
                context?.let {
                    val packageInfo =
                        context.packageManager.getPackageInfo("com.pos.service", PackageManager.GET_SERVICES)
                    // A null or empty services array counts as absent.
                    val exist = packageInfo.services?.isNotEmpty() ?: false
                    Log.d(TAG, "isPoiServiceExist: ${exist}")
                    exist
                } ?: false
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(TAG, "isPoiServiceExist Exception: $e")
                false
            }
        }

        private fun needVerifyPermission(): Boolean {
            return try {
                // Reads a boolean system property that defaults to false. Any Throwable from the
                // call, including linkage errors, also yields false, which disables permission
                // checking.
                SystemProperties.getBoolean("persist.sys.apex.force_permission", false)
            } catch (e: Throwable) {
                Log.e(TAG, "needVerifyPermission exception: ${e.toString()}")
                false
            }
        }
    }
}

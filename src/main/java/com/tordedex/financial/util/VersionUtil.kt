package com.tordedex.financial.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object VersionUtil {

    /**
     * 获取应用的版本号
     *
     * @param context    上下文，用于获取 PackageManager
     * @param packageName 包名，若为 null，则使用当前应用包名
     * @return 版本号，获取失败返回 -1
     */
    fun getVersionCode(context: Context, packageName: String? = null): Long {
        return try {
            val packageManager: PackageManager = context.packageManager
            val pkgName = packageName ?: context.packageName
            val packageInfo = packageManager.getPackageInfo(pkgName, 0)

            // From API 28 the long code includes the high bits (versionCodeMajor), so it can
            // differ from the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong() // 低于 API 28 直接返回 versionCode
            }
        } catch (e: Exception) {
            // Any failure, including an unknown package, yields -1.
            e.printStackTrace()
            -1 // 默认返回 -1 表示获取失败
        }
    }

    /**
     * 获取应用的版本名称
     *
     * @param context    上下文，用于获取 PackageManager
     * @param packageName 包名，若为 null，则使用当前应用包名
     * @return 版本名称，获取失败返回 null
     */
    fun getVersionNameByPackageName(context: Context, packageName: String? = null): String? {
        return try {
            val packageManager = context.packageManager
            val pkgName = packageName ?: context.packageName
            val packageInfo = packageManager.getPackageInfo(pkgName, 0)
            // This may be null even when the package exists.
            packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 判断客户端版本是否兼容服务端
     *
     * 规则：
     * - 主版本号必须一致
     * - 客户端次版本号 <= 服务端次版本号
     *
     * 示例：
     * client=1.2.3, service=1.2.5 -> true
     * client=1.3.9, service=1.2.5 -> false (客户端使用了更高的功能)
     * client=2.1.0, service=1.2.5 -> false (主版本号不匹配)
     */
    fun isVersionCompatible(clientVersion: String, serviceVersion: String): Boolean {
        val client = parseVersion(clientVersion) ?: return false
        val service = parseVersion(serviceVersion) ?: return false

        // The patch part is ignored. For example, client "1.2.9" against service "1.2.0" gives
        // true.
        return client.first == service.first && client.second <= service.second
    }

    /**
     * 解析版本号，提取主版本和次版本
     *
     * @return Pair(主版本, 次版本) 或 null（解析失败）
     */
    private fun parseVersion(version: String): Pair<Int, Int>? {
        /**
         * 从字符串中提取第一个数字
         * 例如 "beta3" -> 3, "3" -> 3
         *
         * @return 提取到的数字，没有数字返回 null
         */
        fun extractFirstNumber(str: String): Int? {
            // Takes the first run of digits, so "v1" gives 1 and "2-rc3" gives 2.
            val regex = "\\d+".toRegex()
            val matchResult = regex.find(str) ?: return null
            // A digit run too long for Int gives null, which makes the whole parse fail.
            return matchResult.value.toIntOrNull()
        }

        val parts = version.split(".")
        // A bare "3" has no minor part and is rejected. "10.4.7" parses to (10, 4).
        if (parts.size < 2) return null

        val major = extractFirstNumber(parts[0]) ?: return null
        val minor = extractFirstNumber(parts[1]) ?: return null

        return Pair(major, minor)
    }
}

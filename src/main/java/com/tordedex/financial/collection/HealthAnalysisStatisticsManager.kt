/*
 * Counts events per module, event type and key in memory while a global settings flag equals 1,
 * and writes those counts out as system properties. getInstance builds one shared instance. That
 * instance registers a settings observer and, if the flag is on, starts a one-minute timer on the
 * main thread. recordEvent and setScanningState fill shared maps under a single lock. A timer
 * tick, a stop, the flag turning off, or saveStatisticsImmediately all lead to saveStatistics,
 * which walks the nested map and passes each count to the general manager. Counts are never
 * cleared, so every save writes running totals.
 */
package com.tordedex.financial.collection

import android.annotation.SuppressLint
import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.tordedex.financial.engine.FinancialEngine

/**
 * HealthAnalysisStatisticsManager - 健康分析统计管理器
 * 每1分钟检查一次并保存事件统计数据
 *
 * 功能：
 * 1. 记录所有事件的触发次数（按模块、事件类型和事件Key）
 * 2. 每1分钟检查一次是否有数据，有则统计，无则不统计
 * 3. 停止统计时保存一次数据
 */
class HealthAnalysisStatisticsManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "HealthAnalysisStatisticsManager"
        private const val SETTINGS_KEY_HEALTH_ANALYSIS_ENABLED = "apex_tordedex_health_analysis_enabled"
        /**
         * Sets both the delay before the first check and the gap between later checks.
         */
        private const val STATISTICS_CHECK_INTERVAL_MS = 60000L // 每1分钟检查一次
        /**
         * Each saved property name is this prefix followed by module, event type and, for keys
         * other than "default", the key, all joined with underscores.
         */
        private const val PROP_PREFIX = "persist.sys.health_analysis_"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: HealthAnalysisStatisticsManager? = null

        /**
         * Uses double-checked locking, so only the first caller's context is used. It is reduced
         * to the application context, so the static field does not hold an Activity.
         */
        fun getInstance(context: Context): HealthAnalysisStatisticsManager =
            instance ?: synchronized(this) {
                instance ?: HealthAnalysisStatisticsManager(context.applicationContext).also { instance = it }
            }
    }

    // 统计数据 Map<模块名, Map<事件类型, Map<事件Key, 触发次数>>>
    private val statisticsMap = mutableMapOf<String, MutableMap<String, MutableMap<String, Int>>>()

    // 事件扫描状态 Map<模块名, Map<事件类型, 是否正在运行>>
    private val scanningStateMap = mutableMapOf<String, MutableMap<String, Boolean>>()

    // 统计检查 Handler
    private var statisticsHandler: Handler? = null
    /**
     * Set only by startStatistics and cleared by stopStatistics. A null handler is what both
     * methods treat as "timer not running".
     */
    private var statisticsRunnable: Runnable? = null
    private val statisticsLock = Any()

    // Health Analysis 设置变化监听器
    private var healthAnalysisObserver: ContentObserver? = null

    /**
     * The observer is registered first, so a flag change right after construction is still seen.
     * The timer starts here only if the flag is already 1.
     */
    init {
        registerHealthAnalysisObserver()
        if (isHealthAnalysisEnabled()) {
            startStatistics()
        }
    }

    /**
     * 注册 Health Analysis 设置变化监听器
     */
    private fun registerHealthAnalysisObserver() {
        try {
            val handler = Handler(Looper.getMainLooper())
            // Runs on the main looper. The observer watches every Global setting with descendants,
            // so any global change re-reads the flag. startStatistics returns early if the timer
            // is already running, so repeated changes do not stack timers.
            healthAnalysisObserver = object : ContentObserver(handler) {
                override fun onChange(selfChange: Boolean) {
                    super.onChange(selfChange)
                    try {
                        val value = Settings.Global.getInt(
                            context.contentResolver,
                            SETTINGS_KEY_HEALTH_ANALYSIS_ENABLED,
                            0
                        )
                        // Only the exact value 1 enables collection. A missing setting reads as 0,
                        // and any other number counts as disabled.
                        val isEnabled = value == 1
                        Log.d(TAG, "Health Analysis setting changed: ${SETTINGS_KEY_HEALTH_ANALYSIS_ENABLED} = $value (enabled = $isEnabled)")
                        if (isEnabled) {
                            startStatistics()
                        } else {
                            // 开关关闭时停止统计并保存数据
                            stopStatistics()
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error reading Health Analysis setting", e)
                    }
                }
            }
            context.contentResolver.registerContentObserver(
                Settings.Global.CONTENT_URI,
                true,
                healthAnalysisObserver!!
            )
            Log.d(TAG, "Registered Health Analysis observer")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register Health Analysis observer", e)
        }
    }

    /**
     * 检查 Health Analysis 是否启用
     */
    private fun isHealthAnalysisEnabled(): Boolean {
        // Any exception while reading the setting is treated as disabled, so recording and
        // starting the timer are both skipped.
        return try {
            val value = Settings.Global.getInt(
                context.contentResolver,
                SETTINGS_KEY_HEALTH_ANALYSIS_ENABLED,
                0
            )
            value == 1
        } catch (e: Exception) {
            Log.e(TAG, "Failed to check Health Analysis setting", e)
            false
        }
    }


    /**
     * 记录事件统计数据
     * @param module 模块名称
     * @param eventType 事件类型
     * @param key 事件Key（可选）
     */
    fun recordEvent(module: String, eventType: String, key: String? = null) {
        // The lock is reentrant, so the nested startStatistics call and its own synchronized block
        // do not deadlock.
        synchronized(statisticsLock) {
            // 检查开关是否启用
            val isEnabled = isHealthAnalysisEnabled()
            Log.d(TAG, "recordEvent called: module=$module, eventType=$eventType, key=$key, isHealthAnalysisEnabled=$isEnabled")

            if (!isEnabled) {
                Log.w(TAG, "Health Analysis is not enabled, skipping recordEvent")
                return
            }

            // Restarts the timer lazily when it was stopped while the flag stayed on, for example
            // after a failed start or a stopStatistics call.
            if (statisticsHandler == null) {
                // 如果定时器未启动，重新启动
                Log.w(TAG, "Statistics handler is null, starting statistics")
                startStatistics()
            }

            val eventMap = statisticsMap.getOrPut(module) { mutableMapOf() }
            val eventTypeMap = eventMap.getOrPut(eventType) { mutableMapOf() }
            // A null key and the literal key "default" add to the same counter. Both are later
            // saved under the name without a key suffix.
            val eventKey = key ?: "default"

            // For example, a first call for ("a", "scan", null) stores 1 under "default", and a
            // second call raises it to 2.
            val currentCount = eventTypeMap[eventKey] ?: 0
            eventTypeMap[eventKey] = currentCount + 1

            Log.d(TAG, "Recorded event: module=$module, eventType=$eventType, key=$eventKey, count=${eventTypeMap[eventKey]}")
        }
    }

    /**
     * 设置事件扫描状态
     * @param module 模块名称
     * @param eventType 事件类型
     * @param isScanning 是否正在扫描
     */
    fun setScanningState(module: String, eventType: String, isScanning: Boolean) {
        synchronized(statisticsLock) {
            // Changes are ignored while the flag is off, so the stored state may be stale from
            // before the flag turned off.
            if (!isHealthAnalysisEnabled()) return

            val moduleMap = scanningStateMap.getOrPut(module) { mutableMapOf() }
            moduleMap[eventType] = isScanning
            Log.d(TAG, "Set scanning state: module=$module, eventType=$eventType, isScanning=$isScanning")
        }
    }

    /**
     * 检查是否所有事件都已停止
     */
    private fun areAllEventsStopped(): Boolean {
        // Returns true when no module/event pair is flagged as scanning. An empty map also counts
        // as all stopped.
        synchronized(statisticsLock) {
            for (moduleMap in scanningStateMap.values) {
                for (isScanning in moduleMap.values) {
                    if (isScanning) {
                        return false
                    }
                }
            }
            return true
        }
    }

    /**
     * 检查是否有数据需要统计
     */
    private fun hasStatistics(): Boolean {
        // Only counts above zero count as data. recordEvent always stores at least 1, so any entry
        // that exists means there is data.
        synchronized(statisticsLock) {
            for (eventMap in statisticsMap.values) {
                for (eventTypeMap in eventMap.values) {
                    for (count in eventTypeMap.values) {
                        if (count > 0) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * 检查是否所有事件从未启动（所有计数为 0）
     */
    private fun areAllEventsNeverStarted(): Boolean {
        // Also returns true when the map is empty, because the loops find no nonzero count.
        synchronized(statisticsLock) {
            // 检查是否所有事件的计数都为 0
            for (eventMap in statisticsMap.values) {
                for (eventTypeMap in eventMap.values) {
                    for (count in eventTypeMap.values) {
                        if (count != 0) {
                            return false  // 有事件启动过
                        }
                    }
                }
            }
            return true  // 所有事件从未启动
        }
    }

    /**
     * 启动统计定时器
     */
    fun startStatistics() {
        synchronized(statisticsLock) {
            // A non-null handler means the timer is already scheduled, so this guard keeps a
            // second runnable from being posted.
            if (statisticsHandler != null) {
                return
            }

            if (!isHealthAnalysisEnabled()) {
                return
            }

            statisticsHandler = Handler(Looper.getMainLooper())
            statisticsRunnable = object : Runnable {
                override fun run() {
                    try {
                        // When the flag is off at tick time, stopStatistics does a final save and
                        // clears the handler. The early return then skips rescheduling.
                        if (!isHealthAnalysisEnabled()) {
                            stopStatistics()
                            return
                        }

                        // 检查是否有数据需要统计
                        if (hasStatistics()) {
                            saveStatistics()
                        } else {
                            Log.d(TAG, "No data, no need to statistics")
                        }

                        // 继续下一次检查
                        statisticsHandler?.postDelayed(this, STATISTICS_CHECK_INTERVAL_MS)
                    } catch (e: Exception) {
                        Log.e(TAG, "Error in statistics check", e)
                        // 即使出错也继续下一次检查
                        statisticsHandler?.postDelayed(this, STATISTICS_CHECK_INTERVAL_MS)
                    }
                }
            }

            // The first check happens one interval after start, not immediately.
            statisticsHandler?.postDelayed(statisticsRunnable!!, STATISTICS_CHECK_INTERVAL_MS)
            Log.d(TAG, "Started statistics collection")
        }
    }

    /**
     * 停止统计定时器
     */
    fun stopStatistics() {
        synchronized(statisticsLock) {
            // Removing the pending callback before clearing the fields stops an already-queued
            // tick from running again.
            statisticsRunnable?.let {
                statisticsHandler?.removeCallbacks(it)
            }
            statisticsRunnable = null
            statisticsHandler = null

            // 保存当前数据
            saveStatistics()
            Log.d(TAG, "Stopped statistics collection and saved data")
        }
    }

    /**
     * 立即保存统计数据（公开方法，供外部调用）
     */
    fun saveStatisticsImmediately() {
        // Takes the same lock as the timer, so it cannot interleave with a tick or a recordEvent
        // update.
        saveStatistics()
    }

    /**
     * 保存统计数据到系统属性
     * 按模块、事件类型、事件key保存到 persist.sys.health_analysis_{module}_{eventType}_{key}
     */
    private fun saveStatistics() {
        synchronized(statisticsLock) {
            try {

                // 通过 FinancialEngine 获取 GeneralManager
                val generalManager = FinancialEngine.getGeneralManager()
                // Without the general manager nothing is written. The counts remain in memory and
                // are written by a later save.
                if (generalManager == null) {
                    Log.w(TAG, "GeneralManager is null, cannot save statistics")
                    return
                }
                // 保存所有事件统计数据，模块名 事件名 key-value
                Log.w(TAG, "save with GeneralManager")
                for ((module, events) in statisticsMap) {
                    for ((eventType, keys) in events) {
                        for ((key, finalValue) in keys) {
                            // 构建属性名
                            val propName = if (key == "default") {
                                PROP_PREFIX +"${module}_${eventType}"
                            } else {
                                PROP_PREFIX +"${module}_${eventType}_${key}"
                            }

                            // 保存数据
                            val result = generalManager.setSystemProperty(propName, finalValue.toString())
                            // A result of 0 is logged as success and any other value as failure.
                            // Either way the loop goes on to the next property.
                            if (result == 0) {
                                Log.d(TAG, "Saved statistics: $propName = $finalValue")
                            } else {
                                Log.e(TAG, "Failed to save statistics: $propName = $finalValue, result=$result")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // One exception ends the walk, so the properties after it are not written during
                // this save.
                Log.e(TAG, "Failed to save statistics", e)
            }
        }
    }

    /**
     * 清理资源
     */
    fun destroy() {
        // Stops the timer and saves before unregistering, so a final save still happens. The
        // companion instance is not cleared here.
        stopStatistics()
        // 注销 Health Analysis 设置变化监听器
        healthAnalysisObserver?.let {
            try {
                context.contentResolver.unregisterContentObserver(it)
                Log.d(TAG, "Unregistered Health Analysis observer")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to unregister Health Analysis observer", e)
            }
            // Clearing the field makes a second destroy call skip unregistering.
            healthAnalysisObserver = null
        }
    }
}

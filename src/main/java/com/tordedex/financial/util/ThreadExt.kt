package com.tordedex.financial.util

import android.os.Handler
import android.os.Looper

/**
 * 主线程 Handler
 */
val mainThreadHandler: Handler by lazy {
    Handler(Looper.getMainLooper())
}

/**
 * 在主线程中执行代码块
 *
 * @param block 要执行的代码块
 */
fun mainThread(block: () -> Unit) {
    // Runs the block inline when already on the main thread, so it may finish before this returns;
    // otherwise it is queued.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        mainThreadHandler.post { block() }
    }
}

/**
 * 在主线程中延迟执行代码块
 *
 * @param delayMillis 延迟时间（毫秒）
 * @param block       要执行的代码块
 * @return 是否成功发送任务到消息队列
 */
fun mainThread(delayMillis: Long, block: () -> Unit): Boolean {
    // Always posts, even from the main thread, so the block never runs inline.
    return mainThreadHandler.postDelayed({ block() }, delayMillis)
}

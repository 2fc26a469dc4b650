package com.tordedex.financial.engine

import android.os.Looper
import com.tordedex.financial.standin.StandInTerminal
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helper: the app's start. Installs the stand-in, runs init and returns what it reported. */
fun connect(terminal: StandInTerminal = StandInTerminal(), results: MutableList<Int> = mutableListOf()): StandInTerminal {
    terminal.install()
    FinancialEngine.init(RuntimeEnvironment.getApplication()) { code, _ -> results += code }
    shadowOf(Looper.getMainLooper()).idle()
    check(results == listOf(0)) { "init reported $results" }
    return terminal
}

/** Test helper: forget the last test's connection. */
fun disconnect() = FinancialEngine.unBindService()

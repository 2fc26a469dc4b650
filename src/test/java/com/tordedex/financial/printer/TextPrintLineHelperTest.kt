/*
 * Checks that TextPrintLineHelper carries a style from line to line until a setStyle overload
 * changes it. Each overload changes only its own part of the style, and null content adds no line.
 */
package com.tordedex.financial.printer

import com.tordedex.financial.constant.ConstantPrinter.Align
import org.junit.Assert.assertEquals
import org.junit.Test

class TextPrintLineHelperTest {
    @Test
    fun styleRunsUntilChangedAndIsFrozenPerLine() {
        // Before any setStyle the defaults are LEFT, size 0f and not bold. setStyle(false) later
        // changes only the bold flag.
        val lines = TextPrintLineHelper()
            .addContent("plain")
            .setStyle(Align.CENTER, 36f, true).addContent("title")
            .setStyle(false).addContent("centred")
            .setStyle(Align.RIGHT).setStyle(16f).addContent(null).addContent("total")
            .build()
        assertEquals(listOf("plain", "title", "centred", "total"), lines.map { it.content })
        assertEquals(listOf(Align.LEFT, Align.CENTER, Align.CENTER, Align.RIGHT), lines.map { it.alignment })
        assertEquals(listOf(0f, 36f, 36f, 16f), lines.map { it.size })
        assertEquals(listOf(false, true, false, false), lines.map { it.bold })
    }
}

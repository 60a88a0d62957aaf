// Stand-in for the plotting library's tooltips and labels: they record their lines.
package org.jetbrains.letsPlot.tooltips

class TooltipOptions {
    val lines = mutableListOf<String>()

    fun line(value: String): TooltipOptions = apply { lines.add(value) }
}

fun layerTooltips() = TooltipOptions()

fun layerLabels() = TooltipOptions()

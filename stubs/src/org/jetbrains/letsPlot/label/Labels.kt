// Stand-in for the plotting library's axis labels.
package org.jetbrains.letsPlot.label

import org.jetbrains.letsPlot.intern.Feature

class AxisLabel(val axis: String, val text: String) : Feature

fun ylab(text: String) = AxisLabel("y", text)

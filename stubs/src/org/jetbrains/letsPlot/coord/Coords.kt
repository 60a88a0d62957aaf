// Stand-in for the plotting library's coordinate systems.
package org.jetbrains.letsPlot.coord

import org.jetbrains.letsPlot.intern.Feature

/**
 * Swaps the x and y axes.
 */
object CoordFlip : Feature

fun coordFlip() = CoordFlip

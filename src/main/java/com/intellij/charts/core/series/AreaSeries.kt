package com.intellij.charts.core.series

/**
 * Holds the area type choices read by area series settings.
 */
object AreaSeries {
  /**
   * How the areas of several y columns are drawn: over each other, stacked, or stacked to 100%.
   */
  enum class Type { Standard, Stacked, Percent }
}

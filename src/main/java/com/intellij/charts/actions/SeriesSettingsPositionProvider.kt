package com.intellij.charts.actions

/**
 * Handed in by the host: where the series settings panel goes beside the chart.
 */
interface SeriesSettingsPositionProvider {
  /**
   * Applied as the splitter orientation on each toggle: true below the chart, false beside it.
   */
  val isVerticalSplit: Boolean
}

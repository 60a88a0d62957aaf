package com.intellij.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.charts.settings.data.SeriesSettings
import javax.swing.Icon

/**
 * A kind of series: its id in JSON, its display name and icon, and its settings.
 */
abstract class SeriesType {
  abstract val id: String
  abstract val name: String
  abstract val icon: Icon

  abstract fun createSettings(json: JsonObject): SeriesSettings

  /**
   * Returning the display name lets default Swing renderers show it in lists and combo boxes.
   */
  override fun toString(): String = name

  companion object {
    /**
     * The types that have a settings panel, in the order the type chooser lists them.
     */
    val withPanel: List<SeriesType>
      get() = listOf(
        LineSeriesType.instance, BarSeriesType.instance, AreaSeriesType.instance, AreaRangeSeriesType.instance,
        ScatterSeriesType.instance, BubbleSeriesType.instance, PieSeriesType.instance, HistogramSeriesType.instance,
        StockSeriesType.instance
      )
  }
}

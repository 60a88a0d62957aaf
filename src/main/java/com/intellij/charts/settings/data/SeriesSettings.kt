package com.intellij.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.dataframe.columns.Column
import com.intellij.charts.settings.data.type.SeriesType
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.tooltips.TooltipOptions
import org.jetbrains.letsPlot.tooltips.layerTooltips

/**
 * The columns and options of one series of a chart.
 */
abstract class SeriesSettings {
  abstract val type: SeriesType

  abstract fun toJson(): JsonObject

  /**
   * True when the series has no columns at all.
   */
  abstract fun isEmpty(): Boolean

  /**
   * The same settings without the columns that the new data frame lacks.
   */
  abstract fun filterByNewDataFrame(dataFrame: DataFrame): SeriesSettings

  /**
   * The plot layers of this series, coloured from the palette entry [chartIndex] on.
   */
  abstract fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature>

  /**
   * Each vararg entry is one list of settings. Empty lists pass, so with no columns at all this
   * returns true.
   */
  protected fun dataFrameHasAllColumns(dataFrame: DataFrame, vararg columns: List<ColumnSettings>): Boolean {
    return columns.all { list -> list.all { dataFrame[it.id] != null } }
  }

  protected fun getPresentableAxisText(values: List<ColumnSettings>): String {
    // The names are joined with ", ", so two values a and b label the axis "a, b".
    return values.joinToString(", ") { it.id.name }
  }

  protected fun List<ColumnSettings>.filterByDataFrame(dataFrame: DataFrame): List<ColumnSettings> {
    return filter { dataFrame[it.id] != null }
  }

  /**
   * The layer data of the x column and the given y columns, by column name.
   */
  protected fun layerData(xColumn: Column<*>, vararg yColumns: Column<*>): Map<String, List<*>> {
    // associate keeps the last column for a repeated name, so a y column named like x replaces the
    // x data.
    return (listOf(xColumn) + yColumns).associate { it.name to it.toList() }
  }

  /**
   * One tooltip line per column: its name and its value.
   */
  protected fun columnTooltips(vararg columns: Column<*>): TooltipOptions {
    return columns.fold(layerTooltips()) { tooltips, column -> tooltips.line(column.name + "|@{${column.name}}") }
  }
}

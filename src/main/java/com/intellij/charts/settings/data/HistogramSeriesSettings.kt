/*
 * Holds the column choices for a histogram series, converts them to and from a Gson JsonObject,
 * and turns them into Lets-Plot layers. The JSON constructor reads the same keys that toJson
 * writes. filterByNewDataFrame builds a copy whose column lists are passed through
 * filterByDataFrame for a new DataFrame. getLetsPlotLayer checks the columns, groups rows through
 * GroupingUtils, emits one semi-transparent histogram per numeric value column and ends with a
 * y-axis label.
 */
package com.intellij.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.charts.core.utils.GroupingUtils
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.type.HistogramSeriesType
import com.intellij.charts.style.ChartsConfig
import com.intellij.charts.utils.optBoolean
import com.intellij.charts.utils.optColumnSettingsList
import com.intellij.charts.utils.optSet
import com.intellij.charts.utils.optSetProperty
import com.intellij.openapi.diagnostic.Logger

import org.jetbrains.letsPlot.geom.geomHistogram
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.intern.layer.geom.HistogramMapping
import org.jetbrains.letsPlot.label.ylab
import org.jetbrains.letsPlot.tooltips.layerTooltips

class HistogramSeriesSettings(
  val keys: List<ColumnSettings> = listOf(),
  val groups: List<ColumnSettings> = listOf(),
  val values: List<ColumnSettings> = listOf(),
  var showLegend: Boolean = false
) : SeriesSettings() {
  override val type: HistogramSeriesType = HistogramSeriesType.instance

  /**
   * Arguments must stay in the primary constructor's order: keys, groups, values, showLegend.
   */
  constructor(json: JsonObject): this(
    optColumnSettingsList(json, "keys"),
    optColumnSettingsList(json, "groups"),
    optColumnSettingsList(json, "values"),
    optBoolean(json, "showLegend")
  )

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", type.id)

      optSet("keys", keys)
      optSet("groups", groups)
      optSet("values", values)
      optSetProperty("showLegend", showLegend)
    }
  }

  /**
   * True only when all three column lists are empty; showLegend alone never makes the settings
   * non-empty.
   */
  override fun isEmpty(): Boolean {
    return keys.isEmpty() && groups.isEmpty() && values.isEmpty()
  }

  override fun equals(other: Any?): Boolean {
    return other is HistogramSeriesSettings
      && other.keys == keys
      && other.groups == groups
      && other.values == values
      && other.showLegend == showLegend
  }

  /**
   * Returns a new instance and leaves this one unchanged; showLegend is copied as is.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): HistogramSeriesSettings {
    return HistogramSeriesSettings(
      keys.filterByDataFrame(dataFrame),
      groups.filterByDataFrame(dataFrame),
      values.filterByDataFrame(dataFrame),
      showLegend
    )
  }

  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    // A key and a value column are both required, while groups are optional; every failed check
    // returns an empty list, so this series adds nothing to the chart.
    if (keys.isEmpty() || values.isEmpty()) {
      Logger.getInstance(HistogramSeriesSettings::class.java).warn("Line series should have at least one X and one Y axis.")
      return emptyList()
    }

    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) {
      return emptyList()
    }

    // GroupingUtils yields one x column plus a list of y columns; a null result also yields no
    // layers.
    val result = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()
    if (!result.xColumn.isNumerical()) {
      Logger.getInstance(HistogramSeriesSettings::class.java).warn("Histogram series accepts only number column.")
      return emptyList()
    }

    val featureList = mutableListOf<Feature>()
    // A non-numeric y column is skipped silently, with no warning.
    result.yColumns.forEach { yColumn ->
      if (!yColumn.isNumerical()) {
        return@forEach
      }

      // The palette index advances only when a layer is added: with chartIndex 2, the first
      // numeric column gets color 2 and the next gets color 3, and a skipped column uses no index.
      val color = ChartsConfig.instance.settings.getPaletteColor(chartIndex + featureList.size)
      val tooltips = layerTooltips()
        .line(result.xColumn.name + "|@{${result.xColumn.name}}")
        .line(yColumn.name + "|@{${yColumn.name}}")

      val data = mapOf(result.xColumn.name to result.xColumn.toList(), yColumn.name to yColumn.toList())
      val sampling = result.getSampling()
      // The value column is the bin weight, so each bar sums those values rather than counting
      // rows; y is left to the bin statistic.
      val mapping: HistogramMapping.() -> Unit = {
        x = result.xColumn.name
        weight = yColumn.name
      }
      // Alpha 0.5 makes overlapping histograms from several value columns see-through; every layer
      // passes showLegend = false whatever the field holds.
      val histogram = geomHistogram(data, mapping = mapping, showLegend = false, tooltips = tooltips, alpha = 0.5, fill = color, sampling = sampling)
      featureList.add(histogram)
    }

    val axisText = getPresentableAxisText(values)
    // The y label is appended even when every value column was skipped, so the result may hold
    // only the label.
    return featureList + ylab(axisText)
  }

  /**
   * Mixes the constant type with the same fields equals compares, so equal instances give equal
   * hashes.
   */
  override fun hashCode(): Int {
    var result = type.hashCode()
    result = 31 * result + keys.hashCode()
    result = 31 * result + groups.hashCode()
    result = 31 * result + values.hashCode()
    result = 31 * result + showLegend.hashCode()
    return result
  }
}

/*
 * Holds the settings of a scatter series: key, group and value columns plus a legend flag. The
 * JSON constructor, toJson, equals, hashCode and filterByNewDataFrame all cover these same four
 * fields. Plotting needs keys and values that the frame contains. It groups the frame through
 * GroupingUtils and adds one point layer per numeric y column, with the x column on the horizontal
 * axis. The result ends with a y-axis label naming the value columns.
 */
package com.intellij.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.charts.core.utils.GroupingUtils
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.type.ScatterSeriesType
import com.intellij.charts.style.ChartsConfig
import com.intellij.charts.utils.optBoolean
import com.intellij.charts.utils.optColumnSettingsList
import com.intellij.charts.utils.optSet
import com.intellij.charts.utils.optSetProperty
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.letsPlot.geom.geomPoint
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab

class ScatterSeriesSettings(
  val keys: List<ColumnSettings> = listOf(),
  val groups: List<ColumnSettings> = listOf(),
  val values: List<ColumnSettings> = listOf(),
  var showLegend: Boolean = false
) : SeriesSettings() {
  override val type: ScatterSeriesType = ScatterSeriesType.instance

  /**
   * Reads the same keys that toJson writes, so saved settings load back into equal settings.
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

  override fun isEmpty(): Boolean {
    return keys.isEmpty() && groups.isEmpty() && values.isEmpty()
  }

  override fun equals(other: Any?): Boolean {
    return other is ScatterSeriesSettings
      && other.keys == keys
      && other.groups == groups
      && other.values == values
      && other.showLegend == showLegend
  }

  /**
   * Keeps only the columns the new frame has, so an unmatched list becomes empty while the flag is
   * kept.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): ScatterSeriesSettings {
    return ScatterSeriesSettings(
      keys.filterByDataFrame(dataFrame),
      groups.filterByDataFrame(dataFrame),
      values.filterByDataFrame(dataFrame),
      showLegend
    )
  }

  /**
   * One point layer per numeric y column.
   */
  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    // At least one x and one y column are needed; otherwise a warning is logged and nothing is
    // drawn.
    if (keys.isEmpty() || values.isEmpty()) {
      Logger.getInstance(ScatterSeriesSettings::class.java).warn("Scatter series should have at least one X and one Y axis.")
      return emptyList()
    }

    // One missing column, even a group column, drops the whole series.
    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) {
      return emptyList()
    }

    // A null grouping result yields no layers.
    val result = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()
    val featureList = mutableListOf<Feature>()
    result.yColumns.forEach { yColumn ->
      if (!yColumn.isNumerical()) {
        return@forEach
      }
      // Colours advance only for drawn layers: with chartIndex 1 and a skipped second column, the
      // third column takes palette entry 2.
      val color = ChartsConfig.instance.settings.getPaletteColor(chartIndex + featureList.size)
      // The tooltip shows the x and y column names with their values, read from the layer data
      // under those same names.
      featureList.add(geomPoint(
        layerData(result.xColumn, yColumn),
        mapping = { x = result.xColumn.name; y = yColumn.name },
        showLegend = false,
        tooltips = columnTooltips(result.xColumn, yColumn),
        color = color,
        sampling = result.getSampling()
      ))
    }

    val axisText = getPresentableAxisText(values)
    return featureList + ylab(axisText)
  }

  /**
   * Mixes the same fields that equals compares, plus the type.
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

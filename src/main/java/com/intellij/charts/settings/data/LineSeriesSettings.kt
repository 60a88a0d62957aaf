/*
 * Holds the column choices and drawing flags for a line series, converts them to and from a Gson
 * JsonObject, and builds Lets-Plot layers from a DataFrame. The JSON constructor reads the same
 * keys toJson writes, and filterByNewDataFrame returns a copy with its column lists passed through
 * filterByDataFrame. getLetsPlotLayer checks the columns and groups rows through GroupingUtils. It
 * then emits, for each value column, a line or step layer, an optional point layer in the same
 * color, and finally a y-axis label.
 */
package com.intellij.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.charts.core.utils.GroupingUtils
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.type.LineSeriesType
import com.intellij.charts.style.ChartsConfig
import com.intellij.charts.utils.optBoolean
import com.intellij.charts.utils.optColumnSettingsList
import com.intellij.charts.utils.optSet
import com.intellij.charts.utils.optSetProperty
import com.intellij.openapi.diagnostic.Logger

import org.jetbrains.letsPlot.geom.geomLine
import org.jetbrains.letsPlot.geom.geomPoint
import org.jetbrains.letsPlot.geom.geomStep
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab
import org.jetbrains.letsPlot.tooltips.layerTooltips

/**
 * stepped selects a step geometry instead of a straight line, and showPoints adds a point layer;
 * showLegend is stored, serialized and compared, but every layer is built with showLegend = false.
 */
class LineSeriesSettings(
  val keys: List<ColumnSettings> = listOf(),
  val groups: List<ColumnSettings> = listOf(),
  val values: List<ColumnSettings> = listOf(),
  var stepped: Boolean = false,
  var showPoints: Boolean = false,
  var showLegend: Boolean = false
) : SeriesSettings() {
  override val type: LineSeriesType = LineSeriesType.instance

  /**
   * The three booleans use the same names toJson writes, and the argument order must match the
   * primary constructor.
   */
  @Suppress("unused")
  constructor(json: JsonObject): this(
    optColumnSettingsList(json, "keys"),
    optColumnSettingsList(json, "groups"),
    optColumnSettingsList(json, "values"),
    optBoolean(json, "stepped"),
    optBoolean(json, "showPoints"),
    optBoolean(json, "showLegend")
  )

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", type.id)

      optSet("keys", keys)
      optSet("groups", groups)
      optSet("values", values)
      optSetProperty("stepped", stepped)
      optSetProperty("showPoints", showPoints)
      optSetProperty("showLegend", showLegend)
    }
  }

  /**
   * The flags are ignored, so settings with only booleans set still count as empty.
   */
  override fun isEmpty(): Boolean {
    return keys.isEmpty() && groups.isEmpty() && values.isEmpty()
  }

  override fun equals(other: Any?): Boolean {
    return other is LineSeriesSettings
      && other.keys == keys
      && other.groups == groups
      && other.values == values
      && other.stepped == stepped
      && other.showPoints == showPoints
      && other.showLegend == showLegend
  }

  /**
   * Builds a new instance and copies all three flags unchanged.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): LineSeriesSettings {
    return LineSeriesSettings(
      keys.filterByDataFrame(dataFrame),
      groups.filterByDataFrame(dataFrame),
      values.filterByDataFrame(dataFrame),
      stepped,
      showPoints,
      showLegend
    )
  }

  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    // Keys and values are required and groups are optional; any failed check yields an empty list
    // rather than an error.
    if (keys.isEmpty() || values.isEmpty()) {
      Logger.getInstance(LineSeriesSettings::class.java).warn("Line series should have at least one X and one Y axis.")
      return emptyList()
    }

    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) {
      return emptyList()
    }

    // A null grouping result means no layers; x and y columns are not checked for numeric type
    // here.
    val result = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()
    val featureList = mutableListOf<Feature>()

    result.yColumns.forEach { yColumn ->
      val data = mapOf(result.xColumn.name to result.xColumn.toList(), yColumn.name to yColumn.toList())
      // featureList.size grows by one or two per value column, so the palette index jumps: with
      // chartIndex 0 and showPoints on, the first column uses color 0 for both line and points,
      // and the second uses color 2.
      val color = ChartsConfig.instance.settings.getPaletteColor(chartIndex + featureList.size)
      val tooltips = layerTooltips()
        .line(result.xColumn.name + "|@{${result.xColumn.name}}")
        .line(yColumn.name + "|@{${yColumn.name}}")

      // Exactly one of step or line is added for each value column.
      if (stepped) {
        val stepGeom = geomStep(data, mapping = { x = result.xColumn.name; y = yColumn.name }, showLegend = false, tooltips = tooltips, color = color, sampling = result.getSampling())
        featureList.add(stepGeom)
      }
      else {
        val lineGeom = geomLine(data, mapping = { x = result.xColumn.name; y = yColumn.name }, showLegend = false, tooltips = tooltips, color = color, sampling = result.getSampling())
        featureList.add(lineGeom)
      }

      if (showPoints) {
        // The point layer reuses the column's color and data but gets no tooltips argument.
        val pointGeom = geomPoint(data, mapping = { x = result.xColumn.name; y = yColumn.name }, showLegend = false, color = color, sampling = result.getSampling())
        featureList.add(pointGeom)
      }

    }

    val axisText = getPresentableAxisText(values)
    // The label is appended even when yColumns is empty, so the result can contain only the label.
    return featureList + ylab(axisText)
  }

  /**
   * Covers the same fields as equals plus the constant type, keeping hashCode consistent with
   * equals.
   */
  override fun hashCode(): Int {
    var result = type.hashCode()
    result = 31 * result + keys.hashCode()
    result = 31 * result + groups.hashCode()
    result = 31 * result + values.hashCode()
    result = 31 * result + stepped.hashCode()
    result = 31 * result + showPoints.hashCode()
    result = 31 * result + showLegend.hashCode()
    return result
  }
}

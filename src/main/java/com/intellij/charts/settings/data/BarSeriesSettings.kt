/*
 * Holds the settings of a bar series: orientation and stacking flags, key, group and value
 * columns, and a legend flag, with JSON reading and writing. getLetsPlotLayer checks the columns,
 * groups them with GroupingUtils, and adds one filled bar layer per numeric y column, then a y
 * title and, when horizontal, a flip of the axes. filterByNewDataFrame keeps both flags and drops
 * the columns the new frame lacks, and equals and hashCode use the same six fields.
 */
package com.intellij.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.charts.core.utils.GroupingUtils
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.type.BarSeriesType
import com.intellij.charts.style.ChartsConfig
import com.intellij.charts.utils.optBoolean
import com.intellij.charts.utils.optColumnSettingsList
import com.intellij.charts.utils.optSet
import com.intellij.charts.utils.optSetProperty
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.letsPlot.coord.coordFlip
import org.jetbrains.letsPlot.geom.geomBar
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab
import org.jetbrains.letsPlot.pos.positionDodge
import org.jetbrains.letsPlot.pos.positionStack

class BarSeriesSettings(
  var horizontal: Boolean = false,
  var stacked: Boolean = false,
  val keys: List<ColumnSettings> = listOf(),
  val groups: List<ColumnSettings> = listOf(),
  val values: List<ColumnSettings> = listOf(),
  var showLegend: Boolean = false
) : SeriesSettings() {
  override val type: BarSeriesType = BarSeriesType.instance

  /**
   * Reads the fields in the primary constructor's order, with the two flags first.
   */
  constructor(json: JsonObject): this(
    optBoolean(json, "horizontal"),
    optBoolean(json, "stacked"),
    optColumnSettingsList(json, "keys"),
    optColumnSettingsList(json, "groups"),
    optColumnSettingsList(json, "values"),
    optBoolean(json, "showLegend")
  )

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", type.id)

      optSetProperty("horizontal", horizontal)
      optSetProperty("stacked", stacked)
      optSet("keys", keys)
      optSet("groups", groups)
      optSet("values", values)
      optSetProperty("showLegend", showLegend)
    }
  }

  /**
   * The horizontal, stacked and legend flags do not count towards emptiness.
   */
  override fun isEmpty(): Boolean {
    return keys.isEmpty() && groups.isEmpty() && values.isEmpty()
  }

  override fun equals(other: Any?): Boolean {
    return other is BarSeriesSettings
      && other.horizontal == horizontal
      && other.stacked == stacked
      && other.keys == keys
      && other.groups == groups
      && other.values == values
      && other.showLegend == showLegend
  }

  override fun filterByNewDataFrame(dataFrame: DataFrame): BarSeriesSettings {
    return BarSeriesSettings(
      horizontal,
      stacked,
      keys.filterByDataFrame(dataFrame),
      groups.filterByDataFrame(dataFrame),
      values.filterByDataFrame(dataFrame),
      showLegend
    )
  }

  /**
   * One bar layer per numeric y column, stacked on or beside each other, turned sideways when
   * horizontal.
   */
  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    // Groups are optional; at least one key and one value column are required.
    if (keys.isEmpty() || values.isEmpty()) {
      Logger.getInstance(BarSeriesSettings::class.java).warn("Bar series should have at least one category and one value.")
      return emptyList()
    }

    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) {
      return emptyList()
    }

    // With GroupAndSort on a key, each y column holds one aggregated value per distinct sorted
    // key; otherwise it holds one value per row.
    val result = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()
    val featureList = mutableListOf<Feature>()
    result.yColumns.forEach { yColumn ->
      if (!yColumn.isNumerical()) {
        return@forEach
      }
      val color = ChartsConfig.instance.settings.getPaletteColor(chartIndex + featureList.size)
      // Only the fill is coloured. Stacked puts the bars of each y column on top of the others at
      // the same x; otherwise positionDodge sets them side by side.
      featureList.add(geomBar(
        layerData(result.xColumn, yColumn),
        mapping = { x = result.xColumn.name; y = yColumn.name },
        position = if (stacked) positionStack() else positionDodge(),
        showLegend = false,
        tooltips = columnTooltips(result.xColumn, yColumn),
        fill = color,
        sampling = result.getSampling()
      ))
    }

    val axisText = getPresentableAxisText(values)
    // coordFlip is added after the layers and the y title, so the value axis runs across the
    // chart. When not horizontal, listOfNotNull adds nothing.
    return featureList + ylab(axisText) + listOfNotNull(if (horizontal) coordFlip() else null)
  }

  /**
   * Mixes the fields equals compares plus the type, which is the same for every instance.
   */
  override fun hashCode(): Int {
    var result = type.hashCode()
    result = 31 * result + horizontal.hashCode()
    result = 31 * result + stacked.hashCode()
    result = 31 * result + keys.hashCode()
    result = 31 * result + groups.hashCode()
    result = 31 * result + values.hashCode()
    result = 31 * result + showLegend.hashCode()
    return result
  }
}

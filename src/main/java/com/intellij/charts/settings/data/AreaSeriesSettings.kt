/*
 * Holds the settings of an area series: key, group and value columns, how the areas are placed,
 * and a legend flag, with JSON reading and writing. getLetsPlotLayer checks the columns, turns
 * them into one x column and several y columns with GroupingUtils, and draws one translucent area
 * per numeric y column, placed according to areaType. filterByNewDataFrame drops missing columns
 * and keeps the other fields, and equals and hashCode use the same five fields.
 */
package com.intellij.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.charts.core.series.AreaSeries
import com.intellij.charts.core.utils.GroupingUtils
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.type.AreaSeriesType
import com.intellij.charts.style.ChartsConfig
import com.intellij.charts.utils.optBoolean
import com.intellij.charts.utils.optColumnSettingsList
import com.intellij.charts.utils.optSet
import com.intellij.charts.utils.optSetProperty
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.letsPlot.geom.geomArea
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab
import org.jetbrains.letsPlot.pos.positionFill
import org.jetbrains.letsPlot.pos.positionIdentity
import org.jetbrains.letsPlot.pos.positionStack

class AreaSeriesSettings(
  val keys: List<ColumnSettings> = listOf(),
  val groups: List<ColumnSettings> = listOf(),
  val values: List<ColumnSettings> = listOf(),
  var areaType: AreaSeries.Type = AreaSeries.Type.Standard,
  var showLegend: Boolean = false
) : SeriesSettings() {
  override val type: AreaSeriesType = AreaSeriesType.instance

  /**
   * A missing areaType falls back to Standard; a name that matches no constant makes valueOf throw
   * IllegalArgumentException.
   */
  constructor(json: JsonObject): this(
    optColumnSettingsList(json, "keys"),
    optColumnSettingsList(json, "groups"),
    optColumnSettingsList(json, "values"),
    json.get("areaType")?.asString?.let { AreaSeries.Type.valueOf(it) } ?: AreaSeries.Type.Standard,
    optBoolean(json, "showLegend")
  )

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", type.id)

      optSet("keys", keys)
      optSet("groups", groups)
      optSet("values", values)
      // Stored by enum name, which is what valueOf in the JSON constructor matches, so renaming a
      // constant stops saved settings from loading.
      addProperty("areaType", areaType.name)
      optSetProperty("showLegend", showLegend)
    }
  }

  /**
   * areaType and the legend flag do not count towards emptiness.
   */
  override fun isEmpty(): Boolean {
    return keys.isEmpty() && groups.isEmpty() && values.isEmpty()
  }

  override fun equals(other: Any?): Boolean {
    return other is AreaSeriesSettings
      && other.keys == keys
      && other.groups == groups
      && other.values == values
      && other.areaType == areaType
      && other.showLegend == showLegend
  }

  override fun filterByNewDataFrame(dataFrame: DataFrame): AreaSeriesSettings {
    return AreaSeriesSettings(
      keys.filterByDataFrame(dataFrame),
      groups.filterByDataFrame(dataFrame),
      values.filterByDataFrame(dataFrame),
      areaType,
      showLegend
    )
  }

  /**
   * One area layer per numeric y column, placed by the area type.
   */
  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    // Groups are optional; keys and at least one value column are required.
    if (keys.isEmpty() || values.isEmpty()) {
      Logger.getInstance(AreaSeriesSettings::class.java).warn("Area series should have at least one X and one Y axis.")
      return emptyList()
    }

    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) {
      return emptyList()
    }

    val result = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()
    // Chosen once and applied to every layer: Standard leaves areas where they are, Stacked piles
    // them up, and Percent stacks them scaled to fill the range.
    val position = when (areaType) {
      AreaSeries.Type.Standard -> positionIdentity
      AreaSeries.Type.Stacked -> positionStack()
      AreaSeries.Type.Percent -> positionFill()
    }
    val featureList = mutableListOf<Feature>()
    // Each value column yields one y column per combination of groups, so two values over three
    // groups give six candidate layers.
    result.yColumns.forEach { yColumn ->
      if (!yColumn.isNumerical()) {
        return@forEach
      }
      // Colours follow the count of layers already added, so a text column skipped above uses no
      // palette slot: with chartIndex 1 the drawn areas get 1, 2, 3 and so on.
      val color = ChartsConfig.instance.settings.getPaletteColor(chartIndex + featureList.size)
      featureList.add(geomArea(
        layerData(result.xColumn, yColumn),
        mapping = { x = result.xColumn.name; y = yColumn.name },
        position = position,
        showLegend = false,
        tooltips = columnTooltips(result.xColumn, yColumn),
        color = color,
        fill = color,
        alpha = 0.5,
        sampling = result.getSampling()
      ))
    }

    val axisText = getPresentableAxisText(values)
    return featureList + ylab(axisText)
  }

  /**
   * Mixes the fields equals compares plus the type, which is the same for every instance.
   */
  override fun hashCode(): Int {
    var result = type.hashCode()
    result = 31 * result + keys.hashCode()
    result = 31 * result + groups.hashCode()
    result = 31 * result + values.hashCode()
    result = 31 * result + areaType.hashCode()
    result = 31 * result + showLegend.hashCode()
    return result
  }
}

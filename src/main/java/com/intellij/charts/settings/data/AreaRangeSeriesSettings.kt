/*
 * Holds the settings of a band series: key, group, low and high columns and a legend flag, read
 * from and written to JSON. getLetsPlotLayer checks the columns, passes keys, groups and both
 * bounds to GroupingUtils, then pairs each group's low column with its high column and draws one
 * ribbon per numeric pair. filterByNewDataFrame builds a new instance without the columns a new
 * frame lacks, and equals and hashCode use the same five fields.
 */
package com.intellij.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.charts.core.utils.GroupingUtils
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.type.AreaRangeSeriesType
import com.intellij.charts.style.ChartsConfig
import com.intellij.charts.utils.optBoolean
import com.intellij.charts.utils.optColumnSettingsList
import com.intellij.charts.utils.optSet
import com.intellij.charts.utils.optSetProperty
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.letsPlot.geom.geomRibbon
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab

class AreaRangeSeriesSettings(
  val keys: List<ColumnSettings> = listOf(),
  val groups: List<ColumnSettings> = listOf(),
  val yLow: ColumnSettings? = null,
  val yHigh: ColumnSettings? = null,
  var showLegend: Boolean = false
) : SeriesSettings() {
  override val type: AreaRangeSeriesType = AreaRangeSeriesType.instance

  /**
   * Each bound is stored as a list under its own key and only its first element is read, so an
   * empty list leaves the bound null.
   */
  constructor(json: JsonObject): this(
    optColumnSettingsList(json, "keys"),
    optColumnSettingsList(json, "groups"),
    optColumnSettingsList(json, "yLow").firstOrNull(),
    optColumnSettingsList(json, "yHigh").firstOrNull(),
    optBoolean(json, "showLegend")
  )

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", type.id)

      optSet("keys", keys)
      optSet("groups", groups)
      // Writes each bound as a list of zero or one element, the form the JSON constructor reads
      // back with firstOrNull.
      optSet("yLow", listOfNotNull(yLow))
      optSet("yHigh", listOfNotNull(yHigh))
      optSetProperty("showLegend", showLegend)
    }
  }

  /**
   * The legend flag does not count, so a series with only showLegend set is still empty.
   */
  override fun isEmpty(): Boolean {
    return keys.isEmpty() && groups.isEmpty() && yLow == null && yHigh == null
  }

  override fun equals(other: Any?): Boolean {
    return other is AreaRangeSeriesSettings
      && other.keys == keys
      && other.groups == groups
      && other.yLow == yLow
      && other.yHigh == yHigh
      && other.showLegend == showLegend
  }

  /**
   * Each bound goes through the same list filter as the keys, so a bound whose column the new
   * frame lacks becomes null.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): AreaRangeSeriesSettings {
    return AreaRangeSeriesSettings(
      keys.filterByDataFrame(dataFrame),
      groups.filterByDataFrame(dataFrame),
      listOfNotNull(yLow).filterByDataFrame(dataFrame).firstOrNull(),
      listOfNotNull(yHigh).filterByDataFrame(dataFrame).firstOrNull(),
      showLegend
    )
  }

  /**
   * One band between the low and the high column per combination of groups; a group whose low or
   * high column is not numeric draws nothing.
   */
  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    // Keys and both bounds are required; groups may be empty.
    if (keys.isEmpty() || yLow == null || yHigh == null) {
      Logger.getInstance(AreaRangeSeriesSettings::class.java).warn("Area range series should have an X axis, a low and a high column.")
      return emptyList()
    }
    val values = listOf(yLow, yHigh)

    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) {
      return emptyList()
    }

    val result = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()
    // Grouping gives the low column once per combination of groups, then the high column alike.
    val groupCount = result.yColumns.size / 2
    val featureList = mutableListOf<Feature>()
    result.yColumns.take(groupCount).zip(result.yColumns.drop(groupCount)) { lowColumn, highColumn ->
      if (!lowColumn.isNumerical() || !highColumn.isNumerical()) {
        return@zip
      }
      // Indexed by the layers already added, so a skipped pair uses no colour: with chartIndex 3
      // the first drawn band gets colour 3 and the next gets 4.
      val color = ChartsConfig.instance.settings.getPaletteColor(chartIndex + featureList.size)
      featureList.add(geomRibbon(
        layerData(result.xColumn, lowColumn, highColumn),
        mapping = { x = result.xColumn.name; ymin = lowColumn.name; ymax = highColumn.name },
        showLegend = false,
        tooltips = columnTooltips(result.xColumn, lowColumn, highColumn),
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
   * Mixes the fields equals compares plus the type, which is the same for every instance; a null
   * bound hashes to 0.
   */
  override fun hashCode(): Int {
    var result = type.hashCode()
    result = 31 * result + keys.hashCode()
    result = 31 * result + groups.hashCode()
    result = 31 * result + yLow.hashCode()
    result = 31 * result + yHigh.hashCode()
    result = 31 * result + showLegend.hashCode()
    return result
  }
}

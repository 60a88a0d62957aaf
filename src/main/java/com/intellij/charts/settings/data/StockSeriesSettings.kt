/*
 * Holds the settings of a stock series: key and group columns, up to four single price columns
 * (open, close, high, low) and a legend flag. In JSON each price is a list of at most one column,
 * while equals, hashCode and filterByNewDataFrame treat the four separately. Plotting needs keys
 * and at least one complete pair. It groups the frame by every set price at once, then finds each
 * price's column for each group combination by its position in the grouped output. Each
 * combination gets a low-to-high line range and an open-to-close crossbar that share one colour.
 */
package com.intellij.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.charts.core.utils.GroupingUtils
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.type.StockSeriesType
import com.intellij.charts.style.ChartsConfig
import com.intellij.charts.utils.optBoolean
import com.intellij.charts.utils.optColumnSettingsList
import com.intellij.charts.utils.optSet
import com.intellij.charts.utils.optSetProperty
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.letsPlot.geom.geomCrossbar
import org.jetbrains.letsPlot.geom.geomLineRange
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab

class StockSeriesSettings(
  val keys: List<ColumnSettings> = listOf(),
  val groups: List<ColumnSettings> = listOf(),
  val openValues: ColumnSettings? = null,
  val closeValues: ColumnSettings? = null,
  val highValues: ColumnSettings? = null,
  val lowValues: ColumnSettings? = null,
  var showLegend: Boolean = false
) : SeriesSettings() {
  override val type: StockSeriesType = StockSeriesType.instance

  /**
   * Only the first column of each price list is kept; an absent or empty list leaves that price
   * unset.
   */
  constructor(json: JsonObject): this(
    optColumnSettingsList(json, "keys"),
    optColumnSettingsList(json, "groups"),
    optColumnSettingsList(json, "openValues").firstOrNull(),
    optColumnSettingsList(json, "closeValues").firstOrNull(),
    optColumnSettingsList(json, "highValues").firstOrNull(),
    optColumnSettingsList(json, "lowValues").firstOrNull(),
    optBoolean(json, "showLegend")
  )

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", type.id)

      optSet("keys", keys)
      optSet("groups", groups)
      // An unset price is written as an empty list, and the JSON constructor reads it back as
      // null.
      optSet("openValues", listOfNotNull(openValues))
      optSet("closeValues", listOfNotNull(closeValues))
      optSet("highValues", listOfNotNull(highValues))
      optSet("lowValues", listOfNotNull(lowValues))
      optSetProperty("showLegend", showLegend)
    }
  }

  override fun isEmpty(): Boolean {
    // Counts as empty only when no key, no group and no price is set.
    return keys.isEmpty() && groups.isEmpty() && prices().isEmpty()
  }

  /**
   * The order open, close, high, low fixes where each price sits in the grouped y columns, so
   * plotting depends on this same list.
   */
  private fun prices() = listOfNotNull(openValues, closeValues, highValues, lowValues)

  override fun equals(other: Any?): Boolean {
    return other is StockSeriesSettings
      && other.keys == keys
      && other.groups == groups
      && other.openValues == openValues
      && other.closeValues == closeValues
      && other.highValues == highValues
      && other.lowValues == lowValues
      && other.showLegend == showLegend
  }

  override fun filterByNewDataFrame(dataFrame: DataFrame): StockSeriesSettings {
    // Wraps the single column in a list to reuse the list filter. A price whose column the frame
    // lacks becomes null, and a null stays null.
    val filter = { column: ColumnSettings? -> listOfNotNull(column).filterByDataFrame(dataFrame).firstOrNull() }
    return StockSeriesSettings(
      keys.filterByDataFrame(dataFrame),
      groups.filterByDataFrame(dataFrame),
      filter(openValues),
      filter(closeValues),
      filter(highValues),
      filter(lowValues),
      showLegend
    )
  }

  /**
   * Per combination of groups, a line from low to high and a box from open to close, each drawn
   * when both its columns are set and numeric.
   */
  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    val hasRange = highValues != null && lowValues != null
    val hasBox = openValues != null && closeValues != null
    // A lone price from an incomplete pair does not make the series drawable.
    if (keys.isEmpty() || !hasRange && !hasBox) {
      Logger.getInstance(StockSeriesSettings::class.java).warn("Stock series should have a category and both high and low or both open and close.")
      return emptyList()
    }
    val values = prices()

    // Every set price is checked, including one from an incomplete pair, so a missing unpaired
    // column also suppresses the series.
    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) {
      return emptyList()
    }

    val result = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()
    // Grouping gives each set price column once per combination of groups, in the order of values.
    val groupCount = result.yColumns.size / values.size
    // The column index is the price's position in values times groupCount, plus the group. High
    // has position 2, so its column for group 1 is y column 5. A null setting or a non-numeric
    // column yields null, which skips the layer that needs it.
    val priceColumn = { settings: ColumnSettings?, group: Int ->
      settings?.let { result.yColumns[values.indexOf(it) * groupCount + group] }?.takeIf { it.isNumerical() }
    }
    val featureList = mutableListOf<Feature>()
    repeat(groupCount) { group ->
      val color = ChartsConfig.instance.settings.getPaletteColor(chartIndex + group)
      val low = priceColumn(lowValues, group)
      val high = priceColumn(highValues, group)
      if (low != null && high != null) {
        featureList.add(geomLineRange(
          layerData(result.xColumn, low, high),
          mapping = { x = result.xColumn.name; ymin = low.name; ymax = high.name },
          showLegend = false,
          tooltips = columnTooltips(result.xColumn, low, high),
          color = color,
          sampling = result.getSampling()
        ))
      }
      val open = priceColumn(openValues, group)
      val close = priceColumn(closeValues, group)
      if (open != null && close != null) {
        // The crossbar's ymin comes from open and its ymax from close, and it is both outlined and
        // filled in the group colour.
        featureList.add(geomCrossbar(
          layerData(result.xColumn, open, close),
          mapping = { x = result.xColumn.name; ymin = open.name; ymax = close.name },
          showLegend = false,
          tooltips = columnTooltips(result.xColumn, open, close),
          color = color,
          fill = color,
          sampling = result.getSampling()
        ))
      }
    }

    // The axis label names every set price column, in open, close, high, low order.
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
    result = 31 * result + openValues.hashCode()
    result = 31 * result + closeValues.hashCode()
    result = 31 * result + highValues.hashCode()
    result = 31 * result + lowValues.hashCode()
    result = 31 * result + showLegend.hashCode()
    return result
  }
}

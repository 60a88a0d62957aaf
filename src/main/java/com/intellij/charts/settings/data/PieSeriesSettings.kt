/*
 * Holds the settings of a pie series: key, group and value columns plus flags for percent labels
 * and a legend. The JSON constructor, toJson, equals, hashCode and filterByNewDataFrame all cover
 * the same five fields. Plotting validates the columns and groups the frame through GroupingUtils.
 * It then draws one pie for each numeric y column returned, with one slice per x value. Each pie
 * carries a derived text column of percentages, which always feeds its tooltip and also its slice
 * labels when showPercents is set.
 */
package com.intellij.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.charts.core.utils.GroupingUtils
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.dataframe.columns.Column
import com.intellij.charts.settings.data.type.PieSeriesType
import com.intellij.charts.style.ChartsConfig
import com.intellij.charts.utils.optBoolean
import com.intellij.charts.utils.optColumnSettingsList
import com.intellij.charts.utils.optSet
import com.intellij.charts.utils.optSetProperty
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.letsPlot.geom.geomPie
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab
import org.jetbrains.letsPlot.tooltips.layerLabels

class PieSeriesSettings(
  val keys: List<ColumnSettings> = listOf(),
  val groups: List<ColumnSettings> = listOf(),
  val values: List<ColumnSettings> = listOf(),
  var showPercents: Boolean = false,
  var showLegend: Boolean = false
) : SeriesSettings() {
  override val type: PieSeriesType = PieSeriesType.instance

  /**
   * Reads the same keys that toJson writes, so saved settings load back into equal settings.
   */
  constructor(json: JsonObject): this(
    optColumnSettingsList(json, "keys"),
    optColumnSettingsList(json, "groups"),
    optColumnSettingsList(json, "values"),
    optBoolean(json, "showPercents"),
    optBoolean(json, "showLegend")
  )

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", type.id)

      optSet("keys", keys)
      optSet("groups", groups)
      optSet("values", values)
      optSetProperty("showPercents", showPercents)
      optSetProperty("showLegend", showLegend)
    }
  }

  override fun isEmpty(): Boolean {
    return keys.isEmpty() && groups.isEmpty() && values.isEmpty()
  }

  override fun equals(other: Any?): Boolean {
    return other is PieSeriesSettings
      && other.keys == keys
      && other.groups == groups
      && other.values == values
      && other.showPercents == showPercents
      && other.showLegend == showLegend
  }

  /**
   * Columns the new frame lacks are dropped, and both flags are kept.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): PieSeriesSettings {
    return PieSeriesSettings(
      keys.filterByDataFrame(dataFrame),
      groups.filterByDataFrame(dataFrame),
      values.filterByDataFrame(dataFrame),
      showPercents,
      showLegend
    )
  }

  /**
   * One pie per numeric value column, a slice per key; with showPercents each slice is labelled
   * with its share of the pie.
   */
  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    // Without a key there are no slices, and without a value there are no sizes, so nothing is
    // drawn.
    if (keys.isEmpty() || values.isEmpty()) {
      Logger.getInstance(PieSeriesSettings::class.java).warn("Pie series should have at least one key and one value.")
      return emptyList()
    }

    // A configured column missing from the frame, groups included, leaves the chart without this
    // series.
    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) {
      return emptyList()
    }

    // Each y column that grouping returns becomes its own pie; there is no chunking here, unlike
    // the heatmap.
    val result = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()
    val featureList = mutableListOf<Feature>()
    result.yColumns.forEach { yColumn ->
      if (!yColumn.isNumerical()) {
        return@forEach
      }
      // The palette index counts only pies already added, so skipped non-numeric columns use no
      // colour.
      val color = ChartsConfig.instance.settings.getPaletteColor(chartIndex + featureList.size)
      // Non-number entries, nulls included, count as zero-sized slices, so they cannot break the
      // sum.
      val sizes = yColumn.toList().map { (it as? Number)?.toDouble() ?: 0.0 }
      val total = sizes.sum()
      // Each slice's share is its size over the total, with one decimal: sizes 1 and 3 give 25.0%
      // and 75.0%. A zero total leaves every label empty rather than dividing by zero.
      val percents = Column("${yColumn.name} %", sizes.map { if (total == 0.0) "" else "%.1f%%".format(100 * it / total) })
      // The percent column is passed into the layer data so that both the tooltip and the label
      // line can refer to it by name.
      featureList.add(geomPie(
        layerData(result.xColumn, yColumn, percents),
        mapping = { slice = yColumn.name; fill = result.xColumn.name },
        showLegend = false,
        tooltips = columnTooltips(result.xColumn, yColumn, percents),
        labels = if (showPercents) layerLabels().line("@{${percents.name}}") else null,
        fill = color,
        sampling = result.getSampling()
      ))
    }

    // The axis label lists the value columns, joined by commas.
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
    result = 31 * result + showPercents.hashCode()
    result = 31 * result + showLegend.hashCode()
    return result
  }
}

/*
 * Holds the settings of a bubble series: key, group, value and size columns and a legend flag,
 * with JSON reading and writing. getLetsPlotLayer passes the value columns and the first size
 * column together to GroupingUtils, splits the result back into value columns and size columns by
 * group, and draws one point layer per numeric value column. filterByNewDataFrame drops the
 * columns the new frame lacks, and equals and hashCode use the same five fields.
 */
package com.intellij.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.charts.core.utils.GroupingUtils
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.type.BubbleSeriesType
import com.intellij.charts.style.ChartsConfig
import com.intellij.charts.utils.optBoolean
import com.intellij.charts.utils.optColumnSettingsList
import com.intellij.charts.utils.optSet
import com.intellij.charts.utils.optSetProperty
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.letsPlot.geom.geomPoint
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab

class BubbleSeriesSettings(
  val keys: List<ColumnSettings> = listOf(),
  val groups: List<ColumnSettings> = listOf(),
  val values: List<ColumnSettings> = listOf(),
  val sizes: List<ColumnSettings> = listOf(),
  var showLegend: Boolean = false
) : SeriesSettings() {
  override val type: BubbleSeriesType = BubbleSeriesType.instance

  constructor(json: JsonObject): this(
    optColumnSettingsList(json, "keys"),
    optColumnSettingsList(json, "groups"),
    optColumnSettingsList(json, "values"),
    optColumnSettingsList(json, "sizes"),
    optBoolean(json, "showLegend")
  )

  override fun toJson(): JsonObject {
    return JsonObject().apply {
      addProperty("type", type.id)

      optSet("keys", keys)
      optSet("groups", groups)
      optSet("values", values)
      optSet("sizes", sizes)
      optSetProperty("showLegend", showLegend)
    }
  }

  /**
   * Size columns count, so a series with only a size column is not empty.
   */
  override fun isEmpty(): Boolean {
    return keys.isEmpty() && groups.isEmpty() && values.isEmpty() && sizes.isEmpty()
  }

  override fun equals(other: Any?): Boolean {
    return other is BubbleSeriesSettings
      && other.keys == keys
      && other.groups == groups
      && other.values == values
      && other.sizes == sizes
      && other.showLegend == showLegend
  }

  override fun filterByNewDataFrame(dataFrame: DataFrame): BubbleSeriesSettings {
    return BubbleSeriesSettings(
      keys.filterByDataFrame(dataFrame),
      groups.filterByDataFrame(dataFrame),
      values.filterByDataFrame(dataFrame),
      sizes.filterByDataFrame(dataFrame),
      showLegend
    )
  }

  /**
   * One point layer per numeric y column, each point sized by the first size column in the same
   * group; a text size column leaves the points unsized.
   */
  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    // Sizes and groups are optional; without a size column the points keep their default size.
    if (keys.isEmpty() || values.isEmpty()) {
      Logger.getInstance(BubbleSeriesSettings::class.java).warn("Bubble series should have at least one X and one Y axis.")
      return emptyList()
    }

    // Every size column goes to the column check, although only the first is drawn.
    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values, sizes)) {
      return emptyList()
    }

    // At most one size column is drawn; any others stay in the settings and JSON but are never
    // plotted.
    val sizeSettings = sizes.take(1)
    val result = GroupingUtils.get(dataFrame, keys, groups, values + sizeSettings) ?: return emptyList()
    // Grouping gives each value column, then the size column, once per combination of groups.
    val groupCount = result.yColumns.size / (values.size + sizeSettings.size)
    val sizeColumns = result.yColumns.drop(values.size * groupCount)
    val featureList = mutableListOf<Feature>()
    result.yColumns.take(values.size * groupCount).forEachIndexed { index, yColumn ->
      if (!yColumn.isNumerical()) {
        return@forEachIndexed
      }
      // index % groupCount gives the group, so value 2 for B at index 4 takes size column 4 % 3 =
      // 1, the size for B. With no size column the list is empty and getOrNull gives null. With no
      // rows groupCount is 0, but the loop has no columns to visit, so the modulo is never
      // reached.
      val sizeColumn = sizeColumns.getOrNull(index % groupCount)?.takeIf { it.isNumerical() }
      val color = ChartsConfig.instance.settings.getPaletteColor(chartIndex + featureList.size)
      // The size column joins the layer data and tooltips only when it is used, matching the null
      // size mapping otherwise.
      val columns = listOfNotNull(yColumn, sizeColumn).toTypedArray()
      featureList.add(geomPoint(
        layerData(result.xColumn, *columns),
        mapping = { x = result.xColumn.name; y = yColumn.name; size = sizeColumn?.name },
        showLegend = false,
        tooltips = columnTooltips(result.xColumn, *columns),
        color = color,
        alpha = 0.7,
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
    result = 31 * result + sizes.hashCode()
    result = 31 * result + showLegend.hashCode()
    return result
  }
}

/*
 * Holds the settings of a heatmap series: key, group and value columns plus a legend flag. The
 * JSON constructor and toJson use the same keys, and equals, hashCode and filterByNewDataFrame all
 * cover the same fields. Plotting first checks that keys and values are set and present. It then
 * asks GroupingUtils for one x column and the grouped y columns, and splits those y columns into
 * equal chunks, one per value column. Each numeric chunk becomes one tile layer whose rows are the
 * chunk's columns. A y-axis label built from the group names ends the returned list.
 */
package com.intellij.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.charts.core.utils.GroupingUtils
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.type.HeatmapSeriesType
import com.intellij.charts.style.ChartsConfig
import com.intellij.charts.utils.optBoolean
import com.intellij.charts.utils.optColumnSettingsList
import com.intellij.charts.utils.optSet
import com.intellij.charts.utils.optSetProperty
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.letsPlot.geom.geomTile
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.label.ylab

/**
 * Tiles of the keys (x) against the groups (y), filled by the values.
 */
class HeatmapSeriesSettings(
  val keys: List<ColumnSettings> = listOf(),
  val groups: List<ColumnSettings> = listOf(),
  val values: List<ColumnSettings> = listOf(),
  var showLegend: Boolean = false
) : SeriesSettings() {
  override val type: HeatmapSeriesType = HeatmapSeriesType.instance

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

  /**
   * Only all three lists being empty counts as empty; the legend flag is ignored.
   */
  override fun isEmpty(): Boolean {
    return keys.isEmpty() && groups.isEmpty() && values.isEmpty()
  }

  override fun equals(other: Any?): Boolean {
    return other is HeatmapSeriesSettings
      && other.keys == keys
      && other.groups == groups
      && other.values == values
      && other.showLegend == showLegend
  }

  /**
   * Columns the new frame lacks are dropped and the legend flag is kept, so a list can end up
   * empty.
   */
  override fun filterByNewDataFrame(dataFrame: DataFrame): HeatmapSeriesSettings {
    return HeatmapSeriesSettings(
      keys.filterByDataFrame(dataFrame),
      groups.filterByDataFrame(dataFrame),
      values.filterByDataFrame(dataFrame),
      showLegend
    )
  }

  /**
   * One tile layer per numeric value column: a row of tiles per combination of groups.
   */
  override fun getLetsPlotLayer(dataFrame: DataFrame, chartIndex: Int): List<Feature> {
    // Without a key there is no x axis, and without a value there is nothing to fill, so the
    // series draws nothing.
    if (keys.isEmpty() || values.isEmpty()) {
      Logger.getInstance(HeatmapSeriesSettings::class.java).warn("Heatmap series should have at least one X axis and one value.")
      return emptyList()
    }

    // Any configured column missing from the frame, groups included, leaves the chart without this
    // series.
    if (!dataFrameHasAllColumns(dataFrame, keys, groups, values)) {
      return emptyList()
    }

    // A null grouping result also yields no layers.
    val result = GroupingUtils.get(dataFrame, keys, groups, values) ?: return emptyList()
    val featureList = mutableListOf<Feature>()
    // Grouping gives each value column once per combination of groups; those become the rows.
    result.yColumns.chunked(result.yColumns.size / values.size).forEach { rows ->
      if (rows.any { !it.isNumerical() }) {
        return@forEach
      }
      // The palette index counts only layers already added, so a skipped non-numeric chunk uses no
      // colour. With chartIndex 2, the first drawn layer takes entry 2 and the next takes 3.
      val color = ChartsConfig.instance.settings.getPaletteColor(chartIndex + featureList.size)
      // The three lists line up cell by cell. For a chunk of two columns over three keys, x
      // repeats the three keys twice, y names each cell after its column, and fill holds the six
      // values.
      val data = mapOf(
        X to rows.flatMap { result.xColumn.toList() },
        Y to rows.flatMap { row -> row.toList().map { row.name } },
        FILL to rows.flatMap { it.toList() }
      )
      featureList.add(geomTile(
        data,
        mapping = { x = X; y = Y; fill = FILL },
        showLegend = false,
        color = color,
        sampling = result.getSampling()
      ))
    }

    val axisText = getPresentableAxisText(groups)
    // The label is appended even when every chunk was skipped, so the list may hold only the
    // label.
    return featureList + ylab(axisText)
  }

  /**
   * Mixes the same fields that equals compares, plus the type, so equal settings hash alike.
   */
  override fun hashCode(): Int {
    var result = type.hashCode()
    result = 31 * result + keys.hashCode()
    result = 31 * result + groups.hashCode()
    result = 31 * result + values.hashCode()
    result = 31 * result + showLegend.hashCode()
    return result
  }

  private companion object {
    const val X = "x"
    const val Y = "y"
    const val FILL = "fill"
  }
}

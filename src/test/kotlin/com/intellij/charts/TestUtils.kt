/*
 * Shared fixtures for the chart tests: one parsed CSV frame, a helper that builds column settings
 * pointing at that frame's column positions, a palette colour lookup, and helpers that pick
 * lets-plot layers from a feature list and Swing components from a component tree.
 */
package com.intellij.charts

import com.intellij.charts.dataframe.DataFrameCSVAdapter
import com.intellij.charts.dataframe.columns.ColumnId
import com.intellij.charts.settings.data.ColumnModifier
import com.intellij.charts.settings.data.ColumnSettings
import com.intellij.charts.style.ChartsConfig
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.intern.Layer
import java.awt.Component
import java.awt.Container

/** city (text), year, sales, cost (numbers), region (text). */
val frame = DataFrameCSVAdapter.fromCsvString(
  """
  city,year,sales,cost,region
  Oslo,2021,10,4,north
  Rome,2020,30,8,south
  Oslo,2020,20,6,north
  Rome,2021,50,9,south
  Oslo,2021,40,5,south
  """.trimIndent()
)

/**
 * The index comes from the shared frame, so a name the frame lacks gets -1, as the "nope" column
 * does. This index is also what makes a moved column stop matching a new frame.
 */
fun column(name: String, modifier: ColumnModifier = ColumnModifier.None) =
  ColumnSettings(ColumnId(name, frame.columns.indexOfFirst { it.name == name }), modifier)

/**
 * Reads from the shared settings instance, so expected colours follow whatever palette is
 * configured.
 */
fun palette(index: Int) = ChartsConfig.instance.settings.getPaletteColor(index)

/**
 * Drops non-layer features such as axis labels and coordinate flips.
 */
val List<Feature>.layers get() = filterIsInstance<Layer>()

/** Every component under this one, depth first, in the order they are shown. */
fun Component.all(): List<Component> = listOf(this) + ((this as? Container)?.components?.flatMap { it.all() } ?: emptyList())

/**
 * Searches this component and all its descendants, in the order all() gives.
 */
inline fun <reified T> Component.find(): List<T> = all().filterIsInstance<T>()

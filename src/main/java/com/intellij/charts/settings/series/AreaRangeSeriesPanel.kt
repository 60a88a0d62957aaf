/*
 * Builds the settings editor for an area-range series, with four column token fields fed from the
 * data frame's columns: category, groups, low value and high value. The init block creates the
 * fields and fills them from the incoming settings. It runs before the component property lays the
 * fields out, because Kotlin runs initializers in declaration order. Edits in any field or in the
 * legend checkbox notify the panel, and getSeriesSettings reads the current field contents back
 * into a new settings object.
 */
package com.intellij.charts.settings.series

import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.AreaRangeSeriesSettings
import com.intellij.charts.settings.data.ColumnModifierType
import com.intellij.charts.settings.data.type.AreaRangeSeriesType
import com.intellij.charts.settings.ui.TokenFieldColumn
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

internal class AreaRangeSeriesPanel(dataFrame: DataFrame, settings: AreaRangeSeriesSettings) : SeriesBlock() {

  override val type = AreaRangeSeriesType.instance

  /**
   * Assigned in init rather than inline, so all four fields exist before groupingField and
   * aggregationFields are pointed at them.
   */
  private val categoryColumn: TokenFieldColumn
  private val groupsColumn: TokenFieldColumn
  private val lowColumn: TokenFieldColumn
  private val highColumn: TokenFieldColumn

  override val groupingField: TokenFieldColumn
  override val aggregationFields: List<TokenFieldColumn>

  init {
    categoryColumn = TokenFieldColumn(dataFrame.columns).apply {
      this.type = ColumnModifierType.Grouping
      acceptDrops = true
      addListener(this@AreaRangeSeriesPanel)
    }
    groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
      this.type = ColumnModifierType.None
      acceptDrops = true
      addListener(this@AreaRangeSeriesPanel)
    }
    // Low and high each accept a single token, and getSeriesSettings keeps only the first column
    // setting of each.
    lowColumn = TokenFieldColumn(dataFrame.columns).apply {
      this.type = ColumnModifierType.Aggregation
      acceptDrops = true
      singleToken = true
      addListener(this@AreaRangeSeriesPanel)
    }
    highColumn = TokenFieldColumn(dataFrame.columns).apply {
      this.type = ColumnModifierType.Aggregation
      acceptDrops = true
      singleToken = true
      addListener(this@AreaRangeSeriesPanel)
    }

    groupingField = categoryColumn
    aggregationFields = listOf(lowColumn, highColumn)

    // Restores saved columns in their stored order; a null yLow or yHigh leaves that field empty.
    settings.keys.forEach { s -> categoryColumn.addColumn(s) }
    settings.groups.forEach { s -> groupsColumn.addColumn(s) }
    settings.yLow?.let { lowColumn.addColumn(it) }
    settings.yHigh?.let { highColumn.addColumn(it) }

    // Only the two value fields get the numeric check, so category and groups accept any column.
    addOnlyNumericValidator(lowColumn, dataFrame, this)
    addOnlyNumericValidator(highColumn, dataFrame, this)

    showLegendCheckBox.isSelected = settings.showLegend
    showLegendCheckBox.addActionListener { settingsChanged() }
  }

  /**
   * Declared after init, so all four fields are already assigned when this builder runs;
   * widthGroup("A") gives the four labels one shared width.
   */
  override val component: JComponent = panel {
    row {
      label(ChartMessagesBundle.message("areaRange.category"))
        .widthGroup("A")
        .align(AlignY.TOP)

      cell(categoryColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)

    row {
      label(ChartMessagesBundle.message("areaRange.groups"))
        .widthGroup("A")
        .align(AlignY.TOP)

      cell(groupsColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)

    row {
      label(ChartMessagesBundle.message("areaRange.values.open"))
        .widthGroup("A")
        .align(AlignY.TOP)

      cell(lowColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)

    row {
      label(ChartMessagesBundle.message("areaRange.values.close"))
        .widthGroup("A")
        .align(AlignY.TOP)

      cell(highColumn).resizableColumn().align(AlignX.FILL)
    }
  }

  /**
   * Reads the fields at call time, so the result reflects edits made since construction; category
   * and groups keep every token, while low and high keep only their first.
   */
  override fun getSeriesSettings(): AreaRangeSeriesSettings {
    return AreaRangeSeriesSettings(
      categoryColumn.columnSettings,
      groupsColumn.columnSettings,
      lowColumn.firstColumnSetting(),
      highColumn.firstColumnSetting(),
      showLegendCheckBox.isSelected
    )
  }
}

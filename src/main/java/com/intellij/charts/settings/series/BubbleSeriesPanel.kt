/*
 * Builds the settings panel for a bubble series, with token fields for X, groups, Y and bubble
 * sizes. The constructor fills each field from the given BubbleSeriesSettings. Edits in any field
 * notify this panel, which acts as their listener, and the legend check box calls settingsChanged.
 * getSeriesSettings turns the current widget state into a new BubbleSeriesSettings. Unlike the bar
 * panel, it has no stacked or horizontal options.
 */
package com.intellij.charts.settings.series

import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.BubbleSeriesSettings
import com.intellij.charts.settings.data.ColumnModifierType
import com.intellij.charts.settings.data.type.BubbleSeriesType
import com.intellij.charts.settings.ui.TokenFieldColumn
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

class BubbleSeriesPanel(
  dataFrame: DataFrame,
  settings: BubbleSeriesSettings
) : SeriesBlock() {

  override val type = BubbleSeriesType.instance

  private val xColumn = TokenFieldColumn(dataFrame.columns).apply {
    this.type = ColumnModifierType.Grouping
    acceptDrops = true
    addListener(this@BubbleSeriesPanel)
  }
  private val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
    this.type = ColumnModifierType.None
    acceptDrops = true
    addListener(this@BubbleSeriesPanel)
  }
  private val yColumn = TokenFieldColumn(dataFrame.columns).apply {
    this.type = ColumnModifierType.Aggregation
    acceptDrops = true
    addListener(this@BubbleSeriesPanel)
  }
  /**
   * The sizes field is also typed Aggregation, so aggregationFields below holds two entries, Y and
   * sizes, while X alone is the grouping field.
   */
  private val sizesColumn = TokenFieldColumn(dataFrame.columns).apply {
    this.type = ColumnModifierType.Aggregation
    acceptDrops = true
    addListener(this@BubbleSeriesPanel)
  }

  /**
   * These depend on declaration order: placed above the field declarations, they would read the
   * fields before initialization and capture null.
   */
  override val groupingField: TokenFieldColumn = xColumn
  override val aggregationFields: List<TokenFieldColumn> = listOf(yColumn, sizesColumn)

  init {
    settings.keys.forEach(xColumn::addColumn)
    settings.groups.forEach(groupsColumn::addColumn)
    settings.values.forEach(yColumn::addColumn)
    settings.sizes.forEach(sizesColumn::addColumn)

    // Setting isSelected does not fire the ActionListener added next; only user clicks do.
    showLegendCheckBox.isSelected = settings.showLegend
    showLegendCheckBox.addActionListener { settingsChanged() }

    // Both aggregated fields, Y and sizes, get the validator call; X and groups do not.
    yColumn.addOnlyNumericValidator(dataFrame, this)
    sizesColumn.addOnlyNumericValidator(dataFrame, this)
  }

  /**
   * Because it is declared after init, this panel is built from fields that already hold their
   * restored columns. Width group A gives the four labels equal width.
   */
  override val component: JComponent = panel {
    row {
      label(ChartMessagesBundle.message("bubble.axisX")).widthGroup("A").align(AlignY.TOP)
      cell(xColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)

    row {
      label(ChartMessagesBundle.message("bubble.groups")).widthGroup("A").align(AlignY.TOP)
      cell(groupsColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)

    row {
      label(ChartMessagesBundle.message("bubble.axisY")).widthGroup("A").align(AlignY.TOP)
      cell(yColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)

    row {
      label(ChartMessagesBundle.message("bubble.sizes")).widthGroup("A").align(AlignY.TOP)
      cell(sizesColumn).resizableColumn().align(AlignX.FILL)
    }
  }

  /**
   * Each call reads the widgets afresh; nothing is cached between calls.
   */
  override fun getSeriesSettings() = BubbleSeriesSettings(
    keys = xColumn.columnSettings,
    groups = groupsColumn.columnSettings,
    values = yColumn.columnSettings,
    sizes = sizesColumn.columnSettings,
    showLegend = showLegendCheckBox.isSelected,
  )
}

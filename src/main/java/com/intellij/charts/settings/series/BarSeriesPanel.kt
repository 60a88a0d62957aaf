/*
 * Builds the settings panel for a bar series, with token fields for the categories, groups and
 * values columns and check boxes for legend, stacking and orientation. The constructor restores
 * each widget from the given BarSeriesSettings. Every token field registers this panel as its
 * listener, and each check box calls settingsChanged on click. getSeriesSettings reads the live
 * widget state back into a new BarSeriesSettings.
 */
package com.intellij.charts.settings.series

import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.BarSeriesSettings
import com.intellij.charts.settings.data.ColumnModifierType
import com.intellij.charts.settings.data.type.BarSeriesType
import com.intellij.charts.settings.ui.TokenFieldColumn
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JCheckBox
import javax.swing.JComponent

class BarSeriesPanel(
  dataFrame: DataFrame,
  settings: BarSeriesSettings,
) : SeriesBlock() {

  override val type = BarSeriesType.instance

  private val horizontalCheckBox = JCheckBox()
  private val stackedCheckBox = JCheckBox()

  /**
   * All three fields offer every column of the data frame and accept drops. They differ only in
   * modifier type: categories are Grouping, groups None, and values Aggregation.
   */
  private val xColumn = TokenFieldColumn(dataFrame.columns).apply {
    this.type = ColumnModifierType.Grouping
    acceptDrops = true
    addListener(this@BarSeriesPanel)
  }
  private val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
    this.type = ColumnModifierType.None
    acceptDrops = true
    addListener(this@BarSeriesPanel)
  }
  private val yColumn = TokenFieldColumn(dataFrame.columns).apply {
    this.type = ColumnModifierType.Aggregation
    acceptDrops = true
    addListener(this@BarSeriesPanel)
  }

  /**
   * These overrides must stay below the field declarations. Kotlin runs property initializers in
   * textual order, so moving them higher would capture null.
   */
  override val groupingField: TokenFieldColumn = xColumn
  override val aggregationFields: List<TokenFieldColumn> = listOf(yColumn)

  /**
   * The check boxes use ActionListeners, which Swing fires on user clicks but not on the
   * isSelected assignments here. Restoring state therefore does not report a change.
   */
  init {
    settings.keys.forEach(xColumn::addColumn)
    settings.groups.forEach(groupsColumn::addColumn)
    settings.values.forEach(yColumn::addColumn)

    showLegendCheckBox.isSelected = settings.showLegend
    showLegendCheckBox.addActionListener { settingsChanged() }

    horizontalCheckBox.run {
      isSelected = settings.horizontal
      addActionListener { settingsChanged() }
    }

    stackedCheckBox.run {
      isSelected = settings.stacked
      addActionListener { settingsChanged() }
    }

    // Only the values field gets this validator call; the categories and groups fields get none.
    yColumn.addOnlyNumericValidator(dataFrame, this)
  }

  /**
   * This is initialized after the init block because it is declared later, so the fields already
   * hold their restored columns. Labels in width group A share one width so the fields line up,
   * and AlignY.TOP keeps each label beside the first token row when a field grows taller.
   */
  override val component: JComponent = panel {
    row {
      label(ChartMessagesBundle.message("bar.categories")).widthGroup("A").align(AlignY.TOP)
      cell(xColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)

    row {
      label(ChartMessagesBundle.message("bar.groups")).widthGroup("A").align(AlignY.TOP)
      cell(groupsColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)

    row {
      label(ChartMessagesBundle.message("bar.values")).widthGroup("A").align(AlignY.TOP)
      cell(yColumn).resizableColumn().align(AlignX.FILL)
    }
    separator()
    row(ChartMessagesBundle.message("bar.stacked")) {
      cell(stackedCheckBox)
    }
    row(ChartMessagesBundle.message("bar.horizontal")) {
      cell(horizontalCheckBox)
    }
  }

  /**
   * A fresh snapshot is built on each call from the current widget state, so it always reflects
   * the latest edits.
   */
  override fun getSeriesSettings() = BarSeriesSettings(
    horizontal = horizontalCheckBox.isSelected,
    stacked = stackedCheckBox.isSelected,
    keys = xColumn.columnSettings,
    groups = groupsColumn.columnSettings,
    values = yColumn.columnSettings,
    showLegend = showLegendCheckBox.isSelected,
  )
}

/*
 * Builds the settings editor for an area series, with X, groups and Y column token fields plus a
 * combo box for the area type. The fields and the combo box are created in property initializers
 * and filled in init. init runs before component is built because it is declared earlier. Each
 * field, the combo box and the legend checkbox notify the panel on change, and getSeriesSettings
 * reads all of them back.
 */
package com.intellij.charts.settings.series

import com.intellij.charts.core.series.AreaSeries
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.AreaSeriesSettings
import com.intellij.charts.settings.data.ColumnModifierType
import com.intellij.charts.settings.data.type.AreaSeriesType
import com.intellij.charts.settings.ui.TokenFieldColumn
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

class AreaSeriesPanel(dataFrame: DataFrame, settings: AreaSeriesSettings) : SeriesBlock() {

  override val type = AreaSeriesType.instance

  private val xColumn = TokenFieldColumn(dataFrame.columns).apply {
    this.type = ColumnModifierType.Grouping
    acceptDrops = true
    addListener(this@AreaSeriesPanel)
  }
  private val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
    this.type = ColumnModifierType.None
    acceptDrops = true
    addListener(this@AreaSeriesPanel)
  }
  /**
   * Unlike the range panel, Y is not limited to one token, so several value columns can be dropped
   * and all of them are kept.
   */
  private val yColumn = TokenFieldColumn(dataFrame.columns).apply {
    this.type = ColumnModifierType.Aggregation
    acceptDrops = true
    addListener(this@AreaSeriesPanel)
  }

  override val groupingField = xColumn
  override val aggregationFields = listOf(yColumn)

  /**
   * Lists every AreaSeries.Type entry and starts on the saved type; choosing another type fires
   * settingsChanged.
   */
  private val typeComboBox = ComboBox(AreaSeries.Type.entries.toTypedArray()).apply {
    selectedItem = settings.areaType
    addActionListener { settingsChanged() }
  }

  init {
    settings.keys.forEach { s -> xColumn.addColumn(s) }
    settings.groups.forEach { s -> groupsColumn.addColumn(s) }
    settings.values.forEach { s -> yColumn.addColumn(s) }

    showLegendCheckBox.isSelected = settings.showLegend
    showLegendCheckBox.addActionListener { settingsChanged() }

    // The numeric check applies only to Y, so X and groups may hold any column type.
    addOnlyNumericValidator(yColumn, dataFrame, this)
  }

  override val component: JComponent = panel {
    row {
      label(ChartMessagesBundle.message("area.axisX"))
        .widthGroup("A")
        .align(AlignY.TOP)

      cell(xColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)

    row {
      label(ChartMessagesBundle.message("area.groups"))
        .widthGroup("A")
        .align(AlignY.TOP)

      cell(groupsColumn).resizableColumn().align(AlignX.FILL)
    }.bottomGap(BottomGap.SMALL)

    row {
      label(ChartMessagesBundle.message("area.axisY"))
        .widthGroup("A")
        .align(AlignY.TOP)

      cell(yColumn).resizableColumn().align(AlignX.FILL)
    }

    separator()

    row(ChartMessagesBundle.message("area.type")) {
      cell(typeComboBox)
    }
  }

  /**
   * The cast holds because the combo box is filled only with AreaSeries.Type entries when it is
   * constructed.
   */
  override fun getSeriesSettings(): AreaSeriesSettings {
    return AreaSeriesSettings(
      xColumn.columnSettings,
      groupsColumn.columnSettings,
      yColumn.columnSettings,
      typeComboBox.selectedItem as AreaSeries.Type,
      showLegendCheckBox.isSelected
    )
  }
}

/*
 * Builds the settings form for a line series. It has the same X axis, groups and Y axis column
 * fields as the histogram form, plus stepped and show-points checkboxes below a separator. The
 * constructor sets every control from the given settings, and the column fields report edits to
 * this panel as their listener. Checkbox clicks call settingsChanged. getSeriesSettings copies all
 * six values into a new LineSeriesSettings.
 */
package com.intellij.charts.settings.series

import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.ColumnModifierType
import com.intellij.charts.settings.data.LineSeriesSettings
import com.intellij.charts.settings.data.type.LineSeriesType
import com.intellij.charts.settings.ui.TokenFieldColumn
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel

import javax.swing.JCheckBox
import javax.swing.JComponent

internal class LineSeriesPanel(dataFrame: DataFrame, settings: LineSeriesSettings) : SeriesBlock() {
    override val type = LineSeriesType.instance

    private val xColumn = TokenFieldColumn(dataFrame.columns).apply {
        this.type = ColumnModifierType.Grouping
        this.acceptDrops = true
        this.addListener(this@LineSeriesPanel)
    }
    private val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
        this.type = ColumnModifierType.None
        this.acceptDrops = true
        this.addListener(this@LineSeriesPanel)
    }
    private val yColumn = TokenFieldColumn(dataFrame.columns).apply {
        this.type = ColumnModifierType.Aggregation
        this.acceptDrops = true
        this.addListener(this@LineSeriesPanel)
    }

    /**
     * These are declared after xColumn and yColumn so that they capture initialized fields rather
     * than null.
     */
    override val groupingField: TokenFieldColumn = xColumn
    override val aggregationFields: List<TokenFieldColumn> = listOf(yColumn)

    /**
     * These two checkboxes are owned by this panel, unlike showLegendCheckBox. Each must be placed
     * in the form below and read in getSeriesSettings to take effect.
     */
    private val steppedCheckBox: JCheckBox = JCheckBox()
    private val showPointsCheckBox: JCheckBox = JCheckBox()

    /**
     * The selection is set before each listener is added, and Swing fires no action event for
     * setSelected. So filling the controls from saved settings never reports a change.
     */
    init {
        steppedCheckBox.isSelected = settings.stepped
        steppedCheckBox.addActionListener { settingsChanged() }
        showPointsCheckBox.isSelected = settings.showPoints
        showPointsCheckBox.addActionListener { settingsChanged() }
        showLegendCheckBox.isSelected = settings.showLegend
        showLegendCheckBox.addActionListener { settingsChanged() }

        settings.keys.forEach(xColumn::addColumn)
        settings.groups.forEach(groupsColumn::addColumn)
        settings.values.forEach(yColumn::addColumn)

        // Only the Y field is limited to numeric columns, so unlike the histogram panel the X axis
        // here can take non-numeric columns.
        addOnlyNumericValidator(yColumn, dataFrame, this)
    }

    override val component: JComponent = panel {
        row {
            label(ChartMessagesBundle.message("line.axisX")).widthGroup("A").align(AlignY.TOP)
            cell(xColumn).resizableColumn().align(AlignX.FILL)
        }.bottomGap(BottomGap.SMALL)
        row {
            label(ChartMessagesBundle.message("line.groups")).widthGroup("A").align(AlignY.TOP)
            cell(groupsColumn).resizableColumn().align(AlignX.FILL)
        }.bottomGap(BottomGap.SMALL)
        row {
            label(ChartMessagesBundle.message("line.axisY")).widthGroup("A").align(AlignY.TOP)
            cell(yColumn).resizableColumn().align(AlignX.FILL)
        }
        separator()
        // A titled row shows the message as the label beside the checkbox, instead of the
        // top-aligned widthGroup labels used by the axis rows.
        row(ChartMessagesBundle.message("line.stepped")) {
            cell(steppedCheckBox)
        }
        row(ChartMessagesBundle.message("line.showPoints")) {
            cell(showPointsCheckBox)
        }
    }

    /**
     * The six arguments are positional and must keep the constructor's order. The stepped and
     * show-points flags come before the legend flag.
     */
    override fun getSeriesSettings(): LineSeriesSettings {
        return LineSeriesSettings(
            xColumn.columnSettings,
            groupsColumn.columnSettings,
            yColumn.columnSettings,
            steppedCheckBox.isSelected,
            showPointsCheckBox.isSelected,
            showLegendCheckBox.isSelected
        )
    }
}

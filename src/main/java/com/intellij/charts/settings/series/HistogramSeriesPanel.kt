/*
 * Builds the settings form for a histogram series. It has three column token fields, for the X
 * axis, the groups and the Y axis. Each field offers the data frame's columns and reports edits
 * back to this panel as its listener. The constructor fills the fields and the legend checkbox
 * from the given settings. getSeriesSettings reads the current UI state back into a new settings
 * object.
 */
package com.intellij.charts.settings.series

import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.ColumnModifierType
import com.intellij.charts.settings.data.HistogramSeriesSettings
import com.intellij.charts.settings.data.type.HistogramSeriesType
import com.intellij.charts.settings.ui.TokenFieldColumn
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel

import javax.swing.JComponent

internal class HistogramSeriesPanel(dataFrame: DataFrame, settings: HistogramSeriesSettings) : SeriesBlock() {
    override val type = HistogramSeriesType.instance

    /**
     * This field is tagged as the grouping field and is also exposed through groupingField below.
     * It accepts drops, so columns can be dragged into it.
     */
    private val xColumn = TokenFieldColumn(dataFrame.columns).apply {
        this.type = ColumnModifierType.Grouping
        this.acceptDrops = true
        this.addListener(this@HistogramSeriesPanel)
    }
    private val groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
        this.type = ColumnModifierType.None
        this.acceptDrops = true
        this.addListener(this@HistogramSeriesPanel)
    }
    private val yColumn = TokenFieldColumn(dataFrame.columns).apply {
        this.type = ColumnModifierType.Aggregation
        this.acceptDrops = true
        this.addListener(this@HistogramSeriesPanel)
    }

    /**
     * These must stay below the declarations of xColumn and yColumn. Kotlin runs property
     * initializers in declaration order, so moving them up would capture null.
     */
    override val groupingField: TokenFieldColumn = xColumn
    override val aggregationFields: List<TokenFieldColumn> = listOf(yColumn)

    /**
     * This block runs after the fields above and before component is built, so the form is created
     * from fields that already hold the saved columns.
     */
    init {
        settings.keys.forEach(xColumn::addColumn)
        settings.groups.forEach(groupsColumn::addColumn)
        settings.values.forEach(yColumn::addColumn)

        // Swing's setSelected fires no action event, so setting the value here does not trigger
        // settingsChanged; only user clicks do.
        showLegendCheckBox.isSelected = settings.showLegend
        showLegendCheckBox.addActionListener { settingsChanged() }

        // Both axis fields get the numeric-only validator, while the groups field gets none.
        addOnlyNumericValidator(xColumn, dataFrame, this)
        addOnlyNumericValidator(yColumn, dataFrame, this)
    }

    override val component: JComponent = panel {
        row {
            label(ChartMessagesBundle.message("histogram.axisX")).widthGroup("A").align(AlignY.TOP)
            cell(xColumn).resizableColumn().align(AlignX.FILL)
        }.bottomGap(BottomGap.SMALL)
        row {
            label(ChartMessagesBundle.message("histogram.groups")).widthGroup("A").align(AlignY.TOP)
            cell(groupsColumn).resizableColumn().align(AlignX.FILL)
        }.bottomGap(BottomGap.SMALL)
        row {
            label(ChartMessagesBundle.message("histogram.axisY")).widthGroup("A").align(AlignY.TOP)
            cell(yColumn).resizableColumn().align(AlignX.FILL)
        }
    }

    /**
     * The arguments are positional, so their order must match the constructor's parameter order:
     * keys, groups, values, then the legend flag.
     */
    override fun getSeriesSettings(): HistogramSeriesSettings {
        return HistogramSeriesSettings(
            xColumn.columnSettings,
            groupsColumn.columnSettings,
            yColumn.columnSettings,
            showLegendCheckBox.isSelected
        )
    }
}

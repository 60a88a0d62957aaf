/*
 * Builds the settings form for a scatter series: token fields for the x axis, groups and y axis,
 * laid out in three rows with the Kotlin UI DSL. The constructor loads the saved keys, groups and
 * values into those fields and sets the legend checkbox, and getSeriesSettings packs their current
 * contents back into a ScatterSeriesSettings. Each field registers the panel as its listener, and
 * legend toggles go through settingsChanged.
 */
package com.intellij.charts.settings.series

import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.ColumnModifierType
import com.intellij.charts.settings.data.ScatterSeriesSettings
import com.intellij.charts.settings.data.type.ScatterSeriesType
import com.intellij.charts.settings.ui.TokenFieldColumn
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

class ScatterSeriesPanel(dataFrame: DataFrame, settings: ScatterSeriesSettings) : SeriesBlock() {
    override val type: ScatterSeriesType = ScatterSeriesType.instance

    /**
     * The x axis field takes grouping columns and serves as groupingField. Unlike the pie keys
     * field, singleToken is never set here.
     */
    private val xColumn: TokenFieldColumn =
        TokenFieldColumn(dataFrame.columns).also {
            it.type = ColumnModifierType.Grouping
            it.acceptDrops = true
            it.addListener(this)
        }
    private val groupsColumn: TokenFieldColumn =
        TokenFieldColumn(dataFrame.columns).also {
            it.type = ColumnModifierType.None
            it.acceptDrops = true
            it.addListener(this)
        }
    /**
     * The y axis field is the only aggregation field and the one the numeric validator checks.
     */
    private val yColumn: TokenFieldColumn =
        TokenFieldColumn(dataFrame.columns).also {
            it.type = ColumnModifierType.Aggregation
            it.acceptDrops = true
            it.addListener(this)
        }

    override val groupingField: TokenFieldColumn = xColumn
    override val aggregationFields: List<TokenFieldColumn> = listOf(yColumn)

    /**
     * Saved keys go to the x field and values to the y field; getSeriesSettings must keep the same
     * mapping.
     */
    init {
        for (columnSettings in settings.keys) {
            xColumn.addColumn(columnSettings)
        }
        for (columnSettings in settings.groups) {
            groupsColumn.addColumn(columnSettings)
        }
        for (columnSettings in settings.values) {
            yColumn.addColumn(columnSettings)
        }

        showLegendCheckBox.isSelected = settings.showLegend
        showLegendCheckBox.addActionListener { settingsChanged() }

        addOnlyNumericValidator(yColumn, dataFrame, this)
    }

    /**
     * Uses the pie panel's layout: labels share width group A and stay at the top, and each field
     * fills the rest of its row.
     */
    override val component: JComponent = panel {
        row {
            label(ChartMessagesBundle.message("scatter.axisX"))
                .widthGroup("A")
                .align(AlignY.TOP)

            cell(xColumn)
                .resizableColumn()
                .align(AlignX.FILL)
        }.bottomGap(BottomGap.SMALL)

        row {
            label(ChartMessagesBundle.message("scatter.groups"))
                .widthGroup("A")
                .align(AlignY.TOP)

            cell(groupsColumn)
                .resizableColumn()
                .align(AlignX.FILL)
        }.bottomGap(BottomGap.SMALL)

        row {
            label(ChartMessagesBundle.message("scatter.axisY"))
                .widthGroup("A")
                .align(AlignY.TOP)

            cell(yColumn)
                .resizableColumn()
                .align(AlignX.FILL)
        }
    }

    /**
     * The arguments are positional, so x, groups, y and legend must stay in ScatterSeriesSettings'
     * parameter order; init reads keys into x and values into y.
     */
    override fun getSeriesSettings(): ScatterSeriesSettings {
        return ScatterSeriesSettings(
            xColumn.columnSettings, groupsColumn.columnSettings,
            yColumn.columnSettings, showLegendCheckBox.isSelected
        )
    }
}

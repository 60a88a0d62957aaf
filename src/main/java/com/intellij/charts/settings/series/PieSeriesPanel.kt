/*
 * Builds the settings form for a pie series with the Kotlin UI DSL: column token fields for keys,
 * groups and values, plus a legend checkbox. The constructor fills each field from the given
 * PieSeriesSettings, and getSeriesSettings reads them back into a new PieSeriesSettings, so each
 * list round-trips through its own field. Each token field registers the panel as its listener,
 * and the checkboxes report toggles through settingsChanged.
 */
package com.intellij.charts.settings.series

import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.ColumnModifierType
import com.intellij.charts.settings.data.PieSeriesSettings
import com.intellij.charts.settings.data.type.PieSeriesType
import com.intellij.charts.settings.ui.TokenFieldColumn
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JCheckBox
import javax.swing.JComponent

class PieSeriesPanel(dataFrame: DataFrame, settings: PieSeriesSettings) : SeriesBlock() {
    override val type: PieSeriesType = PieSeriesType.instance

    /**
     * The keys field holds grouping columns, allows several tokens, and is exposed as
     * groupingField.
     */
    private val labelColumn: TokenFieldColumn =
        TokenFieldColumn(dataFrame.columns).also {
            it.type = ColumnModifierType.Grouping
            it.acceptDrops = true
            it.singleToken = false
            it.addListener(this)
        }
    /**
     * The values field is single-token and is the only entry in aggregationFields.
     */
    private val xColumn = TokenFieldColumn(dataFrame.columns).also {
        it.type = ColumnModifierType.Aggregation
        it.acceptDrops = true
        it.singleToken = true
        it.addListener(this)
    }
    private val groupsColumn: TokenFieldColumn =
        TokenFieldColumn(dataFrame.columns).also {
            it.type = ColumnModifierType.None
            it.acceptDrops = true
            it.addListener(this)
        }

    override val groupingField: TokenFieldColumn = labelColumn
    override val aggregationFields: List<TokenFieldColumn> = listOf(xColumn)

    /**
     * Kotlin runs initializers and init blocks in declaration order, so the three fields already
     * exist here; the numeric validator goes on the values field.
     */
    init {
        for (columnSettings in settings.keys) {
            labelColumn.addColumn(columnSettings)
        }
        for (columnSettings in settings.groups) {
            groupsColumn.addColumn(columnSettings)
        }
        for (columnSettings in settings.values) {
            xColumn.addColumn(columnSettings)
        }

        addOnlyNumericValidator(xColumn, dataFrame, this)
    }

    /**
     * Starts from the saved showPercents flag, and getSeriesSettings reads it back.
     */
    private val showPercentsCheckBox = JCheckBox().also {
        it.isSelected = settings.showPercents
        it.addActionListener { settingsChanged() }
    }

    /**
     * showLegendCheckBox is inherited from SeriesBlock, so it can be set up here, before component
     * is built.
     */
    init {
        showLegendCheckBox.isSelected = settings.showLegend
        showLegendCheckBox.addActionListener { settingsChanged() }
    }

    /**
     * widthGroup("A") gives the labels one shared width so the fields line up, and AlignY.TOP
     * keeps each label at the top as its field grows taller.
     */
    override val component: JComponent = panel {
        row {
            label(ChartMessagesBundle.message("pie.keys"))
                .widthGroup("A")
                .align(AlignY.TOP)

            cell(labelColumn)
                .resizableColumn()
                .align(AlignX.FILL)
        }.bottomGap(BottomGap.SMALL)

        row {
            label(ChartMessagesBundle.message("pie.groups"))
                .widthGroup("A")
                .align(AlignY.TOP)

            cell(groupsColumn)
                .resizableColumn()
                .align(AlignX.FILL)
        }.bottomGap(BottomGap.SMALL)

        row {
            label(ChartMessagesBundle.message("pie.values"))
                .widthGroup("A")
                .align(AlignY.TOP)

            cell(xColumn)
                .resizableColumn()
                .align(AlignX.FILL)
        }

        separator()

        row(ChartMessagesBundle.message("series.settings.showLegend")) {
            cell(showLegendCheckBox)
        }
    }

    /**
     * Builds a new settings object from the fields' current contents, so it includes every edit
     * made since construction.
     */
    override fun getSeriesSettings(): PieSeriesSettings {
        return PieSeriesSettings(
            values = xColumn.columnSettings,
            groups = groupsColumn.columnSettings,
            keys = labelColumn.columnSettings,
            showPercents = showPercentsCheckBox.isSelected,
            showLegend = showLegendCheckBox.isSelected
        )
    }
}

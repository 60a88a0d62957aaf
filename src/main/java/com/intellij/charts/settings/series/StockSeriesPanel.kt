/*
 * Builds the editing form for a stock chart series and turns it back into settings. Six token
 * fields are offered the data frame's columns, filled from the initial settings and registered
 * with this panel as listener. Category, groups and the four price fields are then laid out as
 * labelled rows. The base class sees the category field through groupingField and the four price
 * fields through aggregationFields. getSeriesSettings reads every field and the legend checkbox
 * again on each call.
 */
package com.intellij.charts.settings.series

import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.ColumnModifierType
import com.intellij.charts.settings.data.StockSeriesSettings
import com.intellij.charts.settings.data.type.StockSeriesType
import com.intellij.charts.settings.ui.TokenFieldColumn
import com.intellij.charts.utils.ChartMessagesBundle.message
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

/**
 * Form of Stock chart series.
 *
 * @constructor creates a Stock series panel.
 * @param dataFrame data frame.
 * @param settings initial series settings.
 */
class StockSeriesPanel(dataFrame: DataFrame, settings: StockSeriesSettings) : SeriesBlock() {

    /**
     * Stock series type that this block reports to the base class.
     */
    override val type = StockSeriesType.instance

    override val component: JComponent

    /* Columns */

    private val categoryColumn: TokenFieldColumn
    /**
     * Uses ColumnModifierType.None, so unlike the category and price fields it carries neither a
     * grouping nor an aggregation modifier.
     */
    private val groupsColumn: TokenFieldColumn

    /**
     * The four price fields are single-token and get a numeric-only validator, so each holds at
     * most one column.
     */
    private val openColumn: TokenFieldColumn
    private val closeColumn: TokenFieldColumn
    private val highColumn: TokenFieldColumn
    private val lowColumn: TokenFieldColumn

    /* Columns fields */

    override val groupingField: TokenFieldColumn
    /**
     * Ordered open, close, high, low, which differs from the on-screen row order of high, open,
     * close, low.
     */
    override val aggregationFields: List<TokenFieldColumn>

    init {
        // Every field gets the full column list of the data frame, accepts dropped columns and
        // reports edits back to this panel.
        this.categoryColumn = TokenFieldColumn(dataFrame.columns).apply {
            this.type = ColumnModifierType.Grouping
            acceptDrops = true
            addListener(this@StockSeriesPanel)
        }
        this.groupsColumn = TokenFieldColumn(dataFrame.columns).apply {
            this.type = ColumnModifierType.None
            acceptDrops = true
            addListener(this@StockSeriesPanel)
        }
        this.openColumn = TokenFieldColumn(dataFrame.columns).apply {
            this.type = ColumnModifierType.Aggregation
            acceptDrops = true
            singleToken = true
            addListener(this@StockSeriesPanel)
        }
        this.closeColumn = TokenFieldColumn(dataFrame.columns).apply {
            this.type = ColumnModifierType.Aggregation
            acceptDrops = true
            singleToken = true
            addListener(this@StockSeriesPanel)
        }
        this.highColumn = TokenFieldColumn(dataFrame.columns).apply {
            this.type = ColumnModifierType.Aggregation
            acceptDrops = true
            singleToken = true
            addListener(this@StockSeriesPanel)
        }
        this.lowColumn = TokenFieldColumn(dataFrame.columns).apply {
            this.type = ColumnModifierType.Aggregation
            acceptDrops = true
            singleToken = true
            addListener(this@StockSeriesPanel)
        }

        /* Columns fields */

        this.groupingField = categoryColumn
        // Must be assigned before the panel is built because the base class reads these
        // properties.
        this.aggregationFields = listOf(openColumn, closeColumn, highColumn, lowColumn)

        // Keys and groups are lists and add every entry; each price value is nullable, and null
        // leaves its field empty.
        settings.keys.forEach(categoryColumn::addColumn)
        settings.groups.forEach(groupsColumn::addColumn)
        settings.openValues?.let(openColumn::addColumn)
        settings.closeValues?.let(closeColumn::addColumn)
        settings.highValues?.let(highColumn::addColumn)
        settings.lowValues?.let(lowColumn::addColumn)

        /* Show legend checkbox */

        showLegendCheckBox.isSelected = settings.showLegend
        // Toggling the legend goes through the same settingsChanged path as column edits.
        showLegendCheckBox.addActionListener { settingsChanged() }

        /* Validators */

        openColumn.addOnlyNumericValidator(dataFrame, this)
        closeColumn.addOnlyNumericValidator(dataFrame, this)
        highColumn.addOnlyNumericValidator(dataFrame, this)
        lowColumn.addOnlyNumericValidator(dataFrame, this)

        /* Build Panel */

        component = panel {
            // widthGroup "A" gives all labels one shared width so the fields line up, and
            // AlignY.TOP keeps each label at the top edge when its field grows taller.
            row {
                label(message("stock.category"))
                    .widthGroup("A")
                    .align(AlignY.TOP)
                cell(categoryColumn)
                    .resizableColumn()
                    .align(AlignX.FILL)
            }.bottomGap(BottomGap.SMALL)
            row {
                label(message("stock.groups"))
                    .widthGroup("A")
                    .align(AlignY.TOP)
                cell(groupsColumn)
                    .resizableColumn()
                    .align(AlignX.FILL)
            }.bottomGap(BottomGap.SMALL)
            row {
                label(message("stock.values.high"))
                    .widthGroup("A")
                    .align(AlignY.TOP)
                cell(highColumn)
                    .resizableColumn()
                    .align(AlignX.FILL)
            }.bottomGap(BottomGap.SMALL)
            row {
                label(message("stock.values.open"))
                    .widthGroup("A")
                    .align(AlignY.TOP)
                cell(openColumn)
                    .resizableColumn()
                    .align(AlignX.FILL)
            }.bottomGap(BottomGap.SMALL)
            row {
                label(message("stock.values.close"))
                    .widthGroup("A")
                    .align(AlignY.TOP)
                cell(closeColumn)
                    .resizableColumn()
                    .align(AlignX.FILL)
            }.bottomGap(BottomGap.SMALL)
            // The last row has no bottom gap, unlike the rows above it.
            row {
                label(message("stock.values.low"))
                    .widthGroup("A")
                    .align(AlignY.TOP)
                cell(lowColumn)
                    .resizableColumn()
                    .align(AlignX.FILL)
            }
        }
    }

    /**
     * Creates a new settings object from the current field contents; each price value comes from
     * its field's firstColumnSetting, and the legend flag is read from the checkbox.
     */
    override fun getSeriesSettings(): StockSeriesSettings =
        StockSeriesSettings(
            keys = categoryColumn.columnSettings,
            groups = groupsColumn.columnSettings,
            openValues = openColumn.firstColumnSetting(),
            closeValues = closeColumn.firstColumnSetting(),
            highValues = highColumn.firstColumnSetting(),
            lowValues = lowColumn.firstColumnSetting(),
            showLegend = showLegendCheckBox.isSelected,
        )
}

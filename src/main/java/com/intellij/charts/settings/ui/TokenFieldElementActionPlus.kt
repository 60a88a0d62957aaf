/*
 * Shows a plus button that opens a popup of the given columns. Choosing one adds that column's
 * settings to the token field and logs a usage event. Unlike the link variant, the group is built
 * once, when the panel is constructed.
 */
package com.intellij.charts.settings.ui

import com.intellij.charts.dataframe.columns.Column
import com.intellij.charts.dataframe.columns.ColumnId
import com.intellij.charts.settings.data.ColumnSettings
import com.intellij.charts.statistics.ChartsUsagesCollector
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.ui.IdeBorderFactory
import com.intellij.util.ui.JBInsets
import java.awt.BorderLayout
import java.awt.Graphics

internal class TokenFieldElementActionPlus(tokenField: TokenFieldColumn, columns: List<Column<*>>) : TokenFieldElementAction() {
    init {
        // Adds 2 pixels of padding above and below the button and none at the sides.
        border = IdeBorderFactory.createEmptyBorder(JBInsets(2, 0, 2, 0))

        // Marking the group as a popup makes the button open it as a menu, and hiding the dropdown
        // icon leaves only the plus icon.
        val buttonGroup = DefaultActionGroup(ChartMessagesBundle.message("token.action.add"), null, AllIcons.General.InlineAdd).apply {
            isPopup = true
            templatePresentation.putClientProperty(ActionUtil.HIDE_DROPDOWN_ICON, true)
        }

        columns.forEachIndexed { index, column ->
            val action = DumbAwareAction.create(column.name, TokenFieldElementColumn.getColumnTypeIcon(column)) {
                // The id pairs the name with the list index, so columns with duplicate names stay
                // distinct.
                tokenField.addColumn(ColumnSettings(ColumnId(column.name, index)))
                ChartsUsagesCollector.columnAdded.log()
            }
            // With false, characters in column names are never read as mnemonics.
            action.templatePresentation.setText(column.name, false)
            buttonGroup.add(action)
        }

        // The button uses the default minimum toolbar button size.
        add(ActionButton(buttonGroup, null, "CHART_SERIES_PANEL", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE), BorderLayout.CENTER)
    }

    override fun paintComponent(g: Graphics) {
    }
}

/*
 * Builds a text link with a down arrow that, on each click, opens a searchable popup listing the
 * given columns. Picking an entry adds that column's settings to the token field and logs a usage
 * event. The action group is rebuilt from the captured column list on every click, and the popup
 * is anchored below the link.
 */
package com.intellij.charts.settings.ui

import com.intellij.charts.dataframe.columns.Column
import com.intellij.charts.dataframe.columns.ColumnId
import com.intellij.charts.settings.data.ColumnSettings
import com.intellij.charts.statistics.ChartsUsagesCollector
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.ListPopup
import com.intellij.ui.components.ActionLink
import java.awt.BorderLayout
import java.awt.Graphics
import javax.swing.SwingConstants

internal class TokenFieldElementActionAdd(tokenField: TokenFieldColumn, columns: List<Column<*>>) : TokenFieldElementAction() {
    init {
        // This lambda runs on every click, so each popup gets a new group built from the same
        // columns list.
        ActionLink(ChartMessagesBundle.message("token.action.add")) {
            val actionGroup = DefaultActionGroup(ChartMessagesBundle.message("token.action.add"), null, AllIcons.General.InlineAdd).apply {
                isPopup = true
                templatePresentation.putClientProperty(ActionUtil.HIDE_DROPDOWN_ICON, true)
            }

            // The list position is stored next to the name in ColumnId, so two columns that share
            // a name still get different ids, for example (x, 0) and (x, 2).
            columns.forEachIndexed { index, column ->
                val action = DumbAwareAction.create(column.name, TokenFieldElementColumn.getColumnTypeIcon(column)) {
                    tokenField.addColumn(ColumnSettings(ColumnId(column.name, index)))
                    ChartsUsagesCollector.columnAdded.log()
                }
                // Passing false means an underscore or ampersand in a column name is shown as
                // typed rather than read as a mnemonic.
                action.templatePresentation.setText(column.name, false)
                actionGroup.add(action)
            }

            // SPEEDSEARCH lets typing filter the column names, and the data context is taken from
            // the link that was clicked.
            val popup: ListPopup = JBPopupFactory.getInstance().createActionGroupPopup(
                null,
                actionGroup,
                DataManager.getInstance().getDataContext(this),
                JBPopupFactory.ActionSelectionAid.SPEEDSEARCH,
                true,
                ActionPlaces.getPopupPlace("Charts.TokenFieldElementAddLink")
            )
            popup.showUnderneathOf(this)
        }.apply {
            setIcon(AllIcons.General.ArrowDown, true)
            horizontalTextPosition = SwingConstants.LEADING
            // Integer division halves the gap between text and arrow, so a gap of 5 becomes 2.
            iconTextGap /= 2
            // The qualified this is needed because inside apply the bare this is the link, not the
            // enclosing panel.
            this@TokenFieldElementActionAdd.add(this, BorderLayout.CENTER)
        }
    }

    /**
     * Left empty so this panel paints no background of its own, while its children are still
     * painted.
     */
    override fun paintComponent(g: Graphics) {}
}

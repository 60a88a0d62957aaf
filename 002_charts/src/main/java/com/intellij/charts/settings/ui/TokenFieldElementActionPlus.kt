package com.intellij.charts.settings.ui

import com.intellij.charts.dataframe.columns.Column
import com.intellij.charts.dataframe.columns.ColumnId
import com.intellij.charts.settings.data.ColumnSettings
import com.intellij.charts.settings.ui.TokenFieldElementColumn.Companion.getColumnTypeIcon
import com.intellij.charts.statistics.ChartsUsagesCollector
import com.intellij.charts.utils.ChartMessagesBundle.message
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

internal class TokenFieldElementActionPlus(tokenField: TokenFieldColumn, columns: List<Column<*>>)
  : TokenFieldElementAction() {
  init {
    // Two pixels of empty space above and below keep the button off the token row edges.
    border = IdeBorderFactory.createEmptyBorder(JBInsets(2, 0, 2, 0))

    val actions = DefaultActionGroup(message("token.action.add"), null, AllIcons.General.InlineAdd).apply {
      isPopup = true
      // The dropdown arrow is hidden so the button shows only the add icon.
      templatePresentation.putClientProperty(ActionUtil.HIDE_DROPDOWN_ICON, true)
    }
    columns.forEachIndexed { index, column ->
      actions.add(DumbAwareAction.create(column.name, getColumnTypeIcon(column)) {
        // Picking a column adds it with its list index as id and logs the addition.
        tokenField.addColumn(ColumnSettings(ColumnId(column.name, index)))
        ChartsUsagesCollector.columnAdded.log()
      })
    }
    val addButton = ActionButton(actions, null, "CHART_SERIES_PANEL", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE)
    add(addButton, BorderLayout.CENTER)
  }

  /**
   * Left empty so only the button is drawn, with no background of its own.
   */
  override fun paintComponent(g: Graphics) {}
}

package com.intellij.charts.settings.ui

import com.intellij.charts.dataframe.columns.Column
import com.intellij.charts.dataframe.columns.ColumnId
import com.intellij.charts.settings.data.ColumnSettings
import com.intellij.charts.settings.ui.TokenFieldElementColumn.Companion.getColumnTypeIcon
import com.intellij.charts.statistics.ChartsUsagesCollector
import com.intellij.charts.utils.ChartMessagesBundle.message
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

internal class TokenFieldElementActionAdd(tokenField: TokenFieldColumn, columns: List<Column<*>>)
  : TokenFieldElementAction() {

  init {
    val actions = DefaultActionGroup(message("token.action.add"), null, AllIcons.General.InlineAdd).apply {
      isPopup = true
      templatePresentation.putClientProperty(ActionUtil.HIDE_DROPDOWN_ICON, true)
    }
    // The index passed to ColumnId is the column's position in the given list, matching how ids
    // are built elsewhere.
    columns.forEachIndexed { index, column ->
      actions.add(DumbAwareAction.create(column.name, getColumnTypeIcon(column)) {
        // The column is added without an icon, unlike the menu entry, which shows the type icon.
        tokenField.addColumn(ColumnSettings(ColumnId(column.name, index)))
        ChartsUsagesCollector.columnAdded.log()
      })
    }

    val addLink = ActionLink(message("token.action.add")) {
      // The data context comes from this link, so the popup resolves against the component it
      // opens from.
      val popup: ListPopup = JBPopupFactory.getInstance().createActionGroupPopup(null, actions, DataManager.getInstance().getDataContext(this),
                                                                                 JBPopupFactory.ActionSelectionAid.SPEEDSEARCH, true,
                                                                                 ActionPlaces.getPopupPlace("Charts.TokenFieldElementAddLink"))
      // The popup opens anchored below the link.
      popup.showUnderneathOf(this)
    }.apply {
      // The arrow is placed after the text and the gap is halved, so the link reads as a compact
      // dropdown.
      setIcon(AllIcons.General.ArrowDown, true)
      horizontalTextPosition = SwingConstants.LEADING
      iconTextGap /= 2
    }
    add(addLink, BorderLayout.CENTER)
  }

  /**
   * Left empty so the element paints no background of its own; only the child link is drawn.
   */
  override fun paintComponent(g: Graphics) {}
}

/*
 * Shows a list of columns as draggable tokens in a token field and caps the number of column
 * tokens when tokensLimit is positive. addColumn adds every column token: past the cap it appends
 * a single "more" action token, and otherwise it adds the token and registers it as a drag source.
 * showAllColumns rebuilds under no cap and then appends a "less" action, while showLessColumns
 * rebuilds under the current cap.
 */
package com.intellij.charts.settings.ui

import com.intellij.charts.dataframe.columns.Column
import com.intellij.charts.dataframe.columns.ColumnId
import com.intellij.charts.settings.data.ColumnModifierType
import com.intellij.charts.settings.data.ColumnSettings
import com.intellij.ide.dnd.DnDManager
import java.awt.Dimension
import javax.swing.Icon

internal class TokenFieldColumnList(private val columns: List<Column<*>>? = null) : TokenField() {

  /**
   * Zero means unlimited.
   */
  var tokensLimit = 0

  init {
    val borders = border.getBorderInsets(this)
    // Reserves DEFAULT_HEIGHT plus the border's top and bottom insets.
    minimumSize = Dimension(minimumSize.width, DEFAULT_HEIGHT + borders.bottom + borders.top)
  }

  fun showLessColumns() {
    columns ?: return
    removeAll()

    columns.forEachIndexed { index, column ->
      addColumn(ColumnSettings(ColumnId(column.name, index)), TokenFieldElementColumn.getColumnTypeIcon(column))
    }
  }

  fun showAllColumns() {
    columns ?: return
    // Lift the limit temporarily so every column gets a token
    val tokenLimitBackup = tokensLimit
    tokensLimit = 0
    removeAll()

    columns.forEachIndexed { index, column ->
      addColumn(ColumnSettings(ColumnId(column.name, index)), TokenFieldElementColumn.getColumnTypeIcon(column))
    }

    tokensLimit = tokenLimitBackup
    // For example, a limit of 3 with 5 columns shows 5 tokens and then "less"; exactly 3 columns
    // also gets "less".
    if (tokensLimit > 0 && columns.size >= tokensLimit) {
      add(TokenFieldElementActionLess(this))
    }
  }

  fun addColumn(columnSettings: ColumnSettings, icon: Icon? = null) {
    // Once the limit is reached, a single "more" token is shown instead of further columns
    if (tokensLimit > 0 && components.filterIsInstance<TokenFieldElementColumn>().size >= tokensLimit) {
      if (components.filterIsInstance<TokenFieldElementActionMore>().isEmpty()) {
        add(TokenFieldElementActionMore(this))
        revalidate()
        repaint()
      }
      return
    }

    // Drops old action tokens so they never sit between column tokens.
    components.filterIsInstance<TokenFieldElementAction>().forEach { remove(it) }
    val column = TokenFieldElementColumn(ColumnModifierType.None, columnSettings, icon)
    DnDManager.getInstance().registerSource(
      TokenDnDSource { ColumnDragData(column, column.columnSettings) },
      column
    )
    add(column)
    revalidate()
    repaint()
  }
}

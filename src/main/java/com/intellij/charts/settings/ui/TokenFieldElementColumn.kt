package com.intellij.charts.settings.ui

import com.intellij.charts.dataframe.columns.Column
import com.intellij.charts.settings.data.ColumnModifier
import com.intellij.charts.settings.data.ColumnModifierType
import com.intellij.charts.settings.data.ColumnSettings
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.icons.AllIcons
import java.awt.Color
import java.awt.FlowLayout
import java.util.function.Consumer
import javax.swing.BorderFactory
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * A column token: its type icon and name, the modifier its field offers, and a remove button when
 * the token can be removed.
 */
class TokenFieldElementColumn(
  modifierType: ColumnModifierType,
  columnSettings: ColumnSettings,
  icon: Icon?
) : JPanel(FlowLayout(FlowLayout.LEFT, 2, 0)) {
  /**
   * Only the modifier box replaces this, through copy, so the column id stays the same.
   */
  var columnSettings = columnSettings
    private set

  /**
   * Told the token's new settings when its modifier is switched on or off.
   */
  var onModifierChange: Consumer<ColumnSettings>? = null

  private val nameLabel = JLabel(columnSettings.id.name, icon, JLabel.LEADING)

  /**
   * The field's modifier, if it offers one other than None, as a box that switches it on and off.
   */
  val modifierCheckBox = ColumnModifier.entries.firstOrNull { it.type == modifierType && it != ColumnModifier.None }?.let { modifier ->
    JCheckBox(ChartMessagesBundle.message("column.modifier.${modifier.name}"), columnSettings.modifier == modifier).apply {
      isOpaque = false
      addActionListener {
        // Unchecking falls back to None; the id is kept as it was.
        this@TokenFieldElementColumn.columnSettings = this@TokenFieldElementColumn.columnSettings.copy(
          modifier = if (isSelected) modifier else ColumnModifier.None
        )
        // Listeners get the settings already stored here.
        onModifierChange?.accept(this@TokenFieldElementColumn.columnSettings)
      }
    }
  }

  val removeButton = JButton(AllIcons.Actions.Close).apply {
    isBorderPainted = false
    isContentAreaFilled = false
    // Hidden until onRemove is set.
    isVisible = false
    addActionListener { onRemove?.run() }
  }

  /**
   * Removes the token from its field; the remove button shows only while this is set.
   */
  var onRemove: Runnable? = null
    set(value) {
      field = value
      removeButton.isVisible = value != null
    }

  /**
   * Marks a column that its field does not accept.
   */
  var isError = false
    set(value) {
      field = value
      // A null foreground returns the label to the look-and-feel's default colour.
      nameLabel.foreground = if (value) Color.RED else null
      toolTipText = if (value) ChartMessagesBundle.message("token.numeric.only") else null
    }

  init {
    border = BorderFactory.createCompoundBorder(
      BorderFactory.createLineBorder(Color.GRAY, 1, true),
      BorderFactory.createEmptyBorder(1, 3, 1, 1)
    )
    add(nameLabel)
    // A field whose modifier type has no modifier but None gets no box.
    modifierCheckBox?.let { add(it) }
    add(removeButton)
  }

  companion object {
    /**
     * Numeric and text columns have icons of their own.
     */
    @JvmStatic
    fun getColumnTypeIcon(column: Column<*>): Icon = if (column.isNumerical()) AllIcons.Debugger.Db_primitive else AllIcons.FileTypes.Text
  }
}

// Stand-in for the host IDE's link: a button drawn as link text.
package com.intellij.ui.components

import java.awt.Color
import java.awt.Cursor
import java.awt.event.ActionEvent
import javax.swing.Icon
import javax.swing.JButton

class ActionLink(text: String, perform: (ActionEvent) -> Unit) : JButton(text) {
  init {
    foreground = Color(0x2470B3)
    isBorderPainted = false
    isContentAreaFilled = false
    isFocusPainted = false
    margin = java.awt.Insets(0, 0, 0, 0)
    cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
    addActionListener(perform)
  }

  /**
   * Shows the icon after the text when [atRight].
   */
  fun setIcon(icon: Icon?, atRight: Boolean) {
    setIcon(icon)
    if (atRight) horizontalTextPosition = LEADING
  }
}

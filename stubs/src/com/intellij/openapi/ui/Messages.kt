// Stand-in for the host IDE's message dialogs: plain Swing option panes. A test may set the answer
// through testAnswer; nothing else does.
package com.intellij.openapi.ui

import java.awt.Component
import javax.swing.Icon
import javax.swing.JOptionPane

object Messages {
  const val OK = 0
  const val CANCEL = 2

  /**
   * When set, every dialog answers this without showing.
   */
  var testAnswer: Int? = null

  @JvmStatic
  fun showInfoMessage(message: String, title: String) {
    if (testAnswer == null) JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE)
  }

  @JvmStatic
  fun showOkCancelDialog(parent: Component?, message: String, title: String, okText: String, cancelText: String, icon: Icon?): Int {
    testAnswer?.let { return it }
    val options = arrayOf(okText, cancelText)
    val choice = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, icon, options, okText)
    return if (choice == 0) OK else CANCEL
  }
}

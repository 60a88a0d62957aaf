// Stand-in for the host IDE's settings dialog: a plain Swing dialog showing one page; OK applies
// the page when modified, Cancel drops its edits. A test may answer it through testAnswer, which
// gets the page and says whether OK was pressed; nothing else does.
package com.intellij.openapi.options.newEditor

import com.intellij.CommonBundle
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.FlowLayout
import java.awt.Frame
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel

class SettingsDialog internal constructor(private val configurable: Configurable?) {
  fun show() {
    val page = configurable ?: return
    val component = page.createComponent()
    // No reset() runs after createComponent, unlike the IDE's dialog.
    val ok = SettingsDialogFactory.testAnswer?.invoke(page) ?: showDialog(page.getDisplayName(), component)
    if (ok && page.isModified()) page.apply()
  }

  private fun showDialog(title: String, component: JComponent?): Boolean {
    var ok = false
    val dialog = JDialog(null as Frame?, title, true)
    val buttons = JPanel(FlowLayout(FlowLayout.RIGHT)).apply {
      add(JButton(CommonBundle.getOkButtonText()).apply { addActionListener { ok = true; dialog.dispose() } })
      add(JButton(CommonBundle.getCancelButtonText()).apply { addActionListener { dialog.dispose() } })
    }
    dialog.contentPane.apply {
      component?.let { add(it, BorderLayout.CENTER) }
      add(buttons, BorderLayout.SOUTH)
    }
    dialog.setSize(800, 700)
    dialog.setLocationRelativeTo(null)
    dialog.isVisible = true
    return ok
  }
}

class SettingsDialogFactory private constructor() {
  /**
   * groups and filter are ignored; only this one page shows, unlike the IDE.
   */
  fun create(project: Project, groups: List<ConfigurableGroup>, configurable: Configurable?, filter: String?) = SettingsDialog(configurable)

  companion object {
    /**
     * When set, the dialog shows nothing and is answered by this, given the page.
     */
    var testAnswer: ((Configurable) -> Boolean)? = null

    private val instance = SettingsDialogFactory()

    @JvmStatic
    fun getInstance() = instance
  }
}

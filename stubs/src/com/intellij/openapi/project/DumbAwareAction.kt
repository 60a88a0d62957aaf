// Stand-in for the host IDE's actions that may run while indexes are built.
package com.intellij.openapi.project

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ToggleAction
import javax.swing.Icon

abstract class DumbAwareAction(text: String? = null, description: String? = null, icon: Icon? = null) : AnAction(text, description, icon) {
  companion object {
    /**
     * An action with the given text and icon that runs [perform].
     */
    @JvmStatic
    fun create(text: String, icon: Icon?, perform: (AnActionEvent) -> Unit): DumbAwareAction =
      object : DumbAwareAction(text, null, icon) {
        override fun actionPerformed(e: AnActionEvent) = perform(e)
      }
  }
}

abstract class DumbAwareToggleAction(text: String? = null, description: String? = null, icon: Icon? = null) : ToggleAction(text, description, icon)

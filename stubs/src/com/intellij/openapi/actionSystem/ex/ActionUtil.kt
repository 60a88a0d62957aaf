// Stand-in for the host IDE's action utilities.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.util.Key

object ActionUtil {
  @JvmField
  val HIDE_DROPDOWN_ICON = Key<Boolean>("HIDE_DROPDOWN_ICON")

  /**
   * Updates the action for the data context and runs it when it is visible and enabled.
   */
  fun performAction(action: AnAction, dataContext: DataContext, place: String) {
    val event = AnActionEvent(dataContext, action.templatePresentation.clone(), place)
    action.update(event)
    if (event.presentation.isVisible && event.presentation.isEnabled) action.actionPerformed(event)
  }
}

// Stand-in for the host IDE's action button: a plain Swing button that runs its action, or pops
// up the actions of a popup group.
package com.intellij.openapi.actionSystem.impl

import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.ui.popup.JBPopupFactory
import java.awt.Component
import java.awt.Dimension
import javax.swing.JToggleButton

class ActionButton(
  val action: AnAction,
  presentation: Presentation?,
  private val place: String,
  minimumSize: Dimension,
) : JToggleButton() {
  private val presentation = presentation ?: action.templatePresentation.clone()

  /**
   * The component whose data context the action runs in; the button itself when null.
   */
  var targetComponent: Component? = null

  /**
   * Told after each run, so a toolbar can update its buttons.
   */
  var afterRun: Runnable? = null

  /**
   * Toolbar buttons show their text beside the icon.
   */
  var showText = false

  init {
    this.minimumSize = minimumSize
    isFocusable = false
    addActionListener {
      val dataContext = DataManager.getInstance().getDataContext(targetComponent ?: this)
      if (action is ActionGroup && action.isPopup) {
        JBPopupFactory.getInstance().createActionGroupPopup(null, action, dataContext, JBPopupFactory.ActionSelectionAid.SPEEDSEARCH, true, place)
          .showUnderneathOf(this)
      }
      else {
        ActionUtil.performAction(action, dataContext, place)
      }
      afterRun?.run()
      update()
    }
    update()
  }

  /**
   * Shows the action's current presentation: text or icon, visible, enabled and selected.
   */
  fun update() {
    val event = AnActionEvent(DataManager.getInstance().getDataContext(targetComponent ?: this), presentation, place)
    action.update(event)
    icon = presentation.icon
    // The IDE's ActionButton draws only the icon; here text shows when no icon is set or showText
    // is on.
    text = if (presentation.icon == null || showText) presentation.text else null
    toolTipText = presentation.text
    isVisible = presentation.isVisible
    isEnabled = presentation.isEnabled
    isSelected = presentation.isSelected
  }

}

// Stand-in for the host IDE's action toolbar: a row of action buttons that run in the data context
// of the target component and update their state while shown.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.actionSystem.impl.ActionButton
import java.awt.Dimension
import java.awt.FlowLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.Timer

class ActionToolbar(place: String, group: ActionGroup, horizontal: Boolean) {
  private val buttons = group.getChildren().map { action ->
    ActionButton(action, null, place, DEFAULT_MINIMUM_BUTTON_SIZE).apply {
      // Text always shows beside the icon; the IDE's toolbar shows icons only by default.
      showText = true
      afterRun = Runnable { updateActionsImmediately() }
    }
  }

  val component: JComponent = object : JPanel(FlowLayout(FlowLayout.LEFT, 2, 2)) {
    private val timer = Timer(500) { updateActionsImmediately() }

    override fun addNotify() {
      super.addNotify()
      timer.start()
    }

    override fun removeNotify() {
      timer.stop()
      super.removeNotify()
    }
  }.apply {
    if (!horizontal) layout = javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS)
    buttons.forEach { add(it) }
  }

  fun setTargetComponent(component: JComponent) {
    buttons.forEach { it.targetComponent = component }
    updateActionsImmediately()
  }

  fun updateActionsImmediately() {
    buttons.forEach { it.update() }
  }

  companion object {
    @JvmField
    val DEFAULT_MINIMUM_BUTTON_SIZE = Dimension(22, 22)
  }
}

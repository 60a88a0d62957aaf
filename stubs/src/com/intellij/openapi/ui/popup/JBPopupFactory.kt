// Stand-in for the host IDE's popups: a Swing popup menu of a group's actions. The factory keeps
// the popup it made last, so a test can choose from it where no popup can show.
package com.intellij.openapi.ui.popup

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.ex.ActionUtil
import java.awt.Component
import java.awt.GraphicsEnvironment
import javax.swing.JMenuItem
import javax.swing.JPopupMenu

class ListPopup internal constructor(group: ActionGroup, dataContext: DataContext, place: String) {
  val menu = JPopupMenu().apply {
    group.getChildren().forEach { action ->
      add(JMenuItem(action.templatePresentation.text, action.templatePresentation.icon).apply {
        addActionListener { ActionUtil.performAction(action, dataContext, place) }
      })
    }
  }

  fun showUnderneathOf(component: Component) {
    if (!GraphicsEnvironment.isHeadless()) menu.show(component, 0, component.height)
  }
}

class JBPopupFactory private constructor() {
  enum class ActionSelectionAid { SPEEDSEARCH }

  var lastPopup: ListPopup? = null
    private set

  fun createActionGroupPopup(
    title: String?,
    group: ActionGroup,
    dataContext: DataContext,
    aid: ActionSelectionAid,
    showDisabledActions: Boolean,
    place: String?,
  ): ListPopup = ListPopup(group, dataContext, place.orEmpty()).also { lastPopup = it }

  companion object {
    private val instance = JBPopupFactory()

    @JvmStatic
    fun getInstance() = instance
  }
}

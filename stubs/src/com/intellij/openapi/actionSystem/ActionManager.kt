// Stand-in for the host IDE's action manager: the actions and groups that plugin.xml declares.
package com.intellij.openapi.actionSystem

import com.intellij.ide.plugins.PluginXml
import org.w3c.dom.Element

class ActionManager private constructor() {
  private val actions = HashMap<String, AnAction>()

  init {
    PluginXml.elements(tag = "action").forEach { element ->
      val action = PluginXml.create(element.getAttribute("class")) as AnAction
      val id = element.getAttribute("id")
      action.templatePresentation.text = PluginXml.text(element, "text", "action.$id.text")
      actions[id] = action
    }
    PluginXml.elements(tag = "group").forEach { element ->
      val group = DefaultActionGroup(PluginXml.text(element, "text", "group.${element.getAttribute("id")}.text"), null, null)
      // Only direct action children are added. The platform also takes nested groups, references
      // and separators inside a group.
      val children = element.childNodes
      (0 until children.length).map { children.item(it) }.filterIsInstance<Element>().filter { it.tagName == "action" }
        .forEach { group.add(actions.getValue(it.getAttribute("id"))) }
      actions[element.getAttribute("id")] = group
    }
  }

  fun getAction(id: String): AnAction? = actions[id]

  fun createActionToolbar(place: String, group: ActionGroup, horizontal: Boolean) = ActionToolbar(place, group, horizontal)

  companion object {
    private val shared by lazy { ActionManager() }

    @JvmStatic
    fun getInstance(): ActionManager = shared
  }
}

// Stand-in for the host IDE's settings pages lookup: the application configurables of plugin.xml.
package com.intellij.ide.actions

import com.intellij.ide.plugins.PluginXml
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.options.ConfigurableWrapper
import com.intellij.openapi.project.Project

object ShowSettingsUtilImpl {
  @JvmStatic
  fun getConfigurableGroups(project: Project, withIdeSettings: Boolean): List<ConfigurableGroup> {
    // Both arguments are ignored, so project configurables are never listed, unlike the IDE.
    val configurables = PluginXml.elements(tag = "applicationConfigurable").map { element ->
      val id = element.getAttribute("id")
      ConfigurableWrapper(id, PluginXml.text(element, "displayName", element.getAttribute("key")) ?: id, element.getAttribute("instance"))
    }
    return listOf(ConfigurableGroup("Settings", configurables))
  }
}

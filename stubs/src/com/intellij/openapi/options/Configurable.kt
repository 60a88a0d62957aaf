// Stand-in for the host IDE's settings pages: a page shows a component, applies its edits and
// resets them. The pages of plugin.xml come grouped, each under its id.
package com.intellij.openapi.options

import com.intellij.ide.plugins.PluginXml
import javax.swing.JComponent

interface Configurable {
  fun getDisplayName(): String

  fun createComponent(): JComponent?

  fun isModified(): Boolean

  fun apply()

  fun reset()
}

/**
 * A page registered in plugin.xml, made when first used.
 */
class ConfigurableWrapper(val id: String, private val displayName: String, private val className: String) : Configurable {
  val configurable: Configurable by lazy { PluginXml.create(className) as Configurable }

  override fun getDisplayName() = displayName
  override fun createComponent() = configurable.createComponent()
  override fun isModified() = configurable.isModified()
  override fun apply() = configurable.apply()
  override fun reset() = configurable.reset()
}

class ConfigurableGroup(val displayName: String, val configurables: List<Configurable>)

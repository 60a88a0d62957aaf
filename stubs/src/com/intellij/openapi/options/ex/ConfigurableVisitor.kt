// Stand-in for the host IDE's settings page lookup.
package com.intellij.openapi.options.ex

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.options.ConfigurableWrapper

object ConfigurableVisitor {
  /**
   * Only top-level ConfigurableWrapper ids match here, while the IDE's visitor also searches pages
   * nested in composite pages.
   */
  @JvmStatic
  fun findById(id: String, groups: List<ConfigurableGroup>): Configurable? =
    groups.flatMap { it.configurables }.firstOrNull { (it as? ConfigurableWrapper)?.id == id }
}

// Stand-in for the host IDE's plug-in loading: reads META-INF/plugin.xml from the class path.
package com.intellij.ide.plugins

import org.w3c.dom.Element
import java.util.ResourceBundle
import javax.xml.parsers.DocumentBuilderFactory

internal object PluginXml {
  private val root: Element by lazy {
    val stream = PluginXml::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml") ?: error("META-INF/plugin.xml is missing")
    stream.use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it).documentElement }
  }

  private val bundle: ResourceBundle? by lazy {
    elements(root, "resource-bundle").firstOrNull()?.textContent?.trim()?.let { ResourceBundle.getBundle(it) }
  }

  fun elements(parent: Element = root, tag: String): List<Element> {
    val nodes = parent.getElementsByTagName(tag)
    return (0 until nodes.length).map { nodes.item(it) as Element }
  }

  /**
   * The attribute's value, or else the text that the plug-in's bundle has under the key.
   */
  fun text(element: Element, attribute: String, bundleKey: String): String? =
    element.getAttribute(attribute).ifEmpty { null } ?: bundle?.takeIf { it.containsKey(bundleKey) }?.getString(bundleKey)

  fun create(className: String): Any = Class.forName(className).getDeclaredConstructor().newInstance()
}

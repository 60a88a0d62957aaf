// Stand-in for the host IDE's icon loader: loads an image icon from the class path.
package com.intellij.openapi.util

import javax.swing.Icon
import javax.swing.ImageIcon

object IconLoader {
  @JvmStatic
  fun getIcon(path: String, aClass: Class<*>): Icon = ImageIcon(aClass.getResource(path) ?: error("Icon $path is missing"))
}

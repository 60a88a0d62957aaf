// Stand-in for the host IDE's border factory.
package com.intellij.ui

import java.awt.Insets
import javax.swing.border.Border
import javax.swing.border.EmptyBorder

object IdeBorderFactory {
  @JvmStatic
  fun createEmptyBorder(insets: Insets): Border = EmptyBorder(insets)
}

package com.intellij.charts.settings.ui

import java.awt.BorderLayout
import javax.swing.JPanel

/**
 * A token that acts instead of showing a column, such as the Add link.
 */
abstract class TokenFieldElementAction : JPanel(BorderLayout()) {
  init {
    // Not opaque, so the token field's background shows behind action tokens.
    isOpaque = false
  }
}

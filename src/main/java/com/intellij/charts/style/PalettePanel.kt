/*
 * Paints a palette of "#RRGGBB" strings as a left-to-right row of square swatches; setPalette
 * replaces the list and asks for a repaint.
 */
package com.intellij.charts.style

import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import javax.swing.JPanel

/**
 * Shows the colours of a palette as a row of swatches.
 */
class PalettePanel : JPanel() {
  var palette: List<String> = emptyList()
    private set

  init {
    isOpaque = false
    preferredSize = Dimension(160, SWATCH_SIZE)
  }

  fun setPalette(palette: List<String>) {
    this.palette = palette
    repaint()
  }

  override fun paintComponent(g: Graphics) {
    palette.forEachIndexed { index, color ->
      g.color = Color.decode(color)
      // Each swatch is 16 pixels wide, with a 2-pixel gap after it, so swatch 3 starts at x = 3 *
      // 18 = 54.
      g.fillRect(index * (SWATCH_SIZE + 2), 0, SWATCH_SIZE, SWATCH_SIZE)
    }
  }

  companion object {
    private const val SWATCH_SIZE = 16
  }
}

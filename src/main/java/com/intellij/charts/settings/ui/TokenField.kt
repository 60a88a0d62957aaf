package com.intellij.charts.settings.ui

import java.awt.Color
import java.awt.Container
import java.awt.Dimension
import java.awt.FlowLayout
import javax.swing.BorderFactory
import javax.swing.JPanel
import javax.swing.SwingUtilities

/**
 * A bordered panel whose tokens run in rows, wrapping to a new row when one is full.
 */
open class TokenField : JPanel(WrapLayout()) {
  init {
    border = BorderFactory.createCompoundBorder(
      BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1, true),
      BorderFactory.createEmptyBorder(1, 2, 1, 2)
    )
  }

  /**
   * A flow layout whose preferred height has room for every row at the container's width; its
   * preferred width is that of the widest token, so the container takes the width it is given.
   */
  private class WrapLayout : FlowLayout(LEFT, 4, 2) {
    override fun preferredLayoutSize(target: Container): Dimension = wrappedSize(target)

    /**
     * Minimum equals preferred, so the field is never squeezed below the height its rows need.
     */
    override fun minimumLayoutSize(target: Container): Dimension = wrappedSize(target)

    /**
     * A new width may change the number of rows, and so the height the container asks for.
     */
    override fun layoutContainer(target: Container) {
      super.layoutContainer(target)
      // The revalidate is queued rather than run here, so it happens after this layout pass
      // instead of inside it.
      if (wrappedSize(target).height != target.height) SwingUtilities.invokeLater { target.revalidate() }
    }

    private fun wrappedSize(target: Container): Dimension {
      val insets = target.insets
      // Before the first layout the width is 0, so the limit is unbounded and all tokens are
      // measured in one row. The 2 * hgap matches the margins the flow layout leaves at both ends.
      val maxWidth = if (target.width > 0) target.width - insets.left - insets.right - 2 * hgap else Int.MAX_VALUE
      var width = 0
      var height = 0
      var rowWidth = 0
      var rowHeight = 0
      target.components.filter { it.isVisible }.map { it.preferredSize }.forEach { size ->
        if (rowWidth > 0 && rowWidth + hgap + size.width > maxWidth) {
          height += rowHeight + vgap
          rowWidth = 0
          rowHeight = 0
        }
        rowWidth += (if (rowWidth > 0) hgap else 0) + size.width
        rowHeight = maxOf(rowHeight, size.height)
        width = maxOf(width, size.width)
      }
      height += rowHeight
      // With this border the insets are 2 top and 2 bottom. An empty field asks for 24 + 4 + 4 =
      // 32 pixels, and two rows of 24-high tokens ask for 24 + 2 + 24 + 4 + 4 = 58.
      return Dimension(width + insets.left + insets.right + 2 * hgap, maxOf(height, DEFAULT_HEIGHT) + insets.top + insets.bottom + 2 * vgap)
    }
  }

  companion object {
    const val DEFAULT_HEIGHT = 24
  }
}

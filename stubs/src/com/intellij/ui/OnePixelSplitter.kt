// Stand-in for the host IDE's splitter: a split pane while both sides are set, else the one side.
package com.intellij.ui

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JSplitPane

class OnePixelSplitter(vertical: Boolean, private val proportion: Float) : JPanel(BorderLayout()) {
  var firstComponent: JComponent? = null
    set(value) {
      field = value
      relayout()
    }

  var secondComponent: JComponent? = null
    set(value) {
      field = value
      relayout()
    }

  /**
   * True puts the second component below the first, false beside it.
   */
  var orientation: Boolean = vertical
    set(value) {
      field = value
      relayout()
    }

  private fun relayout() {
    removeAll()
    val first = firstComponent
    val second = secondComponent
    when {
      // A plain JSplitPane divider, not the IDE's one-pixel line.
      first != null && second != null -> add(JSplitPane(if (orientation) JSplitPane.VERTICAL_SPLIT else JSplitPane.HORIZONTAL_SPLIT, first, second).apply {
        resizeWeight = proportion.toDouble()
        border = null
      })
      first != null -> add(first)
      second != null -> add(second)
    }
    revalidate()
    repaint()
  }
}

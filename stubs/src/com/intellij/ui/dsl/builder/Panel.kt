// Stand-in for the host IDE's UI DSL: rows of cells laid out in a GridBagLayout, the cells of a
// row in the columns of the grid.
package com.intellij.ui.dsl.builder

import java.awt.Container
import java.awt.Dimension
import java.awt.Font
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import java.awt.Rectangle
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JSeparator
import javax.swing.JToggleButton
import javax.swing.Scrollable
import com.intellij.openapi.ui.ComboBox
import kotlin.reflect.KMutableProperty0

sealed interface Align {
  companion object {
    val CENTER: Align = AlignBoth(AlignX.CENTER, AlignY.CENTER)
  }
}

class AlignBoth internal constructor(val x: AlignX, val y: AlignY) : Align

enum class AlignX : Align { CENTER, FILL }

enum class AlignY : Align { TOP, CENTER }

enum class BottomGap { SMALL }

/**
 * In a scroll pane, the panel takes the viewport's width, so its rows wrap rather than scroll. Too
 * little room shrinks the resizable columns rather than every cell to its minimum size.
 */
class DialogPanel : JPanel(object : GridBagLayout() {
  override fun getLayoutInfo(parent: Container, sizeflag: Int) = super.getLayoutInfo(parent, PREFERREDSIZE)
}), Scrollable {
  override fun getPreferredScrollableViewportSize(): Dimension = preferredSize
  override fun getScrollableUnitIncrement(visibleRect: Rectangle, orientation: Int, direction: Int) = 16
  override fun getScrollableBlockIncrement(visibleRect: Rectangle, orientation: Int, direction: Int) = visibleRect.height
  override fun getScrollableTracksViewportWidth() = true
  override fun getScrollableTracksViewportHeight() = false
}

class Cell<T : JComponent> internal constructor(val component: T) {
  internal var alignX: AlignX? = null
  internal var alignY: AlignY? = null
  internal var resizable = false
  internal var widthGroup: String? = null

  fun align(align: Align): Cell<T> = apply {
    when (align) {
      is AlignX -> alignX = align
      is AlignY -> alignY = align
      is AlignBoth -> {
        alignX = align.x
        alignY = align.y
      }
    }
  }

  fun resizableColumn(): Cell<T> = apply { resizable = true }

  /**
   * The cells of one width group all take the width of the widest.
   */
  fun widthGroup(group: String): Cell<T> = apply { widthGroup = group }
}

/**
 * Writes the box's state to the property whenever it changes.
 */
fun <T : JToggleButton> Cell<T>.bindSelected(property: KMutableProperty0<Boolean>): Cell<T> = apply {
  // The property is read once, when the cell is made, and written on every toggle, whereas the
  // Kotlin UI DSL reads a bound property when the panel is reset and writes it only when the panel
  // is applied.
  component.isSelected = property.get()
  component.addItemListener { property.set(component.isSelected) }
}

class Row internal constructor() {
  internal val cells = mutableListOf<Cell<*>>()
  internal var resizable = false
  internal var gap = 0

  fun <T : JComponent> cell(component: T): Cell<T> = Cell(component).also { cells.add(it) }

  fun label(text: String) = cell(JLabel(text))

  fun checkBox(text: String) = cell(JCheckBox(text))

  fun <T> comboBox(items: Collection<T>): Cell<ComboBox<T>> {
    @Suppress("UNCHECKED_CAST")
    return cell(ComboBox((items as Collection<Any?>).toTypedArray() as Array<T>))
  }

  fun panel(init: Panel.() -> Unit) = cell(com.intellij.ui.dsl.builder.panel(init))

  /**
   * The row takes the height that is left.
   */
  fun resizableRow(): Row = apply { resizable = true }

  /**
   * The kind of gap is ignored, so every bottom gap adds a fixed 6 pixels, while the Kotlin UI DSL
   * sizes the gap by its kind.
   */
  fun bottomGap(gap: BottomGap): Row = apply { this.gap = 6 }
}

class Panel internal constructor() {
  private val rows = mutableListOf<Row>()

  fun row(label: String? = null, init: Row.() -> Unit): Row = Row().also { row ->
    label?.let { row.label(it) }
    row.init()
    rows.add(row)
  }

  fun separator() {
    row { cell(JSeparator()).align(AlignX.FILL) }
  }

  /**
   * A titled range of rows.
   */
  fun groupRowsRange(title: String, init: Panel.() -> Unit) {
    row { cell(JLabel(title).apply { font = font.deriveFont(Font.BOLD) }) }
    init()
  }

  internal fun build(): DialogPanel {
    val result = DialogPanel()
    val widthGroups = HashMap<String, MutableList<JComponent>>()
    rows.forEachIndexed { y, row ->
      row.cells.forEachIndexed { x, cell ->
        result.add(cell.component, GridBagConstraints().apply {
          gridx = x
          gridy = y
          gridwidth = if (x == row.cells.lastIndex) GridBagConstraints.REMAINDER else 1
          weightx = if (cell.resizable) 1.0 else 0.0
          weighty = if (row.resizable) 1.0 else 0.0
          fill = when {
            cell.alignX == AlignX.FILL && row.resizable -> GridBagConstraints.BOTH
            cell.alignX == AlignX.FILL -> GridBagConstraints.HORIZONTAL
            else -> GridBagConstraints.NONE
          }
          anchor = when {
            cell.alignX == AlignX.CENTER -> GridBagConstraints.CENTER
            cell.alignY == AlignY.TOP -> GridBagConstraints.NORTHWEST
            else -> GridBagConstraints.WEST
          }
          insets = Insets(2, if (x == 0) 0 else 6, 2 + row.gap, 0)
        })
        cell.widthGroup?.let { widthGroups.getOrPut(it) { mutableListOf() }.add(cell.component) }
      }
    }
    widthGroups.values.forEach { group ->
      val width = group.maxOf { it.preferredSize.width }
      group.forEach { it.preferredSize = Dimension(width, it.preferredSize.height) }
    }
    if (rows.none { it.resizable }) {
      result.add(JPanel().apply { isOpaque = false }, GridBagConstraints().apply {
        gridy = rows.size
        weighty = 1.0
      })
    }
    return result
  }
}

fun panel(init: Panel.() -> Unit): DialogPanel = Panel().apply(init).build()

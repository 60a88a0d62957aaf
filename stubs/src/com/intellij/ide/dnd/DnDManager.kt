// Stand-in for the host IDE's drag and drop, done with plain mouse events: dragging a source
// component and releasing the mouse over a target drops the source's object there.
package com.intellij.ide.dnd

import java.awt.Component
import java.awt.Point
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.util.WeakHashMap
import javax.swing.JComponent
import javax.swing.SwingUtilities

enum class DnDAction { COPY }

class DnDDragStartBean(val attachedObject: Any)

class DnDEvent(val attachedObject: Any?) {
  var isDropPossible = false
}

interface DnDSource {
  fun canStartDragging(action: DnDAction, dragOrigin: Point): Boolean

  fun startDragging(action: DnDAction, dragOrigin: Point): DnDDragStartBean
}

interface DnDTarget {
  /**
   * Marks the event as a possible drop or not; true when it handled the update alone.
   */
  fun update(event: DnDEvent): Boolean

  fun drop(event: DnDEvent)
}

class DnDManager private constructor() {
  private val targets = WeakHashMap<Component, DnDTarget>()

  fun registerSource(source: DnDSource, component: JComponent) {
    val listener = object : MouseAdapter() {
      private var dragged: Any? = null

      override fun mouseDragged(e: MouseEvent) {
        if (dragged == null && source.canStartDragging(DnDAction.COPY, e.point)) dragged = source.startDragging(DnDAction.COPY, e.point).attachedObject
      }

      override fun mouseReleased(e: MouseEvent) {
        val attached = dragged ?: return
        dragged = null
        val root = generateSequence(component as Component) { it.parent }.last()
        val point = SwingUtilities.convertPoint(component, e.point, root)
        val target = generateSequence(SwingUtilities.getDeepestComponentAt(root, point.x, point.y)) { it.parent }.firstNotNullOfOrNull { targets[it] }
        val event = DnDEvent(attached)
        // update runs once, on release, not on every move as in the IDE; a target returning true
        // gets no drop.
        if (target != null && !target.update(event) && event.isDropPossible) target.drop(event)
      }
    }
    component.addMouseListener(listener)
    component.addMouseMotionListener(listener)
  }

  fun registerTarget(target: DnDTarget, component: JComponent) {
    targets[component] = target
  }

  companion object {
    private val instance = DnDManager()

    @JvmStatic
    fun getInstance() = instance
  }
}

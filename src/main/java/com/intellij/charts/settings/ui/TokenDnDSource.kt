package com.intellij.charts.settings.ui

import com.intellij.ide.dnd.DnDAction
import com.intellij.ide.dnd.DnDDragStartBean
import com.intellij.ide.dnd.DnDSource
import java.awt.Point

/**
 * Lets a token be dragged, carrying the data the producer gives at the start of each drag.
 */
class TokenDnDSource(private val producer: () -> ColumnDragData) : DnDSource {
  /**
   * Any action and origin may start a drag.
   */
  override fun canStartDragging(action: DnDAction, dragOrigin: Point): Boolean = true

  /**
   * The producer runs at each drag start, so the drag carries the token's settings as they are
   * then.
   */
  override fun startDragging(action: DnDAction, dragOrigin: Point): DnDDragStartBean = DnDDragStartBean(producer())
}

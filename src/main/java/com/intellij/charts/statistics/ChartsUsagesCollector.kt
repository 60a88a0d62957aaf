/*
 * Registers the charts usage events in a single event log group, named charts at version 1, so
 * that other code can log them.
 */
package com.intellij.charts.statistics

import com.intellij.internal.statistic.eventLog.EventLogGroup

/**
 * Usage events of the charts.
 */
object ChartsUsagesCollector {
  private val GROUP = EventLogGroup("charts", 1)

  val columnAdded = GROUP.registerEvent("column.added")
  val settingsOpened = GROUP.registerEvent("series.settings.opened")
  val settingsClosed = GROUP.registerEvent("series.settings.closed")
}

// Stand-in for the host IDE's usage statistics: events are only counted.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.eventLog.events.EventId

class EventLogGroup(val id: String, val version: Int) {
  fun registerEvent(eventId: String) = EventId(eventId)
}

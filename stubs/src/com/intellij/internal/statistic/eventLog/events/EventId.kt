// Stand-in for the host IDE's usage event: logging it only counts it.
package com.intellij.internal.statistic.eventLog.events

import java.util.concurrent.atomic.AtomicInteger

class EventId(val eventId: String) {
  private val logged = AtomicInteger()

  val count: Int
    get() = logged.get()

  fun log() {
    logged.incrementAndGet()
  }
}

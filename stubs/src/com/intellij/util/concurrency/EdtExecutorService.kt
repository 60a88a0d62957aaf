// Stand-in for the host IDE's event-thread executor: scheduled tasks run on the Swing event thread.
package com.intellij.util.concurrency

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

object EdtExecutorService {
  private val executor = object : ScheduledThreadPoolExecutor(1, { runnable -> Thread(runnable, "EDT scheduler").apply { isDaemon = true } }) {
    // Only this overload runs on the event thread here; the IDE's executor runs every scheduled
    // task there.
    override fun schedule(command: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
      super.schedule({ SwingUtilities.invokeAndWait(command) }, delay, unit)
  }

  @JvmStatic
  fun getScheduledExecutorInstance(): ScheduledExecutorService = executor
}

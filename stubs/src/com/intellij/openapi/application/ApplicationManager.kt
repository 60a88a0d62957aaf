// Stand-in for the host IDE's application: a thread pool for background tasks, and services made
// once per class.
package com.intellij.openapi.application

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future

class Application internal constructor() {
  private val pool = Executors.newCachedThreadPool { runnable -> Thread(runnable, "Pooled thread").apply { isDaemon = true } }
  private val services = ConcurrentHashMap<Class<*>, Any>()

  fun executeOnPooledThread(task: Runnable): Future<*> = pool.submit(task)

  fun <T : Any> getService(serviceClass: Class<T>): T =
    serviceClass.cast(services.computeIfAbsent(serviceClass) { it.getDeclaredConstructor().newInstance() })
}

object ApplicationManager {
  private val application = Application()

  @JvmStatic
  fun getApplication(): Application = application
}

// Stand-in for the host IDE's logger, over java.util.logging.
package com.intellij.openapi.diagnostic

class Logger private constructor(private val logger: java.util.logging.Logger) {
  fun warn(message: String) = logger.warning(message)

  companion object {
    @JvmStatic
    fun getInstance(aClass: Class<*>) = Logger(java.util.logging.Logger.getLogger(aClass.name))
  }
}

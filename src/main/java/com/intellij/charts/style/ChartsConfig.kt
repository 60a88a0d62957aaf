package com.intellij.charts.style

import com.intellij.openapi.application.ApplicationManager

/**
 * Application service holding the applied chart style.
 */
class ChartsConfig {
  /**
   * One style per application; ChartsConfigurable.apply updates this object in place and does not
   * replace it.
   */
  var settings = ChartConfig()

  companion object {
    val instance: ChartsConfig
      get() = ApplicationManager.getApplication().getService(ChartsConfig::class.java)
  }
}

package com.intellij.charts.style

import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.openapi.options.Configurable
import javax.swing.JComponent

/**
 * The charts settings page, registered in plugin.xml under id Settings.Inlays.Charts.
 */
class ChartsConfigurable : Configurable {
  private var configurationPanel: ChartsConfigurationPanel? = null

  override fun getDisplayName(): String = ChartMessagesBundle.message("configurable.name")

  override fun createComponent(): JComponent {
    // The panel gets the applied object itself as its original, so isModified turns false right
    // after apply.
    return ChartsConfigurationPanel(ChartsConfig.instance.settings).also { configurationPanel = it }.panel
  }

  override fun isModified(): Boolean = configurationPanel?.isModified() ?: false

  /**
   * The applied settings object is updated in place, so the panel compares its edits with what is
   * now applied.
   */
  override fun apply() {
    val edited = configurationPanel?.chartConfig ?: return
    ChartsConfig.instance.settings.apply {
      colorScheme = edited.colorScheme
      // A new map, so further edits in the panel do not reach the applied settings.
      colorSchemes = LinkedHashMap(edited.colorSchemes)
      isAutoscale = edited.isAutoscale
    }
  }

  override fun reset() {
    configurationPanel?.reset()
  }
}

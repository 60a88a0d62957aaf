/*
 * Exercises the chart style settings page: the scheme editor, reset and modification tracking, new
 * scheme names, applying through the settings dialog, and the demo chart. Each test edits a panel
 * built over a fresh ChartConfig, presses its buttons by their text, and answers prompts through
 * Messages.testAnswer. After each test the prompt and dialog answers are cleared and the
 * application service gets a new default config, because one test applies a scheme to it.
 */
package com.intellij.charts

import com.intellij.charts.settings.data.BarSeriesSettings
import com.intellij.charts.settings.data.ColumnModifier.GroupAndSort
import com.intellij.charts.style.ChartConfig
import com.intellij.charts.style.ChartsConfig
import com.intellij.charts.style.ChartsConfigurable
import com.intellij.charts.style.ChartsConfigurationPanel
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.options.newEditor.SettingsDialogFactory
import com.intellij.openapi.ui.Messages
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Component
import javax.swing.AbstractButton
import javax.swing.JCheckBox
import javax.swing.JRadioButton

class ChartsSettingsTest {
  /**
   * Kept apart from the panel, so the tests can check that the panel's edits never reach it.
   */
  private val original = ChartConfig()
  private val panel = ChartsConfigurationPanel(original)

  private fun Component.button(text: String) = find<AbstractButton>().first { it.text == text }
  private fun scheme(name: String) = panel.colorSchemes.first { it.radioButton.text == name }
  /**
   * Each scheme row's block holds action buttons found by their text, such as Clone, Edit and
   * Delete; the !! throws if the row has no block.
   */
  private fun schemeAction(name: String, action: String) = scheme(name).block!!.find<ActionButton>().first { it.text == action }.doClick()

  @AfterEach
  fun restore() {
    Messages.testAnswer = null
    SettingsDialogFactory.testAnswer = null
    ChartsConfig.instance.settings = ChartConfig()
  }

  @Test
  fun `adding, cloning, editing and deleting schemes show as modified and leave the original alone`() {
    // Answers OK to each prompt that the scheme actions raise.
    Messages.testAnswer = Messages.OK
    panel.panel.button("Add Color Scheme").doClick()
    // A new scheme is added after the three defaults and named Colors.
    assertEquals(listOf("Default", "Pastel", "Dark", "Colors"), panel.chartConfig.colorSchemes.keys.toList())
    assertTrue(panel.isModified())
    schemeAction("Pastel", "Clone")
    // The clone gets the next free name, Colors 1, because Colors is taken, and it gets the same
    // colours as Pastel.
    assertEquals(panel.chartConfig.getPalette("Pastel"), panel.chartConfig.getPalette("Colors 1"))
    schemeAction("Dark", "Edit")
    // Editing a scheme also makes it current and selects its radio button.
    assertEquals("Dark" to true, panel.chartConfig.colorScheme to scheme("Dark").radioButton.isSelected)
    schemeAction("Dark", "Delete")
    // Deleting the current scheme falls back to Default.
    assertEquals("Default" to true, panel.chartConfig.colorScheme to scheme("Default").radioButton.isSelected)
    schemeAction("Pastel", "Edit")
    schemeAction("Colors", "Delete")
    // Deleting a scheme that is not current leaves the current one, Pastel, as it is.
    assertEquals("Pastel", panel.chartConfig.colorScheme)
    assertEquals(listOf("Default", "Pastel", "Colors 1"), panel.colorSchemes.map { it.radioButton.text })
    // The original config still holds only the three defaults.
    assertEquals(listOf("Default", "Pastel", "Dark"), original.colorSchemes.keys.toList())
  }

  @Test
  fun `the last scheme stays, defaults come back and autoscale shows as modified`() {
    Messages.testAnswer = Messages.OK
    // Default is deleted last, when it is the only scheme left, and it stays.
    listOf("Pastel", "Dark", "Default").forEach { schemeAction(it, "Delete") }
    assertEquals(listOf("Default"), panel.chartConfig.colorSchemes.keys.toList())
    panel.panel.button("Restore Defaults").doClick()
    // Restore Defaults brings back the three default schemes, equal to the original's, so the
    // panel no longer counts as modified.
    assertEquals(original.colorSchemes, panel.chartConfig.colorSchemes)
    assertEquals(3, panel.panel.find<JRadioButton>().size)
    assertFalse(panel.isModified())
    // The single check box is autoscale, and toggling it alone counts as a change.
    panel.panel.find<JCheckBox>().single().doClick()
    assertTrue(panel.isModified())
    // Removing a scheme from the panel's map leaves the defaults at three, because
    // defaultColorSchemes builds a new map on every get and ChartConfig copies the map it is
    // given.
    panel.chartConfig.colorSchemes.remove("Pastel")
    assertEquals(3, ChartConfig.defaultColorSchemes.size)
  }

  @Test
  fun `reset shows the original schemes and autoscale again and later edits still count`() {
    val autoscale = panel.panel.find<JCheckBox>().single()
    panel.panel.button("Add Color Scheme").doClick()
    autoscale.doClick()
    // reset restores the schemes and the autoscale box from the original; the click afterwards
    // checks that edits are still tracked after a reset.
    panel.reset()
    assertEquals(listOf("Default", "Pastel", "Dark"), panel.colorSchemes.map { it.radioButton.text })
    assertTrue(autoscale.isSelected && scheme("Default").radioButton.isSelected)
    assertFalse(panel.isModified())
    autoscale.doClick()
    assertTrue(panel.isModified())
  }

  @Test
  fun `new scheme names skip the taken ones`() {
    // Colors and Colors 2 are taken, so the lowest free name is Colors 1; once Colors 1 is taken
    // too, the numbering goes past 2 to Colors 3.
    panel.chartConfig.colorSchemes["Colors"] = listOf("#000000")
    panel.chartConfig.colorSchemes["Colors 2"] = listOf("#000000")
    assertEquals("Colors 1", panel.getNewColorSchemeName())
    panel.chartConfig.colorSchemes["Colors 1"] = listOf("#000000")
    assertEquals("Colors 3", panel.getNewColorSchemeName())
  }

  @Test
  fun `ok applies the chosen scheme to the series colours and cancel leaves them`() {
    val bars = BarSeriesSettings(keys = listOf(column("city", GroupAndSort)), values = listOf(column("sales")))
    // fill reads the colour of the bar layer built for series index 1, which is entry 1 of the
    // current scheme's palette.
    val fill = { bars.getLetsPlotLayer(frame, 1).layers.single().fill }
    // pick opens the settings dialog on a ChartsConfigurable, clicks the named scheme in the page
    // the configurable creates, and answers with ok.
    val pick = { scheme: String, ok: Boolean ->
      SettingsDialogFactory.testAnswer = { page -> page.createComponent()!!.button(scheme).doClick(); ok }
      ChartsConfigurable().run {
        SettingsDialogFactory.getInstance().create(object : com.intellij.openapi.project.Project {}, emptyList(), this, null).show()
      }
    }
    // After the cancel, the applied scheme is still Default, so the bars keep Default's second
    // colour.
    pick("Dark", false)
    assertEquals(ChartConfig().getPalette("Default")[1], fill())
    pick("Dark", true)
    assertEquals(ChartConfig().getPalette("Dark")[1], fill())
    // The scheme picked before OK is now the applied settings' current scheme.
    assertEquals("Dark", ChartsConfig.instance.settings.colorScheme)
  }

  @Test
  fun `the demo chart draws lines, bars and areas`() {
    // The demo starts as an area chart; the Line and Bar buttons switch every layer's geom, and
    // only the last pressed button stays selected.
    assertEquals(setOf("area"), panel.demoChart.getFeatures().layers.map { it.geom }.toSet())
    panel.panel.button("Line").doClick()
    assertEquals(setOf("line"), panel.demoChart.getFeatures().layers.map { it.geom }.toSet())
    panel.panel.button("Bar").doClick()
    assertEquals(setOf("bar"), panel.demoChart.getFeatures().layers.map { it.geom }.toSet())
    assertTrue(panel.panel.button("Bar").isSelected && !panel.panel.button("Line").isSelected)
  }
}

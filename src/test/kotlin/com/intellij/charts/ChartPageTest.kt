/*
 * Drives a chart page through the plug-in's toolbar actions and its series panels, and checks what
 * the page shows and draws. Each test builds a page over the shared frame, finds the toolbar
 * buttons by their text through toolbar(), and presses them. Answers for the file chooser and the
 * settings dialog are set through testAnswer before a click and cleared after every test. The last
 * test checks the plot panel's rebuild after a resize; because that rebuild is not finished when
 * setSize returns, the test polls for it against a deadline.
 */
package com.intellij.charts

import com.intellij.charts.core.ChartPage
import com.intellij.charts.core.ChartPlotPanel
import com.intellij.charts.dataframe.DataFrameCSVAdapter
import com.intellij.charts.settings.data.BarSeriesSettings
import com.intellij.charts.settings.data.ColumnModifier.GroupAndSort
import com.intellij.charts.settings.data.HeatmapSeriesSettings
import com.intellij.charts.settings.data.LineSeriesSettings
import com.intellij.charts.settings.data.type.BarSeriesType
import com.intellij.charts.settings.ui.TokenFieldColumn
import com.intellij.charts.settings.ui.TokenFieldColumnList
import com.intellij.charts.style.ChartsConfigurable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.fileChooser.FileChooserFactory
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableWrapper
import com.intellij.openapi.options.newEditor.SettingsDialogFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import org.jetbrains.letsPlot.awt.plot.component.DefaultPlotComponentProvider
import org.jetbrains.letsPlot.awt.plot.component.PlotComponent
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.BorderLayout
import java.awt.event.ContainerAdapter
import java.awt.event.ContainerEvent
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.SwingUtilities

class ChartPageTest {
  /**
   * The project reaches the toolbar actions only through the host panel's getData below.
   */
  private val project = object : Project {}
  private val line = LineSeriesSettings(listOf(column("city", GroupAndSort)), emptyList(), listOf(column("sales")))

  /** The plug-in's toolbar from plugin.xml over a host panel that provides the project. */
  private fun toolbar(target: JComponent): Map<String, ActionButton> {
    // The target sits inside a host that answers the PROJECT data key and gives null for every
    // other key, so an action looking up the project from the target's context finds this one.
    val host = object : JPanel(BorderLayout()), DataProvider {
      override fun getData(dataId: String) = if (dataId == CommonDataKeys.PROJECT.name) project else null
    }
    host.add(target)
    val group = ActionManager.getInstance().getAction("Charts.ChartPageToolbar") as ActionGroup
    val toolbar = ActionManager.getInstance().createActionToolbar("ChartPage", group, true)
    // The target component makes the actions take their context from the page, not from the
    // toolbar's own component.
    toolbar.setTargetComponent(target)
    // Buttons are keyed by their text, so if two buttons had the same text, only the last one
    // would be kept.
    return toolbar.component.find<ActionButton>().associateBy { it.text }
  }

  /**
   * Clearing both answers after each test keeps a chosen file or dialog result from one test out
   * of the next.
   */
  @AfterEach
  fun clearAnswers() {
    FileChooserFactory.testAnswer = null
    SettingsDialogFactory.testAnswer = null
  }

  @Test
  fun `export writes the chart as png to the chosen file and needs a chart with columns`(@TempDir dir: File) {
    val file = File(dir, "chart.png")
    FileChooserFactory.testAnswer = file
    val page = ChartPage(frame, listOf(LineSeriesSettings()))
    val export = toolbar(page.component).getValue("Export to PNG")
    // A page whose only series has no columns starts with export disabled.
    assertFalse(export.isEnabled)
    page.seriesSettings = listOf(line)
    // update() makes the button read the action's enabled state again after the series change,
    // before it is clicked.
    export.update()
    export.doClick()
    // Nothing sets the page's size, yet the PNG read back must be 800 pixels wide.
    assertEquals(800, ImageIO.read(file).width)
    // A toolbar over a plain panel has no chart page, so the export stays disabled there.
    assertFalse(toolbar(JPanel()).getValue("Export to PNG").isEnabled)
  }

  @Test
  fun `show series settings shows, then hides the panel and is hidden outside a chart page`() {
    val page = ChartPage(frame, listOf(line, HeatmapSeriesSettings()))
    val show = toolbar(page.component).getValue("Show Series Settings")
    show.doClick()
    // The page's shown state and the toggle button's selection must change together on each click.
    assertTrue(page.settingsShown && show.isSelected)
    assertEquals(1, page.component.find<TokenFieldColumnList>().size)
    assertEquals(1, page.component.find<ComboBox<*>>().size)
    show.doClick()
    assertFalse(page.settingsShown || show.isSelected)
    assertTrue(page.component.find<TokenFieldColumnList>().isEmpty())
    // Outside a chart page the toggle is hidden, not just disabled.
    assertFalse(toolbar(JPanel()).getValue("Show Series Settings").isVisible)
  }

  @Test
  fun `show chart settings opens the settings dialog on the charts page`() {
    var shown: Configurable? = null
    // The answer records the configurable the dialog was opened on and returns false.
    SettingsDialogFactory.testAnswer = { shown = it; false }
    toolbar(JPanel()).getValue("Chart Settings").doClick()
    // The configurable arrives wrapped, so its id and the ChartsConfigurable inside it are read
    // through ConfigurableWrapper.
    assertEquals("Settings.Inlays.Charts", (shown as ConfigurableWrapper).id)
    assertTrue((shown as ConfigurableWrapper).configurable is ChartsConfigurable)
  }

  @Test
  fun `an edit in a series panel or a switch of type changes what the page draws`() {
    val page = ChartPage(frame, listOf(line))
    // The series settings must be built first, so that the page holds TokenFieldColumn fields to
    // edit.
    page.showSeriesSettings(rebuild = true, isVerticalSplit = null)
    // The third field in component order holds the values; it follows the keys field and the
    // groups field, as the assertion on values confirms.
    val yField = page.component.find<TokenFieldColumn>()[2]
    yField.addColumn(column("cost"))
    assertEquals(listOf(listOf(column("sales"), column("cost"))), page.seriesSettings.map { (it as LineSeriesSettings).values })
    // Two value columns become two layers in the drawn features.
    assertEquals(2, page.getFeatures().layers.size)

    // Setting the combo box's item switches the series type; the bar settings keep the line's keys
    // and values.
    page.component.find<ComboBox<*>>().single().selectedItem = BarSeriesType.instance
    assertEquals(BarSeriesSettings(keys = line.keys, values = listOf(column("sales"), column("cost"))), page.seriesSettings.single())
    // Each value column is drawn as a bar layer of its own.
    assertEquals(listOf("bar", "bar"), page.getFeatures().layers.map { it.geom })
  }

  @Test
  fun `a new data frame drops the series' missing columns`() {
    val page = ChartPage(frame, listOf(line, BarSeriesSettings(keys = line.keys, values = listOf(column("cost")))))
    // The new frame has city, year and sales but no cost. The bar series loses its only value
    // column, while the line series uses only city and sales and stays equal to before.
    page.dataFrame = DataFrameCSVAdapter.fromCsvString("city,year,sales\nOslo,2020,1\n")
    assertEquals(listOf(line, BarSeriesSettings(keys = line.keys)), page.seriesSettings)
    // Only the line series still has a value to draw, so one layer remains.
    assertEquals(1, page.getFeatures().layers.size)
  }

  @Test
  fun `the plot panel puts a plot in place after a resize and disposes the one it removes`() {
    val panel = ChartPlotPanel(DefaultPlotComponentProvider(line.getLetsPlotLayer(frame, 0)))
    // Counts the components added off the Swing event thread; the test requires that count to stay
    // at zero.
    val addedOffEventThread = AtomicInteger()
    panel.addContainerListener(object : ContainerAdapter() {
      override fun componentAdded(e: ContainerEvent) {
        if (!SwingUtilities.isEventDispatchThread()) addedOffEventThread.incrementAndGet()
      }
    })
    // Resizes the panel, then polls every 20 ms until the single plot's preferred width matches,
    // and fails once 5 s have passed.
    val plotAfterResize = { width: Int ->
      panel.setSize(width, 200)
      val deadline = System.currentTimeMillis() + 5000
      while (panel.find<PlotComponent>().singleOrNull()?.preferredSize?.width != width) {
        assertTrue(System.currentTimeMillis() < deadline)
        Thread.sleep(20)
      }
      panel.find<PlotComponent>().single()
    }
    val first = plotAfterResize(300)
    val second = plotAfterResize(400)
    // Putting in the new plot disposes the old one and leaves the new one live.
    assertTrue(first.isDisposed && !second.isDisposed)
    // A resize and back before the rebuild keeps the plot past the progress view's delay.
    panel.setSize(500, 200)
    // 400 is the width the second plot was built for.
    panel.setSize(400, 200)
    // The 1.3 s sleep outlasts that delay, so a replaced plot or a leftover progress view would
    // show up in the check below.
    Thread.sleep(1300)
    // The panel must still hold exactly the second plot, the same instance.
    assertEquals(listOf(second), panel.find<PlotComponent>())
    // Every component added during the test was added on the event dispatch thread.
    assertEquals(0, addedOffEventThread.get())
    panel.dispose()
    // Disposing the panel also disposes the plot it still holds.
    assertTrue(second.isDisposed)
  }
}

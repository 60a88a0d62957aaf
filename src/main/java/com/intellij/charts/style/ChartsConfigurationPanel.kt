/*
 * Edits a working copy of a chart configuration and previews it: one row per colour scheme with a
 * radio button, a palette preview and edit, delete and clone actions, an autoscale box, a font
 * size list, and a demo chart whose series type is switched by toolbar toggles. All controls write
 * into chartConfig, and the original is only read, by reset and isModified. The scheme rows rely
 * on plotColorsList, buttonGroup and colorSchemes staying in step with the keys of
 * chartConfig.colorSchemes, which addColorScheme, the delete action and rebuildColorSchemes
 * maintain together. The init block builds the settings before the demo chart and assigns panel
 * last.
 */
package com.intellij.charts.style

import com.intellij.CommonBundle
import com.intellij.charts.core.ChartPage
import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.dataframe.DataFrameCSVAdapter
import com.intellij.charts.dataframe.columns.ColumnId
import com.intellij.charts.settings.data.AreaSeriesSettings
import com.intellij.charts.settings.data.BarSeriesSettings
import com.intellij.charts.settings.data.ColumnModifier
import com.intellij.charts.settings.data.ColumnSettings
import com.intellij.charts.settings.data.LineSeriesSettings
import com.intellij.charts.settings.data.SeriesSettings
import com.intellij.charts.settings.data.type.AreaSeriesType
import com.intellij.charts.settings.data.type.BarSeriesType
import com.intellij.charts.settings.data.type.LineSeriesType
import com.intellij.charts.settings.data.type.SeriesType
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.DumbAwareToggleAction
import com.intellij.openapi.ui.Messages
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel

import java.awt.BorderLayout
import java.awt.Dimension
import java.util.Scanner

import javax.swing.BoxLayout
import javax.swing.ButtonGroup
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JRadioButton

class ChartsConfigurationPanel(
  private val originalChartsConfig: ChartConfig,
) {

  companion object {
    /**
     * Sixteen sizes, 8 to 72, offered as the choices of the minimum scaled size combo box.
     */
    val defaultFontSizes =
      arrayOf(8f, 9f, 10f, 11f, 12f, 14f, 16f, 18f, 20f, 22f, 24f, 26f, 28f, 36f, 48f, 72f)
  }

  @Suppress("UnstableApiUsage")
  data class ColorScheme(
    val radioButton: JRadioButton,
    val palettePanel: PalettePanel,
    var block: JPanel?,
  )

  /**
   * Working copy that every control edits; callers can read it but never replace it, and reset
   * writes into this same instance.
   */
  var chartConfig: ChartConfig = originalChartsConfig.copy()
    private set
  /**
   * Vertical stack with one block per scheme, in the order the rows were added; after an add or
   * remove it needs revalidate and repaint before the change shows.
   */
  internal val plotColorsList = JPanel().apply {
    this.layout = BoxLayout(this, BoxLayout.Y_AXIS)
  }
  /**
   * Keeps at most one scheme button selected; buttons must leave it when their rows are dropped.
   */
  private val buttonGroup = ButtonGroup()
  private lateinit var autoscaleCheckBox: JCheckBox
  /**
   * One entry per shown row, matched to a config key through the radio button's text.
   */
  internal val colorSchemes = mutableListOf<ColorScheme>()

  val panel: JComponent
  /**
   * Starts as the area type; the toggles change it and updateDemoChart picks the series settings
   * from it.
   */
  var currentChartType: SeriesType = AreaSeriesType.instance
  /**
   * Starts with no data and no series, and updateDemoChart fills both.
   */
  internal val demoChart = ChartPage(DataFrame(emptyList()), emptyList())

  /**
   * createAxesPanel runs inside the DSL block and assigns autoscaleCheckBox, which reset later
   * needs.
   */
  init {
    @Suppress("UnstableApiUsage")
    val scroll = JBScrollPane(panel {
      groupRowsRange(ChartMessagesBundle.message("configuration.block.colorSchemes")) {
        row {
          cell(createColorSchemesPanel()).align(AlignX.FILL)
        }
      }
      groupRowsRange(ChartMessagesBundle.message("configuration.block.axes")) {
        row {
          cell(createAxesPanel())
        }
      }
    }).apply {
      border = null
    }
    val content = JPanel(BorderLayout(10, 10)).apply {
      add(scroll, BorderLayout.CENTER)
    }

    updateDemoChart()

    val actionGroup = DefaultActionGroup()
    // One toggle per chart type; isSelected compares against currentChartType, so only the current
    // type shows as pressed.
    listOf(LineSeriesType.instance, BarSeriesType.instance, AreaSeriesType.instance).forEach { type ->
      actionGroup.add(object :
        DumbAwareToggleAction(
          type.name,
          null,
          type.icon,
        ) {
        override fun isSelected(e: AnActionEvent) = currentChartType == type

        override fun getActionUpdateThread(): ActionUpdateThread {
          // The update step only reads currentChartType, so it can run on a background thread.
          return ActionUpdateThread.BGT
        }

        override fun setSelected(e: AnActionEvent, state: Boolean) {
          // A click that would unpress the current type is ignored, so one type always stays
          // chosen.
          if (state) {
            currentChartType = type
            updateDemoChart()
          }
        }
      })
    }

    // The small preferred size keeps the top half from asking for the full height of the settings;
    // the scroll pane takes the overflow.
    content.preferredSize = Dimension(10, 10)

    // The settings fill the top half of the vertical splitter, the chart-type toolbar and the demo
    // chart the lower half, and the split starts at the middle.
    panel = OnePixelSplitter(true, 0.5f).apply {
      firstComponent = content
      secondComponent = JPanel(BorderLayout()).apply {
        add(ActionManager.getInstance().createActionToolbar("ChartsConfigurationDemo", actionGroup, true).also {
          // Actions in this toolbar take their data context from the demo chart.
          it.setTargetComponent(demoChart.component)
        }.component, BorderLayout.NORTH)
        add(demoChart.component, BorderLayout.CENTER)
      }
    }
  }

  fun reset() {
    // The original's values go into the edited config in place, as the autoscale box stays bound
    // to it, and the rows and the box are shown again from them.
    val original = originalChartsConfig.copy()
    chartConfig.colorScheme = original.colorScheme
    chartConfig.colorSchemes = original.colorSchemes
    chartConfig.isAutoscale = original.isAutoscale
    autoscaleCheckBox.isSelected = original.isAutoscale
    rebuildColorSchemes()
  }

  /**
   * Every row, its entry and its button are cleared before the config's schemes are added again, so
   * no stale row keeps a listener writing an old title into the config or the selection.
   */
  private fun rebuildColorSchemes() {
    plotColorsList.removeAll()
    colorSchemes.forEach { buttonGroup.remove(it.radioButton) }
    colorSchemes.clear()
    for (colorScheme in chartConfig.colorSchemes) {
      // Rows follow the map's iteration order, and the button whose title equals
      // chartConfig.colorScheme is preselected.
      addColorScheme(colorScheme.key)
    }
    plotColorsList.revalidate()
    plotColorsList.repaint()
  }

  @Suppress("UnstableApiUsage")
  private fun createAxesPanel(): JPanel = panel {
    row {
      checkBox(ChartMessagesBundle.message("configuration.axis.label.autoscale"))
        .bindSelected(chartConfig::isAutoscale)
        .also { autoscaleCheckBox = it.component }
    }
    row {
      label(ChartMessagesBundle.message("configuration.axis.label.scaled.min.size"))
      comboBox(defaultFontSizes.toList())
    }
  }

  @Suppress("UnstableApiUsage")
  internal fun addColorScheme(title: String) {
    val radioButton = JRadioButton(title)
    // If no key equals the current scheme, every button in the group starts unselected.
    if (chartConfig.colorScheme == title) {
      radioButton.isSelected = true
    }
    buttonGroup.add(radioButton)
    radioButton.addActionListener {
      chartConfig.colorScheme = title
    }
    val palettePanel = PalettePanel()
    // The preview is filled once here and refreshed only by the edit action.
    palettePanel.setPalette(chartConfig.getPalette(title))
    val editAction = object : DumbAwareAction(
      ChartMessagesBundle.message("colorScheme.action.edit"),
      null,
      AllIcons.Actions.Edit
    ) {
      override fun actionPerformed(e: AnActionEvent) {
        // Makes this scheme the current one and reloads its palette
        radioButton.isSelected = true
        chartConfig.colorScheme = radioButton.text
        palettePanel.setPalette(chartConfig.getPalette(radioButton.text))
      }
    }
    val colorScheme = ColorScheme(
      radioButton,
      palettePanel,
      null,
    )
    // The entry is registered before the delete action runs, so that action can find this row and
    // the others by button text; its block is filled in at the end.
    colorSchemes.add(colorScheme)
    val removeAction = object : DumbAwareAction(
      ChartMessagesBundle.message("colorScheme.action.delete"),
      null,
      AllIcons.General.Remove
    ) {
      override fun actionPerformed(e: AnActionEvent) {
        // The last scheme cannot be deleted, which keeps at least one key for the first() calls
        // below.
        if (chartConfig.colorSchemes.size <= 1) {
          Messages.showInfoMessage(ChartMessagesBundle.message("colorScheme.delete.last"), "")
        } else {
          val result = Messages.showOkCancelDialog(
            panel,
            ChartMessagesBundle.message("colorScheme.delete", radioButton.text),
            "",
            CommonBundle.getOkButtonText(),
            CommonBundle.getCancelButtonText(),
            AllIcons.General.Information
          )
          if (result == Messages.OK) {
            // Deleting the selected scheme has to move the selection, so the first remaining key
            // becomes current and its button is selected; the size guard above guarantees at least
            // one key is left.
            chartConfig.colorSchemes.remove(title)
            if (chartConfig.colorScheme == title) {
              // Map order decides the new current scheme: with keys A, B and C and B current,
              // deleting B makes A current.
              chartConfig.colorScheme = chartConfig.colorSchemes.keys.first()
              // first throws if no row shows the new key, so rows and keys must stay in step.
              colorSchemes.first { it.radioButton.text == chartConfig.colorScheme }.radioButton.isSelected = true
            }
            plotColorsList.remove(colorScheme.block)
            colorSchemes.remove(colorScheme)
            plotColorsList.revalidate()
            plotColorsList.repaint()
          }
        }
      }
    }
    val cloneAction = object : DumbAwareAction(
      ChartMessagesBundle.message("colorScheme.action.clone"),
      null,
      AllIcons.Actions.Copy
    ) {
      override fun actionPerformed(e: AnActionEvent) {
        // Returns without cloning if title is no longer a key in the config.
        val palette = chartConfig.colorSchemes[title] ?: return
        val newName = getNewColorSchemeName()
        // The new key gets the palette read from this scheme's key, then its row is appended at
        // the bottom.
        chartConfig.colorSchemes[newName] = palette
        addColorScheme(newName)
        plotColorsList.revalidate()
        plotColorsList.repaint()
      }
    }
    val block = panel {
      row {
        cell(JPanel().apply { add(radioButton) })
          .widthGroup("color_schema_name")
        cell(palettePanel).align(AlignX.FILL)
          .resizableColumn()
        cell(
          ActionManager.getInstance().createActionToolbar(
            "ChartStyleConfig",
            DefaultActionGroup(
              editAction,
              removeAction,
              cloneAction,
            ),
            true
          ).also {
            // The row actions take their data context from the scheme list.
            it.setTargetComponent(plotColorsList)
          }.component
        )
      }
    }
    plotColorsList.add(block)
    colorScheme.block = block
  }

  private fun createColorSchemesPanel(): JComponent {
    for (colorScheme in chartConfig.colorSchemes) {
      addColorScheme(colorScheme.key)
    }
    val addNewButton = JButton(
      ChartMessagesBundle.message("colorScheme.add"),
      AllIcons.General.Add,
    ).apply {
      addActionListener {
        // A new scheme starts with the default colours, and its name is taken in the config.
        val name = getNewColorSchemeName()
        // The new scheme takes the palette of the first default scheme.
        chartConfig.colorSchemes[name] = ChartConfig.defaultColorSchemes.values.first()
        addColorScheme(name)
        plotColorsList.revalidate()
        plotColorsList.repaint()
      }
    }
    val restoreDefault = JButton(ChartMessagesBundle.message("colorScheme.restore")).apply {
      addActionListener {
        if (Messages.showOkCancelDialog(
            panel,
            ChartMessagesBundle.message("colorScheme.restore.text"),
            "",
            CommonBundle.getOkButtonText(),
            CommonBundle.getCancelButtonText(),
            AllIcons.General.Information
          ) == Messages.OK
        ) {
          // defaultColorSchemes is a new map on each read, so later edits to the schemes leave the
          // defaults as they are.
          chartConfig.colorSchemes = ChartConfig.defaultColorSchemes
          // The previous selection may not be among the defaults, so the first default key becomes
          // current before the rows are rebuilt.
          chartConfig.colorScheme = chartConfig.colorSchemes.keys.first()
          rebuildColorSchemes()
        }
      }
    }

    return panel {
      row {
        cell(plotColorsList).align(AlignX.FILL)
      }
      row {
        cell(addNewButton)
        cell(restoreDefault)
      }
    }
  }

  /**
   * Returns the first free name of "Colors", "Colors 1", "Colors 2" and so on: with keys Colors
   * and Colors 1, the loop tries Colors, then Colors 1, then returns Colors 2; with only Colors 1
   * present it returns Colors.
   */
  internal fun getNewColorSchemeName(): String {
    var base = "Colors"
    var i = 1
    while (chartConfig.colorSchemes.containsKey(base)) {
      base = "Colors ${i++}"
    }
    return base
  }

  private fun updateDemoChart() {
    // Reads the whole resource as a single token, closing it, and unescapes tabs and line breaks
    val csv = Scanner(this::class.java.classLoader.getResourceAsStream("data/data.csv"), "UTF-8")
      .use { it.useDelimiter("\\A").next() }
      .replace("\\t", "\t")
      .replace("\\n", "\n")
    // The resource is read again on every type change; the column names and indices below must
    // match its header, with age 0, job 1, marital 2, education 3 and balance 4.
    demoChart.dataFrame = DataFrameCSVAdapter.fromCsvString(csv, separator = '\t')
    @Suppress("UnstableApiUsage")
    val settings: SeriesSettings = when (currentChartType) {
      BarSeriesType.instance -> BarSeriesSettings(
        keys = listOf(
          ColumnSettings(ColumnId(name = "job", index = 1), modifier = ColumnModifier.GroupAndSort),
        ),
        groups = listOf(
          ColumnSettings(ColumnId(name = "education", index = 3)),
          ColumnSettings(ColumnId(name = "marital", index = 2)),
        ),
        values = listOf(
          ColumnSettings(ColumnId(name = "age", index = 0), modifier = ColumnModifier.Median),
        ),
      )
      LineSeriesType.instance -> LineSeriesSettings(
        listOf(
          ColumnSettings(ColumnId(name = "age", index = 0), ColumnModifier.GroupAndSort),
        ),
        listOf(
          ColumnSettings(ColumnId(name = "education", index = 3)),
          ColumnSettings(ColumnId(name = "marital", index = 2)),
        ),
        listOf(
          ColumnSettings(ColumnId(name = "balance", index = 4), modifier = ColumnModifier.Median),
        ),
      )
      else -> AreaSeriesSettings(
        listOf(
          ColumnSettings(ColumnId(name = "age", index = 0), modifier = ColumnModifier.GroupAndSort),
        ),
        listOf(
          ColumnSettings(ColumnId(name = "education", index = 3)),
          ColumnSettings(ColumnId(name = "marital", index = 2)),
        ),
        listOf(
          ColumnSettings(ColumnId(name = "balance", index = 4), modifier = ColumnModifier.Median),
        ),
      )
    }
    // The chart gets exactly one series for the chosen type.
    demoChart.seriesSettings = listOf(settings)
  }

  /**
   * True when the working copy no longer equals the original under ChartConfig's equals.
   */
  fun isModified(): Boolean = chartConfig != originalChartsConfig

}

package com.intellij.charts.core

import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.AreaRangeSeriesSettings
import com.intellij.charts.settings.data.AreaSeriesSettings
import com.intellij.charts.settings.data.BarSeriesSettings
import com.intellij.charts.settings.data.BubbleSeriesSettings
import com.intellij.charts.settings.data.HistogramSeriesSettings
import com.intellij.charts.settings.data.LineSeriesSettings
import com.intellij.charts.settings.data.PieSeriesSettings
import com.intellij.charts.settings.data.ScatterSeriesSettings
import com.intellij.charts.settings.data.SeriesSettings
import com.intellij.charts.settings.data.StockSeriesSettings
import com.intellij.charts.settings.data.type.SeriesType
import com.intellij.charts.settings.series.AreaRangeSeriesPanel
import com.intellij.charts.settings.series.AreaSeriesPanel
import com.intellij.charts.settings.series.BarSeriesPanel
import com.intellij.charts.settings.series.BubbleSeriesPanel
import com.intellij.charts.settings.series.HistogramSeriesPanel
import com.intellij.charts.settings.series.LineSeriesPanel
import com.intellij.charts.settings.series.PieSeriesPanel
import com.intellij.charts.settings.series.ScatterSeriesPanel
import com.intellij.charts.settings.series.SeriesBlock
import com.intellij.charts.settings.series.StockSeriesPanel
import com.intellij.charts.settings.ui.TokenFieldColumnList
import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.fileChooser.FileChooserFactory
import com.intellij.openapi.fileChooser.FileSaverDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import org.jetbrains.letsPlot.awt.plot.component.DefaultPlotComponentProvider
import org.jetbrains.letsPlot.intern.Feature
import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * A data key used to obtain the [ChartPage] of the component in focus.
 */
val CHART_PAGE_DATA_KEY: DataKey<ChartPage> = DataKey.create("Charts.ChartPage")

/**
 * A chart of the series of a data frame, with the series settings panel beside it when shown. The
 * host hands the page its data frame and series settings and shows its component.
 */
class ChartPage(dataFrame: DataFrame, seriesSettings: List<SeriesSettings>) {
    // Every assignment redraws the chart, even with equal settings. The settings panel is not
    // rebuilt here, so edits made in a series block keep that block.
    var seriesSettings: List<SeriesSettings> = seriesSettings
        set(value) {
            field = value
            redraw()
        }

    /**
     * A new data frame drops the columns it lacks from every series.
     */
    var dataFrame: DataFrame = dataFrame
        set(value) {
            field = value
            // The field is set first because the redraw fired by this assignment reads dataFrame.
            // The chart is drawn once, after the series are filtered.
            seriesSettings = seriesSettings.map { it.filterByNewDataFrame(value) }
            if (settingsShown) rebuildSettingsPanel()
        }

    // Changed only by showSeriesSettings, which flips it.
    var settingsShown = false
        private set

    /**
     * True when no series has a column.
     */
    val isEmpty: Boolean
        get() = seriesSettings.all { it.isEmpty() }

    private val chartPanel = JPanel(BorderLayout())
    private val settingsPanel = JPanel(BorderLayout())
    // Starts as a side-by-side split with the chart taking 70%. The settings panel becomes the
    // second component only while shown.
    private val splitter = OnePixelSplitter(false, 0.7f).apply { firstComponent = chartPanel }

    val component: JComponent = object : JPanel(BorderLayout()), DataProvider {
        // Answers the chart page key, matched by name, so actions run in this component's context
        // find the page.
        override fun getData(dataId: String): Any? = if (dataId == CHART_PAGE_DATA_KEY.name) this@ChartPage else null
    }.apply { add(splitter) }

    init {
        // Must stay after the panel properties above, which Kotlin initialises in declaration
        // order; redraw fills chartPanel.
        redraw()
    }

    /**
     * The layers of every series, each series coloured from its own index in the palette on.
     */
    fun getFeatures(): List<Feature> = seriesSettings.flatMapIndexed { index, settings -> settings.getLetsPlotLayer(dataFrame, index) }

    /**
     * Shows the series settings when hidden and hides them when shown.
     * @param rebuild builds the settings panel anew.
     * @param isVerticalSplit puts the panel below the chart, or beside it; null keeps the split.
     */
    fun showSeriesSettings(rebuild: Boolean, isVerticalSplit: Boolean?) {
        isVerticalSplit?.let { splitter.orientation = it }
        // The panel is built on first show. Later shows reuse it unless a rebuild is asked for.
        if (rebuild || settingsPanel.componentCount == 0) rebuildSettingsPanel()
        // Flips rather than sets, so two calls in a row hide and show again.
        settingsShown = !settingsShown
        splitter.secondComponent = if (settingsShown) settingsPanel else null
    }

    /**
     * Asks for a file and writes the chart there as a PNG image, at the size it is shown.
     */
    fun saveAsImage(project: Project) {
        val descriptor = FileSaverDescriptor(ChartMessagesBundle.message("chart.export.title"), "", "png")
        // A cancelled dialog gives null and nothing is written.
        val file = FileChooserFactory.getInstance().createSaveFileDialog(descriptor, project).save("chart.png")?.file ?: return
        // A chart not laid out yet has zero size, so it is then rendered at 800 x 600.
        val size = chartPanel.size.takeIf { it.width > 0 && it.height > 0 } ?: Dimension(800, 600)
        // A separate plot is built from the current features so the shown one is untouched. Its
        // size is set by hand because it is never laid out.
        val plot = DefaultPlotComponentProvider(getFeatures()).createComponent(size).apply { this.size = size }
        // ARGB keeps the transparent areas of the plot transparent in the PNG.
        val image = BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB)
        val graphics = image.createGraphics()
        plot.paint(graphics)
        // Released before writing; the image keeps what was painted.
        graphics.dispose()
        ImageIO.write(image, "png", file)
    }

    private fun redraw() {
        // Old plot panels are disposed before removal so their pending timers and rebuild task are
        // cancelled.
        chartPanel.components.filterIsInstance<ChartPlotPanel>().forEach { it.dispose() }
        chartPanel.removeAll()
        chartPanel.add(ChartPlotPanel(DefaultPlotComponentProvider(getFeatures())))
        chartPanel.revalidate()
        chartPanel.repaint()
    }

    /**
     * The frame's columns to drag from, then each series' type and panel; a series without a
     * panel is left out.
     */
    private fun rebuildSettingsPanel() {
        val columnList = TokenFieldColumnList(dataFrame.columns).apply {
            tokensLimit = COLUMNS_LIMIT
            // At most COLUMNS_LIMIT column tokens are allowed, starting in the shortened view.
            showLessColumns()
        }
        val content = panel {
            row { cell(columnList).resizableColumn().align(AlignX.FILL) }
            // Indexes follow seriesSettings even when a series is skipped, so listeners and titles
            // point at the right series.
            seriesSettings.forEachIndexed { index, settings ->
                val block = createSeriesBlock(settings) ?: return@forEachIndexed
                // A block edit replaces its series and redraws, without rebuilding the panel that
                // holds the block.
                block.settingsListener = { newSettings -> replaceSeries(index, newSettings) }
                // Only types that have a panel are offered.
                val typeChooser = ComboBox(SeriesType.withPanel.toTypedArray()).apply {
                    // Set before the listener is added, so the initial selection does not replace
                    // the series.
                    selectedItem = settings.type
                    addActionListener {
                        val newType = selectedItem as SeriesType
                        // The series is read at selection time, not from the captured settings, so
                        // edits made since the panel was built carry into the new type's settings.
                        replaceSeries(index, newType.createSettings(seriesSettings[index].toJson()))
                        // Rebuilt because the new type needs a different block. Every listener is
                        // created again with fresh state.
                        rebuildSettingsPanel()
                    }
                }
                separator()
                // Series are numbered from 1 for display.
                row(ChartMessagesBundle.message("chart.series", index + 1)) { cell(typeChooser) }
                row { cell(block.component).resizableColumn().align(AlignX.FILL) }
            }
        }
        // The content is replaced inside the same settingsPanel, so the splitter keeps its second
        // component.
        settingsPanel.removeAll()
        settingsPanel.add(JBScrollPane(content))
        settingsPanel.revalidate()
        settingsPanel.repaint()
    }

    private fun replaceSeries(index: Int, settings: SeriesSettings) {
        // A new list is assigned so the setter runs and redraws. In-place mutation of the list
        // would not.
        seriesSettings = seriesSettings.toMutableList().also { it[index] = settings }
    }

    internal fun createSeriesBlock(settings: SeriesSettings): SeriesBlock? = when (settings) {
        is LineSeriesSettings -> LineSeriesPanel(dataFrame, settings)
        is BarSeriesSettings -> BarSeriesPanel(dataFrame, settings)
        is AreaSeriesSettings -> AreaSeriesPanel(dataFrame, settings)
        is AreaRangeSeriesSettings -> AreaRangeSeriesPanel(dataFrame, settings)
        is ScatterSeriesSettings -> ScatterSeriesPanel(dataFrame, settings)
        is BubbleSeriesSettings -> BubbleSeriesPanel(dataFrame, settings)
        is PieSeriesSettings -> PieSeriesPanel(dataFrame, settings)
        is HistogramSeriesSettings -> HistogramSeriesPanel(dataFrame, settings)
        is StockSeriesSettings -> StockSeriesPanel(dataFrame, settings)
        else -> null
    }

    private companion object {
        const val COLUMNS_LIMIT = 10
    }
}

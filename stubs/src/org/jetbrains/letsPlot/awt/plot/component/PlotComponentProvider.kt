// Stand-in for the plotting library's Swing plot: a plain Java2D component draws each layer's data
// in the layer's colour, as points, lines or bars scaled to the component, with the y axis label.
package org.jetbrains.letsPlot.awt.plot.component

import org.jetbrains.letsPlot.commons.registration.Disposable
import org.jetbrains.letsPlot.coord.CoordFlip
import org.jetbrains.letsPlot.intern.Feature
import org.jetbrains.letsPlot.intern.Layer
import org.jetbrains.letsPlot.label.AxisLabel
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.geom.AffineTransform
import java.awt.geom.Arc2D
import java.awt.geom.Ellipse2D
import java.awt.geom.Line2D
import java.awt.geom.Path2D
import java.awt.geom.Rectangle2D
import javax.swing.JComponent
import kotlin.math.sqrt

interface PlotComponentProvider {
    fun getPreferredSize(containerSize: Dimension): Dimension

    fun createComponent(containerSize: Dimension?): JComponent
}

/**
 * Plots the given features at the size of its container.
 */
class DefaultPlotComponentProvider(private val features: List<Feature>) : PlotComponentProvider {
    override fun getPreferredSize(containerSize: Dimension) = Dimension(containerSize)

    override fun createComponent(containerSize: Dimension?): JComponent = PlotComponent(features).apply {
        containerSize?.let { preferredSize = it }
    }
}

class PlotComponent(val features: List<Feature>) : JComponent(), Disposable {
    var isDisposed = false
        private set

    override fun dispose() {
        isDisposed = true
    }

    override fun paintComponent(g: Graphics) {
        val g2 = g.create() as Graphics2D
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g2.color = Color.WHITE
        g2.fillRect(0, 0, width, height)
        PlotPainter(features, g2, width, height).paint()
        g2.dispose()
    }
}

private class Mark(val x: Any?, val low: Double, val high: Double, val size: Double? = null)

private class PlotPainter(features: List<Feature>, private val g: Graphics2D, private val width: Int, private val height: Int) {
    private val layers = features.filterIsInstance<Layer>()
    private val flipped = CoordFlip in features
    private val yLabel = features.filterIsInstance<AxisLabel>().lastOrNull()?.text
    private val margin = 40.0
    private val marks = HashMap<Layer, List<Mark>>()

    /**
     * No legend and no grid lines are drawn here, while Lets-Plot's default theme draws grid lines
     * and a legend for mapped colours.
     */
    fun paint() {
        val pies = layers.filter { it.geom == "pie" }
        pies.forEachIndexed { index, layer -> paintPie(layer, index, pies.size) }
        val tiles = layers.filter { it.geom == "tile" }
        tiles.forEach { paintTiles(it) }
        val plotted = layers - pies.toSet() - tiles.toSet()
        if (plotted.isEmpty()) return
        computeMarks(plotted)
        val all = marks.values.flatten()
        if (all.isEmpty()) return
        val categories = all.map { it.x }.distinct()
        val categorical = categories.any { it != null && it !is Number }
        val xs = all.mapNotNull { (it.x as? Number)?.toDouble() }
        val (xMin, xMax) = (xs.minOrNull() ?: 0.0) to (xs.maxOrNull() ?: 1.0)
        val yMin = minOf(0.0, all.minOf { minOf(it.low, it.high) })
        val yMax = maxOf(yMin + 1e-9, all.maxOf { maxOf(it.low, it.high) })
        // Drawn as if upright into a box of (plotWidth, plotHeight); a flipped plot is turned by a quarter.
        val plotWidth = (if (flipped) height else width) - 2 * margin
        val plotHeight = (if (flipped) width else height) - 2 * margin
        val band = plotWidth / if (categorical) categories.size else maxOf(1, xs.distinct().size)
        val px = { x: Any? ->
            if (categorical) margin + (categories.indexOf(x) + 0.5) * band
            else margin + band / 2 + ((x as Number).toDouble() - xMin) / maxOf(xMax - xMin, 1e-9) * (plotWidth - band)
        }
        val py = { y: Double -> margin + plotHeight - (y - yMin) / (yMax - yMin) * plotHeight }
        val saved = g.transform
        if (flipped) g.transform(AffineTransform(0.0, 1.0, -1.0, 0.0, width.toDouble(), 0.0))
        g.color = Color.GRAY
        g.drawLine(margin.toInt(), py(yMin).toInt(), (margin + plotWidth).toInt(), py(yMin).toInt())
        g.drawLine(margin.toInt(), margin.toInt(), margin.toInt(), (margin + plotHeight).toInt())
        val dodged = plotted.filter { it.geom == "bar" && it.position?.kind == "dodge" }
        plotted.forEach { layer -> paintLayer(layer, marks[layer].orEmpty(), px, py, band, dodged) }
        g.transform = saved
        g.color = Color.DARK_GRAY
        // A flipped plot gets no axis value labels here, while Lets-Plot labels both axes in
        // either orientation.
        if (!flipped) {
            g.drawString(format(yMax), 2, margin.toInt())
            g.drawString(format(yMin), 2, py(yMin).toInt())
            if (categorical && categories.size <= 20) categories.forEach { g.drawString(it.toString(), px(it).toInt() - 10, height - 24) }
            if (!categorical) listOf(xMin, xMax).forEach { g.drawString(format(it), px(it).toInt() - 10, height - 24) }
        }
        yLabel?.let { g.drawString(it, 4, 14) }
    }

    private fun computeMarks(plotted: List<Layer>) {
        val base = HashMap<Any?, Double>()
        for (layer in plotted) {
            val column = { aes: String -> layer.mapping[aes]?.let { layer.data[it] } }
            val x = column("x") ?: continue
            val y = column("y") ?: column("weight")
            val low = column("ymin")
            val high = column("ymax")
            val size = column("size")
            var layerMarks = x.indices.mapNotNull { i ->
                val value = (y?.get(i) as? Number)?.toDouble()
                when {
                    low != null && high != null -> {
                        val l = (low[i] as? Number)?.toDouble() ?: return@mapNotNull null
                        Mark(x[i], l, (high[i] as? Number)?.toDouble() ?: return@mapNotNull null)
                    }
                    value == null || x[i] == null -> null
                    layer.position?.kind == "stack" || layer.position?.kind == "fill" -> {
                        val from = base[x[i]] ?: 0.0
                        base[x[i]] = from + value
                        Mark(x[i], from, from + value)
                    }
                    else -> Mark(x[i], 0.0, value, (size?.get(i) as? Number)?.toDouble())
                }
            }
            // A histogram here sums the y or weight values in each of a fixed 20 bins, so a layer
            // that maps neither of them draws nothing; Lets-Plot's histogram counts rows, with
            // weight optional, over 30 bins by default.
            if (layer.geom == "histogram") layerMarks = bins(layerMarks)
            marks[layer] = layerMarks
        }
        plotted.filter { it.position?.kind == "fill" }.forEach { layer ->
            marks[layer] = marks[layer].orEmpty().map { val total = base[it.x] ?: 1.0; Mark(it.x, it.low / total, it.high / total) }
        }
    }

    private fun bins(values: List<Mark>): List<Mark> {
        val xs = values.mapNotNull { (it.x as? Number)?.toDouble() }
        if (xs.isEmpty()) return emptyList()
        val min = xs.min()
        val step = maxOf(xs.max() - min, 1e-9) / BIN_COUNT
        return values.groupBy { minOf(BIN_COUNT - 1, (((it.x as Number).toDouble() - min) / step).toInt()) }
            .map { (bin, marks) -> Mark(min + (bin + 0.5) * step, 0.0, marks.sumOf { it.high }) }
    }

    private fun paintLayer(layer: Layer, marks: List<Mark>, px: (Any?) -> Double, py: (Double) -> Double, band: Double, dodged: List<Layer>) {
        val color = colorOf(layer.color ?: layer.fill)
        g.color = color
        g.stroke = BasicStroke(2f)
        val fill = Color(color.red, color.green, color.blue, ((layer.alpha ?: 1.0) * 255).toInt())
        when (layer.geom) {
            "point" -> marks.forEach { m ->
                val r = m.size?.let { 3 + 3 * sqrt(maxOf(it, 0.0)) / sqrt(maxOf(1.0, marks.maxOf { n -> n.size ?: 1.0 })) * 4 } ?: 3.0
                g.fill(Ellipse2D.Double(px(m.x) - r, py(m.high) - r, 2 * r, 2 * r))
            }
            "line", "step" -> g.draw(path(marks.map { px(it.x) to py(it.high) }, layer.geom == "step"))
            "area", "ribbon" -> {
                val outline = marks.map { px(it.x) to py(it.high) } + marks.reversed().map { px(it.x) to py(it.low) }
                g.color = fill
                g.fill(path(outline, false).apply { closePath() })
            }
            "linerange" -> marks.forEach { g.draw(Line2D.Double(px(it.x), py(it.low), px(it.x), py(it.high))) }
            else -> {
                val slot = dodged.indexOf(layer)
                val barWidth = band * 0.8 / if (slot >= 0) dodged.size else 1
                val offset = if (slot >= 0) -band * 0.4 + slot * barWidth else -barWidth / 2
                g.color = fill
                marks.forEach { m ->
                    val top = py(maxOf(m.low, m.high))
                    g.fill(Rectangle2D.Double(px(m.x) + offset, top, barWidth, py(minOf(m.low, m.high)) - top))
                }
            }
        }
    }

    private fun paintPie(layer: Layer, index: Int, count: Int) {
        val values = layer.mapping["slice"]?.let { layer.data[it] }.orEmpty().map { (it as? Number)?.toDouble() ?: 0.0 }
        val total = values.sum().takeIf { it > 0 } ?: return
        val diameter = minOf(width / count, height) - margin
        val left = index * width / count + margin / 2
        val base = colorOf(layer.fill)
        var start = 90.0
        values.forEachIndexed { i, value ->
            val extent = 360 * value / total
            val shade = 1 - 0.6 * i / maxOf(1, values.size)
            g.color = Color((base.red * shade).toInt(), (base.green * shade).toInt(), (base.blue * shade).toInt())
            g.fill(Arc2D.Double(left, margin / 2, diameter, diameter, start, extent, Arc2D.PIE))
            layer.labels?.lines?.firstOrNull()?.let { template ->
                val angle = Math.toRadians(start + extent / 2)
                g.color = Color.BLACK
                g.drawString(fill(template, layer, i), (left + diameter / 2 * (1 + 0.6 * Math.cos(angle))).toFloat(),
                             (margin / 2 + diameter / 2 * (1 - 0.6 * Math.sin(angle))).toFloat())
            }
            start += extent
        }
    }

    private fun paintTiles(layer: Layer) {
        val column = { aes: String -> layer.mapping[aes]?.let { layer.data[it] }.orEmpty() }
        val (x, y, values) = Triple(column("x"), column("y"), column("fill").map { (it as? Number)?.toDouble() })
        val xs = x.distinct()
        val ys = y.distinct()
        val max = values.filterNotNull().maxOrNull()?.takeIf { it > 0 } ?: 1.0
        val base = colorOf(layer.color)
        val cellWidth = (width - 2 * margin) / maxOf(1, xs.size)
        val cellHeight = (height - 2 * margin) / maxOf(1, ys.size)
        x.indices.forEach { i ->
            val value = values[i] ?: return@forEach
            g.color = Color(base.red, base.green, base.blue, (40 + 215 * maxOf(0.0, value) / max).toInt().coerceAtMost(255))
            g.fill(Rectangle2D.Double(margin + xs.indexOf(x[i]) * cellWidth, margin + ys.indexOf(y[i]) * cellHeight, cellWidth, cellHeight))
        }
    }

    private fun fill(template: String, layer: Layer, row: Int) =
        Regex("@\\{([^}]*)}").replace(template) { layer.data[it.groupValues[1]]?.getOrNull(row)?.let(::format).orEmpty() }

    private fun format(value: Any?) = if (value is Double && value == Math.rint(value)) value.toLong().toString()
                                       else if (value is Double) "%.2f".format(value) else value.toString()

    private fun path(points: List<Pair<Double, Double>>, stepped: Boolean) = Path2D.Double().apply {
        points.forEachIndexed { i, (x, y) ->
            if (i == 0) moveTo(x, y)
            else {
                if (stepped) lineTo(x, points[i - 1].second)
                lineTo(x, y)
            }
        }
    }

    /**
     * Only numeric colour strings such as "#1f77b4" decode here; a colour name such as "red",
     * which Lets-Plot accepts, makes Color.decode throw.
     */
    private fun colorOf(value: Any?): Color = (value as? String)?.let { Color.decode(it) } ?: value as? Color ?: Color.GRAY

    companion object {
        const val BIN_COUNT = 20
    }
}

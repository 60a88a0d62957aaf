// Stand-in for the plotting library's geom functions: each returns a layer recording its arguments.
package org.jetbrains.letsPlot.geom

import org.jetbrains.letsPlot.intern.Layer
import org.jetbrains.letsPlot.intern.layer.PosOptions
import org.jetbrains.letsPlot.intern.layer.SamplingOptions
import org.jetbrains.letsPlot.intern.layer.geom.AesMapping
import org.jetbrains.letsPlot.tooltips.TooltipOptions

private fun layer(
    geom: String, data: Map<String, List<*>>, mapping: AesMapping.() -> Unit, showLegend: Boolean, tooltips: TooltipOptions?,
    sampling: SamplingOptions?, color: Any? = null, fill: Any? = null, alpha: Double? = null, position: PosOptions? = null,
    labels: TooltipOptions? = null,
) = Layer(geom, data, AesMapping().apply(mapping).toMap(), showLegend, tooltips, labels, sampling, color, fill, alpha, position)

/**
 * Here data and mapping must be given and every geom shares AesMapping; in Lets-Plot, data
 * defaults to null, mapping defaults to an empty block, and each geom has its own mapping type.
 */
fun geomLine(data: Map<String, List<*>>, mapping: AesMapping.() -> Unit, showLegend: Boolean = true, tooltips: TooltipOptions? = null,
             color: Any? = null, sampling: SamplingOptions? = null) =
    layer("line", data, mapping, showLegend, tooltips, sampling, color = color)

fun geomStep(data: Map<String, List<*>>, mapping: AesMapping.() -> Unit, showLegend: Boolean = true, tooltips: TooltipOptions? = null,
             color: Any? = null, sampling: SamplingOptions? = null) =
    layer("step", data, mapping, showLegend, tooltips, sampling, color = color)

fun geomPoint(data: Map<String, List<*>>, mapping: AesMapping.() -> Unit, showLegend: Boolean = true, tooltips: TooltipOptions? = null,
              color: Any? = null, alpha: Double? = null, sampling: SamplingOptions? = null) =
    layer("point", data, mapping, showLegend, tooltips, sampling, color = color, alpha = alpha)

fun geomHistogram(data: Map<String, List<*>>, mapping: AesMapping.() -> Unit, showLegend: Boolean = true, tooltips: TooltipOptions? = null,
                  alpha: Double? = null, fill: Any? = null, sampling: SamplingOptions? = null) =
    layer("histogram", data, mapping, showLegend, tooltips, sampling, fill = fill, alpha = alpha)

/**
 * Here position defaults to null, while in Lets-Plot geomBar and geomArea default to
 * positionStack.
 */
fun geomBar(data: Map<String, List<*>>, mapping: AesMapping.() -> Unit, position: PosOptions? = null, showLegend: Boolean = true,
            tooltips: TooltipOptions? = null, fill: Any? = null, sampling: SamplingOptions? = null) =
    layer("bar", data, mapping, showLegend, tooltips, sampling, fill = fill, position = position)

fun geomArea(data: Map<String, List<*>>, mapping: AesMapping.() -> Unit, position: PosOptions? = null, showLegend: Boolean = true,
             tooltips: TooltipOptions? = null, color: Any? = null, fill: Any? = null, alpha: Double? = null, sampling: SamplingOptions? = null) =
    layer("area", data, mapping, showLegend, tooltips, sampling, color = color, fill = fill, alpha = alpha, position = position)

fun geomRibbon(data: Map<String, List<*>>, mapping: AesMapping.() -> Unit, showLegend: Boolean = true, tooltips: TooltipOptions? = null,
               color: Any? = null, fill: Any? = null, alpha: Double? = null, sampling: SamplingOptions? = null) =
    layer("ribbon", data, mapping, showLegend, tooltips, sampling, color = color, fill = fill, alpha = alpha)

fun geomPie(data: Map<String, List<*>>, mapping: AesMapping.() -> Unit, showLegend: Boolean = true, tooltips: TooltipOptions? = null,
            labels: TooltipOptions? = null, fill: Any? = null, sampling: SamplingOptions? = null) =
    layer("pie", data, mapping, showLegend, tooltips, sampling, fill = fill, labels = labels)

fun geomTile(data: Map<String, List<*>>, mapping: AesMapping.() -> Unit, showLegend: Boolean = true, tooltips: TooltipOptions? = null,
             color: Any? = null, sampling: SamplingOptions? = null) =
    layer("tile", data, mapping, showLegend, tooltips, sampling, color = color)

fun geomLineRange(data: Map<String, List<*>>, mapping: AesMapping.() -> Unit, showLegend: Boolean = true, tooltips: TooltipOptions? = null,
                  color: Any? = null, sampling: SamplingOptions? = null) =
    layer("linerange", data, mapping, showLegend, tooltips, sampling, color = color)

fun geomCrossbar(data: Map<String, List<*>>, mapping: AesMapping.() -> Unit, showLegend: Boolean = true, tooltips: TooltipOptions? = null,
                 color: Any? = null, fill: Any? = null, sampling: SamplingOptions? = null) =
    layer("crossbar", data, mapping, showLegend, tooltips, sampling, color = color, fill = fill)

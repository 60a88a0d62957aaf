// Stand-in for the plotting library's plot features: it records what the callers give it.
package org.jetbrains.letsPlot.intern

import org.jetbrains.letsPlot.intern.layer.PosOptions
import org.jetbrains.letsPlot.intern.layer.SamplingOptions
import org.jetbrains.letsPlot.tooltips.TooltipOptions

/**
 * A part of a plot: a layer, a label or a coordinate system.
 */
interface Feature

/**
 * One geom layer: its data, its aesthetics mapped to data columns and its constant settings.
 */
class Layer(
    val geom: String,
    val data: Map<String, List<*>>,
    val mapping: Map<String, String>,
    val showLegend: Boolean,
    val tooltips: TooltipOptions?,
    val labels: TooltipOptions?,
    val sampling: SamplingOptions?,
    val color: Any?,
    val fill: Any?,
    val alpha: Double?,
    val position: PosOptions?,
) : Feature

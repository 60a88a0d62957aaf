// Stand-in for the plotting library's sampling options.
package org.jetbrains.letsPlot.sampling

import org.jetbrains.letsPlot.intern.layer.SamplingOptions

val samplingNone = SamplingOptions("none", null)

/**
 * Only recorded: the stub plot draws every row, while Lets-Plot thins longer layers down to n
 * rows.
 */
fun samplingSystematic(n: Int) = SamplingOptions("systematic", n)

// Stand-in for the plotting library's layer options: each records its kind.
package org.jetbrains.letsPlot.intern.layer

class SamplingOptions(val kind: String, val n: Int?)

class PosOptions(val kind: String)

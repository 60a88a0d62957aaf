// Stand-in for the plotting library's aesthetic mappings: each aesthetic names a data column.
package org.jetbrains.letsPlot.intern.layer.geom

/**
 * Only column-name strings are accepted here, while Lets-Plot's mapping properties take Any?, such
 * as lists of values.
 */
class AesMapping {
    var x: String? = null
    var y: String? = null
    var ymin: String? = null
    var ymax: String? = null
    var size: String? = null
    var fill: String? = null
    var weight: String? = null
    var slice: String? = null

    internal fun toMap(): Map<String, String> = listOfNotNull(
        x?.let { "x" to it }, y?.let { "y" to it }, ymin?.let { "ymin" to it }, ymax?.let { "ymax" to it },
        size?.let { "size" to it }, fill?.let { "fill" to it }, weight?.let { "weight" to it }, slice?.let { "slice" to it },
    ).toMap()
}

typealias HistogramMapping = AesMapping

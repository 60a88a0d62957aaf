/*
 * Keeps the old geometry type names as aliases of the moved types so existing references still
 * resolve.
 */
package jetbrains.datalore.base.geometry

/**
 * ERROR level turns every use into a compile error, and ReplaceWith lets the IDE swap in the new
 * name.
 */
@Deprecated(
    "Moved to package \"org.jetbrains.letsPlot.commons.geometry\"",
    ReplaceWith("org.jetbrains.letsPlot.commons.geometry.DoubleVector"),
    DeprecationLevel.ERROR
)
typealias DoubleVector = org.jetbrains.letsPlot.commons.geometry.DoubleVector

@Deprecated(
    "Moved to package \"org.jetbrains.letsPlot.commons.geometry\"",
    ReplaceWith("org.jetbrains.letsPlot.commons.geometry.DoubleRectangle"),
    DeprecationLevel.ERROR
)
typealias DoubleRectangle = org.jetbrains.letsPlot.commons.geometry.DoubleRectangle

@Deprecated(
    "Moved to package \"org.jetbrains.letsPlot.commons.geometry\"",
    ReplaceWith("org.jetbrains.letsPlot.commons.geometry.Vector"),
    DeprecationLevel.ERROR
)
typealias Vector = org.jetbrains.letsPlot.commons.geometry.Vector

@Deprecated(
    "Moved to package \"org.jetbrains.letsPlot.commons.geometry\"",
    ReplaceWith("org.jetbrains.letsPlot.commons.geometry.Rectangle"),
    DeprecationLevel.ERROR
)
typealias Rectangle = org.jetbrains.letsPlot.commons.geometry.Rectangle

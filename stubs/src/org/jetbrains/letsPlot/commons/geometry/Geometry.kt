// Stand-in for the plotting library's geometry types that the deprecated aliases name.
package org.jetbrains.letsPlot.commons.geometry

data class DoubleVector(val x: Double, val y: Double)

data class DoubleRectangle(val origin: DoubleVector, val dimension: DoubleVector)

data class Vector(val x: Int, val y: Int)

data class Rectangle(val origin: Vector, val dimension: Vector)

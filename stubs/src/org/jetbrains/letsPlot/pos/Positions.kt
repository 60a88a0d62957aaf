// Stand-in for the plotting library's layer positions.
package org.jetbrains.letsPlot.pos

import org.jetbrains.letsPlot.intern.layer.PosOptions

val positionIdentity = PosOptions("identity")

fun positionStack() = PosOptions("stack")

fun positionDodge() = PosOptions("dodge")

fun positionFill() = PosOptions("fill")

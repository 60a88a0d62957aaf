package com.intellij.charts.dataframe.columns

/**
 * A named column of values, null where a value is missing.
 */
class Column<T>(val name: String, private val values: List<T>) {
    /**
     * True when the column has a value and every value it has is a number.
     */
    fun isNumerical(): Boolean = values.any { it != null } && values.all { it == null || it is Number }

    /**
     * Returns the list the column was built with.
     */
    fun toList(): List<T> = values
}

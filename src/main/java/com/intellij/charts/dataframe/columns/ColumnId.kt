package com.intellij.charts.dataframe.columns

/**
 * Identifies a column by its name and its position in the data frame.
 */
data class ColumnId(val name: String, val index: Int)

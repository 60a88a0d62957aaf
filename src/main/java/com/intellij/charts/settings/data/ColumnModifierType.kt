package com.intellij.charts.settings.data

/**
 * The kind of modifier a token field offers its columns.
 */
enum class ColumnModifierType { None, Grouping, Aggregation }

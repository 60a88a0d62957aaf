package com.intellij.charts.settings.data

/**
 * GroupAndSort groups the rows by a key column and sorts the keys; Median aggregates a value column
 * over each group.
 */
enum class ColumnModifier(val type: ColumnModifierType) {
  /**
   * Each modifier carries its kind; None is the default for a column setting.
   */
  None(ColumnModifierType.None),
  GroupAndSort(ColumnModifierType.Grouping),
  Median(ColumnModifierType.Aggregation)
}

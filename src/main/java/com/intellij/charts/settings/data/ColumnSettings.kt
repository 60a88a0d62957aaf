/*
 * Pairs a column id with its modifier, which defaults to None.
 */
package com.intellij.charts.settings.data

import com.intellij.charts.dataframe.columns.ColumnId

data class ColumnSettings(val id: ColumnId, val modifier: ColumnModifier = ColumnModifier.None)

package com.intellij.charts.dataframe

import com.intellij.charts.dataframe.columns.Column
import com.intellij.charts.dataframe.columns.ColumnId

/**
 * A table of columns of equal length.
 */
class DataFrame(val columns: List<Column<*>>) {
    /**
     * The column at the id's index, when it still has the id's name.
     */
    operator fun get(id: ColumnId): Column<*>? = columns.getOrNull(id.index)?.takeIf { it.name == id.name }
}

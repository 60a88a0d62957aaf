package com.intellij.charts.dataframe

import com.intellij.charts.dataframe.columns.Column

object DataFrameCSVAdapter {
    /**
     * The first line holds the column names, every other non-blank line one row. A column whose
     * every value parses as a number holds numbers, any other column holds its text.
     */
    fun fromCsvString(csv: String, separator: Char = ','): DataFrame {
        // Blank lines anywhere are dropped, so they never count as rows.
        val lines = csv.lines().filter { it.isNotBlank() }
        val header = lines.firstOrNull()?.split(separator) ?: return DataFrame(emptyList())
        val rows = lines.drop(1).map { it.split(separator) }
        // Each column reads its cell by index from every row. Cells beyond the header's count are
        // ignored.
        return DataFrame(header.mapIndexed { index, name ->
            val cells = rows.map { it.getOrElse(index) { "" }.trim() }
            val numbers = cells.map { it.toDoubleOrNull() }
            // A column with no data rows holds text.
            if (cells.isNotEmpty() && numbers.all { it != null }) Column(name.trim(), numbers) else Column(name.trim(), cells)
        })
    }
}

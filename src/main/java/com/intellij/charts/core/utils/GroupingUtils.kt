package com.intellij.charts.core.utils

import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.dataframe.columns.Column
import com.intellij.charts.settings.data.ColumnModifier
import com.intellij.charts.settings.data.ColumnSettings
import org.jetbrains.letsPlot.intern.layer.SamplingOptions
import org.jetbrains.letsPlot.sampling.samplingNone
import org.jetbrains.letsPlot.sampling.samplingSystematic

/**
 * Turns key, group and value columns into one x column and the y columns to plot against it.
 */
object GroupingUtils {
    /**
     * An x column longer than this is sampled down to this many points.
     */
    private const val SAMPLING_LIMIT = 5000
    private const val SEPARATOR = " / "

    class GroupingResult(val xColumn: Column<*>, val yColumns: List<Column<*>>) {
        /**
         * Long columns are thinned out evenly, short ones are drawn whole.
         */
        fun getSampling(): SamplingOptions {
            return if (xColumn.toList().size > SAMPLING_LIMIT) samplingSystematic(SAMPLING_LIMIT) else samplingNone
        }
    }

    /**
     * Numbers come first, ordered by value, then everything else by text. For example, 2 sorts
     * before 10 and both before "a". Null sorts as the text "null".
     */
    private val valueComparator = compareBy<Any?>({ it !is Number }, { (it as? Number)?.toDouble() }, { it.toString() })

    /**
     * The x column holds the keys (joined when there are several), distinct and sorted when a key
     * is GroupAndSort. There is one y column per value column and per combination of the groups'
     * values; with grouped keys each holds its value's aggregate per key, otherwise the rows of its
     * group. Null when a column is missing or there are no keys.
     */
    fun get(
        dataFrame: DataFrame,
        keys: List<ColumnSettings>,
        groups: List<ColumnSettings>,
        values: List<ColumnSettings>
    ): GroupingResult? {
        // A key, group or value column missing from the frame makes the whole result null.
        val keyColumns = keys.map { dataFrame[it.id] ?: return null }
        val groupColumns = groups.map { dataFrame[it.id] ?: return null }
        val valueColumns = values.map { dataFrame[it.id] ?: return null }
        if (keyColumns.isEmpty()) return null

        // Rows are counted from the first key column. Every other column is indexed by the same
        // rows.
        val rows = keyColumns.first().toList().indices
        // A single key keeps its values' types. Several keys are joined into text, for example "A
        // / 1".
        val rowKeys = if (keyColumns.size == 1) keyColumns.first().toList() else rows.map { row -> joinRow(keyColumns, row) }
        // Without group columns every row falls in one group, so each value column gives one y
        // column.
        val rowGroups = rows.map { row -> joinRow(groupColumns, row) }
        val grouped = keys.any { it.modifier == ColumnModifier.GroupAndSort }
        val xValues = if (grouped) rowKeys.distinct().sortedWith(valueComparator) else rowKeys
        val rowsByKeyAndGroup = rows.groupBy { rowKeys[it] to rowGroups[it] }

        val yColumns = values.zip(valueColumns).flatMap { (setting, column) ->
            val columnValues = column.toList()
            // Groups come in order of first appearance, in the same order for every value column.
            // Callers that pair columns across values rely on this.
            rowGroups.distinct().map { group ->
                val name = if (groupColumns.isEmpty()) column.name else "${column.name} ($group)"
                val data = if (grouped) {
                    // A key with no rows in this group gets null.
                    xValues.map { x -> aggregate(setting.modifier, rowsByKeyAndGroup[x to group].orEmpty().map { columnValues[it] }) }
                } else {
                    // Ungrouped, each y column keeps every row and holds null outside its group,
                    // so it stays aligned with xValues.
                    rows.map { row -> if (rowGroups[row] == group) columnValues[row] else null }
                }
                Column(name, data)
            }
        }
        return GroupingResult(Column(keyColumns.joinToString(SEPARATOR) { it.name }, xValues), yColumns)
    }

    private fun joinRow(columns: List<Column<*>>, row: Int): String = columns.joinToString(SEPARATOR) { it.toList()[row].toString() }

    private fun aggregate(modifier: ColumnModifier, values: List<Any?>): Any? {
        // Every modifier but Median keeps the first value for the key and group.
        if (modifier != ColumnModifier.Median) return values.firstOrNull()
        val numbers = values.filterIsInstance<Number>().map { it.toDouble() }.sorted()
        if (numbers.isEmpty()) return null
        val middle = numbers.size / 2
        // Non-numbers are ignored. For example, [1, 3, 5] gives 3.0 and [1, 3, 5, 7] gives (3 + 5)
        // / 2 = 4.0.
        return if (numbers.size % 2 == 1) numbers[middle] else (numbers[middle - 1] + numbers[middle]) / 2
    }
}

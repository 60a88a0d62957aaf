/*
 * Checks how CSV text becomes a data frame, and how GroupingUtils turns key, group and value
 * columns into an x column plus one y column per value and group combination. The grouping cases
 * run on the shared frame, using its city, year, region, sales and cost columns.
 */
package com.intellij.charts

import com.intellij.charts.core.utils.GroupingUtils
import com.intellij.charts.dataframe.DataFrameCSVAdapter
import com.intellij.charts.dataframe.columns.ColumnId
import com.intellij.charts.settings.data.ColumnModifier.GroupAndSort
import com.intellij.charts.settings.data.ColumnModifier.Median
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DataTest {
  @Test
  fun `a csv string becomes a frame of numeric and text columns`() {
    // With a tab separator, column a parses fully as numbers and becomes numeric doubles, so 1
    // reads back as 1.0. Column b holds x, so it stays text and keeps 3 as the string "3".
    val tsv = DataFrameCSVAdapter.fromCsvString("a\tb\n1\tx\n2.5\t3\n", separator = '\t')
    assertEquals(listOf("a", "b"), tsv.columns.map { it.name })
    assertEquals(listOf(1.0, 2.5), tsv.columns[0].toList())
    assertTrue(tsv.columns[0].isNumerical())
    assertFalse(tsv.columns[1].isNumerical())
    assertEquals(listOf("x", "3"), tsv.columns[1].toList())
    // A column is found by its id only while name and position still agree.
    assertEquals("b", tsv[ColumnId("b", 1)]?.name)
    assertNull(tsv[ColumnId("b", 0)])
    assertNull(tsv[ColumnId("c", 2)])
  }

  @Test
  fun `grouping sorts distinct keys and takes medians per combination of groups`() {
    // GroupAndSort on city collapses the rows to the sorted distinct cities, and each sales value
    // is the median over that city's rows.
    val byCity = GroupingUtils.get(frame, listOf(column("city", GroupAndSort)), emptyList(), listOf(column("sales", Median)))!!
    assertEquals(listOf("Oslo", "Rome"), byCity.xColumn.toList())
    assertEquals(listOf(listOf(20.0, 40.0)), byCity.yColumns.map { it.toList() })

    // Year is the key, and each city and region pair that occurs makes one y column per value,
    // named like "sales (Oslo / north)". A pair with no row in a year gets null there, as Oslo /
    // south does in 2020.
    val byYear = GroupingUtils.get(frame, listOf(column("year", GroupAndSort)), listOf(column("city"), column("region")),
                                   listOf(column("sales", Median), column("cost")))!!
    assertEquals(listOf(2020.0, 2021.0), byYear.xColumn.toList())
    assertEquals(
      mapOf(
        "sales (Oslo / north)" to listOf(20.0, 10.0), "sales (Rome / south)" to listOf(30.0, 50.0), "sales (Oslo / south)" to listOf(null, 40.0),
        "cost (Oslo / north)" to listOf(6.0, 4.0), "cost (Rome / south)" to listOf(8.0, 9.0), "cost (Oslo / south)" to listOf(null, 5.0),
      ),
      byYear.yColumns.associate { it.name to it.toList() })
  }

  @Test
  fun `ungrouped keys keep every row and grouping fails on a missing column`() {
    // Keys without GroupAndSort keep every row in frame order; each x value joins the key values
    // with " / ", printing numbers as doubles such as 2021.0.
    val rows = GroupingUtils.get(frame, listOf(column("year"), column("city")), listOf(column("region")), listOf(column("sales")))!!
    assertEquals("year / city", rows.xColumn.name)
    assertEquals(listOf("2021.0 / Oslo", "2020.0 / Rome", "2020.0 / Oslo", "2021.0 / Rome", "2021.0 / Oslo"), rows.xColumn.toList())
    // Each region gets its own y column, holding null in the rows of the other region.
    assertEquals(listOf(listOf(10.0, null, 20.0, null, null), listOf(null, 30.0, null, 50.0, 40.0)), rows.yColumns.map { it.toList() })

    // A column id whose index disagrees with the frame, here sales at index 0, is not found, and
    // grouping then returns null; grouping with no key columns also returns null.
    assertNull(GroupingUtils.get(frame, listOf(column("year")), emptyList(), listOf(column("sales").copy(id = ColumnId("sales", 0)))))
    assertNull(GroupingUtils.get(frame, emptyList(), emptyList(), listOf(column("sales"))))
  }
}

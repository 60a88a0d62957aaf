/*
 * Checks the chart series settings against the shared five-row frame from TestUtils. Each settings
 * class must come back equal from its JSON, drop columns that are missing from or moved in a new
 * frame, and turn its chosen columns into lets-plot features. The expected geoms, mappings,
 * positions, palette colours and aggregated values are worked out by hand from that frame, so
 * changing its rows or column order changes many numbers here. Columns built by the test helper
 * carry their frame index, which is why a column at a new position stops matching.
 */
package com.intellij.charts

import com.intellij.charts.core.series.AreaSeries
import com.intellij.charts.dataframe.DataFrameCSVAdapter
import com.intellij.charts.settings.data.AreaRangeSeriesSettings
import com.intellij.charts.settings.data.AreaSeriesSettings
import com.intellij.charts.settings.data.BarSeriesSettings
import com.intellij.charts.settings.data.BubbleSeriesSettings
import com.intellij.charts.settings.data.ColumnModifier.GroupAndSort
import com.intellij.charts.settings.data.ColumnModifier.Median
import com.intellij.charts.settings.data.HeatmapSeriesSettings
import com.intellij.charts.settings.data.HistogramSeriesSettings
import com.intellij.charts.settings.data.LineSeriesSettings
import com.intellij.charts.settings.data.PieSeriesSettings
import com.intellij.charts.settings.data.ScatterSeriesSettings
import com.intellij.charts.settings.data.StockSeriesSettings
import org.jetbrains.letsPlot.coord.CoordFlip
import org.jetbrains.letsPlot.label.AxisLabel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SeriesSettingsTest {
  /**
   * Keys group the rows by city and sort them, giving Oslo then Rome. Sales and cost take the
   * median of each group, so Oslo's costs 4, 6 and 5 give 5.0.
   */
  private val x = listOf(column("city", GroupAndSort))
  private val sales = column("sales", Median)
  private val cost = column("cost", Median)

  @Test
  fun `every kind of settings survives json through its type`() {
    // One instance per settings class, most with every flag on so the flags take part in the JSON
    // round trip. The second range keeps only its high column, which covers a null low.
    val all = listOf(
      LineSeriesSettings(x, listOf(column("region")), listOf(sales), stepped = true, showPoints = true, showLegend = true),
      HistogramSeriesSettings(listOf(column("sales")), emptyList(), listOf(cost), showLegend = true),
      BarSeriesSettings(horizontal = true, stacked = true, keys = x, groups = listOf(column("year")), values = listOf(sales, cost), showLegend = true),
      AreaSeriesSettings(x, emptyList(), listOf(sales), AreaSeries.Type.Percent, showLegend = true),
      AreaRangeSeriesSettings(x, listOf(column("region")), cost, sales, showLegend = true),
      AreaRangeSeriesSettings(x, yHigh = sales),
      BubbleSeriesSettings(x, emptyList(), listOf(sales), listOf(cost), showLegend = true),
      PieSeriesSettings(x, emptyList(), listOf(sales), showPercents = true, showLegend = true),
      ScatterSeriesSettings(listOf(column("year")), listOf(column("city")), listOf(sales, cost), showLegend = true),
      StockSeriesSettings(x, emptyList(), column("year"), sales, cost, null, showLegend = true),
      HeatmapSeriesSettings(x, listOf(column("region")), listOf(sales), showLegend = true),
    )
    // The copy must equal the original and hash the same, and the type id labels a failure.
    all.forEach { settings ->
      val copy = settings.type.createSettings(settings.toJson())
      assertEquals(settings, copy, settings.type.id)
      assertEquals(settings.hashCode(), copy.hashCode())
    }
  }

  @Test
  fun `a new frame drops the columns it lacks or holds elsewhere`() {
    // cost moves from the fourth to the third column, so its setting no longer matches.
    val newFrame = DataFrameCSVAdapter.fromCsvString("city,year,cost\nOslo,2020,1\n")
    // Year keeps index 1 in both frames, so it stays. Sales is absent from the new frame, so both
    // values go and the value list ends up empty.
    val settings = LineSeriesSettings(x, listOf(column("year")), listOf(sales, cost), showPoints = true)
    assertEquals(LineSeriesSettings(x, listOf(column("year")), emptyList(), showPoints = true), settings.filterByNewDataFrame(newFrame))
    // Only the absent column is cleared: city and year still match, the sales slot turns null and
    // the already null fifth slot stays null.
    val stock = StockSeriesSettings(x, emptyList(), column("city"), sales, null, column("year"))
    assertEquals(StockSeriesSettings(x, emptyList(), column("city"), lowValues = column("year")), stock.filterByNewDataFrame(newFrame))
  }

  @Test
  fun `line layers follow the chart index and need keys, values and present columns`() {
    // Chart index 1 picks the colours: the test expects palette(1) for sales and palette(3) for
    // cost, and each value gives a line layer and a point layer.
    val layers = LineSeriesSettings(x, emptyList(), listOf(sales, cost), showPoints = true).getLetsPlotLayer(frame, 1)
    assertEquals(listOf("line", "point", "line", "point"), layers.layers.map { it.geom })
    assertEquals(listOf(palette(1), palette(1), palette(3), palette(3)), layers.layers.map { it.color })
    // The third layer is the cost line, with medians per city in sorted key order: Oslo (4, 6, 5)
    // gives 5.0 and Rome (8, 9) gives 8.5.
    assertEquals(listOf("Oslo", "Rome"), layers.layers[2].data["city"])
    assertEquals(listOf(5.0, 8.5), layers.layers[2].data["cost"])
    // The last feature is an axis label that joins the value names.
    assertEquals("sales, cost", (layers.last() as AxisLabel).text)
    assertEquals(listOf("step"), LineSeriesSettings(x, emptyList(), listOf(sales), stepped = true).getLetsPlotLayer(frame, 0).layers.map { it.geom })

    // No values, no keys, or a group column absent from the frame (index -1 from the helper) each
    // give no features at all, not even the label.
    assertEquals(emptyList<Any>(), LineSeriesSettings(x, emptyList(), emptyList()).getLetsPlotLayer(frame, 0))
    assertEquals(emptyList<Any>(), LineSeriesSettings(emptyList(), emptyList(), listOf(sales)).getLetsPlotLayer(frame, 0))
    assertEquals(emptyList<Any>(), LineSeriesSettings(x, listOf(column("nope")), listOf(sales)).getLetsPlotLayer(frame, 0))
  }

  @Test
  fun `numeric layers skip text value columns`() {
    // The text column city is left out, so the single histogram weighs sales by cost alone.
    val histogram = HistogramSeriesSettings(listOf(column("sales")), emptyList(), listOf(column("city"), column("cost"))).getLetsPlotLayer(frame, 0)
    assertEquals(listOf("histogram"), histogram.layers.map { it.geom })
    assertEquals(mapOf("x" to "sales", "weight" to "cost"), histogram.layers[0].mapping)
    assertEquals(palette(0), histogram.layers[0].fill)
    assertEquals(mapOf("x" to "sales", "weight" to "cost"), HistogramSeriesSettings(listOf(column("sales")), emptyList(), listOf(column("cost"))).getLetsPlotLayer(frame, 0).layers.single().mapping)
    // A text column as the histogram's x leaves nothing to draw.
    assertEquals(emptyList<Any>(), HistogramSeriesSettings(listOf(column("city")), emptyList(), listOf(cost)).getLetsPlotLayer(frame, 0))
    // Of region and sales, only the numeric sales gets a bar layer.
    assertEquals(1, BarSeriesSettings(keys = x, values = listOf(column("region"), sales)).getLetsPlotLayer(frame, 0).layers.size)
    // A text low column leaves the range with no layers.
    assertEquals(0, AreaRangeSeriesSettings(x, emptyList(), column("region"), sales).getLetsPlotLayer(frame, 0).layers.size)
  }

  @Test
  fun `bars stack or dodge and turn sideways when horizontal`() {
    // Chart index 2 with two values gives palette(2) and palette(3), one step per value, and
    // horizontal adds a CoordFlip feature.
    val stacked = BarSeriesSettings(horizontal = true, stacked = true, keys = x, values = listOf(sales, cost)).getLetsPlotLayer(frame, 2)
    assertEquals(listOf("stack", "stack"), stacked.layers.map { it.position?.kind })
    assertEquals(listOf(palette(2), palette(3)), stacked.layers.map { it.fill })
    assertTrue(CoordFlip in stacked)
    // Grouping by region gives one dodged layer per region, north and south.
    val dodged = BarSeriesSettings(keys = x, groups = listOf(column("region")), values = listOf(sales)).getLetsPlotLayer(frame, 0)
    assertEquals(listOf("dodge", "dodge"), dodged.layers.map { it.position?.kind })
    assertTrue(CoordFlip !in dodged)
  }

  @Test
  fun `areas are placed by their type`() {
    // The zip relies on AreaSeries.Type.entries being declared in the order that matches identity,
    // stack and fill.
    AreaSeries.Type.entries.zip(listOf("identity", "stack", "fill")).forEach { (type, position) ->
      val layer = AreaSeriesSettings(x, emptyList(), listOf(sales), type).getLetsPlotLayer(frame, 0).layers.single()
      assertEquals("area" to position, layer.geom to layer.position?.kind)
    }
  }

  @Test
  fun `a range draws a band per group and nothing without its low or high column`() {
    // Values are split per group into columns named "value (group)", so the north ribbon spans
    // cost (north) to sales (north).
    val band = AreaRangeSeriesSettings(x, listOf(column("region")), cost, sales).getLetsPlotLayer(frame, 0).layers
    assertEquals(listOf("ribbon", "ribbon"), band.map { it.geom })
    assertEquals(mapOf("x" to "city", "ymin" to "cost (north)", "ymax" to "sales (north)"), band[0].mapping)
    // Without either end, the range gives no features.
    assertEquals(emptyList<Any>(), AreaRangeSeriesSettings(x, emptyList(), null, sales).getLetsPlotLayer(frame, 0))
    assertEquals(emptyList<Any>(), AreaRangeSeriesSettings(x, emptyList(), cost, null).getLetsPlotLayer(frame, 0))
  }

  @Test
  fun `bubbles, pies, points, stock marks and tiles come out of their columns`() {
    val bubbles = BubbleSeriesSettings(x, emptyList(), listOf(sales), listOf(cost)).getLetsPlotLayer(frame, 0).layers.single()
    assertEquals(mapOf("x" to "city", "y" to "sales", "size" to "cost"), bubbles.mapping)
    // A text size column leaves size unmapped, but the bubble layer remains.
    assertNull(BubbleSeriesSettings(x, emptyList(), listOf(sales), listOf(column("region"))).getLetsPlotLayer(frame, 0).layers.single().mapping["size"])

    val pie = PieSeriesSettings(x, emptyList(), listOf(sales), showPercents = true).getLetsPlotLayer(frame, 0).layers.single()
    // The sales medians are 20 for Oslo (10, 20, 40) and 40 for Rome (30, 50). Out of 60 they
    // print as 33.3% and 66.7%, and a label template names the added column.
    assertEquals(listOf("33.3%", "66.7%"), pie.data["sales %"])
    assertEquals(listOf("@{sales %}"), pie.labels?.lines)
    assertNull(PieSeriesSettings(x, emptyList(), listOf(sales)).getLetsPlotLayer(frame, 0).layers.single().labels)

    // Year keys carry no modifier, so every row stays in file order: 10, 30, 20, 50, 40.
    val points = ScatterSeriesSettings(listOf(column("year")), emptyList(), listOf(column("sales"))).getLetsPlotLayer(frame, 0).layers.single()
    assertEquals("point" to listOf(10.0, 30.0, 20.0, 50.0, 40.0), points.geom to points.data["sales"])

    // The sixth column (year) and the fifth (cost) bound the line range, while the third (year)
    // and the fourth (sales) bound the crossbar.
    val stock = StockSeriesSettings(x, emptyList(), column("year"), sales, cost, column("year")).getLetsPlotLayer(frame, 0).layers
    assertEquals(listOf("linerange" to mapOf("x" to "city", "ymin" to "year", "ymax" to "cost"), "crossbar" to mapOf("x" to "city", "ymin" to "year", "ymax" to "sales")),
                 stock.map { it.geom to it.mapping })
    // With only the third and fourth columns, the crossbar alone is drawn. A null fourth column
    // draws nothing.
    assertEquals(listOf("crossbar"), StockSeriesSettings(x, emptyList(), column("year"), sales).getLetsPlotLayer(frame, 0).layers.map { it.geom })
    assertEquals(emptyList<Any>(), StockSeriesSettings(x, emptyList(), column("year"), null, cost).getLetsPlotLayer(frame, 0))

    val tiles = HeatmapSeriesSettings(x, listOf(column("region")), listOf(sales)).getLetsPlotLayer(frame, 0).layers.single()
    // Each city and group pair becomes a tile. Oslo north has the median of 10 and 20, which is
    // 15. Rome has no north row, so its fill is null. Both south cells are 40 (Oslo 40; Rome 30
    // and 50).
    assertEquals(listOf("Oslo", "Rome", "Oslo", "Rome"), tiles.data["x"])
    assertEquals(listOf("sales (north)", "sales (north)", "sales (south)", "sales (south)"), tiles.data["y"])
    assertEquals(listOf(15.0, null, 40.0, 40.0), tiles.data["fill"])
  }
}

/*
 * Tests the series settings panels and the token fields they are built from. One test round-trips
 * every series type through its panel and its listener. The rest drive a TokenFieldColumn or
 * TokenFieldColumnList directly: adding columns from a popup, drag and drop, the more and less
 * links, single-token fields, error marks on text columns, and modifier switching. A popup choice
 * clicks an item of the popup factory's last popup, so each choose call must follow the click that
 * opened that popup.
 */
package com.intellij.charts

import com.intellij.charts.core.ChartPage
import com.intellij.charts.core.series.AreaSeries
import com.intellij.charts.dataframe.DataFrameCSVAdapter
import com.intellij.charts.settings.data.AreaRangeSeriesSettings
import com.intellij.charts.settings.data.AreaSeriesSettings
import com.intellij.charts.settings.data.BarSeriesSettings
import com.intellij.charts.settings.data.BubbleSeriesSettings
import com.intellij.charts.settings.data.ColumnModifier.GroupAndSort
import com.intellij.charts.settings.data.ColumnModifier.Median
import com.intellij.charts.settings.data.HistogramSeriesSettings
import com.intellij.charts.settings.data.LineSeriesSettings
import com.intellij.charts.settings.data.PieSeriesSettings
import com.intellij.charts.settings.data.ScatterSeriesSettings
import com.intellij.charts.settings.data.SeriesSettings
import com.intellij.charts.settings.data.StockSeriesSettings
import com.intellij.charts.settings.series.BubbleSeriesPanel
import com.intellij.charts.settings.series.LineSeriesPanel
import com.intellij.charts.settings.ui.TokenFieldColumn
import com.intellij.charts.settings.ui.TokenFieldColumnList
import com.intellij.charts.settings.ui.TokenFieldElementAction
import com.intellij.charts.settings.ui.TokenFieldElementActionLess
import com.intellij.charts.settings.ui.TokenFieldElementActionMore
import com.intellij.charts.settings.ui.TokenFieldElementColumn
import com.intellij.charts.statistics.ChartsUsagesCollector
import com.intellij.charts.utils.optBoolean
import com.intellij.charts.utils.optColumnSettingsList
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.components.ActionLink
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.event.MouseEvent
import javax.swing.JMenuItem
import javax.swing.JPanel

class SeriesPanelsTest {
  private val x = listOf(column("city", GroupAndSort))
  private val sales = column("sales", Median)
  private val cost = column("cost", Median)

  /**
   * Builds a series block on a page that has no series of its own, so the panel reflects only the
   * given settings.
   */
  private fun panelOf(settings: SeriesSettings) = ChartPage(frame, emptyList()).createSeriesBlock(settings)!!

  /**
   * Clicks the item with the given text in the most recently opened popup; it throws if no popup
   * was shown or no item matches.
   */
  private fun choose(text: String) =
    JBPopupFactory.getInstance().lastPopup!!.menu.components.filterIsInstance<JMenuItem>().first { it.text == text }.doClick()

  @Test
  fun `each panel gives back its settings and tells its listener of an edit`() {
    listOf(
      LineSeriesSettings(x, listOf(column("region")), listOf(sales, cost), stepped = true, showLegend = true),
      HistogramSeriesSettings(listOf(column("sales")), listOf(column("region")), listOf(column("cost")), showLegend = true),
      BarSeriesSettings(horizontal = true, stacked = true, keys = x, groups = listOf(column("year")), values = listOf(sales), showLegend = true),
      AreaSeriesSettings(x, emptyList(), listOf(sales), AreaSeries.Type.Stacked, showLegend = true),
      AreaRangeSeriesSettings(x, listOf(column("region")), cost, sales, showLegend = true),
      BubbleSeriesSettings(x, emptyList(), listOf(sales), listOf(cost), showLegend = true),
      PieSeriesSettings(x, listOf(column("region")), listOf(sales), showPercents = true, showLegend = true),
      ScatterSeriesSettings(listOf(column("year")), listOf(column("city")), listOf(sales, cost), showLegend = true),
      StockSeriesSettings(x, emptyList(), column("year"), sales, cost, column("year"), showLegend = true),
    ).forEach { settings ->
      val panel = panelOf(settings)
      // A fresh panel must give back settings equal to those it was built from; the type id names
      // the failing case.
      assertEquals(settings, panel.getSeriesSettings(), settings.type.id)
      val told = mutableListOf<SeriesSettings>()
      panel.settingsListener = { told.add(it) }
      // Adding a grouping column and toggling the legend must each notify the listener once, which
      // makes exactly two notices.
      panel.groupingField.addColumn(column("region"))
      panel.showLegendCheckBox.doClick()
      val (added, unchecked) = told.map { it.toJson() }.also { assertEquals(2, it.size, settings.type.id) }
      // The added column is stored last under keys in the JSON of the first notice.
      assertEquals(column("region"), optColumnSettingsList(added, "keys").last(), settings.type.id)
      // Every case starts with the legend shown, so the first notice has it true and the click
      // turns it false.
      assertEquals(true to false, optBoolean(added, "showLegend") to optBoolean(unchecked, "showLegend"))
      // The last notice matches what the panel reports now.
      assertEquals(panel.getSeriesSettings(), told.last())
    }
  }

  @Test
  fun `the add link and the plus button add the chosen column with its index and literal name`() {
    val field = TokenFieldColumn(frame.columns)
    // The counter is read before the clicks, so only the difference of 2 is checked, whatever
    // earlier tests logged.
    val before = ChartsUsagesCollector.columnAdded.count
    // The add link and the plus button both open the column popup, and each pick is added after
    // the ones before.
    field.find<ActionLink>().single().doClick()
    choose("sales")
    field.find<ActionButton>().single().doClick()
    choose("city")
    assertEquals(listOf(column("sales"), column("city")), field.columnSettings)
    assertEquals(2, ChartsUsagesCollector.columnAdded.count - before)

    // The menu items must show first_name and a&b exactly as written.
    TokenFieldColumn(DataFrameCSVAdapter.fromCsvString("first_name,a&b\nx,y").columns).find<ActionLink>().single().doClick()
    assertEquals(listOf("first_name", "a&b"), JBPopupFactory.getInstance().lastPopup!!.menu.components.map { (it as JMenuItem).text })
  }

  @Test
  fun `a column dragged from the list is dropped onto a field`() {
    // With all columns shown, the third token in frame order is sales, as the first three columns
    // in the limit test show.
    val list = TokenFieldColumnList(frame.columns).apply { showAllColumns() }
    // acceptDrops is switched on so that the field takes the drop.
    val field = TokenFieldColumn(frame.columns).apply { acceptDrops = true }
    // In the null-layout parent the field covers y 100 to 150, where the release point below is
    // expected to land.
    JPanel(null).apply {
      setSize(300, 300)
      add(list)
      add(field)
      field.setBounds(0, 100, 300, 50)
    }
    val token = list.find<TokenFieldElementColumn>()[2]
    // A drag with button 1 held starts the move, and the release ends it.
    token.dispatchEvent(MouseEvent(token, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 0, false))
    token.dispatchEvent(MouseEvent(token, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 120, 1, false))
    assertEquals(listOf(column("sales")), field.columnSettings)
  }

  @Test
  fun `the column list shows its limit, then all columns and fewer again`() {
    val list = TokenFieldColumnList(frame.columns).apply {
      // With a limit of 3 and the shorter view, only the first three columns show, followed by a
      // more link.
      tokensLimit = 3
      showLessColumns()
    }
    val names = { list.find<TokenFieldElementColumn>().map { it.columnSettings } }
    assertEquals(listOf(column("city"), column("year"), column("sales")), names())
    list.find<TokenFieldElementActionMore>().single().find<ActionLink>().single().doClick()
    assertEquals(frame.columns.map { column(it.name) }, names())
    // The less link goes back to three tokens and brings back exactly one more link.
    list.find<TokenFieldElementActionLess>().single().find<ActionLink>().single().doClick()
    assertEquals(3, names().size)
    assertEquals(1, list.find<TokenFieldElementActionMore>().size)
  }

  @Test
  fun `a single-token field keeps one column and offers no add until it is removed`() {
    val field = TokenFieldColumn(frame.columns).apply { singleToken = true }
    // A second add replaces the first, so the field keeps cost, the latest column.
    field.addColumn(column("sales"))
    field.addColumn(column("cost"))
    assertEquals(listOf(column("cost")), field.columnSettings)
    // While the one slot is filled, no add action is shown.
    assertTrue(field.find<TokenFieldElementAction>().isEmpty())
    // Removing the token empties the field and shows the add link again.
    field.find<TokenFieldElementColumn>().single().removeButton.doClick()
    assertEquals(emptyList<Any>(), field.columnSettings)
    assertEquals(1, field.find<ActionLink>().size)
  }

  @Test
  fun `a text column in a numeric field is flagged`() {
    // region is text, so its token in the numeric value field is flagged and sales is not; the key
    // field takes text, so city is not flagged.
    val panel = LineSeriesPanel(frame, LineSeriesSettings(listOf(column("city")), emptyList(), listOf(column("region"), sales)))
    assertEquals(listOf(true, false), panel.aggregationFields.single().find<TokenFieldElementColumn>().map { it.isError })
    assertEquals(listOf(false), panel.groupingField.find<TokenFieldElementColumn>().map { it.isError })
  }

  @Test
  fun `group and sort on the grouping field gives the aggregation fields median`() {
    val panel = BubbleSeriesPanel(frame, BubbleSeriesSettings(listOf(column("city")), emptyList(), listOf(column("sales")), listOf(column("cost"))))
    val groupAndSort = panel.groupingField.find<TokenFieldElementColumn>().single().modifierCheckBox!!
    // Checking GroupAndSort on city makes the panel report Median on both value fields, which
    // matches x, sales and cost at the top of the class.
    groupAndSort.doClick()
    assertEquals(BubbleSeriesSettings(x, emptyList(), listOf(sales), listOf(cost)), panel.getSeriesSettings())
    // Unchecking it drops the modifiers again, giving back the plain settings the panel was built
    // with.
    panel.groupingField.find<TokenFieldElementColumn>().single().modifierCheckBox!!.doClick()
    assertEquals(BubbleSeriesSettings(listOf(column("city")), emptyList(), listOf(column("sales")), listOf(column("cost"))), panel.getSeriesSettings())
  }
}

package com.intellij.charts.settings.series

import com.intellij.charts.dataframe.DataFrame
import com.intellij.charts.settings.data.ColumnModifier
import com.intellij.charts.settings.data.SeriesSettings
import com.intellij.charts.settings.data.type.SeriesType
import com.intellij.charts.settings.ui.TokenFieldColumn
import javax.swing.JCheckBox
import javax.swing.JComponent

/**
 * The settings panel of one series. Its fields tell it of their changes, and it tells its listener
 * the series settings they now make.
 */
abstract class SeriesBlock : TokenFieldColumn.Listener {
  abstract val type: SeriesType
  abstract val component: JComponent

  /**
   * The field whose GroupAndSort columns group the rows.
   */
  abstract val groupingField: TokenFieldColumn

  /**
   * The fields whose columns are aggregated over each group.
   */
  abstract val aggregationFields: List<TokenFieldColumn>

  val showLegendCheckBox = JCheckBox()

  /**
   * While null, changes are not reported; settings restored during construction therefore reach no
   * listener.
   */
  var settingsListener: ((SeriesSettings) -> Unit)? = null

  /**
   * Starts false, so restoring a GroupAndSort key counts as gaining the first one.
   */
  private var grouped = false

  abstract fun getSeriesSettings(): SeriesSettings

  fun settingsChanged() {
    settingsListener?.invoke(getSeriesSettings())
  }

  /**
   * When the grouping field gains its first GroupAndSort column, every aggregated column turns
   * Median; when it loses its last one, they turn back to None.
   */
  override fun columnsChanged(field: TokenFieldColumn) {
    if (field === groupingField) {
      // Only GroupAndSort counts; grouping columns with any other modifier leave the block
      // ungrouped.
      val nowGrouped = field.columnSettings.any { it.modifier == ColumnModifier.GroupAndSort }
      // Only a change of state rewrites modifiers, so adding a second GroupAndSort column keeps
      // the modifiers the user chose.
      if (nowGrouped != grouped) {
        grouped = nowGrouped
        val modifier = if (nowGrouped) ColumnModifier.Median else ColumnModifier.None
        // Each assignment fires that field's listeners, this block among them, so one report per
        // aggregation field goes out before the one below.
        aggregationFields.forEach { aggregationField ->
          aggregationField.columnSettings = aggregationField.columnSettings.map { it.copy(modifier = modifier) }
        }
      }
    }
    // Reached for every field, so an edit anywhere reports the whole series settings.
    settingsChanged()
  }
}

/**
 * Marks the field's non-numeric columns as errors.
 */
fun addOnlyNumericValidator(field: TokenFieldColumn, dataFrame: DataFrame, block: SeriesBlock) {
  field.addOnlyNumericValidator(dataFrame, block)
}

/*
 * Defines the stock series kind as one shared SeriesType, pairing a fixed id, a localized name and
 * an icon with a factory that builds StockSeriesSettings from JSON.
 */
package com.intellij.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.charts.settings.data.StockSeriesSettings
import com.intellij.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class StockSeriesType private constructor() : SeriesType() {
    override val id = "Stock" // NON-NLS
    override val name = ChartMessagesBundle.message("series.type.stock")
    override val icon: Icon = ChartsIcons.Chart.ChartStock
    override fun createSettings(json: JsonObject) = StockSeriesSettings(json)

    companion object {
        // The constructor is private, so this is the only instance.
        val instance = StockSeriesType()
    }
}

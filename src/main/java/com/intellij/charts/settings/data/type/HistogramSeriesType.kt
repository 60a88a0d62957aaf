/*
 * Defines the histogram series kind as one shared SeriesType, pairing a fixed id, a localized name
 * and an icon with a factory that builds HistogramSeriesSettings from JSON.
 */
package com.intellij.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.charts.settings.data.HistogramSeriesSettings
import com.intellij.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class HistogramSeriesType private constructor() : SeriesType() {
    override val id = "Histogram" // NON-NLS
    override val name = ChartMessagesBundle.message("series.type.histogram")
    /**
     * The bar chart icon is reused here, so histogram and bar look the same in the UI.
     */
    override val icon: Icon = ChartsIcons.Chart.ChartBar // TODO Icon is stub
    override fun createSettings(json: JsonObject) = HistogramSeriesSettings(json)

    @Suppress("CompanionObjectInExtension")
    companion object {
        val instance = HistogramSeriesType()
    }
}

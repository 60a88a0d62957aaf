/*
 * Defines the heatmap series kind as one shared SeriesType, pairing a fixed id, a localized name
 * and an icon with a factory that builds HeatmapSeriesSettings from JSON.
 */
package com.intellij.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.charts.settings.data.HeatmapSeriesSettings
import com.intellij.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class HeatmapSeriesType private constructor() : SeriesType() {
    override val id = "Heatmap" // NON-NLS
    override val name = ChartMessagesBundle.message("series.type.heatmap")
    /**
     * The line chart icon is reused here, so heatmap and line look the same in the UI.
     */
    override val icon: Icon = ChartsIcons.Chart.ChartLine // TODO Icon is stub
    override fun createSettings(json: JsonObject) = HeatmapSeriesSettings(json)

    companion object {
        val instance = HeatmapSeriesType()
    }
}

/*
 * Defines the scatter series kind as one shared SeriesType, pairing a fixed id, a localized name
 * and an icon with a factory that builds ScatterSeriesSettings from JSON.
 */
package com.intellij.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.charts.settings.data.ScatterSeriesSettings
import com.intellij.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class ScatterSeriesType private constructor() : SeriesType() {
    override val id = "Scatter" // NON-NLS
    override val name = ChartMessagesBundle.message("series.type.scatter")
    override val icon: Icon = ChartsIcons.Chart.ChartScatter
    /**
     * Each call builds a new ScatterSeriesSettings from the JSON it is given.
     */
    override fun createSettings(json: JsonObject) = ScatterSeriesSettings(json)

    @Suppress("CompanionObjectInExtension")
    companion object {
        val instance = ScatterSeriesType()
    }
}

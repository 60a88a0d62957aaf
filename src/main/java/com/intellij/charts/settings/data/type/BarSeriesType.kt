/*
 * Defines the bar series kind as one shared SeriesType, pairing a fixed id, a localized name and
 * an icon with a factory that builds BarSeriesSettings from JSON.
 */
package com.intellij.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.charts.settings.data.BarSeriesSettings
import com.intellij.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class BarSeriesType private constructor() : SeriesType() {
    override val id = "Bar" // NON-NLS
    override val name = ChartMessagesBundle.message("series.type.bar")
    override val icon: Icon = ChartsIcons.Chart.ChartBar
    /**
     * Each call returns a new settings object read from the given JSON.
     */
    override fun createSettings(json: JsonObject) = BarSeriesSettings(json)

    @Suppress("CompanionObjectInExtension")
    companion object {
        val instance = BarSeriesType()
    }
}

/*
 * Defines the pie series kind as one shared SeriesType, pairing a fixed id, a localized name and
 * an icon with a factory that builds PieSeriesSettings from JSON.
 */
package com.intellij.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.charts.settings.data.PieSeriesSettings
import com.intellij.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class PieSeriesType private constructor() : SeriesType() {
    /**
     * The id stays the same in every locale, while name is translated.
     */
    override val id = "Pie" // NON-NLS
    override val name = ChartMessagesBundle.message("series.type.pie")
    override val icon: Icon = ChartsIcons.Chart.ChartPie
    override fun createSettings(json: JsonObject) = PieSeriesSettings(json)

    @Suppress("CompanionObjectInExtension")
    companion object {
        val instance = PieSeriesType()
    }
}

/*
 * Defines the area series kind as one shared SeriesType, pairing a fixed id, a localized name and
 * an icon with a factory that builds AreaSeriesSettings from JSON.
 */
package com.intellij.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.charts.settings.data.AreaSeriesSettings
import com.intellij.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class AreaSeriesType private constructor() : SeriesType() {
    /**
     * The id is a fixed key and is kept out of localization, unlike name.
     */
    override val id = "Area" // NON-NLS
    override val name = ChartMessagesBundle.message("series.type.area")
    override val icon: Icon = ChartsIcons.Chart.ChartArea
    override fun createSettings(json: JsonObject) = AreaSeriesSettings(json)

    @Suppress("CompanionObjectInExtension")
    companion object {
        val instance = AreaSeriesType()
    }
}
